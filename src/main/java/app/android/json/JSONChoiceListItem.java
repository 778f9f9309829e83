/*
 * Wraps a page of JSONChoiceItem entries plus a total count, parsed from a JSON object by
 * JsonItemParser and serialised back by toJSONObject, and can filter the entries down to the
 * selectable ones.
 */
package app.android.json;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONChoiceListItem extends JSONItem
{
    private ArrayList<JSONChoiceItem> choices;
    private int totalCount;

    public JSONChoiceListItem(JSONObject a_choiceList)
    {
        super(a_choiceList);
        // With null input nothing is assigned, so choices stays null and totalCount 0 until reset
        // or the setters change them.
        if (a_choiceList != null)
        {
            choices = new ArrayList<JSONChoiceItem>();

            choices = JsonItemParser.parseChoiceItems(a_choiceList, BON.getResString(R.string.json_results));

            // optInt without a fallback gives 0 when the count is missing or not numeric.
            totalCount = a_choiceList.optInt(BON.getResString(R.string.json_resultTotalCount));
        }
    }

    @Override
    protected void reset()
    {
        choices = null;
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
            // If choices is null this loop throws, and the catch returns a fresh superclass object
            // with neither key.
            for (JSONChoiceItem choice : choices)
            {
                arr.put(choice.toJSONObject());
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

    public ArrayList<JSONChoiceItem> getChoices()
    {
        return choices;
    }

    public void setChoices(ArrayList<JSONChoiceItem> choices)
    {
        this.choices = choices;
    }

    public void setTotalCount(int a_totalCount)
    {
        totalCount = a_totalCount;
    }

    public ArrayList<JSONChoiceItem> getSelectableChoices()
    {
        // Always returns a new list, empty when choices is null, holding only entries whose
        // isSelectable is true, in their original order.
        ArrayList<JSONChoiceItem> selectableChoices = new ArrayList<JSONChoiceItem>();
        if (this.choices != null)
        {
            for (JSONChoiceItem choice : choices)
            {
                if (choice.isSelectable())
                {
                    selectableChoices.add(choice);
                }
            }
        }
        return selectableChoices;
    }
}
