/*
 * Adds an event to a user list item, parsed from the JSON object under a key taken from a string
 * resource, and carries it through Parcels after the parent's fields.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONUsereeListItem extends JSONUserListItem{

    private JSONEventItem event;

    public JSONUsereeListItem() {
        // Items built with no arguments have no event.
        this.event = null;
    }

    public JSONUsereeListItem(JSONObject obj){
        super(obj);
        event = JsonItemParser.parseEventItem(obj, BON.getResString(R.string.json_event));
    }

    @Override
    //Parcable part
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(event, flags);
    }

    public JSONUsereeListItem(Parcel in){
        super(in);
        // Must follow super(in) to match the order in writeToParcel.
        event = in.readParcelable(JSONEventItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<JSONUsereeListItem> CREATOR = new JSONUsereeListItemCreator();
}
