/*
 * Holds one choice as an integer value plus a name, read from a JSON object or from its nested
 * result object, and writes both back with toJSONObject; toString returns that JSON text.
 */
package app.android.json;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONChoiceItem extends JSONItem
{
    private int value;
    private String name;

    public JSONChoiceItem(JSONObject a_choiceItem)
    {
        super(a_choiceItem);
        if (a_choiceItem != null)
        {
            // When the result key holds a non-null value, the fields are read from that nested
            // object instead of the outer one.
            a_choiceItem = a_choiceItem.has(BON.getResString(R.string.json_result)) && !a_choiceItem.isNull(BON.getResString(R.string.json_result)) ?
                    a_choiceItem.optJSONObject(BON.getResString(R.string.json_result)) : a_choiceItem;

            // A missing value reads as 0 here, while reset uses -1 for a null source.
            value = a_choiceItem.optInt(BON.getResString(R.string.json_value));
            name = a_choiceItem.has(BON.getResString(R.string.json_name)) && !a_choiceItem.isNull(BON.getResString(R.string.json_name))
                    ? a_choiceItem.optString(BON.getResString(R.string.json_name))
                    : null;
        }
        else
        {
            this.reset();
        }
    }

    @Override
    protected void reset()
    {
        value = -1;
        name = null;
    }

    public int getValue()
    {
        return value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String a_name)
    {
        name = a_name;
    }

    public void setValue(int a_value)
    {
        value = a_value;
    }

    public boolean isSelectable()
    {
        // Requires a non-null name. The nothing test ignores case but the Or test does not:
        // nothing and Either Or give false, Orange also gives false, and color gives true.
        return !(name.equalsIgnoreCase("nothing") || name.contains("Or"));
    }

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject obj = super.toJSONObject();

        try
        {
            obj.put(BON.getResString(R.string.json_value), value);
            obj.put(BON.getResString(R.string.json_name), name);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            obj = super.toJSONObject();
        }
        return obj;
    }

    @Override
    public String toString()
    {
        return this.toJSONObject().toString();
    }
}
