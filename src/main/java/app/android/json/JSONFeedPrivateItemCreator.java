/*
 * Parcelable creator for JSONFeedPrivateItem; the untyped createFromParcel and newArray forward to
 * typed helpers that call the Parcel constructor or allocate an array of the given size.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONFeedPrivateItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public JSONFeedPrivateItem createItem(Parcel source) {return new JSONFeedPrivateItem(source);}

    public JSONFeedPrivateItem[] createArray(int size) {return new  JSONFeedPrivateItem[size];}
}
