/*
 * Parses page-type items and a long total count from JSON and writes both back under the same keys
 * in toJSONObject; a null object resets the list to null and the count to -1.
 */
package app.android.json;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONPageTypeResults extends JSONItem {

	private ArrayList<JSONPageTypeItem> items;
	private long totalCount;

	public JSONPageTypeResults(final JSONObject jsonObject) {
		super(jsonObject);

		if (jsonObject != null) {
			this.items = JsonItemParser.parsePageTypeItems(jsonObject, BON.getResString(R.string.json_results));
			// A missing or non-numeric count becomes -1.
			this.totalCount = jsonObject.optLong(BON.getResString(R.string.json_resultTotalCount), -1);
		} else {
			reset();
		}
	}

	@Override
	protected void reset() {
		this.totalCount = -1;
		this.items = null;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = super.toJSONObject();

		try {
			jsonObject.put(BON.getResString(R.string.json_resultTotalCount), this.totalCount);
			final JSONArray array = new JSONArray();
			for (final JSONPageTypeItem item : this.items) {
				array.put(item.toJSONObject());
			}
			jsonObject.put(BON.getResString(R.string.json_results), array);
		} catch (final Exception ex) {
			ex.printStackTrace();
			// Any exception, including one from an item's own serialization, drops the partial
			// object and returns a fresh parent object.
			jsonObject = super.toJSONObject();
		}

		return jsonObject;
	}

	public ArrayList<JSONPageTypeItem> getItems() {
		return this.items;
	}

}
