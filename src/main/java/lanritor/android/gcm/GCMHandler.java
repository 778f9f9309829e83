/*
 * Static helpers for push notifications: turning an incoming Intent into a NotificationType,
 * reading the user's notification, sound and vibration preferences from shared preferences,
 * showing one notification per type through ReportDialogs, and clearing stored counts. Each show
 * method attaches a delete Intent aimed at GCMDeleteIntentReceiver that carries the type's value.
 * Each type uses a fixed id from its string resource, and the clear methods cancel by that id.
 * unregister clears local notifications, unregisters with GCMRegistrar and then starts the
 * server-side unregister task.
 */
package lanritor.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.Spannable;

import java.util.ArrayList;
import java.util.Random;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.TransferDirection;

import org.json.JSONObject;

public class GCMHandler {
	/**
	 * The steps run in order: notifications and their counts are cleared, the device is
	 * unregistered locally, and then the task sends the current registration id to the server. The
	 * task clears that id only after a successful reply. The task gets a null source Activity, and
	 * logoutOnSuccess is passed through unchanged.
	 */
	public static void unregister(Context context, boolean logoutOnSuccess) {
		GCMHandler.clearAllNotifs(context);
		com.google.android.gcm.GCMRegistrar.unregister(BON.getContext());
		new GCMHandler$GCMUnregister(null, BON.getRegistrationId(), logoutOnSuccess).execute();
	}

	protected static NotificationType getTypeFromIntent(Intent intent) {
		int typeId;
		try {
			// A missing extra gives null and a non-numeric one cannot be parsed, so both make
			// parseInt throw and land in the catch. For example, an extra of "5" yields typeId 5,
			// which typeFromId then resolves.
			String notifTypeIdStr = intent.getStringExtra(BON.getResString(R.string.gcm_bundle_type_id));
			typeId = Integer.parseInt(notifTypeIdStr);
		} catch (Exception e) {
			// The pong extra is checked only when parsing fails, so an intent with both a valid
			// type id and a pong extra resolves by its type id.
			if (intent.hasExtra(BON.getResString(R.string.gcm_bundle_pong))) {
				// message is pong
				typeId = NotificationType.SENDING_PING.getValue();
			} else {
				// not one of the app's own notification types
				typeId = NotificationType.NOT_BON.getValue();
			}
		}
		return typeFromId(typeId);
	}

	/**
	 * typeId is the type's value (getValue), not its position. An unknown value, or a type left
	 * out of the cases below, is returned as NOT_BON.
	 */
	public static NotificationType typeFromId(int typeId) {
		// Starting from NOT_BON means a value with no match falls through to the default case. The
		// loop does not stop at the first match, so if two constants shared a value, the one
		// declared later would win.
		NotificationType byValue = NotificationType.NOT_BON;
		for (NotificationType t : NotificationType.values())
			if (t.getValue() == typeId)
				byValue = t;
		// Each listed case returns its own constant; NOT_BON itself, and any type without a case,
		// reaches default.
		switch (byValue) {
			case SENDING_PING:
				return NotificationType.SENDING_PING;
			case MESSAGE_RECEIVE:
				return NotificationType.MESSAGE_RECEIVE;
			case FRIEND_REQUEST:
				return NotificationType.FRIEND_REQUEST;
			case EVENT_INVITE:
				return NotificationType.EVENT_INVITE;
			case NEW_PERSON:
				return NotificationType.NEW_PERSON;
			case NEARBY_UPCOMING_EVENT:
				return NotificationType.NEARBY_UPCOMING_EVENT;
			case FEED_LIKE:
				return NotificationType.FEED_LIKE;
			case FEED_COMMENT:
				return NotificationType.FEED_COMMENT;
			case COMMENT_LIKE:
				return NotificationType.COMMENT_LIKE;
			case WALL_POST:
				return NotificationType.WALL_POST;
			case POST_SHARE:
				return NotificationType.POST_SHARE;
			case ADMIN_MSG:
				return NotificationType.ADMIN_MSG;
			case VIDEO_STATUS:
				return NotificationType.VIDEO_STATUS;
			case COMMENT_REPLY:
				return NotificationType.COMMENT_REPLY;
			case COMMENT_REPLY_LIKE:
				return NotificationType.COMMENT_REPLY_LIKE;
			case MENTION_USER:
				return NotificationType.MENTION_USER;
			default:
				return NotificationType.NOT_BON;
		}
	}

