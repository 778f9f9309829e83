/*
 * Holds one page of picture detail records plus the total count reported for the whole result set.
 * JSON results are parsed into a list of JSONImageDetailsItem and written back as a JSON array. In
 * a Parcel they travel as a Parcelable array followed by the count.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONImageDetailsListItem extends JSONItem implements Parcelable {

    private ArrayList<JSONImageDetailsItem> items;
    private int totalCount;

    public JSONImageDetailsListItem(JSONObject json) {
        super(json);
        if (json != null) {
            items = new ArrayList<>();
            items = JsonItemParser.parseImageDetailsItems(json, BON.getResString(R.string.json_results));
            // With no fallback given, a missing count becomes 0; only null input gives -1 through
            // reset().
            totalCount = json.optInt(BON.getResString(R.string.json_resultTotalCount));
        } else {
            reset();
        }
    }

    public JSONImageDetailsListItem(String json) throws JSONException {
        this(new JSONObject(json));
    }

    @Override
    protected void reset() {
        items = null;
        totalCount = -1;
    }

    public ArrayList<JSONImageDetailsItem> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = super.toJSONObject();
        try {
            JSONArray array = new JSONArray();
            // If items is null this loop throws, and the catch returns the bare base object
            // without results or count.
            for (JSONImageDetailsItem item : items) {
                array.put(item.toJSONObject());
            }
            o.put(BON.getResString(R.string.json_results), array);
            o.put(BON.getResString(R.string.json_resultTotalCount), totalCount);
        } catch (Exception e) {
            e.printStackTrace();
            o = super.toJSONObject();
        }
        return o;
    }

    /*
    * Parcelable interface
    * */
    public static final Creator<JSONImageDetailsListItem> CREATOR = new JSONImageDetailsListItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is sent as an empty array, so a round trip through a Parcel turns null items
        // into an empty list.
        JSONImageDetailsItem[] itemArray = new JSONImageDetailsItem[items == null ? 0 : items.size()];
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                itemArray[i] = items.get(i);
            }
        }
        dest.writeParcelableArray(itemArray, flags);
        dest.writeInt(totalCount);
    }

    public JSONImageDetailsListItem(Parcel in) {
        items = new ArrayList<>();
        // The class loader lets the Parcel recreate each JSONImageDetailsItem from its stored
        // class name; every element is then cast back and added in order before the count is read.
        Parcelable[] parcelables = in.readParcelableArray(JSONImageDetailsItem.class.getClassLoader());
        for (Parcelable parcelable : parcelables) {
            items.add((JSONImageDetailsItem)parcelable);
        }
        totalCount = in.readInt();
    }
}
