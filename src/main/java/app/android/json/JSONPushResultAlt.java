/*
 * Adds nothing to JSONPushResult; both constructors forward their argument, so parsing, defaults
 * and serialization are inherited.
 */
package app.android.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONPushResultAlt extends JSONPushResult {

	public JSONPushResultAlt(final JSONObject jsonObject) {
		super(jsonObject);
	}

	public JSONPushResultAlt(final String jsonObjectString) throws JSONException {
		super(jsonObjectString);
	}
}
