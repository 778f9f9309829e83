package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The friend requests the current user has sent and are still pending, one page with the total count.
 */
public class JSONPendingRequestListItem extends JSONUserListItem {
	public static final Parcelable.Creator<JSONPendingRequestListItem> CREATOR = new JSONPendingRequestListItemCreator();

	public JSONPendingRequestListItem(JSONObject object) {
		super(object);
	}

	public JSONPendingRequestListItem(Parcel parcel) {
		super(parcel);
	}
}
