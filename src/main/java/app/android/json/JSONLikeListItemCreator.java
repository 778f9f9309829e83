/*
 * Parcelable creator for JSONLikeListItem; the untyped interface methods forward to helpers that
 * call the Parcel constructor or allocate a typed array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONLikeListItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public JSONLikeListItem createItem(Parcel source) {return new JSONLikeListItem(source);}

    public JSONLikeListItem[] createArray(int size) {return new JSONLikeListItem[size];}

 }
