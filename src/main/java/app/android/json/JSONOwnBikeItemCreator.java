/*
 * Android Parcelable creator for JSONOwnBikeItem: the untyped createFromParcel and newArray
 * overrides forward to typed helpers, which call the Parcel constructor or allocate a typed array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONOwnBikeItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(final Parcel source) {
		return createOwnBikeItem(source);
	}

	public JSONOwnBikeItem createOwnBikeItem(final Parcel source) {
		return new JSONOwnBikeItem(source);
	}

	@Override
	public Object[] newArray(final int size) {
		return newOwnBikeItemArray(size);
	}

	public JSONOwnBikeItem[] newOwnBikeItemArray(final int size) {
		return new JSONOwnBikeItem[size];
	}

}
