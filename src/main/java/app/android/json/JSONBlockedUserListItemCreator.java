/*
 * Lets Android rebuild JSONBlockedUserListItem objects from a Parcel: the untyped createFromParcel
 * and newArray forward to createItem, which calls the item's Parcel constructor, and createArray,
 * which returns a null-filled array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONBlockedUserListItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public JSONBlockedUserListItem createItem(Parcel in) {
        return new JSONBlockedUserListItem(in);
    }

    public JSONBlockedUserListItem[] createArray(int size) {
        return new JSONBlockedUserListItem[size];
    }
}
