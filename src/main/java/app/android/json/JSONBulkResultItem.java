/*
 * Turns a bulk-operation result JSON object into allowed and success flags, an optional error
 * string and two lists of long ids, failed and succeeded, and writes the same fields back with
 * toJSONObject. The superclass constructor always sees the object first, and a null object then
 * skips parsing and goes to reset. setError can overwrite the parsed error afterwards.
 */
package app.android.json;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONBulkResultItem extends JSONItem {

    private ArrayList<Long> failedIds;
    private ArrayList<Long> successIds;
    private boolean allowed;
    private boolean success;
    private String error;

    /**
     * Parses the text before anything else runs, so malformed JSON surfaces as a JSONException and
     * no item is built.
     */
    public JSONBulkResultItem(String bulkResult) throws JSONException {
        this(new JSONObject(bulkResult));
    }

    public JSONBulkResultItem(JSONObject bulkResult)
    {
        super(bulkResult);
        if (bulkResult != null)
        {
            this.failedIds = new ArrayList<>();
            this.successIds = new ArrayList<>();
            this.allowed = bulkResult.optBoolean(BON.getResString(R.string.json_allowed), false);
            this.success = bulkResult.optBoolean(BON.getResString(R.string.json_success), false);
            // The error stays null when its key is absent or holds JSON null; any other value goes
            // through optString, which turns a number such as 42 into the text 42.
            this.error = bulkResult.has(BON.getResString(R.string.json_error)) && !bulkResult.isNull(BON.getResString(R.string.json_error))
                    ? bulkResult.optString(BON.getResString(R.string.json_error), null)
                    : null;

            try
            {
                // getJSONArray throws on a missing or non-array key, and getLong on a non-numeric
                // element; either way the whole list becomes empty. Example: [1, "x", 3] yields no
                // ids.
                JSONArray arr = bulkResult.getJSONArray(BON.getResString(R.string.json_failedList));
                for(int i=0; i<arr.length();i++) {
                    failedIds.add(arr.getLong(i));
                }
            }
            catch (Exception ex)
            {
                failedIds = new ArrayList<>();
            }

            try
            {
                // Read the same all-or-nothing way as the failed list.
                JSONArray arr = bulkResult.getJSONArray(BON.getResString(R.string.json_successList));
                for(int i=0; i<arr.length();i++) {
                    successIds.add(arr.getLong(i));
                }
            }
            catch (Exception ex)
            {
                successIds = new ArrayList<>();
            }
        }
        else
        {
            // After null input both id lists are null rather than empty, because reset clears
            // failedIds and successIds keeps its default.
            this.reset();
        }
    }

    @Override
    public JSONObject toJSONObject()
    {
        // Any exception while adding fields discards the partly filled object and returns a second
        // call to super.toJSONObject(); an item built from null, whose lists are null, lands in
        // this fallback.
        JSONObject itemJson = super.toJSONObject();
        try
        {
            itemJson.put(BON.getResString(R.string.json_allowed), allowed);
            itemJson.put(BON.getResString(R.string.json_success), success);
            // A null error makes put drop the key instead of writing JSON null, so the output
            // omits it.
            itemJson.put(BON.getResString(R.string.json_error), this.error);

            JSONArray arr = new JSONArray();
            for(Long id : failedIds) {
                arr.put(id);
            }
            itemJson.put(BON.getResString(R.string.json_failedList), arr);

            JSONArray succArr = new JSONArray();
            for(Long id : successIds) {
                succArr.put(id);
            }
            itemJson.put(BON.getResString(R.string.json_successList), succArr);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            itemJson = super.toJSONObject();
        }
        return itemJson;
    }

    @Override
    protected void reset()
    {
        this.allowed = false;
        this.success = false;
        this.error = null;
        this.failedIds = null;
    }

    public boolean getSuccess()
    {
        return this.success;
    }

    public String getError()
    {
        return this.error;
    }

    public ArrayList<Long> getFailedIds()
    {
        return this.failedIds;
    }

    public ArrayList<Long> getSuccessIds() {return this.successIds;}
    public void setError(String a_error) {this.error = a_error;}
}
