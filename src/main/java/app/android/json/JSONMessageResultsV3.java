/*
 * Adds nothing to JSONMessageResults; both constructors forward their argument, so parsing,
 * defaults and serialization are inherited.
 */
package app.android.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONMessageResultsV3 extends JSONMessageResults {

	public JSONMessageResultsV3(JSONObject jsonObject) {
		super(jsonObject);
	}

	public JSONMessageResultsV3(String jsonObjectString) throws JSONException {
		super(jsonObjectString);
	}

}
