/*
 * Parcelable creator for JSONFriendsListItem; the untyped interface methods forward to helpers
 * that call the Parcel constructor or allocate a typed array of the requested size.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONFriendsListItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public JSONFriendsListItem createItem(Parcel source) {return new JSONFriendsListItem(source);}

    public JSONFriendsListItem[] createArray(int size) {return new JSONFriendsListItem[size];}

}
