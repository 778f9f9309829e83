/*
 * Base for JSON-backed items: toString goes through toJsonString to toJSONObject, whose base
 * version returns a fresh empty object that subclasses fill, or fall back to on error.
 */
package app.android.json;

import org.json.JSONObject;

public abstract class JSONItem {
    protected abstract void reset();

    public JSONItem(JSONObject jsonObj) {
    }

    public JSONItem(JSONItem original) {
    }

    public JSONItem() {
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    public String toJsonString() {
        return toJSONObject().toString();
    }

    public JSONObject toJSONObject() {
        return new JSONObject();
    }
}
