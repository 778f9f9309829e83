/*
 * Screen for composing a status, a check-in, or a comment on another user's or page's feed, with
 * photo, video, link, event and place attachments. Picked media are queued in an UploadQueue2 as
 * photo or video upload tasks as soon as they are chosen, and thumbnails with remove buttons are
 * added to the thumb reel. The queue and the form fields survive configuration changes through
 * RetainedState, and cameraUri survives through the saved bundle. On submit, doUpdateStatus posts
 * directly with FeedCreate when no uploads are pending, or hands everything to
 * oldStatusUploadService when some are. The attachment flags drive refreshAttachButtons, which
 * keeps photos, videos and links mutually exclusive.
 */
package lanritor.android.feed;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.event.nearby.NearbyMode;
import mpp.bon.android.feed.layout.StatusUpdateViews;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ImageUrls;
import app.bon.android.util.MediaType;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.TransferDirection;
import app.bon.android.util.UriUtils;
import mpp.bon.android.util.model.activity.BONActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;
import app.util.ListUtils;
import app.util.MediaHelper;
import app.util.MediaPickerUtils;
import app.util.PickMode;

import org.json.JSONObject;

public class oldStatusActivity extends BONActivity {

	/**
	 * -1 means no event; picId, userId and pageId use the same sentinel, and the checks below test
	 * for values above zero.
	 */
	private long eventId=-1L;
	private long picId=-1L;
	/**
	 * Attachment flags read by refreshAttachButtons, doUpdateStatus and error reports; they are
	 * set when a thumbnail or selection is added and cleared by the remove and clear methods.
	 */
	boolean photoAttached=false, videoAttached=false;
	private boolean linkAttached=false, eventAttached=false, placeAttached=false;
	long userId=-1, pageId=-1;

	/**
	 * File the camera app is told to write to; onActivityResult reads the capture from here rather
	 * than from the returned intent.
	 */
	private Uri cameraUri;
	private String statusText, eventText, linkUrl, foursquareId, foursquareName;
	private boolean postAsPage=false;

	/**
	 * Decided in onCreate; it selects the analytics paths, the hint text and the wording of
	 * messages throughout the screen.
	 */
	PostTarget statusType=PostTarget.HOME;
	/**
	 * Shared with every upload task, which advance it from onPostExecute; it is replaced by the
	 * retained queue when the activity is rebuilt.
	 */
	UploadQueue2 taskQueue=new UploadQueue2();
    /**
     * Set by updateGalleryMode from the picker it opened; it decides how onActivityResult reads
     * the gallery result.
     */
    PickMode galleryMode=PickMode.SINGLE;

	StatusUpdateViews views;

