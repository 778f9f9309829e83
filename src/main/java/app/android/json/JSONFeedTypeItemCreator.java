/*
 * Parcelable creator for JSONFeedTypeItem: createFromParcel calls the Parcel constructor and
 * newArray allocates a typed array, each through a typed helper method.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONFeedTypeItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public JSONFeedTypeItem createItem(Parcel source) {return new JSONFeedTypeItem(source);}

    public JSONFeedTypeItem[] createArray(int size) {return new JSONFeedTypeItem[size];}

}
