/*
 * Parses a list of page items and its total count from JSON and serializes them back under the
 * same resource-named keys. items holds whatever parsePageItems returns, and a null object resets
 * items to null and the count to -1.
 */
package app.android.json;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONPageResults extends JSONItem {

	private ArrayList<JSONPageItem> items;
	private int totalCount;

	public JSONPageResults(JSONObject jsonObject) {
		super(jsonObject);

		if (jsonObject != null) {
			this.items = new ArrayList<JSONPageItem>();
			this.items = JsonItemParser.parsePageItems(jsonObject, BON.getResString(R.string.json_results));
			// A missing or non-numeric total becomes -1.
			this.totalCount = jsonObject.optInt(BON.getResString(R.string.json_resultTotalCount), -1);
		} else {
			reset();
		}
	}

	public JSONPageResults(String jsonObjectString) throws JSONException {
		this(new JSONObject(jsonObjectString));
	}

	@Override
	protected void reset() {
		this.items = null;
		this.totalCount = -1;
	}

	public ArrayList<JSONPageItem> getItems() {
		return this.items;
	}

	public int getTotalCount() {
		return this.totalCount;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = super.toJSONObject();

		try {
			final JSONArray jsonArray = new JSONArray();
			for (final JSONPageItem item : this.items) {
				jsonArray.put(item.toJSONObject());
			}
			jsonObject.put(BON.getResString(R.string.json_results), jsonArray);
			jsonObject.put(BON.getResString(R.string.json_resultTotalCount), this.totalCount);
		} catch (Exception ex) {
			ex.printStackTrace();
			// On any exception the partly built object is discarded and a fresh parent object,
			// without results or count, is returned.
			jsonObject = super.toJSONObject();
		}

		return jsonObject;
	}

}
