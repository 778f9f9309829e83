package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The friend requests sent to the current user, one page with the total count.
 */
public class JSONFriendRequestListItem extends JSONUserListItem {
	public static final Parcelable.Creator<JSONFriendRequestListItem> CREATOR = new JSONFriendRequestListItemCreator();

	public JSONFriendRequestListItem(JSONObject object) {
		super(object);
	}

	public JSONFriendRequestListItem(Parcel parcel) {
		super(parcel);
	}
}
