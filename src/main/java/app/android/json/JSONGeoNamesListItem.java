/*
 * Holds a list of JSONGeoNameItem places and a total count, filled by JsonItemParser from a JSON
 * object or its text, or left empty by the no-argument constructor, and serialised back with
 * toJSONObject.
 */
package app.android.json;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONGeoNamesListItem extends JSONItem
{
    private ArrayList<JSONGeoNameItem> geoNames;
    private int totalCount;

    public JSONGeoNamesListItem()
    {
        // Starts empty with count 0 so toJSONObject can iterate without meeting a null list.
        geoNames = new ArrayList<JSONGeoNameItem>();
        totalCount = 0;
    }

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject obj = super.toJSONObject();
        try
        {

            JSONArray arr = new JSONArray();
            for (JSONGeoNameItem geoName : geoNames)
            {
                arr.put(geoName.toJSONObject());
            }
            obj.put(BON.getResString(R.string.json_results), arr);
            obj.put(BON.getResString(R.string.json_resultTotalCount), totalCount);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            obj = super.toJSONObject();
        }
        return obj;
    }

    public JSONGeoNamesListItem(JSONObject pGeoNames)
    {
        super(pGeoNames);
        if (pGeoNames != null)
        {
            geoNames = new ArrayList<JSONGeoNameItem>();

            geoNames = JsonItemParser.parseGeoNameItems(pGeoNames, BON.getResString(R.string.json_results));
            // A null parse result becomes an empty list, so only a null source leaves geoNames
            // null.
            geoNames = geoNames == null ? new ArrayList<JSONGeoNameItem>() : geoNames;

            // A missing or non-numeric count reads as -1.
            totalCount = pGeoNames.optInt(BON.getResString(R.string.json_resultTotalCount), -1);
        }
        else
        {
            this.reset();
        }
    }

    public JSONGeoNamesListItem(String jsonString) throws JSONException
    {
        // Malformed text throws JSONException from the JSONObject constructor before any field is
        // set.
        this(new JSONObject(jsonString));
    }

    @Override
    protected void reset()
    {
        geoNames = null;
        totalCount = -1;
    }

    public ArrayList<JSONGeoNameItem> getGeoNames()
    {
        return geoNames;
    }

}
