/*
 * Parcel creator for JSONPageItem, where each raw Creator override delegates to a typed method
 * returning a JSONPageItem or a JSONPageItem array of the given size.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONPageItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(final Parcel source) {
		return createPageItem(source);
	}

	public JSONPageItem createPageItem(final Parcel source) {
		return new JSONPageItem(source);
	}

	@Override
	public Object[] newArray(final int size) {
		return newPageItemArray(size);
	}

	public JSONPageItem[] newPageItemArray(final int size) {
		return new JSONPageItem[size];
	}

}
