package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A list row without data, such as an ad or empty slot; also used as the display-name Comparator
 * of list rows.
 */
public class JSONEmpty extends JSONListItem {
	public static final Parcelable.Creator<JSONEmpty> CREATOR = new EmptyCreator();

	public JSONEmpty() {
		super();
	}

	public JSONEmpty(ItemType type) {
		super(type);
	}

	public JSONEmpty(Parcel in) {
		super(in);
	}

	/**
	 * An empty row has no id; -1 marks it missing.
	 */
	@Override
	protected long getId() {
		return -1;
	}
}
