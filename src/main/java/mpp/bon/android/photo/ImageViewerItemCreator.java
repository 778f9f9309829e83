/*
 * Parcelable creator that rebuilds viewer items through the item's Parcel constructor and
 * allocates arrays of them for unparceling.
 */
package mpp.bon.android.photo;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageViewerItemCreator implements Parcelable.Creator<oldImageViewerActivity.ImageViewerItem> {
	@Override public oldImageViewerActivity.ImageViewerItem createFromParcel(Parcel parcel) {
		return new oldImageViewerActivity.ImageViewerItem(parcel);
	}

	@Override public oldImageViewerActivity.ImageViewerItem[] newArray(int size) {
		return new oldImageViewerActivity.ImageViewerItem[size];
	}
}
