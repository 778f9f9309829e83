/*
 * Lets Android rebuild JSONFeedListItem objects from a Parcel: the untyped createFromParcel and
 * newArray overrides forward to the typed newItem and newItemArray, and the latter returns an
 * array of nulls.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONFeedListItemCreator implements Parcelable.Creator {
    public JSONFeedListItem newItem(Parcel inParcel) {
        return new JSONFeedListItem(inParcel);
    }

    public JSONFeedListItem[] newItemArray(int size) {
        return new JSONFeedListItem[size];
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