	/**
	 * Called when the activity is first created or reconstructed.<br/>
	 * <br/>
	 * If the activity is being reconstructed, restores fields from the last non-configuration instance;
	 * otherwise reads them from the intent and queues any media passed in. Then sets up the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status);

		// Initialize views and parameters
		views = new StatusUpdateViews(this);
		super.slidingMenu = (SlidingMenu) findViewById(R.id.sm_status);
		// Shows today's day of the month on the event button.
		int day=new Date().getDate();
		views.attachEventButton.setText(day + "");

		// Get state from last non-configuration instance (non-null if being reconstructed)
		RetainedState retainer=(RetainedState)getLastNonConfigurationInstance();
		// Restored from the bundle apart from the retainer, because a saved bundle also survives
		// the process being killed while the camera is open.
		if(savedInstanceState!=null)
			cameraUri=savedInstanceState.getParcelable("cameraUri");

		// If activity is being reconstructed, restore fields from last non-configuration instance
		if(retainer!=null) {
			taskQueue=retainer.taskQueue;
			statusText=retainer.statusText;
			eventText=retainer.eventText;
			eventId=retainer.eventId;
			foursquareId=retainer.foursquareId;
			foursquareName=retainer.foursquareName;
			picId=retainer.picId;
			userId=retainer.userId;
			pageId=retainer.pageId;
			postAsPage=retainer.postAsPage;
			linkUrl=retainer.linkUrl;
			taskQueue=retainer.taskQueue;
		} else {
			// get values to restore from bundle
			statusText=getIntent().getStringExtra(BON.getResString(R.string.bundle_status));
			eventText=getIntent().getStringExtra(BON.getResString(R.string.bundle_event_text));
			eventId=getIntent().getLongExtra(BON.getResString(R.string.bundle_event_id), -1);
			foursquareId=getIntent().getStringExtra(BON.getResString(R.string.bundle_foursquare_id));
			foursquareName=getIntent().getStringExtra(BON.getResString(R.string.bundle_foursquare_name));
			picId=getIntent().getLongExtra(BON.getResString(R.string.bundle_pic_id), -1);
			userId=getIntent().getLongExtra(BON.getResString(R.string.bundle_userId), -1);
			pageId=getIntent().getLongExtra(BON.getResString(R.string.bundle_pageId), -1);
			postAsPage=getIntent().getBooleanExtra(BON.getResString(R.string.bundle_postAsPage), false);
			linkUrl=getIntent().getStringExtra(BON.getResString(R.string.bundle_link));
			// A single image extra and a list extra can both be given; each item is queued and
			// started immediately.
			Uri fileUri=getIntent().getParcelableExtra(BON.getResString(R.string.bundle_img_path));
			if(fileUri!=null) {
				if(taskQueue.enqueue(new oldStatusActivity$PhotoUploadTask(this, fileUri, taskQueue))) {
					taskQueue.startNext();
				}
			}
			@SuppressWarnings("unchecked") ArrayList<Uri> uris=
				getIntent().getParcelableArrayListExtra(BON.getResString(R.string.bundle_fileStrs));
			if(uris!=null) {
				if(uris.size()>0) {
					for(Uri uri : uris) {
						// Uris that are neither a photo nor a video are skipped without a message.
						if(MediaType.fromUri(this, uri)==MediaType.PHOTO) {
							if(taskQueue.enqueue(new oldStatusActivity$PhotoUploadTask(this, uri, taskQueue))) {
								taskQueue.startNext();
							}
						} else if(MediaType.fromUri(this, uri)==MediaType.VIDEO) {
							if(taskQueue.enqueue(new oldStatusActivity$VideoUploadTask(this, uri, taskQueue))) {
								taskQueue.startNext();
							}
						}
					}
				}
			}
		}

		// A launch from the place page becomes a check-in; the place picker opens only on first
		// creation, so rebuilding the activity does not open it again.
		if(getIntent().getIntExtra(BON.getResString(R.string.bundle_page), -1)==NearbyMode.PLACE.getPageIndex()) {
			if(retainer==null) {
				doAttachPlace(null);
			}
			statusType=PostTarget.CHECKIN;
		} else {
			// Posting to one's own user id counts as HOME. Example: userId equals the session
			// user, so control falls to the pageId test, and with pageId -1 the type is HOME.
			if(userId>0 && userId!= BON.getSessionUserId()) {
				statusType=PostTarget.USER;
			} else if(pageId>0) {
				statusType=PostTarget.PAGE;
			} else {
				statusType=PostTarget.HOME;
			}
		}
		switch(statusType) {
			case HOME:
				AnalyticsTracker.trackScreen("/User/Home/Status");
				break;
			case CHECKIN:
				AnalyticsTracker.trackScreen("/User/Home/Status/Checkin");
				break;
			case USER:
				AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status", userId);
				break;
			case PAGE:
				AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status", pageId);
				break;
		}

		// Created before restoreViews and later handed to FeedCreate as its spinner.
		loadingMask = new SpinnerOverlay(views.maskFrame, views.maskImage);

		restoreViews();
	}

	/**
	 * Called when a child activity finishes and returns its result.<br/>
	 * <br/>
	 * Handles the camera photo and video requests, the gallery request and the event/place chooser
	 * started by {@link #doAttachEvent(View)} and {@link #doAttachPlace(View)}. Failures are reported
	 * outside of production builds.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Gathers every uri from the result before duplicates are removed; the list is also added
		// to error reports.
		ArrayList<Uri> imgUris=new ArrayList<>();

		// Results that are not RESULT_OK are ignored entirely.
		if(resultCode==RESULT_OK) {
			try {
				doShowKeyboard(null);
				// requestCode is used as an index into AttachType2.values(); an out-of-range code
				// throws and ends in the Exception handler. doAttachPlace also uses the
				// ATTACH_EVENT code, so event and place results share that branch.
				switch (AttachType2.values()[requestCode]) {
					case ATTACH_GALLERY:
						switch (galleryMode) {
							case MULTI_LIB:
								for (String path : data.getStringArrayListExtra("list")) {
									imgUris.add(Uri.fromFile(new File(path)));
								}
								// falls through: the returned intent is also checked for clip data
							case MULTI_NATIVE:
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
									try {
										ClipData clip = data.getClipData();
										if (clip!=null) {
											for (int i = 0; i < clip.getItemCount(); ++i) {
												imgUris.add(clip.getItemAt(i).getUri());
											}
										} else if (data.getData()!=null) {
											imgUris.add(data.getData());
										}
									} catch (Exception ex) {
										JSONObject errorDetails=BONErrorHandler.buildTaskErrorJson(null, "Status.ActivityResult$0");
										try {
											errorDetails.put("data", data.getData())
													.put("imgs", imgUris)
													.put("type", galleryMode)
													.put("clip", data.getClipData());
										} catch (Exception ignored) {}
										BONErrorHandler.reportCrash(
												this,
												Thread.currentThread(),
												new IllegalStateException(ex),
												errorDetails
										);
									}
								}
								// falls through: the single result uri is added as well
							case SINGLE:
								if (data.getData() != null) {
									imgUris.add(data.getData());
								}
								break;
							default:
								break;
						}
						// Removes repeats that the fall-through cases can add. Example: a single
						// pick returned both as a clip item and as getData gives [A, A], which
						// becomes [A].
						imgUris=UriUtils.distinctUris(imgUris);
						// One type is derived for the whole set, so a mix of photos and videos
						// yields MIXED and nothing is queued.
						MediaType imgType=MediaType.fromUris(this, imgUris.toArray(new Uri[0]));
						switch(imgType) {
							case PHOTO:
								// A selection over the limit is rejected as a whole before
								// anything is queued, so the loop below always covers every uri.
								if(imgUris.size()>BON.getIntegerRes(R.integer.def_images_per_feed)) {
									ReportDialogs.showMessage(this, "You can only upload 8 or fewer images at the same time.");
									return;
								}
								for(int i=0; i<Math.min(imgUris.size(), BON.getIntegerRes(R.integer.def_images_per_feed)); ++i) {
									Uri imgSrcUri;
									imgSrcUri = imgUris.get(i);
									// Skip uris that are already queued or have a running upload
									if(!taskQueue.containsUri(imgSrcUri, false, false) &&
									   (!taskQueue.uploadStates.containsKey(imgSrcUri) ||
									    taskQueue.uploadStates.get(imgSrcUri).suspended)) {
										// attachPhoto builds the thumbnail first, and the upload
										// is resumed or queued only when it succeeds, so a file
										// that cannot be decoded gets neither a thumbnail nor an
										// upload.
										if(attachPhoto(imgSrcUri)) {
											// A suspended state, left behind by doRemoveAllPhotos,
											// is resumed instead of uploading the same file a
											// second time.
											if(taskQueue.uploadStates.containsKey(imgSrcUri) &&
											   taskQueue.uploadStates.get(imgSrcUri).suspended) {
												// Suspended upload
												taskQueue.uploadStates.get(imgSrcUri).resume();
											} else {
												if(taskQueue.enqueue(new oldStatusActivity$PhotoUploadTask(this, imgSrcUri, taskQueue))) {
													taskQueue.startNext();
												}
											}
										} else {
											refreshAttachButtons();
											ReportDialogs.showMessage(this, "An error has occurred while processing the selected photo. It may be corrupt, too large, or in an incompatible format. \n\nPlease select a different photo and try again.");
										}
									}
								}
								break;
							case VIDEO:
								// Same rejection rule as for photos, using the video limit
								// resource.
								if(imgUris.size()>BON.getIntegerRes(R.integer.def_videos_per_feed)) {
									ReportDialogs.showMessage(this, "You can only upload one video at a time.");
									return;
								}
								for(int i=0; i<Math.min(imgUris.size(), BON.getIntegerRes(R.integer.def_videos_per_feed)); ++i) {
									Uri imgSrcUri;
									imgSrcUri = imgUris.get(i);
									// Skip uris that are already queued or have a running upload
									if(!taskQueue.containsUri(imgSrcUri, false, false) &&
									   (!taskQueue.uploadStates.containsKey(imgSrcUri) ||
									    taskQueue.uploadStates.get(imgSrcUri).suspended)) {
										// attachVideo must produce a thumbnail frame before the
										// upload is resumed or queued.
										if(attachVideo(imgSrcUri)) {
											if(taskQueue.uploadStates.containsKey(imgSrcUri) &&
											   taskQueue.uploadStates.get(imgSrcUri).suspended) {
												// Suspended upload
												taskQueue.uploadStates.get(imgSrcUri).resume();
											} else {
												if(taskQueue.enqueue(new oldStatusActivity$VideoUploadTask(this, imgSrcUri, taskQueue))) {
													taskQueue.startNext();
												}
											}
										} else {
											refreshAttachButtons();
											ReportDialogs.showMessage(this, "An error has occurred while processing the selected video. It may be corrupt, too large, or in an incompatible format. \n\nPlease select a different video and try again.");
										}
									}
								}
								break;
							case MIXED:
								ReportDialogs.showMessage(this, "You can not upload both videos and images at the same time.");
								break;
							default:
								break;
						}
						break;
					case ATTACH_CAMERA_PHOTO:
						// Unlike the gallery path, the upload is queued before attachPhoto runs
						// and whatever attachPhoto returns.
						if (cameraUri != null) {
							if (taskQueue.enqueue(new oldStatusActivity$PhotoUploadTask(this, cameraUri, taskQueue))) {
								taskQueue.startNext();
							}
							attachPhoto(cameraUri);
						}
						break;
					case ATTACH_CAMERA_VIDEO:
						// Unlike the gallery path, the upload is queued before attachVideo runs
						// and whatever attachVideo returns.
						if (cameraUri != null) {
							if (taskQueue.enqueue(new oldStatusActivity$VideoUploadTask(this, cameraUri, taskQueue))) {
								taskQueue.startNext();
							}
							attachVideo(cameraUri);
						}
						break;
					case ATTACH_EVENT: {
						String eventName = data.getStringExtra(BON.getResString(R.string.bundle_event_displayName));
						long eventId = data.getLongExtra(BON.getResString(R.string.bundle_event_id), -1);
						String foursquareId = data.getStringExtra(BON.getResString(R.string.bundle_foursquare_id));
						String foursquareName = data.getStringExtra(BON.getResString(R.string.bundle_foursquare_name));
						// Needs a display name plus an event id or a place id; when both ids come
						// back, the event and the place are marked attached together.
						if (eventName != null && (eventId > 0 || foursquareId != null)) {
							eventName = "at " + eventName;
							views.atEventText.setText(eventName);
							views.atEventText.setVisibility(View.VISIBLE);
							this.eventText = eventName;
							if (eventId > 0) {
								showEvent(eventId);
							}
							if (foursquareId != null) {
								showPlace(foursquareId, foursquareName);
							}
						}
						break;
					}
					default:
						break;
				}
			} catch (Error err) {
				if(!BON.isProduction()) {
					JSONObject errJson=new JSONObject();
					try {
						errJson.put("attachStrs", imgUris==null ? "[null]" : imgUris.toString())
						       .put("taskQ", taskQueue==null ? "[null]" : taskQueue.toJson());
					} catch(Exception ignored) {}
					BONErrorHandler.reportCrash(this, Thread.currentThread(), err, errJson);
					String videoLoadErrorStr="Video Load " + (err instanceof Error ? "Error" : "Exception");
					// The current time cast to int is passed as the notification id, so reports
					// made at different moments usually get separate notifications.
					ReportDialogs.showNotificationWithFlag(this, videoLoadErrorStr, videoLoadErrorStr,
					                                       err.getStackTrace()[0].getLineNumber() + ":" + err.getStackTrace()[0].getClassName() + ":" + err.getMessage(), false,
					                                       NavigationHelper.createPushNotificationIntent(this), (int)System.currentTimeMillis(),
					                                       TransferDirection.NONE,
					                                       null, null
					);
				}
			} catch(Exception ex) {
				if(!BON.isProduction()) {
					JSONObject errJson=new JSONObject();
					try {
						errJson.put("attachStrs", imgUris==null ? "[null]" : imgUris.toString())
						       .put("taskQ", taskQueue==null ? "[null]" : taskQueue.toJson());
					} catch(Exception ignored) {}
					BONErrorHandler.reportCrash(this, Thread.currentThread(), ex, errJson);
					String videoLoadErrorStr="Video Load " + "Exception";
					ReportDialogs.showNotificationWithFlag(this, videoLoadErrorStr, videoLoadErrorStr,
					                                       ex.getStackTrace()[0].getLineNumber() + ":" + ex.getStackTrace()[0].getClassName() + ":" + ex.getMessage(), false,
					                                       NavigationHelper.createPushNotificationIntent(this), (int)System.currentTimeMillis(),
					                                       TransferDirection.NONE,
					                                       null, null
					);
				}
			}
		}
	}

	/**
	 * Keeps the upload queue and the form state across configuration changes.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Passes the live queue object, so upload tasks still running keep reporting to the same
		// queue after the activity is rebuilt.
		return new RetainedState(this, taskQueue, statusText, eventText, eventId, foursquareId, foursquareName, picId, userId, pageId, postAsPage, linkUrl);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraUri", cameraUri);
	}

	public long getFeedUserId() {
		return userId;
	}

	public long getPageId() {
		return pageId;
	}


	@Override
	public void onPause() {
		overridePendingTransition(0, 0);
		super.onPause();
	}

	/**
	 * Wraps the thumbnail and an overlapping minus button in a RelativeLayout; the negative
	 * margins push the button up and to the right, past the thumbnail's corner. The button's
	 * listener gets the uri and the wrapper so it can remove this entry.
	 */
	private void addThumbnail(Bitmap thumbBM, Uri uri) {
		ImageView thumb=new ImageView(this);
		Button minus=new Button(this);
		RelativeLayout wrapper=new RelativeLayout(this);
		RelativeLayout.LayoutParams imageLayout=new RelativeLayout.LayoutParams(BON.getDimensionPx(R.dimen.width_iv_status_thumb), BON.getDimensionPx(R.dimen.height_iv_status_thumb));
		imageLayout.setMargins(0, 11, 6, 0);
		imageLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		thumb.setId(MediaPickerUtils.generateViewId());
		thumb.setLayoutParams(imageLayout);
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumb.setImageBitmap(thumbBM);
		RelativeLayout.LayoutParams minusLayout=new RelativeLayout.LayoutParams(BON.getDimensionPx(R.dimen.width_btn_status_minus), BON.getDimensionPx(R.dimen.height_btn_status_minus));
		minusLayout.addRule(RelativeLayout.ALIGN_RIGHT, thumb.getId());
		minusLayout.addRule(RelativeLayout.ALIGN_TOP, thumb.getId());
		minusLayout.setMargins(0, ImageUrls.toPixels(-12f), ImageUrls.toPixels(-11f), 0);
		minus.setLayoutParams(minusLayout);
		minus.setBackgroundResource(R.drawable.btn_minus);
		minus.setOnClickListener(new RemoveAttachmentListener(this, uri, wrapper));
		LinearLayout.LayoutParams wrapperLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wrapperLayout.setMargins(BON.getDimensionPx(R.dimen.padding_medium), 0, 0, BON.getDimensionPx(R.dimen.padding_medium));
		wrapperLayout.gravity=Gravity.LEFT;
		wrapper.setLayoutParams(wrapperLayout);
		wrapper.addView(thumb);
		wrapper.addView(minus);
		views.thumbReelLayout.addView(wrapper);
	}

