/*
 * Lists each notification type with the integer id used in push extras and in the counter table,
 * plus an optional label string. Labels are looked up from resources when the enum class
 * initializes. Types built with the one-argument constructor have a null label.
 */
package lanritor.android.gcm;

import chat.android.BON;
import chat.android.R;

public enum NotificationType
{
	NOT_BON (0),
	SENDING_PING (1),
	FRIEND_REQUEST (2, BON.getResString(R.string.pref_notif_events_item_friendrequests_value)),
	MESSAGE_RECEIVE (3, BON.getResString(R.string.pref_notif_events_item_messages_value)),
	EVENT_INVITE (4, BON.getResString(R.string.pref_notif_events_item_eventinvites_value)),
	NEW_PERSON (5, BON.getResString(R.string.pref_notif_events_item_new_person_value)),
	NEARBY_UPCOMING_EVENT (6, BON.getResString(R.string.pref_notif_events_item_nearby_upcoming_value)),
	FEED_LIKE (7, BON.getResString(R.string.pref_notif_events_item_feed_like_value)),
	FEED_COMMENT (8, BON.getResString(R.string.pref_notif_events_item_feed_comment_value)),
	COMMENT_LIKE (9, BON.getResString(R.string.pref_notif_events_item_comment_like_value)),
	WALL_POST (10, BON.getResString(R.string.pref_notif_events_item_wall_post_value)),
	POST_SHARE (11, BON.getResString(R.string.pref_notif_events_item_post_share_value)),
	/**
	 * Like NOT_BON and SENDING_PING, this type has no label, so getLabel returns null for it.
	 */
	ADMIN_MSG (12),
	VIDEO_STATUS (13, BON.getResString(R.string.pref_notif_events_item_video_status)),
	COMMENT_REPLY (14, BON.getResString(R.string.pref_notif_events_item_comment_reply)),
	COMMENT_REPLY_LIKE (15, BON.getResString(R.string.pref_notif_events_item_comment_reply_like)),
	/**
	 * The ids skip 16, so value differs from ordinal() for this constant. Code that maps ids to
	 * types must compare getValue() rather than index by position.
	 */
	MENTION_USER (17, BON.getResString(R.string.pref_notif_events_item_mention_user));
	
	private int value;
	private String label;
	
	private NotificationType(int value)
	{
		this.value = value;
		this.label = null;
	}
	private NotificationType(int value, String label)
	{
		this.value = value;
		this.label = label;
	}
	
	public int getValue()
	{
		return this.value;
	}
	
	public String getLabel()
	{
		return this.label;
	}
}
