/*
 * Adds nothing to JSONMessageResults; both constructors pass a JSON object or its text straight to
 * it.
 */
package app.android.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONRecordItem extends JSONMessageResults
{

    public JSONRecordItem(JSONObject value) {super(value);}
    public JSONRecordItem(String value) throws JSONException {super(value);}

}
