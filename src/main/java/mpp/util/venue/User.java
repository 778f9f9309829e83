package mpp.util.venue;

import org.json.JSONObject;

/**
 * This class represents a user
 */
public class User {
	private JSONObject json;
	
	public User(JSONObject json){
		this.json = json;
	}

	public String getId() {
		return json.optString("id", null);
	}

	public String getName() {
		return json.optString("name", null);
	}

	public String getEmail() {
		return json.optString("email", null);
	}

	public String getBirthday() {
		return json.optString("birthday", null);
	}

	public UserLocation getLocation() {
		// A new wrapper on each call; null when location is missing.
		JSONObject location = json.optJSONObject("location");
		return location == null ? null : new UserLocation(location);
	}
	
	public boolean isMale(){
		// True only for the exact value male; a missing gender gives false.
		return "male".equals(json.optString("gender", null));
	}

}
