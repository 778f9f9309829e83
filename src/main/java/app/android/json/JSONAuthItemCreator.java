/*
 * Rebuilds JSONAuthItem objects from a Parcel for Android parcelling: the untyped Creator
 * overrides forward to typed helpers that call the Parcel constructor or allocate a typed array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONAuthItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(final Parcel source) {
		return createAuthItem(source);
	}

	public JSONAuthItem createAuthItem(final Parcel source) {
		return new JSONAuthItem(source);
	}

	@Override
	public Object[] newArray(final int size) {
		return newAuthItemArray(size);
	}

	public JSONAuthItem[] newAuthItemArray(final int size) {
		return new JSONAuthItem[size];
	}

}
