/*
 * Adds nothing to JSONMessageResults; both constructors forward their argument, so parsing,
 * defaults and serialization are inherited.
 */
package app.android.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONMessageResultsV2 extends JSONMessageResults {

	public JSONMessageResultsV2(JSONObject jsonObject) {
		super(jsonObject);
	}

	public JSONMessageResultsV2(String jsonObjectString) throws JSONException {
		super(jsonObjectString);
	}

}
