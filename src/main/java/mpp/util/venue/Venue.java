package mpp.util.venue;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class represents a venue object
 */
public class Venue {
	private String id;
	private String name;
	private Contact contact;
	private VenueLocation location;
	private ArrayList<Category> categories;
	private boolean verified;
	private boolean restricted;
	private VenueStats stats;
	private String url;
	private VenueItems specials;
	private VenueGroups hereNow;
	private String referralId;
	private boolean placeholder;
	
	/**
	 * Generates an empty/placeholder venue
	 */
	public Venue(){
		// Every other field keeps its default of null or false, so all getters return null for a
		// placeholder.
		placeholder = true;
	}
	
	/**
	 * Handles parsing a JSON input and getting data from it to store in the various fields
	 * @param json The json data
	 */
	public Venue(JSONObject json){
		id = json.optString("id", null);
		name = json.optString("name", null);
		// Each nested part is null when missing or not an object. categories is also null when any
		// single entry fails to parse.
		contact = VenueParser.parseContact(json, "contact");
		location = VenueParser.parseLocation(json, "location");
		categories = VenueParser.parseCategories(json, "categories");
		verified = json.optBoolean("verified");
		restricted = json.optBoolean("restricted");
		stats = VenueParser.parseStats(json, "stats");
		url = json.optString("url", null);
		specials = VenueParser.parseSpecials(json, "specials");
		hereNow = VenueParser.parseHereNow(json, "hereNow");
		referralId = json.optString("referralId", null);
		// A parsed venue is never a placeholder, even when every key is missing.
		placeholder = false;
	}

	/**
	 * Gets the ID of a venue
	 * @return The id of the venue
	 */
	public String getId() {
		return id;
	}

	/**
	 * Gets the venue name
	 * @return The venue name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the venue contact information
	 * @return The contact information for the venue
	 */
	public Contact getContact() {
		return contact;
	}

	/**
	 * Gets the venue location information
	 * @return The location information for a venue
	 */
	public VenueLocation getLocation() {
		// Can be null when the venue JSON has no location object.
		return location;
	}

	/**
	 * Returns the venue URL
	 * @return The URL of the venue
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Checks if this venue is a placeholder or not
	 * @return This venue is a placeholder
	 */
	public boolean isPlaceholder() {
		return placeholder;
	}

}