	/**
	 * Decodes a square sampled bitmap of photo_thumb_size, converted to pixels. Any failure is
	 * reported with the reel's child count and returns false, leaving photoAttached unchanged.
	 */
	private boolean attachPhoto(Uri fileUri) {
		boolean rc=true;
		try {
			int sizePx=ImageUrls.toPixels((float)BON.getIntegerRes(R.integer.photo_thumb_size));
            Bitmap imgBM=MediaHelper.decodeSampledUri(
            		this,
                    fileUri,
                    sizePx,
                    sizePx
            );

            addThumbnail(imgBM, fileUri);
            photoAttached=true;
            this.refreshAttachButtons();
		} catch(Exception ex) {
			JSONObject errorDetails=this.createErrorDetails("PhotoThumb");
			try {
				errorDetails.put("imgStr", fileUri)
					.put("numImgs", views.thumbReelLayout.getChildCount());
			} catch(Exception ignored) {}
			BONErrorHandler.reportCrash(this, Thread.currentThread(), new IllegalStateException(ex), errorDetails);
			rc=false;
		}
		return rc;
	}

	/**
	 * Unlike attachPhoto, a null frame also returns false, and refreshAttachButtons runs on every
	 * path, including failure.
	 */
	private boolean attachVideo(Uri fileUri) {
		boolean rc=true;
		try {
			int sizePx=ImageUrls.toPixels((float)BON.getIntegerRes(R.integer.photo_thumb_size));
			Bitmap videoBM=MediaHelper.getVideoFrame(
					this,
					fileUri,
					sizePx,
					sizePx
			);

			if(videoBM!=null) {
				addThumbnail(videoBM, fileUri);
				videoAttached=true;
			} else {
				rc=false;
			}
		} catch(Exception ex) {
			JSONObject errorDetails=this.createErrorDetails("VideoThumb");
			try {
				errorDetails
					.put("vidStr", fileUri)
					.put("numImgs", views.thumbReelLayout.getChildCount());
			} catch(Exception ignored) {}
			BONErrorHandler.reportCrash(this, Thread.currentThread(), new IllegalStateException(ex), errorDetails);
			rc=false;
		}
		this.refreshAttachButtons();
		return rc;
	}

