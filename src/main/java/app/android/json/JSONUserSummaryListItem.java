/*
 * Holds a list of user summaries and a total count read from a JSON object. The list comes from
 * JsonItemParser under the json_results key and is written back as an array of each summary's own
 * JSON.
 */
package app.android.json;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUserSummaryListItem extends JSONItem {
    private int totalCount;
    private ArrayList<JSONUserSummaryItem> users;

    public JSONUserSummaryListItem(JSONObject jsonObj) {
        super(jsonObj);

        if (jsonObj != null) {
            this.users = new ArrayList<JSONUserSummaryItem>();
            this.users = JsonItemParser.parseUserSummaryItems(jsonObj, BON.getResString(R.string.json_results));
            // The count is read separately from the list, so it need not match users.size(); an
            // absent value gives -1.
            this.totalCount = jsonObj.optInt(BON.getResString(R.string.json_resultTotalCount), -1);
        } else {
            this.reset();
        }
    }

    @Override
    protected void reset() {
        users = null;
        totalCount = -1;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = super.toJSONObject();
        try {
            obj.put(BON.getResString(R.string.json_resultTotalCount), this.totalCount);

            JSONArray arr = new JSONArray();
            // After reset, users is null, so this loop throws and the catch returns an empty
            // object.
            for (JSONUserSummaryItem user : this.users) {
                arr.put(user.toJSONObject());
            }

            obj.put(BON.getResString(R.string.json_results), arr);
        } catch (Exception ex) {
            ex.printStackTrace();
            obj = super.toJSONObject();
        }
        return obj;
    }

    public ArrayList<JSONUserSummaryItem> getUsers() {
        return this.users;
    }
}
