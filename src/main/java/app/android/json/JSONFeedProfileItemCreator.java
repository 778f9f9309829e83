/*
 * Rebuilds JSONFeedProfileItem objects from a Parcel through their Parcel constructor and
 * allocates JSONFeedProfileItem arrays, with the Parcelable.Creator methods forwarding to the
 * typed helpers.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONFeedProfileItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public JSONFeedProfileItem createItem(Parcel source) {return new JSONFeedProfileItem(source);}

    public JSONFeedProfileItem[] createArray(int size) {return new JSONFeedProfileItem[size];}
 }
