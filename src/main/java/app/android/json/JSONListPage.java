/*
 * Holds one page of JSONListItem entries and a total count, parsed by JsonItemParser from a JSON
 * object and serialised back with toJSONObject; the no-argument constructor gives an empty page
 * with count 0.
 */
package app.android.json;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONListPage extends JSONItem
{
    private ArrayList<JSONListItem> items;
    private int totalCount;

    public JSONListPage()
    {
        items = new ArrayList<JSONListItem>();
        totalCount = 0;
    }

    public JSONListPage(JSONObject jsonObject)
    {
        super(jsonObject);
        if (jsonObject != null)
        {
            this.items = new ArrayList<JSONListItem>();
            this.items = JsonItemParser.parseListItems(jsonObject, BON.getResString(R.string.json_results));
            // A null parse result becomes an empty list, so getItems returns null only after a
            // null source.
            this.items = this.items == null ? new ArrayList<JSONListItem>() : this.items;

            // -1 marks a count that is missing or not numeric.
            totalCount = jsonObject.optInt(BON.getResString(R.string.json_resultTotalCount), -1);
        } else
        {
            this.reset();
        }
    }

    @Override
    protected void reset()
    {
        items = null;
        totalCount = -1;
    }

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject obj = super.toJSONObject();
        try
        {
            obj.put(BON.getResString(R.string.json_resultTotalCount), totalCount);
            JSONArray arr = new JSONArray();
            // Each entry serialises itself; items is null after reset, and the exception from this
            // loop then sends the result to the superclass-only fallback.
            for (JSONListItem item : items)
            {
                arr.put(item.toJSONObject());
            }
            obj.put(BON.getResString(R.string.json_results), arr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            obj = super.toJSONObject();
        }
        return obj;
    }

    public ArrayList<JSONListItem> getItems()
    {
        return items;
    }

    public int getTotalCount()
    {
        return totalCount;
    }
}
