/*
 * Rebuilds JSONFriendRequestListItem objects from a Parcel via their Parcel constructor and
 * allocates typed arrays, with both Parcelable.Creator methods forwarding to the typed helpers.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONFriendRequestListItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public JSONFriendRequestListItem createItem(Parcel source) {return new JSONFriendRequestListItem(source);}

    public JSONFriendRequestListItem[] createArray(int size) {return new JSONFriendRequestListItem[size];}

}
