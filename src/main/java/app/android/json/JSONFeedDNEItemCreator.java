/*
 * Lets Android rebuild JSONFeedDNEItem objects from a Parcel: the untyped createFromParcel and
 * newArray overrides forward to the typed newItem and newItemArray, and the latter returns an
 * array of nulls.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONFeedDNEItemCreator implements Parcelable.Creator {
    public JSONFeedDNEItem newItem(Parcel inParcel) {
        return new JSONFeedDNEItem(inParcel);
    }

    public JSONFeedDNEItem[] newItemArray(int size) {
        return new JSONFeedDNEItem[size];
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
