/*
 * Parcel creator for JSONPendingRequestListItem: createFromParcel passes the parcel to the item's
 * Parcel constructor through a typed helper, and newArray returns an array whose runtime type is
 * JSONPendingRequestListItem[] rather than Object[].
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONPendingRequestListItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(final Parcel source) {
		return createPendingRequestListItem(source);
	}

	public JSONPendingRequestListItem createPendingRequestListItem(final Parcel source) {
		return new JSONPendingRequestListItem(source);
	}

	@Override
	public Object[] newArray(final int size) {
		return newPendingRequestListItemArray(size);
	}

	public JSONPendingRequestListItem[] newPendingRequestListItemArray(final int size) {
		return new JSONPendingRequestListItem[size];
	}

}
