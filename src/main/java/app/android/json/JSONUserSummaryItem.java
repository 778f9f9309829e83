/*
 * Parses a short user record (an id, a name and two flags) from a JSON object, which may be
 * wrapped in a json_result member, and writes it back as a flat object with the same keys. Missing
 * values take fixed defaults shared by the constructor and reset: -1, null, true and true.
 */
package app.android.json;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONUserSummaryItem extends JSONItem {
    private int id;
    private String name;
    private boolean amSingle;
    private boolean isMale;

    public JSONUserSummaryItem(JSONObject jsonObj) {
        super(jsonObj);

        if (jsonObj != null) {
            // A non-null json_result member replaces the object being read, so a wrapped response
            // and a bare record parse the same way.
            if (jsonObj.has(BON.getResString(R.string.json_result)) && !jsonObj.isNull(BON.getResString(R.string.json_result))) {
                jsonObj = jsonObj.optJSONObject(BON.getResString(R.string.json_result));
            }
            // optInt gives -1 when the key is absent or its value cannot be read as a number; 12.9
            // becomes 12.
            this.id = jsonObj.optInt(BON.getResString(R.string.json_Id), -1);
            // An absent key and a JSON null both give a null name; other values, such as a number,
            // come back in their text form.
            this.name = (!jsonObj.has(BON.getResString(R.string.json_Name)) || jsonObj.isNull(BON.getResString(R.string.json_Name))) ? null : jsonObj.optString(BON.getResString(R.string.json_Name), null);
            // Both flags default to true, not false, when missing or not a boolean.
            this.amSingle = jsonObj.optBoolean(BON.getResString(R.string.json_AmSingle), true);
            this.isMale = jsonObj.optBoolean(BON.getResString(R.string.json_IsMale), true);
        } else {
            this.reset();
        }
    }

    @Override
    protected void reset() {
        this.id = -1;
        this.name = null;
        this.amSingle = true;
        this.isMale = true;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean getAmSingle() {
        return this.amSingle;
    }

    public boolean getIsMale() {
        return this.isMale;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmSingle(boolean amSingle) {
        this.amSingle = amSingle;
    }

    public void setIsMale(boolean isMale) {
        this.isMale = isMale;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = super.toJSONObject();
        try {
            obj.put(BON.getResString(R.string.json_Id), this.id);
            // A null name makes put remove the key, so the name is left out of the output rather
            // than written as null.
            obj.put(BON.getResString(R.string.json_Name), this.name);
            obj.put(BON.getResString(R.string.json_AmSingle), this.amSingle);
            obj.put(BON.getResString(R.string.json_IsMale), this.isMale);
        } catch (Exception ex) {
            ex.printStackTrace();
            obj = super.toJSONObject();
        }
        return obj;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
