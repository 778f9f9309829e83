/*
 * Android Parcelable creator for JSONPrecisionItem, with the untyped createFromParcel and newArray
 * overrides delegating to typed helpers that build one item or a typed array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONPrecisionItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(final Parcel source) {
		return createPrecisionItem(source);
	}

	public JSONPrecisionItem createPrecisionItem(final Parcel source) {
		return new JSONPrecisionItem(source);
	}

	@Override
	public Object[] newArray(final int size) {
		return newPrecisionItemArray(size);
	}

	public JSONPrecisionItem[] newPrecisionItemArray(final int size) {
		return new JSONPrecisionItem[size];
	}

}