	/**
	 * Sets the link field and flag along with the view, so doUpdateStatus and refreshAttachButtons
	 * see the link.
	 */
	void showLink(String linkUrl) {
		views.linkFrame.setVisibility(View.VISIBLE);
		views.linkText.setText(linkUrl);
		views.linkText.setSelected(true);
		views.linkRemoveButton.setVisibility(View.VISIBLE);
		this.linkUrl = linkUrl;
		this.linkAttached = true;
		this.refreshAttachButtons();
	}

	private void showEvent(long eventId) {
		this.eventId = eventId;
		eventAttached = true;
		this.refreshAttachButtons();
	}

	private void showPlace(String foursquareId, String foursquareName) {
		this.foursquareId = foursquareId;
		this.foursquareName = foursquareName;
		placeAttached = true;
		this.refreshAttachButtons();
	}

	/**
	 * Photos, videos and links exclude each other. Example: photoAttached true gives a
	 * highlighted, clickable camera button and disabled, unclickable video and link buttons. The
	 * event and place buttons stay clickable and only change their highlight.
	 */
	final void refreshAttachButtons() {
		views.attachCameraButton.setBackgroundResource(photoAttached? R.drawable.ico_cam_new_highlight :
			                                               videoAttached || linkAttached ? R.drawable.ico_cam_new_disabled : R.drawable.ico_cam_new);
		views.attachCameraButton.setClickable(!videoAttached && !linkAttached);
		views.attachVideoButton.setBackgroundResource(videoAttached ? R.drawable.ico_video_highlight :
			                                              (photoAttached || linkAttached) ? R.drawable.ico_video_disabled : R.drawable.ico_video);
		views.attachVideoButton.setClickable(!photoAttached && !linkAttached);
		views.attachLinkButton.setBackgroundResource(linkAttached? R.drawable.ico_link_highlight :
			                                             photoAttached || videoAttached ? R.drawable.ico_link_disabled : R.drawable.ico_link);
		views.attachLinkButton.setClickable(!photoAttached && !videoAttached);
		views.attachEventButton.setBackgroundResource(eventAttached? R.drawable.ico_event_new_highlight : R.drawable.ico_event_new);
		views.attachEventButton.setClickable(true);
		views.attachPlaceButton.setBackgroundResource(placeAttached? R.drawable.ico_place_highlight : R.drawable.ico_place);
		views.attachPlaceButton.setClickable(true);
	}

