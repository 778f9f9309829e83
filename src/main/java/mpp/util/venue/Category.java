package mpp.util.venue;

import org.json.JSONObject;

/**
 * This class represents a venue category that the venue makes a part of
 */
public class Category {
	private String id;
	private String name;
	private String pluralName;
	private String shortName;
	private Icon icon;
	private boolean primary;
	
	public Category(JSONObject json){
		id = json.optString("id", null);
		name = json.optString("name", null);
		pluralName = json.optString("pluralName", null);
		shortName = json.optString("shortName", null);
		// Null when icon is missing or not an object.
		icon = VenueParser.parseIcon(json, "icon");
		// False when primary is absent.
		primary = json.optBoolean("primary");
	}

}
