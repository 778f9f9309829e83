/*
 * Lets Android rebuild JSONUsereeListItem objects from a Parcel: createFromParcel and newArray
 * forward to the typed createItem, which calls the Parcel constructor, and createArray, which
 * returns a null-filled array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONUsereeListItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public JSONUsereeListItem createItem(Parcel in) {
        return new JSONUsereeListItem(in);
    }

    public JSONUsereeListItem[] createArray(int size) {
        return new JSONUsereeListItem[size];
    }
}
