package mpp.bon.android.message;

/**
 * A new item always starts not drawn; its fields are package-private and set directly.
 */
public class PendingItem {
	String imageUrl;
	boolean drawn;
	long userId;
	
	PendingItem(String imageUrl, long userId) {
		this.imageUrl = imageUrl;		
		this.userId = userId;
		this.drawn = false;
	}
}
