/*
 * Lets Android rebuild JSONCommentListItem objects from a Parcel: createFromParcel and newArray
 * forward to the typed createItem, which calls the Parcel constructor, and createArray, which
 * returns a null-filled array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONCommentListItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public JSONCommentListItem createItem(Parcel in) {
        return new JSONCommentListItem(in);
    }

    public JSONCommentListItem[] createArray(int size) {
        return new JSONCommentListItem[size];
    }
}
