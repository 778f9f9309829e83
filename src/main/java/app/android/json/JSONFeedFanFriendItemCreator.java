/*
 * Lets Android rebuild JSONFeedFanFriendItem objects from a Parcel: the untyped createFromParcel
 * and newArray overrides forward to the typed newItem and newItemArray, and the latter returns an
 * array of nulls of the requested size.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONFeedFanFriendItemCreator implements Parcelable.Creator {
    public JSONFeedFanFriendItem newItem(Parcel inParcel) {
        return new JSONFeedFanFriendItem(inParcel);
    }

    public JSONFeedFanFriendItem[] newItemArray(int size) {
        return new JSONFeedFanFriendItem[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return newItem(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newItemArray(size);
    }
}
