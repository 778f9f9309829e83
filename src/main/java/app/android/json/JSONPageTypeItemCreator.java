/*
 * Android Parcelable creator for JSONPageTypeItem, with the untyped createFromParcel and newArray
 * overrides delegating to typed helpers that build one item or a typed array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONPageTypeItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(final Parcel source) {
		return createPageTypeItem(source);
	}

	public JSONPageTypeItem createPageTypeItem(final Parcel source) {
		return new JSONPageTypeItem(source);
	}

	@Override
	public Object[] newArray(final int size) {
		return newPageTypeItemArray(size);
	}

	public JSONPageTypeItem[] newPageTypeItemArray(final int size) {
		return new JSONPageTypeItem[size];
	}

}
