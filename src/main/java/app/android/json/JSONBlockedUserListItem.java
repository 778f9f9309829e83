package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

/**
 * The users the current user has blocked, one page with the total count.
 */
public class JSONBlockedUserListItem extends JSONUserListItem {
	public static final Parcelable.Creator<JSONBlockedUserListItem> CREATOR = new JSONBlockedUserListItemCreator();

	public JSONBlockedUserListItem(String jsonString) throws JSONException {
		super(jsonString);
	}

	public JSONBlockedUserListItem(Parcel parcel) {
		super(parcel);
	}
}
