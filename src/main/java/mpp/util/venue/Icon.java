package mpp.util.venue;

import org.json.JSONObject;

/**
 * This class represents an icon description by its prefix and suffix
 */
public class Icon {
	private String prefix;
	private String suffix;
	
	public Icon(JSONObject json){
		// Both parts are null when missing; they are stored separately, not joined.
		prefix = json.optString("prefix", null);
		suffix = json.optString("suffix", null);
	}
}
