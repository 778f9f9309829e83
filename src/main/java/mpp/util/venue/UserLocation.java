package mpp.util.venue;

import org.json.JSONObject;

/**
 * This class represents a broadly defined location
 */
public class UserLocation {
	private JSONObject json;
	
	public UserLocation(JSONObject json){
		this.json = json;
	}

	public String getName() {
		// Null, not an empty string, when name is missing.
		return json.optString("name", null);
	}

}
