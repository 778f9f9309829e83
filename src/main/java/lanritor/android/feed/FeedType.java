/*
 * Lists the feed kinds, each with a fixed integer code exposed by getCode.
 */
package lanritor.android.feed;

public enum FeedType {
	CHECKIN (0),
	HOME (1),
	USER (2),
	PAGE (3),
	EVENT (4);

	private int code;

	private FeedType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
