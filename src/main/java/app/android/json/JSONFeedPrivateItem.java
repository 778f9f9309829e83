package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The row shown in place of a feed the current user may not see.
 */
public class JSONFeedPrivateItem extends JSONFeedItem {
	public static final Parcelable.Creator<JSONFeedPrivateItem> CREATOR = new JSONFeedPrivateItemCreator();

	public JSONFeedPrivateItem() {
		super(ItemType.PRIVATE);
		// The user feed adapter draws hidden rows with the private-user layout.
		setHidden(true);
	}

	public JSONFeedPrivateItem(Parcel in) {
		super(in);
	}
}
