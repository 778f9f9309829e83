package mpp.util.venue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents all the venues found in one specific location
 */
public class VenueSearchResult {
	private ArrayList<Venue> venues;
	private String neighborhoods;
	private String city;
	private boolean empty;
	
	/**
	 * Reads venues from a response wrapper when present, otherwise from the root.
	 */
	public VenueSearchResult(JSONObject json){
		venues = new ArrayList<Venue>();
		
		// Try to get the response object
		JSONObject response = json.optJSONObject("response");
		// Use the root object if there is no response object
		if (response == null){
			response = json;
		}
		// Check for the venues
		try{
			// getJSONArray throws when venues is missing, which leads to the fallback below.
			JSONArray venuesJson = response.getJSONArray("venues");
			for(int i=0; i<venuesJson.length(); i++){
				venues.add(new Venue(venuesJson.getJSONObject(i)));
			}
			JSONArray neighborhoods = response.optJSONArray("neighborhoods");
			this.neighborhoods = (neighborhoods == null) ? null : neighborhoods.toString();
			if (venues.size() > 0){
				// The city comes from the first venue only. A null location there throws and
				// triggers the fallback.
				city = venues.get(0).getLocation().getCity();
			}
		}
		catch(Exception e){
			venues = new ArrayList<Venue>();
			neighborhoods = null;
			// The fallback leaves an empty list and the fixed city text, while empty stays false.
			city = "your location";
		}
	}
	
	public VenueSearchResult(){
		venues = new ArrayList<Venue>();
		neighborhoods = null;
		city = null;
		// Only this constructor marks a result as empty.
		empty = true;
	}

	/**
	 * Gets all the venues
	 */
	public ArrayList<Venue> getVenues() {
		return venues;
	}
	
	/**
	 * Gets the city name from this search
	 */
	public String getCity(){
		return city;
	}

}