	/**
	 * Rebuilds the screen from the fields, whether they came from the intent or the retainer:
	 * thumbnails for queued uploads, the link, the text, the event or place label, and the hint
	 * for statusType.
	 */
	private void restoreViews() {
		doShowKeyboard(null);
		// Thumbnails come from the queue's uris rather than the attachment flags, which start
		// false in a new instance; both loops are skipped when the queue reports idle.
		if(!taskQueue.isIdle(true, false)) {
			for(Uri uri : taskQueue.getPhotoUris(this, false)) {
				attachPhoto(uri);
			}
		}
		if(!taskQueue.isIdle(true, false)) {
			for(Uri uri : taskQueue.getVideoUris(this, false)) {
				attachVideo(uri);
			}
		}
		if(linkUrl!=null) {
			showLink(linkUrl);
		}
		if(statusText!=null) {
			views.statusEdit.setText(statusText);
		}
		if(eventText!=null && (eventId>0 || foursquareId!=null)) {
			views.atEventText.setText(eventText);
			views.atEventText.setVisibility(View.VISIBLE);
			if(eventId > 0) {
				showEvent(eventId);
			}
			if(foursquareId != null) {
				showPlace(foursquareId, foursquareName);
			}
		}
		switch(statusType) {
			case USER:
				views.statusEdit.setHint(R.string.status_updatetxt_empty_user);
				break;
			case PAGE:
				views.statusEdit.setHint(R.string.status_updatetxt_empty_page);
				break;
			default:
				views.statusEdit.setHint(R.string.status_updatetxt_empty);
				break;
		}
		views.statusEdit.requestFocus();
		views.statusEdit.setSelection(0);
		((View)views.statusEdit.getParent().getParent()).setOnLongClickListener(new LongClickRelay(this));
	}

