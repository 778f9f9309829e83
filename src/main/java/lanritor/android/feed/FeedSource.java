/*
 * Identifies where a status or comment was posted from and carries the error message and title
 * shown when that post fails. Each code equals the constant's position. NewStatusNotifActivity
 * picks a constant by indexing values() with an intent integer, so reordering the constants
 * changes what a stored integer means.
 */
package lanritor.android.feed;

public enum FeedSource {
	HOME (0, "An error occurred while processing your status update", "Status failure"),
	USER (1, "An error occurred while processing your comment post", "Comment failure"),
    PAGE (2, "An error occurred while processing your comment post", "Comment failure"),
    EVENT (3, "An error occurred while processing your comment post", "Comment failure");
	
	int code;
	String errorMessage;
	String failureTitle;
	
	private FeedSource(int code, String errorMessage, String failureTitle) {
		this.code = code;
		this.errorMessage = errorMessage;
		this.failureTitle = failureTitle;
	}

	public int getCode() {
		return code;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getFailureTitle() {
		return failureTitle;
	}
	
	
}
