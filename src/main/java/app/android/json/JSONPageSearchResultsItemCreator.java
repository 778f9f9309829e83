/*
 * Parcel creator for JSONPageSearchResultsItem: createFromParcel hands the parcel to the item's
 * Parcel constructor through a typed helper, and newArray returns an array whose runtime type is
 * JSONPageSearchResultsItem[] rather than Object[].
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONPageSearchResultsItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(final Parcel source) {
		return createPageSearchResultsItem(source);
	}

	public JSONPageSearchResultsItem createPageSearchResultsItem(final Parcel source) {
		return new JSONPageSearchResultsItem(source);
	}

	@Override
	public Object[] newArray(final int size) {
		return newPageSearchResultsItemArray(size);
	}

	public JSONPageSearchResultsItem[] newPageSearchResultsItemArray(final int size) {
		return new JSONPageSearchResultsItem[size];
	}

}
