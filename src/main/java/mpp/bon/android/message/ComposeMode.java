package mpp.bon.android.message;

/**
 * Mode of the message screen, passed as the Serializable extra bundle_messageType: write a new
 * message, read one, or reply to one.
 */
public enum ComposeMode {
	COMPOSE,
	READ,
	REPLY
}
