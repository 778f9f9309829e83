/*
 * Parcelable creator for JSONGenderItem: createFromParcel builds one via its Parcel constructor,
 * newArray allocates a typed array, both through typed helpers.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONGenderItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public JSONGenderItem createItem(Parcel source) {return new JSONGenderItem(source);}

    public JSONGenderItem[] createArray(int size) {return new  JSONGenderItem[size];}

 }
