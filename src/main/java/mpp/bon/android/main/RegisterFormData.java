/*
 * Holds the answers gathered across the registration steps and converts them to and from a
 * JSONObject with fixed keys. The blank constructor sets defaults; the JSON constructor reads the
 * same keys that toJson writes, so toString output can be fed to the String constructor. A null
 * birthdate is written as the marker "[null]" and read back as null.
 */
package mpp.bon.android.main;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.tls.IsoDateTime;

public class RegisterFormData {
	
	final RegisterActivity activity;
	
	String fbId; //Facebook user id
	String fbToken; //For Facebook login
	
	String email;
	String password;
	String displayName;
	
	boolean male;
	
	IsoDateTime birthdate;	
	boolean birthdatePrivate;
	
	int countryId;
	int regionId;
	String city;
	String zip;
	String referralId;
	
	boolean single;
	boolean ownBike;
	boolean rideWithOthers;
	boolean backseat;
	
	int relatQualifierId;
	
	public RegisterFormData(RegisterActivity act) {
		activity = act;
		
		fbId = null;
		fbToken = null;
		email = null;
		password = null;
		displayName = null;
		male = true;
		birthdate = null;
		birthdatePrivate = false;
		// Defaults are male, single and riding with others, with country id 221; -1 marks an unset
		// region and qualifier.
		countryId = 221;
		regionId = -1;
		city = null;
		zip = null;
		referralId = null;
		single = true;
		ownBike = false;
		rideWithOthers = true;
		backseat = false;
		relatQualifierId = -1;
	}
	
	public RegisterFormData(RegisterActivity act, JSONObject json) {
		activity = act;
		
		fbId = json.optString("fbid");
		fbToken = json.optString("fbtoken");
		email = json.optString("email");
		password = json.optString("password");
		displayName = json.optString("dispName");
		// Missing gender and single flags default to true, matching the blank constructor; other
		// missing ints read as 0 and other booleans as false.
		male = json.optBoolean("isMale", true);
		// Only the "[null]" marker written by toJson maps back to a null birthdate.
		birthdate = (json.optString("birthdate") != null && !json.optString("birthdate").equals("[null]")) ?
				new IsoDateTime(json.optString("birthdate")) : null;
		birthdatePrivate = json.optBoolean("bdPrivate");
		countryId = json.optInt("countryId");
		regionId = json.optInt("regionId");
		city = json.optString("city");
		zip = json.optString("zip");
		referralId = json.optString("referralId");
		single = json.optBoolean("isSingle", true);
		ownBike = json.optBoolean("ownBike");
		rideWithOthers = json.optBoolean("rideWithOthers");
		backseat = json.optBoolean("isBackseat");
		relatQualifierId = json.optInt("relatQualifierId");
	}
	
	/**
	 * The text is parsed first, so malformed JSON throws JSONException before any field is set.
	 */
	public RegisterFormData(RegisterActivity act, String json) throws JSONException {
		this(act, new JSONObject(json));
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		
		// Any exception from put is swallowed and the object built so far is returned.
		try {
			json.put("fbid", fbId);
			json.put("fbtoken", fbToken);
			json.put("email", email);
			json.put("password", password);
			json.put("dispName", displayName);
			json.put("isMale", male);
			json.put("bdPrivate", birthdatePrivate);
			json.put("countryId", countryId);
			json.put("regionId", regionId);
			json.put("city", city);
			json.put("zip", zip);
			json.put("referralId", referralId);
			json.put("birthdate", birthdate == null ? "[null]" : birthdate.toString());
			json.put("isSingle", single);
			json.put("ownBike", ownBike);
			json.put("rideWithOthers", rideWithOthers);
			json.put("isBackseat", backseat);
			json.put("relatQualifierId", relatQualifierId);
		} catch (Exception ex) {};
		
		return json;
	}
	
	@Override
	public String toString() {
		return toJson().toString();
	}
	
	
	public boolean isMale() {
		return male;
	}
	
	public boolean isSingle() {
		return single;
	}
	
}
