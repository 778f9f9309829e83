package mpp.util.venue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents the special items for a venue
 */
public class VenueItems {
	private int count;
	private String items;
	
	public VenueItems(JSONObject json){
		count = json.optInt("count");
		JSONArray specials = json.optJSONArray("items");
		// Kept as raw JSON text; null when the array is missing.
		items = (specials == null) ? null : specials.toString();
	}

}
