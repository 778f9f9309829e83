/*
 * Holds one page of user search results plus a total count, parsed from a JSON object that holds
 * an array of result objects and written back in the same shape. Parsing the array is
 * all-or-nothing. A null input leaves results null and the count at -1, and the other members then
 * have to cope with that state.
 */
package app.android.json;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUserSearchResultsListItem extends JSONItem {
    private int totalCount;
    private ArrayList<JSONUserSearchResultsItem> results;

    /**
     * Starts empty with a count of 0, unlike the JSON constructor, which uses -1 for a missing
     * count.
     */
    public JSONUserSearchResultsListItem() {
        this.results = new ArrayList<>();
        this.totalCount = 0;
    }

    public JSONUserSearchResultsListItem(JSONObject jsonObj) {
        super(jsonObj);

        if (jsonObj != null) {
            this.results = new ArrayList<>();
            //create items
            try {
                // getJSONArray throws when the json_results key is missing or is not an array, and
                // getJSONObject throws for a non-object element. Either way the catch replaces the
                // whole list with an empty one, so one bad element among ten discards the nine
                // parsed before it.
                JSONArray resArray = jsonObj.getJSONArray(BON.getResString(R.string.json_results));
                for (int i = 0; i < resArray.length(); i++) {
                    JSONUserSearchResultsItem result = new JSONUserSearchResultsItem(resArray.getJSONObject(i));
                    this.results.add(result);
                }
            } catch (Exception e) {
                this.results = new ArrayList<>();
            }

            //assure array is never null
            this.results = this.results == null ? new ArrayList<>() : this.results;

            // Read independently of the array, so it can differ from results.size(); an absent or
            // non-numeric value gives -1.
            this.totalCount = jsonObj.optInt(BON.getResString(R.string.json_resultTotalCount), -1);
        } else {
            this.reset();
        }
    }

    public JSONUserSearchResultsListItem(String json) throws JSONException {
        this(new JSONObject(json));
    }

    @Override
    protected void reset() {
        this.results = null;
        this.totalCount = -1;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = super.toJSONObject();
        try {
            obj.put(BON.getResString(R.string.json_resultTotalCount), this.totalCount);

            JSONArray arr = new JSONArray();
            // With results null, as after reset, this loop throws and the catch returns an empty
            // object.
            for (JSONUserSearchResultsItem result : this.results) {
                arr.put(result.toJSONObject());
            }

            obj.put(BON.getResString(R.string.json_results), arr);
        } catch (Exception ex) {
            ex.printStackTrace();
            obj = super.toJSONObject();
        }
        return obj;
    }

    public ArrayList<JSONUserSearchResultsItem> getResults() {
        return this.results;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setResults(ArrayList<JSONUserSearchResultsItem> results) {
        this.results = results;
    }
}
