/*
 * Adds no behaviour to JSONPushResult: both constructors forward their argument, so parsing,
 * defaults and serialization are inherited unchanged.
 */
package app.android.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONPushResultLegacy extends JSONPushResult {

	public JSONPushResultLegacy(final JSONObject jsonObject) {
		super(jsonObject);
	}

	public JSONPushResultLegacy(final String jsonObjectString) throws JSONException {
		super(jsonObjectString);
	}
}
