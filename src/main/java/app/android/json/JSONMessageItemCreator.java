/*
 * Parcelable creator for JSONMessageItem; the untyped interface methods forward to helpers that
 * call the Parcel constructor or allocate a typed array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONMessageItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public JSONMessageItem createItem(Parcel source) {return new JSONMessageItem(source);}

    public JSONMessageItem[] createArray(int size) {return new JSONMessageItem[size];}

}
