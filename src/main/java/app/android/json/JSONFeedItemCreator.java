/*
 * Lets Android rebuild JSONFeedItem objects from a Parcel: the untyped createFromParcel and
 * newArray overrides forward to the typed newItem and newItemArray, and the latter returns an
 * array of nulls.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONFeedItemCreator implements Parcelable.Creator {
    public JSONFeedItem newItem(Parcel inParcel) {
        return new JSONFeedItem(inParcel);
    }

    public JSONFeedItem[] newItemArray(int size) {
        return new JSONFeedItem[size];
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
