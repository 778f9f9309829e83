package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The profile row heading a user's feed; its subject is the user whose feed it is.
 */
public class JSONFeedProfileItem extends JSONFeedItem {
	private JSONUserItem subject;

	public JSONFeedProfileItem(JSONUserItem subject) {
		super(ItemType.PROFILE);
		this.subject = subject;
	}

	public JSONUserItem getSubject() {
		return subject;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeParcelable(subject, flags);
	}

	public static final Parcelable.Creator<JSONFeedProfileItem> CREATOR = new JSONFeedProfileItemCreator();

	public JSONFeedProfileItem(Parcel in) {
		super(in);
		subject = in.readParcelable(JSONUserItem.class.getClassLoader());
	}
}
