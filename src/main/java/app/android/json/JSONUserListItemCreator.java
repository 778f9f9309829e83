/*
 * Lets Android rebuild JSONUserListItem objects from a Parcel: createFromParcel and newArray
 * forward to the typed createItem, which calls the Parcel constructor, and createArray, which
 * returns a null-filled array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONUserListItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public JSONUserListItem createItem(Parcel in) {
        return new JSONUserListItem(in);
    }

    public JSONUserListItem[] createArray(int size) {
        return new JSONUserListItem[size];
    }
}
