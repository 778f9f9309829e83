/*
 * Runs queued upload jobs one at a time on the IntentService worker thread. Each job uploads every
 * attached file, then posts the status text with the resulting picture and video ids, and reports
 * the outcome in a single notification slot. onHandleIntent copies the intent's extras into fields
 * that uploadMedia, the three upload methods, doUpdateStatus and the notification methods all read
 * and change, so that setup must run first. Failures are collected in errors by code: any entry
 * skips the status post, and the failure path posts a retry notification with the unfinished state
 * and sends a crash report.
 */
package lanritor.android.feed;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import chat.android.BON;
import chat.android.KeyStoreHttpClient;
import chat.android.R;
import lanritor.android.gcm.PushNotificationActivity;
import app.android.json.JsonItemParser;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.MediaType;
import app.bon.android.util.MultipartUploader;
import app.bon.android.util.WebApi;
import app.util.ListUtils;
import mpp.util.venue.ApiError;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class oldStatusUploadService extends IntentService {
	
	private NotificationManager notificationManager;
	
	/**
	 * Per-job state, overwritten from each intent in onHandleIntent; the worker handles one intent
	 * at a time, so jobs never share these fields concurrently.
	 */
	private String actorId;
	private String feedOwnerId;
	private long eventId;
	private String foursquareId;
	private String foursquareName;
	private String eventText;
	private String statusText;
	/**
	 * Ids of media already on the server: read from the intent and extended as uploads succeed.
	 */
	private ArrayList<Long> picIds;
	private ArrayList<Long> videoIds;
	/**
	 * Files still to upload; each successful upload removes its entry, so after uploadMedia only
	 * the failed files remain.
	 */
	private ArrayList<Uri> fileUris;
	/**
	 * Used to choose the media labels in notifications and passed on in the failure intent; the
	 * single image-path extra is not added here.
	 */
	private ArrayList<Uri> notifFileUris;
	private long userId;
	private long pageId;
	/**
	 * Keyed by error code, so a later failure of the same kind replaces the earlier exception; any
	 * entry before the status post stops that post.
	 */
	HashMap<ApiError, Exception> errors;
	/**
	 * Label source for all three notifications, so it must be set before showUploadNotification
	 * runs.
	 */
	private MediaType mediaInfo;
	
	/**
	 * The manager comes from BON.getContext() because a service's own base context is attached
	 * only after construction.
	 */
	public oldStatusUploadService() {
		super(BON.getResString(R.string.service_upload_name));
		notificationManager = (NotificationManager) BON.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		JSONObject json = null;
		boolean success = false;
		String jsonString = null;
		BONResponse resp = null;
		Log.d("DEBUGGING", "about to do the stuff: " + Thread.currentThread());
		// The worker thread is reused for later intents, so it keeps this lowered priority from
		// here on.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		try {
			actorId = intent.getStringExtra(BON.getResString(R.string.post_actorId));
			feedOwnerId = intent.getStringExtra(BON.getResString(R.string.bundle_feedOwnerId));
			// Numeric extras default to -1, and later checks treat any value not above zero as
			// absent.
			eventId = intent.getLongExtra(BON.getResString(R.string.bundle_event_id), -1);
			foursquareId = intent.getStringExtra(BON.getResString(R.string.bundle_foursquare_id));
			foursquareName = intent.getStringExtra(BON.getResString(R.string.bundle_foursquare_name));
			eventText = intent.getStringExtra(BON.getResString(R.string.bundle_event_text));
			statusText = intent.getStringExtra(BON.getResString(R.string.bundle_status));
			userId = intent.getLongExtra(BON.getResString(R.string.bundle_userId), -1);
			pageId = intent.getLongExtra(BON.getResString(R.string.bundle_pageId), -1);
			picIds = ListUtils.toLongList(intent.getLongArrayExtra(BON.getResString(R.string.bundle_picIds)));
			videoIds = ListUtils.toLongList(intent.getLongArrayExtra(BON.getResString(R.string.bundle_vidIds)));
			try {
				// If either extra is missing, the for-each over null throws; if the extras hold
				// Uri objects, the String loop variable throws a ClassCastException. Either way,
				// the catch rereads both extras as parcelable Uri lists.
				ArrayList<String> fileUriStrs = intent.getStringArrayListExtra(BON.getResString(R.string.bundle_fileStrs));
				ArrayList<String> notifFileUriStrs = intent.getStringArrayListExtra(BON.getResString(R.string.bundle_notif_fileStrs));
				fileUris = new ArrayList<Uri>();
				notifFileUris = new ArrayList<Uri>();
				for (String fileStr :  fileUriStrs) {
					fileUris.add(Uri.parse(fileStr));
				}
				for (String fileStr : notifFileUriStrs) {
					notifFileUris.add(Uri.parse(fileStr));
				}
			} catch (Exception e) {
				fileUris = intent.getParcelableArrayListExtra(BON.getResString(R.string.bundle_fileStrs));
				notifFileUris = intent.getParcelableArrayListExtra(BON.getResString(R.string.bundle_notif_fileStrs));
			}
			// Missing lists become empty, so later loops, adds and size checks never meet null.
			picIds = picIds == null ? new ArrayList<Long>() : picIds;
			videoIds = videoIds == null ? new ArrayList<Long>() : videoIds;
			fileUris = fileUris == null ? new ArrayList<Uri>() : fileUris;
			notifFileUris = notifFileUris == null ? new ArrayList<Uri>() : notifFileUris;
			// Recreated for each job, so errors from an earlier intent do not carry over.
			errors = new HashMap<ApiError, Exception>();
			Uri picUri = intent.getParcelableExtra(BON.getResString(R.string.bundle_img_path));
			if (picUri != null) {
				// The image-path extra joins the upload queue but not notifFileUris, so it does
				// not affect mediaInfo.
				fileUris.add(picUri);
			}
			mediaInfo = MediaType.fromUris(this, notifFileUris.toArray(new Uri[0]));
			
			showUploadNotification(intent);
			// Authenticates first when there is no session user, no or empty token, or no expiry
			// time.
			if (BON.getSessionUserId() < 1 || BON.getAuthToken() == null || BON.getAuthToken().length() == 0 || BON.getTokenExpires() < 1) {
				AuthHelper.authenticate(this, BON.getSessionUserId(), BON.getAuthToken(), false);
			}
			resp = uploadMedia();
			// Any upload error skips the status post entirely; the ids already uploaded are still
			// kept for the failure notification.
			if (errors.size() < 1) {
				jsonString = doUpdateStatus();
				if (jsonString != null) {
					try {
						json = new JSONObject(jsonString);
						// getBoolean throws when the flag is missing or not a boolean, and that is
						// recorded as JSON_STATUS.
						success = json.getBoolean(BON.getResString(R.string.json_success));
					} catch (Exception e) {
						errors.put(ApiError.JSON_STATUS, e);
					}
				}
			}
			
			if (success) {
				showSuccessNotification();
			} else {
				// The map is empty here only when the reply parsed but its success flag was false,
				// so json is not null and parseError reads the server's error from it.
				if (errors.size() == 0) {
					errors.put(JsonItemParser.parseError(json), new IllegalStateException("success false : " + (resp == null ? null : resp.getSummary())));
				}
				// Stays true unless an unrecognised error code is met, in which case the search goes on
				boolean foundErr = true;
				Set<ApiError> errCodes = errors.keySet();
				String errString;
				Iterator<ApiError> errs = errCodes.iterator();
				// The map is non-empty here, so the first next() succeeds, and keys come in the
				// HashMap's unspecified order. No case sets foundErr back to true, so after an
				// unrecognised code the loop visits every remaining key and errString holds the
				// message for the last one. For example, UNEXPECTED_ERROR followed by JSON_VIDEO
				// gives the video message.
				do {
					ApiError errCode = errs.next();
					switch(errCode) {
						case JSON_IMAGE:
							errString = "An error occurred while processing your photo";
							break;
						case JSON_VIDEO:
							errString = "An error occurred while processing your video";
							break;
						case JSON_GIF:
							errString = "An error occurred while processing your gif";
							break;
						case JSON_STATUS:
							if (userId > 0 || pageId > 0) {
								errString = "An error occurred while processing your comment post";
							} else {
								errString = "An error occurred while processing your status update";
							}
							break;
						case NO_IMAGE:
						case PROCESS_FAILURE:
							errString = "Invalid image";
							break;
						case MISSING_SESSION:
						case SESSION_EXPIRED:
							errString = "Session expired";
							break;
						default:
							errString = "An error occurred during upload process";
							foundErr = false;
							break;
					}
				} while (!foundErr && errs.hasNext());
				showFailureNotification(resp, jsonString, errString);
			}
		} catch (Exception e) {
			// Anything thrown outside the inner handlers, including while reading extras or
			// authenticating, is reported under this fixed message with whatever resp and
			// jsonString hold so far.
			showFailureNotification(resp, jsonString, "Request timeout");
		}
		Log.d("DEBUGGING", "did the stuff: " + Thread.currentThread());
	}
	
	/**
	 * Returns the response of the last upload attempted, which belongs to the first list entry
	 * because the loop runs backwards; it returns null when the list is empty, and earlier
	 * responses are dropped.
	 */
	private BONResponse uploadMedia() {
		BONResponse reportableResp = null;
		// Removing entry i shifts only the entries after it, which were already handled, so no
		// entry is skipped.
		for (int i = fileUris.size()-1; i >= 0; i--) {
			// Walk the list backwards; files that upload successfully are removed from it
			Uri fileUri = fileUris.get(i);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (!BON.isProduction()) {
					Log.d("DEBUGGING - DDMS", fileUri + " :: 0x" + Integer.toHexString(fileUri.hashCode()));
					// Tags this thread's network traffic with the URI's hash, which the debug log
					// prints in hex so the two can be matched; this happens only outside
					// production on API 14 and above.
					TrafficStats.setThreadStatsTag(fileUri.hashCode());
				}
			}
			
			getContentResolver().getType(fileUri);
			
			// GIFs and videos are routed by MediaType; every other type goes to the photo upload.
			if (MediaType.fromUri(this, fileUri) == MediaType.GIF) {
				reportableResp = uploadGif(fileUris.get(i));
			} else if (MediaType.fromUri(this, fileUri) == MediaType.VIDEO) {
				reportableResp = uploadVideo(fileUris.get(i));
			} else {
				reportableResp = uploadPhoto(fileUris.get(i));
			}
		}
		return reportableResp;
	}
	
	/**
	 * Uploads one file to the video endpoint and reads the new id from the reply's nested video
	 * object. On success the id is recorded and the URI leaves the queue; on failure the URI stays
	 * queued and the exception is stored under a video code. If execute yields null, getBody
	 * throws a NullPointerException, which is filed as NO_VIDEO.
	 */
	private BONResponse uploadVideo(Uri uri) {
		BONResponse response = null;
		try {
			MultipartUploader uploader = new MultipartUploader(this);
			uploader.prepare(uri, BON.getResString(R.string.url_video_upload_feed));
			response = uploader.execute();
			JSONObject json = new JSONObject(response.getBody());
			long vidId = json.getJSONObject(BON.getResString(R.string.json_video)).getLong(BON.getResString(R.string.json_VideoID));
			videoIds.add(vidId);
			fileUris.remove(uri);
		} catch (JSONException e) {
			errors.put(ApiError.JSON_VIDEO, e);
		} catch (NullPointerException e) {
			errors.put(ApiError.NO_VIDEO, e);
		} catch (Exception e) {
			errors.put(ApiError.UNEXPECTED_ERROR, e);
		}
		return response;
	}
	
	/**
	 * Same flow as uploadVideo against the photo endpoint: the id is read from the picture object
	 * into picIds, and failures are filed under image codes.
	 */
	private BONResponse uploadPhoto(Uri uri) {
		BONResponse resp = null;
		try {
			MultipartUploader uploader = new MultipartUploader(this);
			uploader.prepare(uri, BON.getResString(R.string.url_photo_upload_feed));
			resp = uploader.execute();
			JSONObject json = new JSONObject(resp.getBody());
			long picId = json.getJSONObject(BON.getResString(R.string.json_picture)).getLong(BON.getResString(R.string.json_Id));
			picIds.add(picId);
			fileUris.remove(uri);
		} catch (JSONException e) {
			errors.put(ApiError.JSON_IMAGE, e);
		} catch (NullPointerException e) {
			errors.put(ApiError.NO_IMAGE, e);
		} catch (Exception e) {
			errors.put(ApiError.UNEXPECTED_ERROR, e);
		}
		return resp;
	}
	
	/**
	 * Uses the photo endpoint and picture id like uploadPhoto; only the error codes differ, so a
	 * failed GIF reports the GIF message.
	 */
	private BONResponse uploadGif(Uri uri) {
		BONResponse resp = null;
		try {
			MultipartUploader uploader = new MultipartUploader(this);
			uploader.prepare(uri, BON.getResString(R.string.url_photo_upload_feed));
			resp = uploader.execute();
			JSONObject json = new JSONObject(resp.getBody());
			long picId = json.getJSONObject(BON.getResString(R.string.json_picture)).getLong(BON.getResString(R.string.json_Id));
			picIds.add(picId);
			fileUris.remove(uri);
		} catch (JSONException e) {
			errors.put(ApiError.JSON_GIF, e);
		} catch (NullPointerException e) {
			errors.put(ApiError.NO_GIF, e);
		} catch (Exception e) {
			errors.put(ApiError.UNEXPECTED_ERROR, e);
		}
		return resp;
	}
	
	/**
	 * Posts the form with auth headers and returns the reply as a string. On any exception it
	 * records UNEXPECTED_ERROR and returns null, which makes onHandleIntent skip parsing.
	 */
	private String doUpdateStatus() {
		String jsonString = null;
		try {
			KeyStoreHttpClient httpClient = new KeyStoreHttpClient();
			HttpPost httpPost = new HttpPost(BON.getResString(R.string.url_feed_create));
			WebApi.addAuthHeaders(httpPost);
			double latitude = BON.getLatitude();
			double longitude = BON.getLongitude();
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			if (actorId != null) {
				nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_actorId), actorId));
			}
			// The feed owner is chosen in this order: a positive userId, then a positive pageId
			// flagged as a page, and otherwise the feedOwnerId string from the intent, which may
			// be null.
			if (userId > 0) {
				nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_feedOwnerId), Long.toString(userId)));
			} else if (pageId > 0) {
				nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_feedOwnerId), Long.toString(pageId)));
				nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_isPage), Boolean.toString(true)));
			} else {
				nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_feedOwnerId), feedOwnerId));
			}
			nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_feedText), statusText));
			if (eventId > 0) {
				nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_eventId), Long.toString(eventId)));
			}
			if (foursquareId != null) {
				nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_foursquareId), foursquareId));
			}
			if (foursquareName != null) {
				nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_foursquareName), foursquareName));
			}
			// A value of Double.MAX_VALUE from BON marks an unknown coordinate and is sent as a
			// null value.
			nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_latitude), 
											latitude == Double.MAX_VALUE ? null : Double.toString(latitude)));
			nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_longitude), 
											longitude == Double.MAX_VALUE ? null : Double.toString(longitude)));
			// Joins ids with a leading comma and then drops the first character: ids 12 and 34
			// build ",12,34" and send "12,34", while an empty list sends no parameter.
			String picIdString = "";
			for (long id : picIds) {
				picIdString += "," + id;
			}
			if (picIdString.length() > 0) {
				nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_picId), picIdString.substring(1)));
			}
			String vidIdString = "";
			for (long id : videoIds) {
				vidIdString += "," + id;
			}
			if (vidIdString.length() > 0) {
				nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_videoId), vidIdString.substring(1)));
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (!BON.isProduction()) {
					Log.d("DEBUGGING - DDMS", httpPost.getURI().getPath() + " :: 0x" + Integer.toHexString(httpPost.getURI().getPath().hashCode()));
					// Tags the request's traffic with the hash of its URL path, as uploadMedia
					// does per file.
					TrafficStats.setThreadStatsTag(httpPost.getURI().getPath().hashCode());
				}
			}
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpClient.execute(httpPost);
			jsonString = JsonItemParser.serializeString(WebApi.readResponse(response));
		
		} catch (Exception e) {
			jsonString = null;
			errors.put(ApiError.UNEXPECTED_ERROR, e);
		}
		return jsonString;
	}
	
	/**
	 * Posts an ongoing notification the user cannot swipe away, labelled from mediaInfo, with the
	 * app icon scaled to the platform's large-icon size. Tapping it opens PushNotificationActivity
	 * in a new task, and the time-based request code keeps this pending intent from matching
	 * earlier ones.
	 */
	private void showUploadNotification(Intent intent) {
		// Set the icon, scrolling text and timestamp
		Intent infoIntent = new Intent(this, PushNotificationActivity.class);
		Resources res = BON.getContext().getResources();
		int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
		int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
		Bitmap bitmap = ((BitmapDrawable) BON.getDrawableRes(R.drawable.launcher_crystal)).getBitmap();
		Bitmap resBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		NotificationCompat.Builder notifCompatBuilder = new NotificationCompat.Builder(this);
		notifCompatBuilder.setSmallIcon(R.drawable.anim_notif_up);
		notifCompatBuilder.setLargeIcon(resBitmap);
		notifCompatBuilder.setTicker("Uploading " + mediaInfo.getPluralLabel() + " to RideCircle...");
		notifCompatBuilder.setContentTitle("RideCircle");
		notifCompatBuilder.setContentText(mediaInfo.getLabel() + " upload in progress...");
		notifCompatBuilder.setWhen(System.currentTimeMillis());
		notifCompatBuilder.setContentIntent(PendingIntent.getActivity(this, (int) System.currentTimeMillis(), infoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));
		notifCompatBuilder.setOngoing(true);
		Notification notif = notifCompatBuilder.build();
		// All three notifications share this id, so each replaces the one before, and the later
		// non-ongoing ones clear the ongoing state.
		notificationManager.cancel(R.string.notif_upload_service);
		notificationManager.notify(R.string.notif_upload_service, notif);
	}

	/**
	 * Replaces the progress notification with a dismissable success notice that opens
	 * oldStatusNotifActivity with a success flag and the target user or page id.
	 */
	private void showSuccessNotification() {
		// Set the icon, scrolling text and timestamp
		Intent notifIntent = new Intent(this, oldStatusNotifActivity.class);
		notifIntent.putExtra(BON.getResString(R.string.bundle_notif_success), true);
		if (userId > 0) {
			notifIntent.putExtra(BON.getResString(R.string.bundle_userId), userId);
		}
		if (pageId > 0) {
			notifIntent.putExtra(BON.getResString(R.string.bundle_pageId), pageId);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
		// its extras with these.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Resources res = BON.getContext().getResources();
		int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
		int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
		Bitmap bitmap = ((BitmapDrawable) BON.getDrawableRes(R.drawable.launcher_crystal)).getBitmap();
		Bitmap resBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		NotificationCompat.Builder notifCompatBuilder = new NotificationCompat.Builder(this);
		notifCompatBuilder.setSmallIcon(R.drawable.notif_crystal_anim_up_8);
		notifCompatBuilder.setLargeIcon(resBitmap);
		notifCompatBuilder.setTicker(mediaInfo.getLabel() + " upload successful");
		notifCompatBuilder.setContentTitle("RideCircle");
		notifCompatBuilder.setContentText(mediaInfo.getLabel() + " upload successful.");
		notifCompatBuilder.setWhen(System.currentTimeMillis());
		notifCompatBuilder.setContentIntent(contentIntent);
		Notification notif = notifCompatBuilder.build();
		// Send the notification.
		notificationManager.cancel(R.string.notif_upload_service);
		notificationManager.notify(R.string.notif_upload_service, notif);
	}
	
	/**
	 * Replaces the progress notification with one that opens oldStatusNotifActivity carrying the
	 * job's text, event, venue, target, finished media ids and still-queued files, then sends a
	 * crash report that describes the failure.
	 */
	private void showFailureNotification(BONResponse failedResp, String failedJsonResp, String msg) {
		// Set the icon, scrolling text and timestamp
		Intent notifIntent = new Intent(this, oldStatusNotifActivity.class);
		if (statusText != null)		 	notifIntent.putExtra(BON.getResString(R.string.bundle_notif_status), statusText);
		if (eventText != null)			notifIntent.putExtra(BON.getResString(R.string.bundle_notif_event_text), eventText);
		if (eventId > 0)				notifIntent.putExtra(BON.getResString(R.string.bundle_notif_event_id), eventId);
		if (foursquareId != null)		notifIntent.putExtra(BON.getResString(R.string.bundle_notif_foursquare_id), foursquareId);
		if (foursquareName != null) 	notifIntent.putExtra(BON.getResString(R.string.bundle_notif_foursquare_name), foursquareName);
		if (userId > 0)					notifIntent.putExtra(BON.getResString(R.string.bundle_userId), userId);
		if (pageId > 0)					notifIntent.putExtra(BON.getResString(R.string.bundle_pageId),pageId);
		if (picIds != null && picIds.size() > 0) {
			notifIntent.putExtra(BON.getResString(R.string.bundle_notif_picIds), ListUtils.toLongArray(picIds));
		}
		if (videoIds != null && videoIds.size() > 0) {
			notifIntent.putExtra(BON.getResString(R.string.bundle_notif_vidIds), ListUtils.toLongArray(videoIds));
		}
		if (fileUris != null && fileUris.size() > 0) {
			notifIntent.putExtra(BON.getResString(R.string.bundle_fileStrs), ListUtils.toUriStrings(fileUris));
		}
		if (notifFileUris != null && notifFileUris.size() > 0) {
			notifIntent.putExtra(BON.getResString(R.string.bundle_notif_fileStrs), ListUtils.toUriStrings(notifFileUris));
		}
		// FLAG_CANCEL_CURRENT drops any earlier matching pending intent and FLAG_ONE_SHOT lets
		// this one fire only once, so a tap delivers this job's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notifIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

		Resources res = BON.getContext().getResources();
		int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
		int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
		Bitmap bitmap = ((BitmapDrawable) BON.getDrawableRes(R.drawable.launcher_crystal)).getBitmap();
		Bitmap resBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		NotificationCompat.Builder notifCompatBuilder = new NotificationCompat.Builder(this);
		notifCompatBuilder.setSmallIcon(R.drawable.notif_crystal_anim_up_8);
		notifCompatBuilder.setLargeIcon(resBitmap);
		notifCompatBuilder.setTicker("Status update failure");
		notifCompatBuilder.setContentTitle("Click here to try again");
		notifCompatBuilder.setContentText(msg);
		notifCompatBuilder.setWhen(System.currentTimeMillis());
		notifCompatBuilder.setContentIntent(contentIntent);
		Notification notif = notifCompatBuilder.build();
		// Send the notification.
		notificationManager.cancel(R.string.notif_upload_service);
		notificationManager.notify(R.string.notif_upload_service, notif);
		

		JSONObject crashExtraData = BONErrorHandler.buildTaskErrorJson(failedResp, "StatusUploadService.Failure");
		// Each addition has its own catch, so one failing put does not stop the rest of the
		// report.
		try {
			crashExtraData.put("statusResp", failedJsonResp);
		} catch (Exception e) {
			
		}
		try {
			for (int i = 0; i < picIds.size(); i++) {
				crashExtraData.put("finishedPicId" + i, picIds.get(i));
			}
		} catch (Exception e) {
			
		}
		try {
			for (int i = 0; i < videoIds.size(); i++) {
				crashExtraData.put("finishedVidId" + i, videoIds.get(i));
			}
		} catch (Exception e) {
			
		}
		try {
			// Only files that failed to upload are still in the queue, so these entries list what
			// remains unsent.
			for (int i = 0; i < fileUris.size(); i++) {
				crashExtraData.put("queuedFileStr" + i, fileUris.get(i));
			}
		} catch (Exception e) {
			
		}
		// Errors are numbered in the map's iteration order, as err0, err1 and so on.
		try {
			int i = 0;
			for (Exception err : errors.values()) {
				crashExtraData.put("err" + i, err);
				i++;
			}
		} catch (Exception e) {
			
		}
		try {
			crashExtraData.put("errstr", msg);
		} catch (Exception e) {
		
		}
		// The report is sent from the worker thread under a fixed exception, with the collected
		// details attached as extra data.
		BONErrorHandler.reportCrash(this, Thread.currentThread(), new IllegalStateException("StatusUploadService failure"), crashExtraData);
	}
} // end oldStatusUploadService
