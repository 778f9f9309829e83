/*
 * Holds a page of message results parsed from JSON: a JSONMessageItem list plus a total count,
 * with key names taken from string resources via BON.getResString. getItemIds and getRelatedIds
 * walk the list for ids, and toJSONObject writes the same keys back onto the parent's object. A
 * null object leaves items null and the count -1, while the no-arg constructor gives an empty list
 * and 0.
 */
package app.android.json;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONMessageResults extends JSONItem {

	private ArrayList<JSONMessageItem> items;
	private int totalCount;

	public JSONMessageResults() {
		this.items = new ArrayList<JSONMessageItem>();
		this.totalCount = 0;
	}

	public JSONMessageResults(JSONObject jsonObject) {
		super(jsonObject);

		if (jsonObject != null) {
			this.items = new ArrayList<JSONMessageItem>();
			this.items = JsonItemParser.parseMessageItems(jsonObject, BON.getResString(R.string.json_results));
			// The parser may return null, and an empty list keeps the loops below working.
			if (this.items == null) {
				this.items = new ArrayList<JSONMessageItem>();
			}

			this.totalCount = jsonObject.optInt(BON.getResString(R.string.json_resultTotalCount), -1);
		} else {
			reset();
		}
	}

	public JSONMessageResults(String jsonObjectString) throws JSONException {
		this(new JSONObject(jsonObjectString));
	}

	@Override
	protected void reset() {
		this.items = null;
		this.totalCount = -1;
	}

	public ArrayList<JSONMessageItem> getItems() {
		return this.items;
	}

	public int getTotalCount() {
		return this.totalCount;
	}

	public ArrayList<Long> getItemIds() {
		final ArrayList<Long> result = new ArrayList<Long>();
		if (this.items == null) {
			return result;
		}

		for (final JSONMessageItem item : this.items) {
			// Non-positive ids are skipped, so msgIds 5, 0 and 7 give [5, 7].
			if (item.getMsgId() > 0) {
				result.add(Long.valueOf(item.getMsgId()));
			}
		}

		return result;
	}

	public ArrayList<Long> getRelatedIds() {
		final ArrayList<Long> result = new ArrayList<Long>();
		if (this.items == null) {
			return result;
		}

		for (final JSONMessageItem item : this.items) {
			// Items without a user or with a non-positive user id are skipped, and one user on
			// several messages is listed once per message.
			if (item.getUser() != null) {
				if (item.getUser().getId() > 0) {
					result.add(Long.valueOf(item.getUser().getId()));
				}
			}
		}

		return result;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = super.toJSONObject();

		try {
			final JSONArray jsonArray = new JSONArray();
			for (final JSONMessageItem item : this.items) {
				jsonArray.put(item.toJSONObject());
			}
			jsonObject.put(BON.getResString(R.string.json_results), jsonArray);
			jsonObject.put(BON.getResString(R.string.json_resultTotalCount), this.totalCount);
		} catch (Exception ex) {
			ex.printStackTrace();
			jsonObject = super.toJSONObject();
		}

		return jsonObject;
	}

}
