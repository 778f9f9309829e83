package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON representation of FeedListItem object on server side.
 *
 * @see JSONFeedItem
 * @see JSONItem
 */
public class JSONFeedListItem extends JSONItem implements Parcelable {
	private ArrayList<JSONFeedItem> results;
 
	/**
	 * Creates a new JSON feed list item instance with data given in a JSON object.
	 * @param obj JSON representation of the data of this object. It will usually be a JSON object from
	 *            server response.
	 * @see JSONObject
	 */
	public JSONFeedListItem(JSONObject obj) {
		super(obj);
        if (obj != null) {
            results = new ArrayList<JSONFeedItem>();

            // A null from the parser becomes an empty list, so results is never null after
            // building from a non-null object.
            results = JsonItemParser.parseFeedItems(obj, BON.getResString(R.string.json_results));
            results = (results == null ? new ArrayList<JSONFeedItem>() : results);
        } else {
            // With a null source, results stays null.
            reset();
        }
	}
	
	public JSONFeedListItem(String json) throws JSONException {
		this(new JSONObject(json));
	}

    @Override
    protected void reset() {
        results = null;
    }

	public ArrayList<JSONFeedItem> getResults() {
		return results;
	}

    /**
     * Adds all the feed entries in the response to an existing list.
     * @param obj Response containing further feed entries
     */
    public void appendResults(JSONObject obj) {
        // Requires results to be non-null, as it is after construction from a non-null object or a
        // parcel. New entries are added after the existing ones, keeping their order.
        ArrayList<JSONFeedItem> appendList = JsonItemParser.parseFeedItems(obj, BON.getResString(R.string.json_results));
        if (appendList != null) {
            results.addAll(appendList);
        }
    }

    /**
     * Gets valid JSON representation of this feed list item.
     * @return JSON object of this feed list item.
     */
	@Override
	public JSONObject toJSONObject() {
		JSONObject result = super.toJSONObject();
		try {
			JSONArray array = new JSONArray();
			// A null results list throws here, and the method then returns only the base fields.
			for (JSONFeedItem feedItem : results) {
				array.put(feedItem.toJSONObject());
			}
			result.put(BON.getResString(R.string.json_results), array);
		} catch (Exception e) {
			e.printStackTrace();
			return super.toJSONObject();
		}
		
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Only the feed entries are parcelled; base JSONItem fields are not written.
		out.writeTypedList(results);
	}
	
	public static final Parcelable.Creator<JSONFeedListItem> CREATOR = new JSONFeedListItemCreator();
	
	public JSONFeedListItem(Parcel in) {
		// readTypedList fills an existing list, so it must be created before reading.
		results = new ArrayList<JSONFeedItem>();

		in.readTypedList(results, JSONFeedItem.CREATOR);
	}
}
