/*
 * Marks an actor item as shared while keeping all of the base actor's data, construction paths and
 * Parcel layout.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class JSONSharedActorItem extends JSONActorItem implements Parcelable {

    /**
     * Overriding copy makes a copy taken through a JSONActorItem reference stay a
     * JSONSharedActorItem.
     */
    @Override
    public JSONActorItem copy() {
        return copyShared();
    }

    public JSONSharedActorItem(JSONObject jsonObject) {
        super(jsonObject);
    }

    public JSONSharedActorItem(JSONActorItem a) {
        super(a);
    }

    public JSONSharedActorItem copyShared() {
        return new JSONSharedActorItem(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Adds nothing to the base layout, so the Parcel constructor only calls super(in).
        super.writeToParcel(out, flags);
    }

    public static final Parcelable.Creator<JSONSharedActorItem> CREATOR = new JSONSharedActorItemCreator();

    public JSONSharedActorItem(Parcel in) {
        super(in);
    }
}