	public static boolean isNotifEnabled(Context context, NotificationType type) {
		boolean enabled = true;
		// The master toggle counts as on when it has never been stored. When it is off, every type
		// is disabled whatever the per-type settings say.
		SharedPreferences prefs = context.getSharedPreferences(PrefsNameHelper.getPrefsName(context), Context.MODE_PRIVATE);
		boolean notifsEnabled = prefs.getBoolean(BON.getResString(R.string.pref_notif_toggle), true);
		if (notifsEnabled) {
			// Per-type settings are one JSON object keyed by each type's label. A missing string,
			// a parse failure or a missing key all leave the type enabled. For example, {"x":
			// false} disables only a type whose label is "x".
			String jsonString = prefs.getString(BON.getResString(R.string.pref_notif_events), null);
			if (jsonString == null) {
				enabled = true;
			} else {
				try {
					JSONObject json = new JSONObject(jsonString);
					enabled = json.optBoolean(type.getLabel(), true);
				} catch (Exception e) {
					enabled = true;
				}
			}
		} else {
			enabled = false;
		}
		return enabled;
	}
	
	public static Uri getNotifSound(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PrefsNameHelper.getPrefsName(context), Context.MODE_PRIVATE);
		// Returns null when sound is turned off, so callers get no sound Uri. Otherwise the stored
		// Uri string is parsed, and the system's default notification ringtone is used when
		// nothing is stored.
		boolean playSound = prefs.getBoolean(BON.getResString(R.string.pref_notif_sound), true);
		if (!playSound) {
			return null;
		}
		String uriStr = prefs.getString(BON.getResString(R.string.pref_notif_sound_style), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
		return Uri.parse(uriStr);
	}
	
	/**
	 * These are shared static arrays and getVibratePattern hands out the same objects each time,
	 * so a caller that edits a returned array changes it for every later notification.
	 */
	private static final long[] NO_VIBRATE = new long[] {0}; // all-zero pattern: no vibration
	private static final long[] SHORT_VIBRATE = new long[] {0, 100, 25, 100};
	private static final long[] LONG_VIBRATE = new long[] {0, 1000};
	private static final long[] PATTERN_VIBRATE = new long[] {0, 200, 50, 100, 50, 100, 50, 500};

