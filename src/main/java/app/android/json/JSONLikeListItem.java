/*
 * Holds the users returned in a like listing, together with the total count the response reports.
 * JSON results become a list of JSONUserItem, and toJSONObject writes them back as an array. The
 * Parcelable pair moves the list as a typed list followed by the count.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONLikeListItem extends JSONItem implements Parcelable {

    private ArrayList<JSONUserItem> users;
    private long totalCount;

    public JSONLikeListItem(JSONObject json) {
        super(json);
        if (json != null) {
            users = new ArrayList<>();
            users = JsonItemParser.parseUserItems(json, BON.getResString(R.string.json_results));
            // With no fallback given, a missing count becomes 0; only null input gives -1 through
            // reset().
            totalCount = json.optLong(BON.getResString(R.string.json_resultTotalCount));
        } else {
            reset();
        }
    }

    public JSONLikeListItem(JSONLikeListItem other) {
        super(other);
        // The copy shares the same users list instance with the source, so changes to the list
        // through either item show in both.
        users = other.getUsers();
        totalCount = other.getTotalCount();
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = super.toJSONObject();
        try {
            JSONArray array = new JSONArray();
            // A null users list makes this loop throw, and the catch then returns the base object
            // without results or count.
            for (JSONUserItem user : users) {
                array.put(user.toJSONObject());
            }
            o.put(BON.getResString(R.string.json_results), array);
            o.put(BON.getResString(R.string.json_resultTotalCount), totalCount);
        } catch (Exception e) {
            e.printStackTrace();
            o = super.toJSONObject();
        }
        return o;
    }

    @Override
    protected void reset() {
        users = null;
        totalCount = -1;
    }

    public JSONLikeListItem copy() {
        return new JSONLikeListItem(this);
    }

    public ArrayList<JSONUserItem> getUsers() {
        return users;
    }

    public long getTotalCount() {
        return totalCount;
    }

    /*
    * Parcelable interface
    * */
    public static final Creator<JSONLikeListItem> CREATOR = new JSONLikeListItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(users);
        dest.writeLong(totalCount);
    }

    public JSONLikeListItem(Parcel in) {
        users = new ArrayList<>();
        // Reads with JSONUserItem.CREATOR in the same order writeToParcel used: the list first,
        // then the count.
        in.readTypedList(users, JSONUserItem.CREATOR);
        totalCount = in.readLong();
    }
}
