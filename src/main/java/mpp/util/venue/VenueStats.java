package mpp.util.venue;

import org.json.JSONObject;

/**
 * This class represents the stats for a venue object
 */
public class VenueStats {
	private long checkinsCount;
	private long usersCount;
	private long tipCount;
	
	public VenueStats(JSONObject json){
		// Each count defaults to 0 when missing or not numeric.
		checkinsCount = json.optLong("checkinsCount");
		usersCount = json.optLong("usersCount");
		tipCount = json.optLong("tipCount");
	}

}