	public static long[] getVibratePattern(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PrefsNameHelper.getPrefsName(context), Context.MODE_PRIVATE);
		boolean vibrate = prefs.getBoolean(BON.getResString(R.string.pref_notif_vibrate), true);
		// The style defaults to the pattern value. Vibration off wins over any style. Any stored
		// style other than the short or long values, including one not recognised, gives
		// PATTERN_VIBRATE.
		String vibratePattern = prefs.getString(BON.getResString(R.string.pref_notif_vibrate_style), BON.getResString(R.string.pref_notif_vibrate_style_pattern_value));
		if (!vibrate) {
			return NO_VIBRATE;
		} else if (vibratePattern.equals(BON.getResString(R.string.pref_notif_vibrate_style_short_value))) {
			return SHORT_VIBRATE;
		} else if (vibratePattern.equals(BON.getResString(R.string.pref_notif_vibrate_style_long_value))) {
			return LONG_VIBRATE;
		}
		return PATTERN_VIBRATE;
	}
	
	//******************************************************************************
	//
	//	Notify functions
	//
	//******************************************************************************

	public static void showMessageReceiveNotif(Context context, Bitmap image, String title, String message, Intent onTapIntent) {
		// Every show method builds a delete Intent like this one. It targets
		// GCMDeleteIntentReceiver with the clear-current-notifications action and carries this
		// type's value under the type-id key.
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.MESSAGE_RECEIVE.getValue());
		
		String contentTitle;
		String contentText;
		// With no message, the content title becomes the app name and the title doubles as the body
		// text. Otherwise the title is also the content title and the message is the body.
		if ((message == null) || message.length() == 0) {
			contentTitle = BON.getResString(R.string.app_name);
			contentText = title;
		} else {
			contentTitle = title;
			contentText = message;
		}
		
		// Without an image the short overload with TransferDirection.NONE is used. With an image,
		// the overload taking the notif_crystal_anim_up_8 drawable, the bitmap and a false flag is
		// used. In both, the ticker is the raw title, whichever content title was chosen; for
		// title "A" and an empty message the notification shows the app name over "A".
		if (image == null) {
			ReportDialogs.showNotification(context, title, contentTitle, contentText, onTapIntent, deleteIntent, R.string.notif_message_receive_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
		} else {
			ReportDialogs.showNotification(context, R.drawable.notif_crystal_anim_up_8, image, title, contentTitle, contentText, false, onTapIntent, deleteIntent, R.string.notif_message_receive_id, getNotifSound(context), getVibratePattern(context));
		}

	}

	/**
	 * Only the sender name varies. The ticker joins it to a fixed prefix, and the content text is
	 * the name alone; a null name is concatenated as the word null in the ticker.
	 */
	public static void showFriendRequestNotif(Context context, Bitmap image, String nameSender, Intent onTapIntent) {
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.FRIEND_REQUEST.getValue());
		if (image == null) {
			ReportDialogs.showNotification(context, ("Friend request from " + nameSender), "Friend request from:", nameSender, onTapIntent, deleteIntent, R.string.notif_friend_request_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
		} else {
			ReportDialogs.showNotification(context, R.drawable.notif_crystal_anim_up_8, image, ("Friend request from " + nameSender), "Friend request from:", nameSender, false, onTapIntent, deleteIntent, R.string.notif_friend_request_id, getNotifSound(context), getVibratePattern(context));
		}
	}

	/**
	 * Uses the same content title and text rule as showMessageReceiveNotif, and the same
	 * image-based choice of overload, under the event-invite id.
	 */
	public static void showEventInviteNotif(Context context, Bitmap image, String title, String message, Intent onTapIntent) {
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.EVENT_INVITE.getValue());

		String contentTitle;
		String contentText;
		if ((message == null) || message.length() == 0) {
			contentTitle = BON.getResString(R.string.app_name);
			contentText = title;
		} else {
			contentTitle = title;
			contentText = message;
		}

		if (image == null) {
			ReportDialogs.showNotification(context, title, contentTitle, contentText, onTapIntent, deleteIntent, R.string.notif_event_invite_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
		} else {
			ReportDialogs.showNotification(context, R.drawable.notif_crystal_anim_up_8, image, title, contentTitle, contentText, false, onTapIntent, deleteIntent, R.string.notif_event_invite_id, getNotifSound(context), getVibratePattern(context));
		}
	}

	/**
	 * Count notifications first cancel the type's fixed id and then show a summary under that same
	 * id. The tap Intent opens PushNotificationActivity with the generic flag and the type's
	 * value; it is built here rather than passed in.
	 */
	public static void showMessageCountNotif(Context context, int numMessages) {
		Intent onTapIntent = new Intent(context, PushNotificationActivity.class);
		onTapIntent.putExtra(BON.getResString(R.string.gcm_bundle_generic), true);
		onTapIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.MESSAGE_RECEIVE.getValue());
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.MESSAGE_RECEIVE.getValue());
		ReportDialogs.cancelNotification(BON.getContext(), R.string.notif_message_receive_id);
		// The plural suffix is added unless the count is exactly 1: 1 gives "1 new message", 3
		// gives "3 new messages" and 0 gives "0 new messages".
		ReportDialogs.showNotification(context, "New message on MotoCircle", "MotoCircle", (numMessages + " new message" + ((numMessages == 1) ? "" : "s")), onTapIntent,
							deleteIntent, R.string.notif_message_receive_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
	}
	 
	/**
	 * Works like showMessageCountNotif, but calls showNotificationWithText and also passes the
	 * list of message texts along with the count summary.
	 */
	public static void showMessageCountNotifWithText(Context context, int numMessages, ArrayList<Spannable> messages) {
		Intent onTapIntent = new Intent(context, PushNotificationActivity.class);
		onTapIntent.putExtra(BON.getResString(R.string.gcm_bundle_generic), true);
		onTapIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.MESSAGE_RECEIVE.getValue());
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.MESSAGE_RECEIVE.getValue());
		ReportDialogs.cancelNotification(BON.getContext(), R.string.notif_message_receive_id);
		ReportDialogs.showNotificationWithText(context, "New message on MotoCircle", "MotoCircle", (numMessages + " new message" + ((numMessages == 1) ? "" : "s")), onTapIntent,
				deleteIntent, R.string.notif_message_receive_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context), messages);
	}
	
	/**
	 * Friend-request counterpart of showMessageCountNotif: cancel the friend-request id, then show
	 * the count summary with the same plural rule under that id.
	 */
	public static void showFriendRequestCountNotif(Context context, int numRequests) {
		Intent onTapIntent = new Intent(context, PushNotificationActivity.class);
		onTapIntent.putExtra(BON.getResString(R.string.gcm_bundle_generic), true);
		onTapIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.FRIEND_REQUEST.getValue());
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.FRIEND_REQUEST.getValue());
		ReportDialogs.cancelNotification(BON.getContext(), R.string.notif_friend_request_id);
		ReportDialogs.showNotification(context, "New friend request on MotoCircle", "MotoCircle", (numRequests + " new friend request" + ((numRequests == 1) ? "" : "s")), onTapIntent,
							deleteIntent, R.string.notif_friend_request_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
	}

	/**
	 * Event-invite counterpart of the count notifications, using the event-invite id for both the
	 * cancel and the show.
	 */
	public static void showEventInviteCountNotif(Context context, int numInvites) {
		Intent onTapIntent = new Intent(context, PushNotificationActivity.class);
		onTapIntent.putExtra(BON.getResString(R.string.gcm_bundle_generic), true);
		onTapIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.EVENT_INVITE.getValue());
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.EVENT_INVITE.getValue());
		ReportDialogs.cancelNotification(BON.getContext(), R.string.notif_event_invite_id);
		ReportDialogs.showNotification(context, "New event invite on MotoCircle", "MotoCircle", (numInvites + " new event invite" + ((numInvites == 1) ? "" : "s")), onTapIntent,
				deleteIntent, R.string.notif_event_invite_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
	}
	
	/**
	 * The ticker and body text are fixed; only the content title comes from the caller, and the
	 * image only picks which overload is used.
	 */
	public static void showNewPersonNotif(Context context, Bitmap image, String contentTitleIn, Intent onTapIntent) {
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.NEW_PERSON.getValue());
		
		String contentTitle;
		// A null or empty title falls back to the app's display name, so the line is never blank.
		if ((contentTitleIn == null) || (contentTitleIn.length() == 0)) {
			contentTitle = "MotoCircle";
		} else {
			contentTitle = contentTitleIn;
		}
		
		if(image == null) {
			ReportDialogs.showNotification(context, "New MotoCircle members near you", contentTitle, "Check out this new biker near you!", onTapIntent, deleteIntent, R.string.notif_new_person_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
		} else {
			ReportDialogs.showNotification(context, R.drawable.notif_crystal_anim_up_8, image, "New MotoCircle members near you", contentTitle, "Check out this new biker near you!", false, onTapIntent, deleteIntent, R.string.notif_new_person_id, getNotifSound(context), getVibratePattern(context));
		}
	}
	
	/**
	 * Generic form for new people: no caller data, fixed texts, and a cancel of the new-person id
	 * before showing so the summary takes that id.
	 */
	public static void showNewPersonGenericNotif(Context context) {
		Intent onTapIntent = new Intent(context, PushNotificationActivity.class);
		onTapIntent.putExtra(BON.getResString(R.string.gcm_bundle_generic), true);
		onTapIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.NEW_PERSON.getValue());
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.NEW_PERSON.getValue());
		ReportDialogs.cancelNotification(BON.getContext(), R.string.notif_new_person_id);
		ReportDialogs.showNotification(context, "New MotoCircle members near you", "MotoCircle", "Click to see bikers near you", onTapIntent,
								deleteIntent, R.string.notif_new_person_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
	}

	/**
	 * Has no image parameter, so it always uses the short overload. Only the content title varies,
	 * with the same empty-title fallback as showNewPersonNotif.
	 */
	public static void showNearbyUpcomingEventNotif(Context context, String contentTitleIn, Intent onTapIntent) {
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.NEARBY_UPCOMING_EVENT.getValue());

		String contentTitle;
		// A null or empty title falls back to the app's display name.
		if ((contentTitleIn == null) || (contentTitleIn.length() == 0)) {
			contentTitle = "MotoCircle";
		} else {
			contentTitle = contentTitleIn;
		}

		ReportDialogs.showNotification(context, "Upcoming MotoCircle event near you", contentTitle, "Click to find out more", onTapIntent, deleteIntent, R.string.notif_nearby_upcoming_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
	}

	/**
	 * Generic form for nearby events, built like showNewPersonGenericNotif under the
	 * nearby-upcoming id.
	 */
	public static void showNearbyUpcomingEventsGenericNotif(Context context) {
		Intent onTapIntent = new Intent(context, PushNotificationActivity.class);
		onTapIntent.putExtra(BON.getResString(R.string.gcm_bundle_generic), true);
		onTapIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.NEARBY_UPCOMING_EVENT.getValue());
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.NEARBY_UPCOMING_EVENT.getValue());
		ReportDialogs.cancelNotification(BON.getContext(), R.string.notif_nearby_upcoming_id);
		ReportDialogs.showNotification(context, "Upcoming MotoCircle events near you", "MotoCircle", "Click to see upcoming events near you", onTapIntent,
				deleteIntent, R.string.notif_nearby_upcoming_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
	}

	protected static void showAdminNotif(Context context, String jsonStr, String tickerTitle, String contentTitle, String contentText, String bigText, Bitmap bitmap) {
		Random rand = new Random();
		// The id is the admin id shifted by a random signed amount, so successive admin messages
		// usually get different ids rather than sharing one. nextInt()%2 is 0 only for an even
		// draw and is 1 or -1 otherwise, so an even first draw adds the second draw and an odd one
		// subtracts it. For draws 4 and 9 the id is notif_admin_id + 9; for 7 and 9 it is
		// notif_admin_id - 9. The sum may overflow and wrap.
		int notificationId = R.string.notif_admin_id + (((rand.nextInt()%2)==0) ? 1 : -1)*rand.nextInt();
		Intent onTapIntent = new Intent(context, PushNotificationActivity.class);
		// This tap Intent uses literal keys, and it carries the whole JSON string under "note" for
		// PushNotificationActivity.
		onTapIntent.putExtra("gcmTypeId", NotificationType.ADMIN_MSG.getValue());
		onTapIntent.putExtra("note", jsonStr);
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.ADMIN_MSG.getValue());
		
		// Null fallbacks chain: a null text becomes empty, a null ticker takes the content text,
		// and a null title takes the fixed app display name. With all three null the ticker and
		// body are both empty strings.
		String cText = (contentText != null) ? contentText : "";
		String tTitle = (tickerTitle != null) ? tickerTitle : cText;
		String cTitle = (contentTitle != null) ? contentTitle : "MotoCircle";
		
		// The cancel targets the freshly drawn id before the show, and that show uses the same id.
		ReportDialogs.cancelNotification(context, notificationId);
		ReportDialogs.showNotification(context, tTitle, cTitle, cText, onTapIntent, deleteIntent, notificationId, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
	}
	
	/**
	 * The single message serves as both ticker and content text, under the app name as title. The
	 * image only chooses the overload.
	 */
	public static void showFeedLikeNotif(Context context, Bitmap image, String message, Intent onTapIntent) {
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.FEED_LIKE.getValue());
		if (image == null) {
			ReportDialogs.showNotification(context, message, BON.getResString(R.string.app_name), message, onTapIntent, deleteIntent, R.string.notif_feed_like_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
		} else {
			ReportDialogs.showNotification(context, R.drawable.notif_crystal_anim_up_8, image, message, BON.getResString(R.string.app_name), message, false, onTapIntent, deleteIntent, R.string.notif_feed_like_id, getNotifSound(context), getVibratePattern(context));
		}
	}

	public static void showFeedLikeCountNotif(Context context, int numLikes) {
	}

	/**
	 * Same content title and text rule and image choice as showMessageReceiveNotif, under the
	 * feed-comment id.
	 */
	public static void showFeedCommentNotif(Context context, Bitmap image, String title, String message, Intent onTapIntent) {
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.FEED_COMMENT.getValue());
		
		String contentTitle;
		String contentText;
		if ((message == null) || message.length() == 0) {
			contentTitle = BON.getResString(R.string.app_name);
			contentText = title;
		} else {
			contentTitle = title;
			contentText = message;
		}
		
		if (image == null) {
			ReportDialogs.showNotification(context, title, contentTitle, contentText, onTapIntent, deleteIntent, R.string.notif_feed_comment_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
		} else {
			ReportDialogs.showNotification(context, R.drawable.notif_crystal_anim_up_8, image, title, contentTitle, contentText, false, onTapIntent, deleteIntent, R.string.notif_feed_comment_id, getNotifSound(context), getVibratePattern(context));
		}
	}

	public static void showFeedCommentCountNotif(Context context, int numComments) {
	}

	/**
	 * Like showFeedLikeNotif: the message is both ticker and body, under the app name, with the
	 * comment-like id.
	 */
	public static void showCommentLikeNotif(Context context, Bitmap image, String message, Intent onTapIntent) {
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.COMMENT_LIKE.getValue());
		if (image == null) {
			ReportDialogs.showNotification(context, message, BON.getResString(R.string.app_name), message, onTapIntent, deleteIntent, R.string.notif_comment_like_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
		} else {
			ReportDialogs.showNotification(context, R.drawable.notif_crystal_anim_up_8, image, message, BON.getResString(R.string.app_name), message, false, onTapIntent, deleteIntent, R.string.notif_comment_like_id, getNotifSound(context), getVibratePattern(context));
		}
	}

	public static void showCommentLikeCountNotif(Context context, int numLikes) {
	}

	/**
	 * Same content title and text rule and image choice as showMessageReceiveNotif, under the
	 * wall-post id.
	 */
	public static void showWallPostNotif(Context context, Bitmap image, String title, String message, Intent onTapIntent) {
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.WALL_POST.getValue());
		
		String contentTitle;
		String contentText;
		if ((message == null) || message.length() == 0) {
			contentTitle = BON.getResString(R.string.app_name);
			contentText = title;
		} else {
			contentTitle = title;
			contentText = message;
		}
		
		if (image == null) {
			ReportDialogs.showNotification(context, title, contentTitle, contentText, onTapIntent, deleteIntent, R.string.notif_wall_post_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
		} else {
			ReportDialogs.showNotification(context, R.drawable.notif_crystal_anim_up_8, image, title, contentTitle, contentText, false, onTapIntent, deleteIntent, R.string.notif_wall_post_id, getNotifSound(context), getVibratePattern(context));
		}
	}

	public static void showWallPostCountNotif(Context context, int numPosts) {
	}
	
	/**
	 * Like showFeedLikeNotif: the message is both ticker and body, under the app name, with the
	 * post-share id.
	 */
	public static void showPostShareNotif(Context context, Bitmap image, String message, Intent onTapIntent) {
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.POST_SHARE.getValue());
		
		if (image == null) {
			ReportDialogs.showNotification(context, message, BON.getResString(R.string.app_name), message, onTapIntent, deleteIntent, R.string.notif_post_share_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
		} else {
			ReportDialogs.showNotification(context, R.drawable.notif_crystal_anim_up_8, image, message, BON.getResString(R.string.app_name), message, false, onTapIntent, deleteIntent, R.string.notif_post_share_id, getNotifSound(context), getVibratePattern(context));
		}
	}

	/**
	 * Follows the same content title and text rule as showMessageReceiveNotif.
	 */
	public static void showCommentReplyNotif(Context context, Bitmap image, String title, String message, Intent onTapIntent) {
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.COMMENT_REPLY.getValue());

		String contentTitle;
		String contentText;
		if ((message == null) || message.length() == 0) {
			contentTitle = BON.getResString(R.string.app_name);
			contentText = title;
		} else {
			contentTitle = title;
			contentText = message;
		}

		if (image == null) {
			ReportDialogs.showNotification(context, title, contentTitle, contentText, onTapIntent, deleteIntent, R.string.notif_feed_comment_reply_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
		} else {
			ReportDialogs.showNotification(context, R.drawable.notif_crystal_anim_up_8, image, title, contentTitle, contentText, false, onTapIntent, deleteIntent, R.string.notif_feed_comment_reply_id, getNotifSound(context), getVibratePattern(context));
		}
	}

	public static void showCommentReplyCountNotif(Context context, int numReplies) {
	}

	/**
	 * Like showFeedLikeNotif, with the comment-reply-like id.
	 */
	public static void showCommentReplyLikeNotif(Context context, Bitmap image, String message, Intent onTapIntent) {
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.COMMENT_REPLY_LIKE.getValue());
		if (image == null) {
			ReportDialogs.showNotification(context, message, BON.getResString(R.string.app_name), message, onTapIntent, deleteIntent, R.string.notif_feed_comment_reply_like_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
		} else {
			ReportDialogs.showNotification(context, R.drawable.notif_crystal_anim_up_8, image, message, BON.getResString(R.string.app_name), message, false, onTapIntent, deleteIntent, R.string.notif_feed_comment_reply_like_id, getNotifSound(context), getVibratePattern(context));
		}
	}

	public static void showCommentReplyLikeCountNotif(Context context, int numLikes) {
	}
	
	public static void showVideoStatusNotif(Context context, String contentText, Intent onTapIntent) {
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.VIDEO_STATUS.getValue());

		// Passes null for both sound and vibration, so this type ignores the user's sound and
		// vibration preferences. It always uses the short overload, with the text as both ticker
		// and body.
		ReportDialogs.showNotification(context, contentText, BON.getResString(R.string.app_name), contentText, onTapIntent, deleteIntent, R.string.notif_video_status_id, TransferDirection.NONE, null, null);
	}

	/**
	 * Follows the same content title and text rule as showMessageReceiveNotif.
	 */
	public static void showMentionUserNotif(Context context, Bitmap image, String title, String message, Intent onTapIntent) {
		Intent deleteIntent = new Intent(context, GCMDeleteIntentReceiver.class);
		deleteIntent.setAction(BON.getResString(R.string.receiver_action_clear_currentnotifs));
		deleteIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), NotificationType.MENTION_USER.getValue());

		String contentTitle;
		String contentText;
		if ((message == null) || message.length() == 0) {
			contentTitle = BON.getResString(R.string.app_name);
			contentText = title;
		} else {
			contentTitle = title;
			contentText = message;
		}

		if (image == null) {
			ReportDialogs.showNotification(context, title, contentTitle, contentText, onTapIntent, deleteIntent, R.string.notif_mention_user_id, TransferDirection.NONE, getNotifSound(context), getVibratePattern(context));
		} else {
			ReportDialogs.showNotification(context, R.drawable.notif_crystal_anim_up_8, image, title, contentTitle, contentText, false, onTapIntent, deleteIntent, R.string.notif_mention_user_id, getNotifSound(context), getVibratePattern(context));
		}
	}

	//******************************************************************************
	//
	//	Deletion
	//
	//******************************************************************************
	
	public static void doNothing() {
		
	}
	
	public static void doNothing(Context context) {
		
	}
	
	/**
	 * Clears only message and friend-request state; event invites and other types keep their
	 * counts and notifications.
	 */
	public static void clearAllNotifs(Context context) {
		clearMessageNotifs(context);
		clearFriendRequestNotifs(context);
	}
	
	public static void clearMessageNotifs(Context context) {
		// Resets the stored count for the type's value to zero, then cancels the notification
		// under the type's fixed id using BON's context. Both steps are repeated per type in the
		// two methods below.
		BON.getCurrentNotifsDbHelper().setCount(NotificationType.MESSAGE_RECEIVE.getValue(), 0);
		ReportDialogs.cancelNotification(BON.getContext(), R.string.notif_message_receive_id);
	}

	public static void clearEventInviteNotifs(Context context) {
		BON.getCurrentNotifsDbHelper().setCount(NotificationType.EVENT_INVITE.getValue(), 0);
		ReportDialogs.cancelNotification(BON.getContext(), R.string.notif_event_invite_id);
	}
	
	public static void clearFriendRequestNotifs(Context context) {
		BON.getCurrentNotifsDbHelper().setCount(NotificationType.FRIEND_REQUEST.getValue(), 0);
		ReportDialogs.cancelNotification(BON.getContext(), R.string.notif_friend_request_id);
	}
}
