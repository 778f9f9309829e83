package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fans of a page, one page with the total count.
 */
public class JSONFansListItem extends JSONUserListItem {
	public static final Parcelable.Creator<JSONFansListItem> CREATOR = new FansListItemCreator();

	public JSONFansListItem(JSONObject object) {
		super(object);
	}

	public JSONFansListItem(String jsonString) throws JSONException {
		super(jsonString);
	}

	public JSONFansListItem(Parcel parcel) {
		super(parcel);
	}
}
