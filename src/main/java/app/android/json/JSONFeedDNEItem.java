package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The empty row shown in place of the feed of a page that does not exist.
 */
public class JSONFeedDNEItem extends JSONFeedItem {
	public static final Parcelable.Creator<JSONFeedDNEItem> CREATOR = new JSONFeedDNEItemCreator();

	public JSONFeedDNEItem() {
		super(ItemType.EMPTY);
	}

	public JSONFeedDNEItem(Parcel in) {
		super(in);
	}
}
