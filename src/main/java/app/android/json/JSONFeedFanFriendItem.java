package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The break row of a page feed that shows the current user's friends among the page's fans.
 */
public class JSONFeedFanFriendItem extends JSONFeedItem {
	private JSONUserListItem subject;

	public JSONFeedFanFriendItem(JSONUserListItem subject) {
		super(ItemType.BREAK);
		this.subject = subject;
	}

	public JSONUserListItem getSubject() {
		return subject;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeParcelable(subject, flags);
	}

	public static final Parcelable.Creator<JSONFeedFanFriendItem> CREATOR = new JSONFeedFanFriendItemCreator();

	public JSONFeedFanFriendItem(Parcel in) {
		super(in);
		subject = in.readParcelable(JSONUserListItem.class.getClassLoader());
	}
}
