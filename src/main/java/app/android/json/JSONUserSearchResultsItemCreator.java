/*
 * Lets Android rebuild JSONUserSearchResultsItem objects from a Parcel: the untyped
 * createFromParcel and newArray forward to createItem, which calls the Parcel constructor, and
 * createArray, which returns a null-filled array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONUserSearchResultsItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public JSONUserSearchResultsItem createItem(Parcel in) {
        return new JSONUserSearchResultsItem(in);
    }

    public JSONUserSearchResultsItem[] createArray(int size) {
        return new JSONUserSearchResultsItem[size];
    }
}
