/*
 * Parcelable creator for JSONActorItem: createFromParcel builds one through its Parcel constructor
 * and newArray allocates a typed array, both by delegating to the typed helpers.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONActorItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public JSONActorItem createItem(Parcel source) {return new JSONActorItem(source);}

    public JSONActorItem[] createArray(int size) {return new  JSONActorItem[size];}

}
