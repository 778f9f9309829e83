package mpp.bon.android.message;

/**
 * A new item always starts unflagged; its fields are package-private and set directly.
 */
public class PendingItem {
	String label;
	boolean flagged;
	long timestamp;
	
	PendingItem(String label, long timestamp) {
		this.label = label;		
		this.timestamp = timestamp;
		this.flagged = false;
	}
}