	public void doShowKeyboard(View v) {
		BON.showSoftKeyboard(views.statusEdit);
	}

	/**
	 * Hands the post to oldStatusUploadService and finishes the activity. Media extras are added
	 * only when the queue has upload ids or queued uris, and the queue is cleared only after its
	 * uris and ids have been copied into the intent.
	 */
	public void startUploadService(String destUserIdStr, long eventId, String placeId, String placeName, String eventText, String statusText, long userId, long pageId) {
		Intent i=new Intent(this, oldStatusUploadService.class);
		i.putExtra(BON.getResString(R.string.bundle_feedOwnerId), destUserIdStr);
		i.putExtra(BON.getResString(R.string.bundle_event_id), eventId);
		i.putExtra(BON.getResString(R.string.bundle_foursquare_id), placeId);
		i.putExtra(BON.getResString(R.string.bundle_foursquare_name), placeName);
		i.putExtra(BON.getResString(R.string.bundle_event_text), eventText);
		i.putExtra(BON.getResString(R.string.bundle_status), statusText);
		i.putExtra(BON.getResString(R.string.bundle_userId), userId);
		i.putExtra(BON.getResString(R.string.bundle_pageId), pageId);
		if(taskQueue.getUploadIds(false).size()>0||taskQueue.getQueuedUris().size()>0) {
			i.putExtra(BON.getResString(R.string.bundle_fileStrs), taskQueue.getQueuedUris());
			i.putExtra(BON.getResString(R.string.bundle_notif_fileStrs), taskQueue.getAllUris(false));
			i.putExtra(BON.getResString(R.string.bundle_picIds), ListUtils.toLongArray(taskQueue.getPhotoIds(false)));
			i.putExtra(BON.getResString(R.string.bundle_vidIds), ListUtils.toLongArray(taskQueue.getVideoIds(false)));
			taskQueue.clearQueue(false);
		}
		startService(i);
		switch(statusType) {
			case USER:
			case PAGE:
				ReportDialogs.showLongCenterToast("Comment post in progress. Check your notifications for more information.");
				break;
			default:
				ReportDialogs.showLongCenterToast("Status update in progress. Check your notifications for more information.");
				break;
		}
		BON.hideSoftKeyboard(this.views.statusEdit.getWindowToken());
		finish();
	}

	/**
	 * Base error details tagged Status.<suffix>, plus the post type, the queue, the camera uri and
	 * every attachment flag; a null queue or null uri is written as [null].
	 */
	public JSONObject createErrorDetails(String suffix) {
		JSONObject rc=BONErrorHandler.buildTaskErrorJson(null, "Status." + suffix);
		try {
			rc	.put("StatusType", statusType)
			   .put("TaskQueue", taskQueue==null ? "[null]" : taskQueue.toJson())
			   .put("CamUri", cameraUri==null ? "[null]" : cameraUri.toString())
			   .put("EventAttached", eventAttached)
			   .put("PlaceAttached", placeAttached)
			   .put("PhotoAttached", photoAttached)
			   .put("VideoAttached", videoAttached)
			   .put("LinkAttached", linkAttached);
		} catch(Exception ignored) {}
		return rc;
	}

