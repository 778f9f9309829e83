package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

/**
 * JSON representation of friends list entry on server side.
 *
 * @see JSONUserItem
 * @see JSONUserListItem
 */
public class JSONFriendsListItem extends JSONUserListItem {
	private JSONUserItem user;
	
	/**
	 * Creates an empty JSON friends list item instance.
	 */
	public JSONFriendsListItem() {
		super();
		
		user = null;
	}
	
	/**
	 * Creates a new JSON friends list item instance with data given in a JSON object.
	 * @param obj JSON representation of the data of this object. It will usually be a JSON object from
	 *            server response.
	 */
	public JSONFriendsListItem(JSONObject obj) {
		super(obj);
		
		user = JsonItemParser.parseUserItem(obj, BON.getResString(R.string.json_user));
	}

	/**
	 * Gets user information of this friends list item.
	 * @return User information
	 * 
	 * @see JSONUserItem
	 */
	public JSONUserItem getUser() {
		return user;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Base list-item fields come first, then user. The Parcel constructor reads them in that
		// order.
		super.writeToParcel(out, flags);
		
		out.writeParcelable(user, flags);
	}

	public static final Parcelable.Creator<JSONFriendsListItem> CREATOR = new JSONFriendsListItemCreator();
	
	public JSONFriendsListItem(Parcel in) {
		super(in);
		
		// super(in) has already consumed the base fields, so the next value is user.
		user = in.readParcelable(JSONUserItem.class.getClassLoader());
	}
}
