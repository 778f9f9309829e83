/*
 * Holds a value string together with a separate has-value flag, both read from and written to a
 * flat JSON object; a null input resets them to false and null.
 */
package app.android.json;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONValueItem extends JSONItem {
    boolean hasValue;
    String value;

    public JSONValueItem(JSONObject jsonObj) {
        super(jsonObj);

        if (jsonObj != null) {
            // optBoolean without a fallback gives false for an absent or non-boolean value. The
            // flag is kept apart from whether value is null.
            this.hasValue = jsonObj.optBoolean(BON.getResString(R.string.json_HasValue));
            this.value = (!jsonObj.has(BON.getResString(R.string.json_Value)) || jsonObj.isNull(BON.getResString(R.string.json_Value))) ? null : jsonObj.optString(BON.getResString(R.string.json_Value), null);
        } else {
            this.reset();
        }
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = super.toJSONObject();
        try {
            obj.put(BON.getResString(R.string.json_HasValue), this.hasValue);
            // A null value makes put drop the key, so only the flag is written.
            obj.put(BON.getResString(R.string.json_Value), this.value);
        } catch (Exception ex) {
            obj = super.toJSONObject();
        }
        return obj;
    }

    @Override
    protected void reset() {
        this.hasValue = false;
        this.value = null;
    }

    public boolean getHasValue() {
        return this.hasValue;
    }

    public String getValue() {
        return this.value;
    }
}
