/*
 * Reads a count, zero when absent, and keeps the groups array as JSON text, or null when absent.
 */
package mpp.util.venue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents a venue groups object.
 */
public class VenueGroups {
	private int count;
	private String groups;
	
	public VenueGroups(JSONObject json){
		count = json.optInt("count");
		JSONArray items = json.optJSONArray("groups");
		groups = (items == null) ? null : items.toString();
	}

}
