package app.android.json;

/**
 * The details row heading an event's feed.
 */
public class JSONFeedEventItem extends JSONFeedItem {
	private JSONEventItem event;

	public JSONFeedEventItem(JSONEventItem event) {
		super(ItemType.EVENT_DETAILS);
		this.event = event;
	}

	public JSONEventItem getEvent() {
		return event;
	}
}
