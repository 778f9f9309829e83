/*
 * Lets Android rebuild JSONContentGifItem objects from a Parcel: createFromParcel and newArray
 * forward to the typed createItem, which calls the Parcel constructor, and createArray, which
 * returns a null-filled array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONContentGifItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public JSONContentGifItem createItem(Parcel in) {
        return new JSONContentGifItem(in);
    }

    public JSONContentGifItem[] createArray(int size) {
        return new JSONContentGifItem[size];
    }
}
