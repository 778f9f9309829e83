/*
 * Reads the header fields and venue list of a search response, taking them from a nested
 * "response" object when one exists and from the root otherwise. Missing numbers read as zero and
 * missing strings as null.
 */
package mpp.util.venue;

import org.json.JSONObject;

/**
 * This class represents the response from the 'venue search' API call
 */
public class VenueSearchResponse {
	private int suggestedRadius;
	private String headerLocation;
	private String headerFullLocation;
	private String headerLocationGranularity;
	private int totalResults;
	private int numResults;
	private VenueSearchResult venues;
	
	public VenueSearchResponse(JSONObject json){
		JSONObject response = json.optJSONObject("response");
		if (response == null){
			response = json;
		}
		
		suggestedRadius = response.optInt("suggestedRadius");
		headerLocation = response.optString("headerLocation", null);
		headerFullLocation = response.optString("headerFullLocation", null);
		headerLocationGranularity = response.optString("headerLocationGranularity", null);
		totalResults = response.optInt("totalResults");
		numResults = response.optInt("numResults");
		
		// Null when the groups array is missing or any item lacks a venue object, since
		// parseVenueSearch returns null on any exception.
		venues = VenueParser.parseVenueSearch(response);
	}

	/**
	 * Returns the venues object of this venue search response 
	 */
	public VenueSearchResult getVenues() {
		return venues;
	}

	public void setVenues(VenueSearchResult venues) {
		this.venues = venues;
	}

}
