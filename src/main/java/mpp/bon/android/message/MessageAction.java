package mpp.bon.android.message;

/**
 * An action that MessageActionTask applies to the message open in MessageComposeActivity.
 */
public enum MessageAction {
	MARK_AS_READ,
	MARK_AS_UNREAD,
	SAVE,
	UNSAVE,
	RESTORE,
	DELETE
}
