package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

/**
 * JSON representation of event type.
 */
public class JSONEventTypeItem extends JSONItem implements Parcelable {
    private String name;
    private long id;

    /**
     * Compares this item with another JSON item.
     *
     * @param o Other object. If given object is not a JSONEventTypeItem, this method will return false.
     * @return True if object is equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = super.equals(o);
        if (!result && o instanceof JSONEventTypeItem) {
            JSONEventTypeItem other = (JSONEventTypeItem) o;
            // Two event types match on name (null-safe) and id together.
            result = (name == other.name || name != null && name.equals(other.name)) && id == other.id;
        }

        return result;
    }

    /**
     * Creates a new JSON event type item instance with data given in a JSON object.
     *
     * @param obj JSON representation of the data of this object. It will usually be a JSON object from
     *            server response.
     * @see JSONObject
     */
    public JSONEventTypeItem(JSONObject obj) {
        super(obj);
        if (obj != null) {
            // JSON null or a missing key gives a null name, not the text "null".
            name = obj.has(BON.getResString(R.string.json_Name)) && !obj.isNull(BON.getResString(R.string.json_Name)) ?
                    obj.optString(BON.getResString(R.string.json_Name), null) : null;
            // A missing or non-numeric id gives -1, the same value reset() uses.
            id = obj.optLong(BON.getResString(R.string.json_Id), -1);
        } else {
            reset();
        }
    }

    /**
     * Gets valid JSON representation of this event type item.
     *
     * @return JSON object of this event type item.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject result = super.toJSONObject();
        try {
            // The keys written here come from R.string.json_name and R.string.json_id. These are
            // separate resources from the json_Name and json_Id keys the constructor reads.
            result.put(BON.getResString(R.string.json_name), name);
            result.put(BON.getResString(R.string.json_id), id);
        } catch (Exception e) {
            // On failure only the base JSONItem fields are returned.
            result = super.toJSONObject();
        }

        return result;
    }

    /**
     * Resets all event type data to their default values.
     */
    @Override
    protected void reset() {
        name = null;
        id = -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor must read name, then id, in this same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // JSONItem attributes are not written here.
        out.writeString(name);
        out.writeLong(id);
    }

    public static final Parcelable.Creator<JSONEventTypeItem> CREATOR = new EventTypeItemCreator();

    public JSONEventTypeItem(Parcel in) {
        // JSONItem attributes are not contained here.
        name = in.readString();
        id = in.readLong();
    }
}
