/*
 * Runs as an IntentService that uploads a feed post's media files, then creates the post on the
 * server and reports the outcome in one notification slot. onHandleIntent copies the post's fields
 * from the intent extras into instance fields, shows a progress notification, re-authenticates
 * when session data looks invalid, and calls uploadAll. uploadAll sends each file to the gif,
 * video or photo uploader. Each uploader adds the returned id to picIds or vidIds and removes its
 * URI from fileUris. Failures collect in the shared errors map, and doUpdateStatus posts
 * buildPostParams only when that map is empty. On failure, failureIntent packs the remaining state
 * for a retry, while the subclass's getUploadInfo supplies failure texts and a type code.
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
import java.util.List;

import chat.android.BON;
import chat.android.KeyStoreHttpClient;
import chat.android.R;
import app.android.json.JsonItemParser;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.MultipartUploader;
import app.bon.android.util.MediaType;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.WebApi;
import app.util.ListUtils;
import mpp.util.venue.ApiError;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStatusUploadService extends IntentService
{
	/**
	 * Set to -1 when the extra is missing, and still sent as-is in the post params.
	 */
	private long actorId;
	private long feedOwnerId;
	/**
	 * Set to -1 when the extra is missing; it is sent or forwarded only when positive.
	 */
	private long eventId;
	private String foursquareId;
	private String foursquareName;
	private String eventText;
	private String status;
	/**
	 * Starts from the intent's picIds extra and grows as each photo or gif upload succeeds.
	 * buildPostParams joins it into a comma list.
	 */
	private ArrayList<Long> picIds;
	private ArrayList<Long> vidIds;
	/**
	 * Files still waiting to upload. Each successful upload removes its own URI, so after
	 * uploadAll this holds only the files that failed, and failureIntent forwards those.
	 */
	private ArrayList<Uri> fileUris;
	/**
	 * Never uploaded. It only feeds mediaInfo and is forwarded on failure.
	 */
	private ArrayList<Uri> notifFileUris;
	/**
	 * Gives the singular and plural labels used in notification texts.
	 */
	private MediaType mediaInfo;
	private JSONObject jsonData;
	/**
	 * Keyed by ApiError, so a second error of the same type replaces the first one's exception. It
	 * is created anew for each intent.
	 */
	HashMap<ApiError, Exception> errors;
	private NotificationManager notificationManager;


	/**
	 * The service name comes from a string resource, and the notification manager comes from the
	 * application context rather than this service.
	 */
	public BaseStatusUploadService() {
		super(BON.getResString(R.string.service_upload_name));
		notificationManager = (NotificationManager)BON.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}


	@Override
	protected void onHandleIntent(Intent intent)
	{
		Log.d("DEBUGGING", "about to do the stuff: " + Thread.currentThread());
		String result = null;
		JSONObject json = null;
		boolean success = false;
		BONResponse response = null;


		// Drop the priority to the minimum
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		// Any exception that escapes the steps below lands in the outer catch and ends with a
		// "Request timeout" failure notification. A malformed JSON string extra is one example.
		try {
			// Each handled intent overwrites every field, so values never carry over from a
			// previous intent.
			actorId = intent.getLongExtra(BON.getResString(R.string.bundle_actorId), -1);
			feedOwnerId = intent.getLongExtra(BON.getResString(R.string.bundle_feedOwnerId), -1);
			eventId = intent.getLongExtra(BON.getResString(R.string.bundle_attached_event_id), -1);
			foursquareId = intent.getStringExtra(BON.getResString(R.string.bundle_foursquare_id));
			foursquareName = intent.getStringExtra(BON.getResString(R.string.bundle_foursquare_name));
			eventText = intent.getStringExtra(BON.getResString(R.string.bundle_event_text));
			status = intent.getStringExtra(BON.getResString(R.string.bundle_status));

			// Unwrap the IDs lists and JSON
			picIds = ListUtils.toList(intent.getLongArrayExtra(BON.getResString(R.string.bundle_picIds)));
			vidIds = ListUtils.toList(intent.getLongArrayExtra(BON.getResString(R.string.bundle_vidIds)));
			// A string that is not valid JSON throws here, which skips straight to the outer
			// catch.
			if (intent.hasExtra(BON.getResString(R.string.bundle_jsonStr))) {
				jsonData = new JSONObject(intent.getStringExtra(BON.getResString(R.string.bundle_jsonStr)));
			}

			// Unwrap files (as uris). Check for string array, then for Uri array
			try {
				// A missing list, or a list holding Uri objects rather than strings, makes the
				// loops below throw. The catch then re-reads both keys as Parcelable Uri lists.
				ArrayList<String> filestrs = intent.getStringArrayListExtra(BON.getResString(R.string.bundle_fileStrs));
				ArrayList<String> notifFileStrs = intent.getStringArrayListExtra(BON.getResString(R.string.bundle_notif_fileStrs));
				fileUris = new ArrayList<Uri>();
				notifFileUris = new ArrayList<Uri>();
				for (String str : filestrs) {
					fileUris.add(Uri.parse(str));
				}
				for (String str : notifFileStrs) {
					notifFileUris.add(Uri.parse(str));
				}
			} catch (Exception e) {
				fileUris = intent.getParcelableArrayListExtra(BON.getResString(R.string.bundle_fileStrs));
				notifFileUris = intent.getParcelableArrayListExtra(BON.getResString(R.string.bundle_notif_fileStrs));
			}

			// Initialize the IDs lists
			picIds = (picIds == null ? new ArrayList<Long>() : picIds);
			vidIds = (vidIds == null ? new ArrayList<Long>() : vidIds);

			// Initialize the file uri lists
			fileUris = (fileUris == null ? new ArrayList<Uri>() : fileUris);
			notifFileUris = (notifFileUris == null ? new ArrayList<Uri>() : notifFileUris);

			// Create errors collection
			errors = new HashMap<ApiError, Exception>();

			// Computed before any upload, from the notification list, which uploads never shrink,
			// so the labels do not change as files leave fileUris.
			mediaInfo = MediaType.fromUris(this, ListUtils.toUriArray(notifFileUris));

			// Show the initial upload notification
			showUploadNotification(intent);

			// Ensure the user info is correct
			if (BON.getSessionUserId() < 1 ||
					BON.getAuthToken() == null ||
					BON.getAuthToken().length() == 0 ||
					BON.getTokenExpires() < 1.0f) {
				AuthHelper.authenticate(this, BON.getSessionUserId(), BON.getAuthToken(), false);
			}

			// Upload all queued files
			response = uploadAll();

			// Create feed status in the database
			if (errors.size() < 1) {

				result = doUpdateStatus();
				try {
					// A null result means doUpdateStatus already recorded UNEXPECTED_ERROR. A body
					// that is not JSON, or that lacks the success key, is recorded as JSON_STATUS.
					if (result != null) {
						json = new JSONObject(result);
						success = json.getBoolean(BON.getResString(R.string.json_success));
					}
				} catch (Exception e) {
					errors.put(ApiError.JSON_STATUS, e);
				}
			}

			// Send out new notification
			if (success) {
				showSuccessNotification();
			} else {

				// Build some default errors if none were found
				if (errors.size() == 0) {
					// Reached when the server answered but reported failure.
					// JsonItemParser.parseError picks the key, and the exception text carries the
					// last upload response's description.
					errors.put(JsonItemParser.parseError(json), new IllegalStateException("success false : " +(response == null ? null : response.getDescription())));
				}

				// Look through errors for a recognized type; after an unrecognized one, the last error decides
				boolean foundType = true;
				String errorMessage = null;
				for (ApiError type : errors.keySet()) {
					switch (type) {
						case JSON_IMAGE:
							errorMessage = "An error occurred while processing your photo";
							break;
						case JSON_VIDEO:
							errorMessage = "An error occurred while processing your video";
							break;
						case JSON_GIF:
							errorMessage = "An error occurred while processing your gif";
							break;
						case JSON_STATUS:
							// The subclass's upload type supplies the message for a failed status
							// post.
							errorMessage = getUploadInfo().getErrorMessage();
							break;
						case NO_IMAGE:
						case PROCESS_FAILURE:
							errorMessage = "Invalid image";
							break;
						case SESSION_EXPIRED:
						case MISSING_SESSION:
							errorMessage = "Session expired";
							break;
						// NO_VIDEO, NO_GIF and UNEXPECTED_ERROR have no case of their own, so they
						// land here.
						default:
							errorMessage = "An error occurred during upload process";
							foundType = false;
							break;
					}

					if (foundType) {
						break;
					}
				}

				showFailureNotification(response, result, errorMessage);
			}
		} catch (Exception e) {
			showFailureNotification(response, result, "Request timeout");
		}

		Log.d("DEBUGGING", "did the stuff: " + Thread.currentThread());
	}


	/**
	 * Uploads all queued files, last to first
	 */
	private BONResponse uploadAll()
	{
		// Walks from the last index to the first, so an upload that removes its own URI never
		// shifts entries that are still to be visited. For example, with three files, index 2
		// uploads and is removed, leaving two entries, and index 1 is still valid.
		int numLoops;
		BONResponse response = null;

		// Ensure all files upload
		numLoops = fileUris.size() - 1;
		for (int i = numLoops; i >= 0; i--) {
			Uri fileUri = fileUris.get(i);

			// On API 14 and above, in non-production builds, each file's traffic is tagged with
			// its URI hash so the file can be told apart in traffic stats.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && ! BON.isProduction()) {
				// Stats for Android 4.0 features
				Log.d("DEBUGGING - DDMS", fileUri + " :: 0x" + Integer.toHexString(fileUri.hashCode()));
				TrafficStats.setThreadStatsTag(fileUri.hashCode());
			}

			// GIF is checked before VIDEO, and any other type is uploaded as a photo. Each
			// iteration overwrites response, so only the final iteration's value is returned.
			response =
					MediaType.fromUri(this, fileUri) == MediaType.GIF ? uploadGif(fileUris.get(i))
							: MediaType.fromUri(this, fileUri) == MediaType.VIDEO ? uploadVideo(fileUris.get(i))
							: uploadPhoto(fileUris.get(i));
		}

		return response;
	}


	/**
	 * Upload a single video file
	 *
	 * @param fileUri the local media uri
	 * @return the final response
	 */
	private BONResponse uploadVideo(Uri fileUri)
	{
		// Reads the id from the reply's video object. On success it adds the id to vidIds and
		// drops the URI from the queue. On any failure the URI stays queued and an error is
		// recorded: JSON_VIDEO for an unparsable reply, NO_VIDEO for a null such as an absent
		// body, and UNEXPECTED_ERROR otherwise.
		MultipartUploader uploader;
		BONResponse response = null;
		JSONObject json;
		long vidId;

		try {
			uploader = new MultipartUploader(this);
			uploader.prepare(fileUri, BON.getResString(R.string.url_video_upload_feed));
			response = uploader.execute();

			// Get video id
			json = new JSONObject(response.getBody());
			json = json.getJSONObject(BON.getResString(R.string.json_video));
			vidId = json.getLong(BON.getResString(R.string.json_VideoID));
			vidIds.add(vidId);
			fileUris.remove(fileUri);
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
	 * Uploads a single photo file
	 *
	 * @param fileUri the local media uri
	 * @return the final http response
	 */
	private BONResponse uploadPhoto(Uri fileUri)
	{
		// Works like uploadVideo but reads the id from the reply's picture object into picIds. Its
		// error keys are JSON_IMAGE and NO_IMAGE.
		MultipartUploader uploader;
		BONResponse response = null;
		JSONObject json;
		long picId;

		try {
			// run upload action
			uploader = new MultipartUploader(this);
			uploader.prepare(fileUri, BON.getResString(R.string.url_photo_upload_feed));
			response = uploader.execute();

			// Get picture id
			json = new JSONObject(response.getBody());
			json = json.getJSONObject(BON.getResString(R.string.json_picture));
			picId = json.getLong(BON.getResString(R.string.json_Id));
			picIds.add(picId);
			fileUris.remove(fileUri);
		} catch (JSONException e) {
			errors.put(ApiError.JSON_IMAGE, e);
		} catch (NullPointerException e) {
			errors.put(ApiError.NO_IMAGE, e);
		} catch (Exception e) {
			errors.put(ApiError.UNEXPECTED_ERROR, e);
		}

		return response;
	}


	/**
	 * Uploads a single gif file
	 *
	 * @param fileUri the local media uri
	 * @return the final response
	 */
	private BONResponse uploadGif(Uri fileUri)
	{
		// Uses the photo endpoint and the picture id, so gifs end up in picIds. Only the error
		// keys, JSON_GIF and NO_GIF, differ from uploadPhoto.
		MultipartUploader uploader;
		BONResponse response = null;
		JSONObject json;
		long picId;

		try {
			uploader = new MultipartUploader(this);
			uploader.prepare(fileUri, BON.getResString(R.string.url_photo_upload_feed));
			response = uploader.execute();

			// Get picture id
			json = new JSONObject(response.getBody());
			json = json.getJSONObject(BON.getResString(R.string.json_picture));
			picId = json.getLong(BON.getResString(R.string.json_Id));
			picIds.add(picId);
			fileUris.remove(fileUri);
		} catch (JSONException e) {
			errors.put(ApiError.JSON_GIF, e);
		} catch (NullPointerException e) {
			errors.put(ApiError.NO_GIF, e);
		} catch (Exception e) {
			errors.put(ApiError.UNEXPECTED_ERROR, e);
		}

		return response;
	}


	/**
	 * Make request to create feed status
	 *
	 * @return the response string
	 */
	private String doUpdateStatus()
	{
		// Sends the post params as a form POST to the feed-create URL with auth headers. Any
		// exception returns null and records UNEXPECTED_ERROR, which onHandleIntent treats as a
		// failed post.
		String result;
		KeyStoreHttpClient client;
		HttpPost httpPost;
		HttpResponse response;

		try {
			client = new KeyStoreHttpClient();
			httpPost = new HttpPost(BON.getResString(R.string.url_feed_create));

			// Add request header
			WebApi.addAuthHeaders(httpPost);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && ! BON.isProduction()) {
				// Stats for Android 4.0 features
				Log.d("DEBUGGING - DDMS", httpPost.getURI().getPath() + " :: 0x" + Integer.toHexString(httpPost.getURI().getPath().hashCode()));
				// Tags the request's traffic with the hash of its URL path, under the same build
				// and API conditions as the file uploads.
				TrafficStats.setThreadStatsTag(httpPost.getURI().getPath().hashCode());
			}

			// Add post params and send request
			httpPost.setEntity(new UrlEncodedFormEntity(buildPostParams()));
			response = client.execute(httpPost);
			result = WebApi.readResponse(response);
			result = JsonItemParser.serializeString(result);
		} catch (Exception e) {
			result = null;
			errors.put(ApiError.UNEXPECTED_ERROR, e);
		}

		return result;
	}


	/**
	 * Creates the progress notification and displays it in the notification bar
	 */
	private void showUploadNotification(Intent intent) {
		// Ongoing, so the user cannot swipe it away while the upload runs. The success or failure
		// notification later replaces it under the same id.
		Intent notificationIntent;
		Resources r;
		int height;
		int width;
		Bitmap largeIcon;
		NotificationCompat.Builder builder;
		Notification notification;

		// Create the intent and create new pending intent
		notificationIntent = NavigationHelper.createPushNotificationIntent(this);

		// Initialize large notification icon
		r = BON.getContext().getResources();
		height = (int)r.getDimension(android.R.dimen.notification_large_icon_height);
		width = (int)r.getDimension(android.R.dimen.notification_large_icon_width);
		largeIcon = ((BitmapDrawable)BON.getDrawableRes(R.drawable.launcher_crystal)).getBitmap();
		// Scales the launcher bitmap to the platform's large-icon size without filtering. The
		// success and failure notifications repeat this step.
		largeIcon = Bitmap.createScaledBitmap(largeIcon, width, height, false);

		// Build notification
		builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.anim_notif_up);
		builder.setLargeIcon(largeIcon);
		builder.setTicker("Uploading " +mediaInfo.getPluralLabel()+ " to RideBoard...");
		builder.setContentTitle("RideBoard");
		builder.setContentText(mediaInfo.getLabel() +" upload in progress...");
		builder.setWhen(System.currentTimeMillis());
		// Uses the current time, cast to int, as the request code, so each progress notification
		// gets its own PendingIntent.
		builder.setContentIntent(PendingIntent.getActivity(this, (int)System.currentTimeMillis(), notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));
		builder.setOngoing(true);

		notification = builder.build();
		// All three notifications share the notif_upload_service id. Cancelling before notifying
		// makes each one replace the previous one.
		notificationManager.cancel(R.string.notif_upload_service);
		notificationManager.notify(R.string.notif_upload_service, notification);
	}


	/**
	 * Shows expanded success notification on status bar
	 */
	private void showSuccessNotification() {
		Intent notificationIntent;
		PendingIntent pendingIntent;
		Resources r;
		int height;
		int width;
		Bitmap largeIcon;
		NotificationCompat.Builder builder;
		Notification notification;

		// Create the intent and create new pending intent
		notificationIntent = successIntent();
		// Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any matching pending
		// intent, so the newest success intent is the one launched.
		pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Initialize large notification icon
		r = BON.getContext().getResources();
		height = (int)r.getDimension(android.R.dimen.notification_large_icon_height);
		width = (int)r.getDimension(android.R.dimen.notification_large_icon_width);
		largeIcon = ((BitmapDrawable)BON.getDrawableRes(R.drawable.launcher_crystal)).getBitmap();
		largeIcon = Bitmap.createScaledBitmap(largeIcon, width, height, false);

		// Build notification
		builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.notif_crystal_anim_up_8);
		builder.setLargeIcon(largeIcon);
		builder.setTicker(this.mediaInfo.getLabel() +" upload successful");
		builder.setContentTitle("RideBoard");
		builder.setContentText(mediaInfo.getLabel() +" upload successful.");
		builder.setWhen(System.currentTimeMillis());
		builder.setContentIntent(pendingIntent);

		notification = builder.build();
		notificationManager.cancel(R.string.notif_upload_service);
		notificationManager.notify(R.string.notif_upload_service, notification);
	}


	/**
	 * Shows expanded failure notification on status bar
	 */
	private void showFailureNotification(BONResponse response, String result, String errorMessage) {
		Intent notificationIntent;
		PendingIntent pendingIntent;
		Resources r;
		int height;
		int width;
		Bitmap largeIcon;
		NotificationCompat.Builder builder;
		Notification notification;

		// Create the intent and create new pending intent
		notificationIntent = failureIntent();
		// FLAG_ONE_SHOT lets the retry intent fire only once, and FLAG_UPDATE_CURRENT refreshes it
		// with this run's retry data.
		pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		// Initialize large notification icon
		r = BON.getContext().getResources();
		height = (int)r.getDimension(android.R.dimen.notification_large_icon_height);
		width = (int)r.getDimension(android.R.dimen.notification_large_icon_width);
		largeIcon = ((BitmapDrawable)BON.getDrawableRes(R.drawable.launcher_crystal)).getBitmap();
		largeIcon = Bitmap.createScaledBitmap(largeIcon, width, height, false);

		// Build notification
		builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.notif_crystal_anim_up_8);
		builder.setLargeIcon(largeIcon);
		builder.setTicker(getUploadInfo().getFailureTitle());
		builder.setContentTitle("Click here to try again");
		builder.setContentText(errorMessage);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentIntent(pendingIntent);

		notification = builder.build();
		notificationManager.cancel(R.string.notif_upload_service);
		notificationManager.notify(R.string.notif_upload_service, notification);

		// Build error report
		if (response != null && response.isReportable()) {
			JSONObject data = buildErrorReport(response, "StatusUploadService.Failure");
			try {
				data.put("statusResp", result);
				data.put("errStr", errorMessage);
				JSONArray array = new JSONArray();
				for (ApiError type : this.errors.keySet()) {
					Exception ex = this.errors.get(type);
					JSONObject obj = new JSONObject();
					// Each error becomes a one-key object holding its class name, its message and
					// its top stack frame, when one exists.
					obj.put(type.toString(), ex.getClass().getName() + ": " + ex.getLocalizedMessage() + (ex.getStackTrace() == null || ex.getStackTrace().length == 0 ? "" : " at " + ex.getStackTrace()[0].toString()));
					array.put(obj);
				}
				if (array.length() == 0) {
					// Marks an empty error map explicitly so the report always has an "errs"
					// entry.
					array.put("empty");
				}
				data.put("errs", array);
			} catch (Exception ex) {
			}

			// Report error
			BONErrorHandler.reportCrash(this, Thread.currentThread(),
					new IllegalStateException("StatusUploadService failure"),
					data);
		}
	}


	/**
	 * Gets the list of post params to include on request
	 *
	 * @return the name-value pairs
	 */
	protected List<NameValuePair> buildPostParams()
	{
		// The list order follows the code: location, user, text, event, venue, then ids.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Record geo parameters
		double longitude = BON.getLongitude();
		double latitude = BON.getLatitude();
		// Double.MAX_VALUE marks an unknown location and is sent as a null value.
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_latitude),
				(latitude == Double.MAX_VALUE ? null : Double.toString(latitude))));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_longitude),
				(longitude == Double.MAX_VALUE ? null : Double.toString(longitude))));

		// Record user parameters
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_actorId), String.valueOf(this.actorId)));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_feedOwnerId), String.valueOf(this.feedOwnerId)));

		 // Record media parameters
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_feedText), this.status));
		if (this.eventId > 0) {
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_eventId), String.valueOf(this.eventId)));
		}

		// Add venue params
		if (this.foursquareId != null) {
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_foursquareId), this.foursquareId));
		}
		if (this.foursquareName != null) {
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_foursquareName), this.foursquareName));
		}

		// Write ID strings
		String ids = "";
		for (long id : this.picIds) {
			// Builds a string with a leading comma that substring(1) strips. For example, picIds
			// [12, 34] gives ",12,34" and then "12,34". An empty list adds no param.
			ids += "," +id;
		}

		if (ids.length() > 0) params.add(new BasicNameValuePair(BON.getResString(R.string.post_picId), ids.substring(1)));

		// Write ID strings
		ids = "";
		for (long id : this.vidIds) {
			ids += "," +id;
		}

		if (ids.length() > 0) params.add(new BasicNameValuePair(BON.getResString(R.string.post_videoId), ids.substring(1)));

		return params;
	}


	/**
	 * Builds the intent launched from the success notification
	 *
	 * @return the intent
	 */
	protected Intent successIntent() {
		// NewStatusNotifActivity receives this flag set to true.
		Intent intent = new Intent(this, NewStatusNotifActivity.class);
		intent.putExtra(BON.getResString(R.string.bundle_notif_success), true); // success
		return intent;
	}

	/**
	 * Builds the intent launched from the failure notification, carrying the data needed to retry
	 *
	 * @return the intent
	 */
	protected Intent failureIntent() {
		// Forwards only fields that are set. Most use notif-prefixed keys, but the queued files
		// reuse the bundle_fileStrs key. URIs travel as strings, which onHandleIntent's first
		// reading path accepts.
		Intent intent = new Intent(this, NewStatusNotifActivity.class);
		intent.putExtra(BON.getResString(R.string.bundle_notif_success), false); // failure
		intent.putExtra(BON.getResString(R.string.bundle_type_id), getUploadInfo().getCode());
		if (feedOwnerId > 0) {
			intent.putExtra(BON.getResString(R.string.bundle_feedOwnerId), feedOwnerId);
		}
		if (status != null) {
			intent.putExtra(BON.getResString(R.string.bundle_notif_status), status);
		}
		if (eventText != null) {
			intent.putExtra(BON.getResString(R.string.bundle_notif_event_text), eventText);
		}
		if (eventId > 0) {
			intent.putExtra(BON.getResString(R.string.bundle_attached_event_id), eventId);
		}
		if (foursquareId != null) {
			intent.putExtra(BON.getResString(R.string.bundle_notif_foursquare_id), foursquareId);
		}
		if (foursquareName != null) {
			intent.putExtra(BON.getResString(R.string.bundle_notif_foursquare_name), foursquareName);
		}
		if (picIds != null && picIds.size() > 0) {
			intent.putExtra(BON.getResString(R.string.bundle_notif_picIds), ListUtils.toLongArray(picIds));
		}
		if (vidIds != null && vidIds.size() > 0) {
			intent.putExtra(BON.getResString(R.string.bundle_notif_vidIds), ListUtils.toLongArray(vidIds));
		}
		// Holds only the URIs still queued, so a retry resends just the files that failed.
		if (fileUris != null && fileUris.size() > 0) {
			ArrayList<String> filestrs = new ArrayList<String>();
			for (Uri uri : this.fileUris) {
				filestrs.add(uri.toString());
			}
			intent.putExtra(BON.getResString(R.string.bundle_fileStrs), filestrs);
		}
		if (notifFileUris != null && notifFileUris.size() > 0) {
			ArrayList<String> filestrs = new ArrayList<String>();
			for (Uri uri : this.notifFileUris) {
				filestrs.add(uri.toString());
			}
			intent.putExtra(BON.getResString(R.string.bundle_notif_fileStrs), filestrs);
		}

		return intent;
	}


	/**
	 * Builds error report data including the upload progress
	 * Exceptions while adding fields are silently ignored
	 */
	protected JSONObject buildErrorReport(BONResponse response, String tag)
	{
		JSONObject data;

		// BONErrorHandler receives the tag with "StatusUploadService." in front. The failure path
		// already passes "StatusUploadService.Failure", so the prefix appears twice.
		data = BONErrorHandler.buildTaskErrorJson(response, "StatusUploadService." +tag);
		// Each section has its own try block, so a failure in one still keeps the others. Keys are
		// numbered from 0, for example finishedPicId0 and finishedPicId1.
		try {
			for (int i = 0; i < this.picIds.size(); i++) {
				data.put("finishedPicId" +i, this.picIds.get(i));
			}
		} catch (Exception ex) {}
		try {
			for (int i = 0; i < this.vidIds.size(); i++) {
				data.put("finishedVidId" +i, this.vidIds.get(i));
			}
		} catch (Exception ex) {}
		try {
			for (int i = 0; i < this.fileUris.size(); i++) {
				data.put("queuedFileStr" +i, this.fileUris.get(i));
			}
		} catch (Exception ex) {}
		try {
			int i = 0;
			// Numbers the errors in HashMap iteration order, so err0 is not tied to any particular
			// error type.
			for (ApiError type : this.errors.keySet()) {
				data.put("err" +i++, this.errors.get(type));
			}
		} catch (Exception ex) {}

		return data;
	}


	/**
	 * Gets the provider associated with this status upload type
	 *
	 * @return the provider
	 */
	protected abstract FeedSource getUploadInfo();


}
