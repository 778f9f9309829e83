/*
 * Holds page search results, JSONPageSearchResultsItem entries built from a JSON array plus a
 * total count, and serializes them back under the same keys. It reads the array itself instead of
 * going through JsonItemParser.
 */
package app.android.json;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONPageSearchResults extends JSONItem {

	private ArrayList<JSONPageSearchResultsItem> items;
	private int totalCount;

	public JSONPageSearchResults() {
		this.items = new ArrayList<JSONPageSearchResultsItem>();
		this.totalCount = 0;
	}

	public JSONPageSearchResults(final JSONObject jsonObject) {
		super(jsonObject);

		if (jsonObject != null) {
			this.items = new ArrayList<JSONPageSearchResultsItem>();
			// Any failure, such as a missing key or one malformed element, discards every item
			// already read: with three entries and a bad third, items ends up empty.
			try {
				final JSONArray array = jsonObject.getJSONArray(BON.getResString(R.string.json_results));
				for (int x = 0; x < array.length(); x++) {
					final JSONPageSearchResultsItem item = new JSONPageSearchResultsItem(array.getJSONObject(x));
					this.items.add(item);
				}
			} catch (final Exception ex) {
				this.items = new ArrayList<JSONPageSearchResultsItem>(); // default to empty
			}
			if (this.items == null) {
				this.items = new ArrayList<JSONPageSearchResultsItem>();
			}

			// Without a default, a missing count becomes 0 here, not -1.
			this.totalCount = jsonObject.optInt(BON.getResString(R.string.json_resultTotalCount));
		} else {
			reset();
		}
	}

	@Override
	protected void reset() {
		this.items = null;
		this.totalCount = -1;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = super.toJSONObject();

		try {
			jsonObject.put(BON.getResString(R.string.json_resultTotalCount), this.totalCount);
			final JSONArray array = new JSONArray();
			for (final JSONPageSearchResultsItem item : this.items) {
				array.put(item.toJSONObject());
			}
			jsonObject.put(BON.getResString(R.string.json_results), array);
		} catch (final Exception ex) {
			ex.printStackTrace();
			// On failure the parent's object is returned without count or results.
			jsonObject = super.toJSONObject();
		}

		return jsonObject;
	}

	public ArrayList<JSONPageSearchResultsItem> getItems() {
		return this.items;
	}

	public int getTotalCount() {
		return this.totalCount;
	}

}
