package mpp.util.venue;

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

}
