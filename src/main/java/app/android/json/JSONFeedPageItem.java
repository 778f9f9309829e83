package app.android.json;

/**
 * The profile row heading a page's feed; its subject is the page.
 */
public class JSONFeedPageItem extends JSONFeedItem {
	private JSONPageItem subject;

	public JSONFeedPageItem(JSONPageItem subject) {
		super(ItemType.PAGE);
		this.subject = subject;
	}

	public JSONPageItem getSubject() {
		return subject;
	}
}