	/**
	 * A post with no text, an idle queue and no event, place or link is refused, and so is any
	 * post when statusEdit is null; the message is worded for a comment or for a status update.
	 */
	public void doUpdateStatus(@SuppressWarnings("UnusedParameters") View view) {
		if(
			views.statusEdit==null ||
			(
				views.statusEdit.getText().length() < 1 &&
				taskQueue.isIdle(true, false) &&
				!eventAttached &&
				!placeAttached &&
				!linkAttached
			)) {
			switch(statusType) {
				case USER:
				case PAGE:
					ReportDialogs.showMessage(this, "Please enter text or attach a photo or event to post a comment.");
					break;
				default:
					ReportDialogs.showMessage(this, "Please enter text or attach a photo or event to update status.");
					break;
			}
		} else {
			statusText = views.statusEdit.getText().toString();
			// Uploads still pending: let the service post once they finish
			if(!taskQueue.isIdle(false, false)) {
				// The service gets the session user id as the feed owner string, -1 or null for an
				// event or place that is not attached, and eventText only when one of them is
				// attached.
				startUploadService(
					Long.toString(BON.getSessionUserId()),
					eventAttached ? eventId : -1,
					placeAttached ? foursquareId : null,
					placeAttached ? foursquareName : null,
					eventAttached || placeAttached ? eventText : null,
					statusText,
					userId,
					pageId
				);
			} else {
				// No uploads are pending, so the post goes out now with the photo and video ids
				// from the queue; the page id is sent as a string only when posting as the page.
				new oldStatusActivity$FeedCreate(
					this,
					this,
					loadingMask,
					BON.getSessionUserId(),
					views.statusEdit.getText().toString(),
					taskQueue.getPhotoIds(false),
					taskQueue.getVideoIds(false),
					linkUrl,
					eventAttached ? String.valueOf(eventId) : null,
					placeAttached ? foursquareId : null,
					placeAttached ? foursquareName : null,
					postAsPage ? String.valueOf(pageId) : null
				).execute();
			}
		}
	}

	/**
	 * Offers gallery or camera; the prompt changes when a video is already attached.
	 */
	public void doAttachVideo(View v) {
		HideClickListener cameraListener=new HideClickListener(this);
		ConfirmClickListener galleryListener=new ConfirmClickListener(this);
		ReportDialogs.showChoiceDialog(
			this,
			videoAttached ? BON.getResString(R.string.dialog_replace_video) : BON.getResString(R.string.dialog_attach_video_chooser),
			BON.getResString(R.string.dialog_gallery),
			BON.getResString(R.string.dialog_camera),
			galleryListener,
			cameraListener,
			true
		);
	}

	/**
	 * Offers gallery or camera for a photo; the listeners start the chosen source.
	 */
	public void doAttachPhoto(@SuppressWarnings("UnusedParameters") View view) {
		GoClickListener camera=new GoClickListener(this);
		ConfirmAltClickListener gallery=new ConfirmAltClickListener(this);
		ReportDialogs.showChoiceDialog(
				this,
                BON.getResString(R.string.dialog_attach_photo_chooser),
                BON.getResString(R.string.dialog_gallery),
                BON.getResString(R.string.dialog_camera),
                gallery,
				camera,
				true
		);
	}

	/**
	 * With a link already attached, asks before replacing it; otherwise opens the link editor
	 * directly.
	 */
	public void doAttachLink(@SuppressWarnings("UnusedParameters") View view) {
		if(linkAttached) {
			NoOpClickListener cancel=new NoOpClickListener(this);
			AttachLinkClickListener attach=new AttachLinkClickListener(this);
			ReportDialogs.showChoiceDialog(
					this,
					BON.getResString(R.string.dialog_replace_link),
					BON.getResString(R.string.dialog_cancel),
					BON.getResString(R.string.dialog_replace_link_btn),
					cancel,
					attach,
					true
			);
		} else {
			doAttachLink();
		}
	}

	/**
	 * The input uses the URI text type, and the save listener is given the EditText so it can read
	 * the entered address.
	 */
	public void doAttachLink() {
		EditText linkInput=new EditText(this);
		linkInput.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		AttachLinkUrlClickListener saveLink=new AttachLinkUrlClickListener(this, linkInput);
		ReportDialogs.showEditDialog(
				this,
				linkInput,
				BON.getResString(R.string.dialog_title_attach_link),
				null,
				null,
				saveLink
		);
	}

	/**
	 * Opens the picker with the gallery request code and stores the mode it returns, which
	 * onActivityResult uses to read the returned intent.
	 */
	void updateGalleryMode(boolean photos, boolean videos) {
        galleryMode=MediaPickerUtils.openMediaPicker(this, AttachType2.ATTACH_GALLERY.getCode(), photos, videos, photos || !videos);
	}

	/**
	 * Records the output file in cameraUri before launching, since onActivityResult reads the
	 * capture from that field.
	 */
	final void openCameraForPhoto() {
		switch(statusType) {
			case HOME:
				AnalyticsTracker.trackScreen("/User/Home/Status/Camera/Photo");
				break;
			case CHECKIN:
				AnalyticsTracker.trackScreen("/User/Home/Status/Checkin/Camera/Photo");
				break;
			case USER:
				AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status/Camera/Photo", userId);
				break;
			case PAGE:
				AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status/Camera/Photo", pageId);
				break;
		}
		Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePicture.putExtra("return-data", true);
		File image=MediaHelper.getImageFile(this, BON.getResString(R.string.app_name), false, false);
		cameraUri=Uri.fromFile(image);
		takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
		startActivityForResult(takePicture, AttachType2.ATTACH_CAMERA_PHOTO.getCode());
	}

