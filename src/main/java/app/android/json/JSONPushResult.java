/*
 * Reads a push-send response from JSON: a success flag, a registration id, and an optional message
 * id, canonical device id and error text, all under resource-named keys. toJSONObject writes the
 * same five keys back onto the parent's object. A null object resets every field, giving success
 * false, regId -1 and null strings.
 */
package app.android.json;

import chat.android.BON;
import chat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONPushResult extends JSONItem {

	//response status
	private boolean success;
	private int regId;

	//additional objects
    private String messageId;
    private String canonicalDeviceId;
    private String error;

	public JSONPushResult(final JSONObject jsonObject) {
		super(jsonObject);

		if (jsonObject != null) {
			this.success = jsonObject.optBoolean(BON.getResString(R.string.json_success), false);
			// No default is given, so a missing regId becomes 0, whereas reset sets -1.
			this.regId = jsonObject.optInt(BON.getResString(R.string.json_regId));
			// Checking has and isNull first makes a missing key or a JSON null give Java null
			// instead of an optString fallback string, and the next two lines follow the same
			// rule.
			this.messageId = jsonObject.has(BON.getResString(R.string.json_messageId)) && !jsonObject.isNull(BON.getResString(R.string.json_messageId)) ? jsonObject.optString(BON.getResString(R.string.json_messageId)) : null;
			this.canonicalDeviceId = jsonObject.has(BON.getResString(R.string.json_canonicalDeviceId)) && !jsonObject.isNull(BON.getResString(R.string.json_canonicalDeviceId)) ? jsonObject.optString(BON.getResString(R.string.json_canonicalDeviceId)) : null;
			this.error = jsonObject.has(BON.getResString(R.string.json_error)) && !jsonObject.isNull(BON.getResString(R.string.json_error)) ? jsonObject.optString(BON.getResString(R.string.json_error)) : null;
		} else {
			reset();
		}
	}

	public JSONPushResult(final String jsonObjectString) throws JSONException {
		this(new JSONObject(jsonObjectString));
	}

	@Override
    protected void reset() {
		this.success = false;
		this.regId = -1;
		this.messageId = null;
		this.canonicalDeviceId = null;
		this.error = null;
	}

	@Override
    public JSONObject toJSONObject() {
		JSONObject jsonObject = super.toJSONObject();

		try {
			// serialize the object
			jsonObject.put(BON.getResString(R.string.json_success), this.success);
			jsonObject.put(BON.getResString(R.string.json_regId), this.regId);
			// org.json removes a key when it is put with a null value, so absent strings are left
			// out of the output.
			jsonObject.put(BON.getResString(R.string.json_messageId), this.messageId);
			jsonObject.put(BON.getResString(R.string.json_canonicalDeviceId), this.canonicalDeviceId);
			jsonObject.put(BON.getResString(R.string.json_error), this.error);
		} catch (final Exception ex) {
			ex.printStackTrace();
			jsonObject = super.toJSONObject();
		}

		return jsonObject;
	}

	public boolean isSuccess() {
		return this.success;
	}

	public int getRegId() {
		return this.regId;
	}

	public String getCanonicalDeviceId() {
		return this.canonicalDeviceId;
	}

	public String getError() {
		return this.error;
	}

}
