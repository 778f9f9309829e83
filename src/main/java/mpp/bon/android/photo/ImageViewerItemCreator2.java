/*
 * Rebuilds NewImageViewerActivity.ImageViewerItem objects from a Parcel and makes typed arrays of
 * them for the untyped Parcelable.Creator contract.
 */
package mpp.bon.android.photo;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageViewerItemCreator2 implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        // Reading is left to the item's Parcel constructor, which must read values in the order
        // they were written.
        return createItem(source);
    }
    @Override
    public Object[] newArray(int size) {
        return createItemArray(size);
    }

    public NewImageViewerActivity.ImageViewerItem createItem(Parcel in) {
        return new NewImageViewerActivity.ImageViewerItem(in);
    }
    public NewImageViewerActivity.ImageViewerItem[] createItemArray(int size) {
        return new NewImageViewerActivity.ImageViewerItem[size];
    }
}
