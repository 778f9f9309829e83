/*
 * Android Parcelable creator for JSONRegionItem, where the raw createFromParcel and newArray
 * overrides delegate to typed helpers that build one item or a typed array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONRegionItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(final Parcel source) {
		return createRegionItem(source);
	}

	public JSONRegionItem createRegionItem(final Parcel source) {
		return new JSONRegionItem(source);
	}

	@Override
	public Object[] newArray(final int size) {
		return newRegionItemArray(size);
	}

	public JSONRegionItem[] newRegionItemArray(final int size) {
		return new JSONRegionItem[size];
	}

}
