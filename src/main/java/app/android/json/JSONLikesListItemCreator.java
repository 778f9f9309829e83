/*
 * Parcelable creator for JSONLikesListItem: createFromParcel calls the Parcel constructor and
 * newArray allocates a typed array, both through typed helpers.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONLikesListItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public JSONLikesListItem createItem(Parcel source) {return new JSONLikesListItem(source);}

    public JSONLikesListItem[] createArray(int size) {return new JSONLikesListItem[size];}

}
