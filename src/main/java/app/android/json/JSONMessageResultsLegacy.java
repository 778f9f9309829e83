/*
 * Adds no behaviour to JSONMessageResults: both constructors forward their argument, so parsing,
 * defaults and serialization are inherited unchanged.
 */
package app.android.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONMessageResultsLegacy extends JSONMessageResults {

	public JSONMessageResultsLegacy(JSONObject jsonObject) {
		super(jsonObject);
	}

	public JSONMessageResultsLegacy(String jsonObjectString) throws JSONException {
		super(jsonObjectString);
	}

}