	/**
	 * Records the output file in cameraUri before launching, since onActivityResult reads the
	 * recording from that field.
	 */
	final void openCameraForVideo() {
		switch(statusType) {
			case HOME:
				AnalyticsTracker.trackScreen("/User/Home/Status/Camera/Video");
				break;
			case CHECKIN:
				AnalyticsTracker.trackScreen("/User/Home/Status/Checkin/Camera/Video");
				break;
			case USER:
				AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status/Camera/Video", userId);
				break;
			case PAGE:
				AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status/Camera/Video", pageId);
				break;
		}
		Intent takeVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		takeVideo.putExtra("return-data", true);
		File video=MediaHelper.getVideoFile(this, BON.getResString(R.string.app_name), false, false);
		cameraUri=Uri.fromFile(video);
		takeVideo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video));
		startActivityForResult(takeVideo, AttachType2.ATTACH_CAMERA_VIDEO.getCode());
	}

	/**
	 * Clears the queue and suspends every upload state instead of dropping them, so picking the
	 * same file again resumes its upload. Clearing both flags re-enables the camera, video and
	 * link buttons unless a link is attached.
	 */
	public void doRemoveAllPhotos(@SuppressWarnings("UnusedParameters") View view) {
		taskQueue.clearQueue(true);
		for(UploadState state : taskQueue.uploadStates.values()) {
			state.suspend();
		}
		views.thumbReelLayout.removeAllViews();
		photoAttached=false;
		videoAttached=false;
		this.refreshAttachButtons();
	}

	/**
	 * Hides the link frame and the button that was pressed, and clears the field so doUpdateStatus
	 * no longer sends the link.
	 */
	public void doRemoveLink(View view) {
		linkAttached = false;
		linkUrl = null;
		this.refreshAttachButtons();
		views.linkFrame.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
	}

	/**
	 * With nothing attached, opens the nearby-event chooser, whose result returns through the
	 * ATTACH_EVENT case; otherwise offers to replace or remove the current event.
	 */
	public void doAttachEvent(@SuppressWarnings("UnusedParameters") View view) {
		if(!eventAttached && !placeAttached) {
			switch(statusType) {
				case HOME:
					AnalyticsTracker.trackScreen("/User/Home/Status/Event");
					break;
				case CHECKIN:
					AnalyticsTracker.trackScreen("/User/Home/Status/Checkin/Event");
					break;
				case USER:
					AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status/Event", userId);
					break;
				case PAGE:
					AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status/Event", pageId);
					break;
			}
			NavigationHelper.openEventNearbyForResult(this, statusType.getCode(), AttachType2.ATTACH_EVENT.getCode());
		} else {
			AttachEventListener attach=new AttachEventListener(this);
			CloseDialogListener close=new CloseDialogListener(this);
			ReportDialogs.showChoiceDialog(
					this,
					BON.getResString(R.string.dialog_replace_event),
					BON.getResString(R.string.dialog_event_replace_btn),
					BON.getResString(R.string.dialog_event_remove_btn),
					attach,
					close,
					true
			);
		}
	}

	/**
	 * Same flow as doAttachEvent, but opens the nearby-place chooser; it also runs from onCreate
	 * for check-ins.
	 */
	public void doAttachPlace(@SuppressWarnings("UnusedParameters") View view) {
		if(!eventAttached && !placeAttached) {
			switch(statusType) {
				case HOME:
					AnalyticsTracker.trackScreen("/User/Home/Status/Place");
					break;
				case CHECKIN:
					AnalyticsTracker.trackScreen("/User/Home/Status/Checkin/Place");
					break;
				case USER:
					AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status/Place", userId);
					break;
				case PAGE:
					AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status/Place", pageId);
					break;
			}
			NavigationHelper.openNearbyPlaceForResult(this, AttachType2.ATTACH_EVENT.getCode());
		} else {
			AttachPlaceClickListener attach=new AttachPlaceClickListener(this);
			CancelClickListener cancel=new CancelClickListener(this);
			ReportDialogs.showChoiceDialog(this, BON.getResString(R.string.dialog_replace_event), BON.getResString(R.string.dialog_event_replace_btn), BON.getResString(R.string.dialog_event_remove_btn), attach, cancel, true);
		}
	}

	/**
	 * Resets the event and place fields they share. clearPlace is called only while placeAttached
	 * is set, and it calls back only while eventAttached is set; each clears its own flag first,
	 * so the pair ends after one call each. Example: with both attached, clearEvent runs, then
	 * clearPlace, which finds eventAttached false and stops.
	 */
	public void clearEvent() {
		eventAttached = false;
		eventId = -1;
		foursquareId = null;
		foursquareName = null;
		eventText = null;
		views.atEventText.setText(null);
		views.atEventText.setVisibility(View.GONE);
		this.refreshAttachButtons();
		if(placeAttached) {
			clearPlace();
		}
	}

	/**
	 * Mirror of clearEvent; it resets the same shared fields and label, and calls clearEvent only
	 * while an event is still attached.
	 */
	public void clearPlace() {
		placeAttached = false;
		eventId = -1;
		foursquareId = null;
		foursquareName = null;
		eventText = null;
		views.atEventText.setText(null);
		views.atEventText.setVisibility(View.GONE);
		this.refreshAttachButtons();
		if(eventAttached) {
			clearEvent();
		}
	}

}
