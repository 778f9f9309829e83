package mpp.util.venue;

import org.json.JSONObject;

/**
 * This class represents the contact information for a venue
 */
public class Contact {
	private String phone;
	private String formattedPhone;
	private String twitter;
	
	public Contact(JSONObject json){
		// Each field is null when its key is missing; only phone has a getter.
		phone = json.optString("phone", null);
		formattedPhone = json.optString("formattedPhone", null);
		twitter = json.optString("twitter", null);
	}

	/**
	 * Gets the phone number as a string
	 * @return The phone number to a venue
	 */
	public String getPhone() {
		return phone;
	}

}
