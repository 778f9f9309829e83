package mpp.util.venue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents the location of a venue object
 */
public class VenueLocation {
	private String address;
	private String crossStreet;
	private double lat;
	private double lng;
	private int distance;
	private String postalCode;
	private String cc;
	private String city;
	private String state;
	private String country;
	private String formattedAddress;
	
	/**
	 * Every string field is null when its key is missing.
	 */
	public VenueLocation(JSONObject json){
		address = json.optString("address", null);
		crossStreet = json.optString("crossStreet", null);
		// Missing coordinates become NaN, not 0, since optDouble defaults to NaN. A missing
		// distance becomes 0.
		lat = json.optDouble("lat");
		lng = json.optDouble("lng");
		distance = json.optInt("distance");
		postalCode = json.optString("postalCode", null);
		cc = json.optString("cc", null);
		city = json.optString("city", null);
		state = json.optString("state", null);
		country = json.optString("country", null);
		// The service sends the display address as an array of lines.
		JSONArray lines = json.optJSONArray("formattedAddress");
		if (lines != null && lines.length() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < lines.length(); i++) {
				if (i > 0) sb.append(", ");
				sb.append(lines.optString(i));
			}
			formattedAddress = sb.toString();
		}
	}

	/**
	 * Gets the street address for the venue
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Gets the cross street for the venue
	 */
	public String getCrossStreet() {
		return crossStreet;
	}

	/**
	 * Gets the latitude of the venue
	 */
	public double getLat() {
		return lat;
	}

	/**
	 * Gets the longitude of the venue
	 */
	public double getLng() {
		return lng;
	}

	/**
	 * Gets the postal code of the venue
	 */
	public String getPostalCode() {
		return postalCode;
	}

	/**
	 * Gets the city of the venue
	 */
	public String getCity() {
		return city;
	}

	/**
	 * Gets the state of the venue
	 */
	public String getState() {
		return state;
	}

	/**
	 * Gets the display address of the venue, its lines joined by ", ", or null when none was sent
	 */
	public String getFormattedAddress() {
		return formattedAddress;
	}
}
