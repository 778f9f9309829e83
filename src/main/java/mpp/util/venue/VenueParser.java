package mpp.util.venue;

import android.util.Base64;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.CryptoHelper;

/**
 * Helper methods for the Venue search API call
 */
public class VenueParser {
    
	/**
	 * Retrieves the decrypted and decoded response
	 * @param json The json responce data to decrypt
	 * @param cry The crypt helper from the AES encryption process
	 * @return The decoded decrypted response
	 */
	public static String decode(JSONObject json, CryptoHelper cry){
		String enc;
		String payload;
		String error;
		
		try {
			// Try to extract the payload
			if (!json.has("enc")){
				// A body without enc is returned whole as plain JSON text.
				return json.toString();
			}
			// payload, enc and error must all be present; a missing one goes to the catch.
			payload = json.getString("payload");
			enc = json.getString("enc");
			error = json.getString("error");
		} catch (Exception e) {
			// Return the error if there is one or null otherwise
			error = json == null ? null : json.optString("error", "");
			if (error == null || error.equals("")){
				return null;
			}
			else{
				return json.toString();
			}
		}

		try{
			// base64 payloads use the URL-safe alphabet and decode to UTF-8 text.
			if (enc.equals("base64")){
				return new String(Base64.decode(payload,Base64.URL_SAFE), "UTF-8");
			}
			else if (enc.substring(0, enc.indexOf(".")).equals("aes256")){
				// The text before the first dot in enc names the cipher, and the full enc value is
				// passed to getIv for the iv. An enc without a dot throws and goes to the
				// catch.
				byte[] payload_bytes = CryptoHelper.hexToBytes(payload);
				byte[] iv = cry.getIv(enc);
				byte[] aes_key = cry.getKey();
				return new String(CryptoHelper.decryptAes(payload_bytes, aes_key, iv), "UTF-8");
			}
		}
		catch(Exception e){
			// Return the error if there is one or null otherwise
			if (error == null || error.equals("")){
				return null;
			}
			else{
				return json.toString();
			}
		}
		
		// Any other enc value returns the payload undecoded.
		return payload;
	}

	/**
	 * Text that is not JSON gives null from parseJson, which makes decode return null.
	 */
	public static String decode(String response, CryptoHelper cry) {
		return decode(parseJson(response), cry);
	}
	
	/**
	 * Returns the object. A top-level array is wrapped under items instead. Otherwise the result
	 * is null.
	 */
	public static JSONObject parseJson(String response){
		JSONObject responseJSON = null;
		try{
			responseJSON = new JSONObject(response);
		}
		catch (Exception e){
			// Does not error out with empty lists or single values
			try{
				// An empty array becomes an object holding an empty items array.
				if (response.trim().equals("[]")){
					JSONArray items = new JSONArray();
					responseJSON = new JSONObject();
					responseJSON.put("items", items);
				}
				else if (response.trim().startsWith("[")){
					JSONArray items = new JSONArray();
					// Parses the array and copies each object in order. For example,
					// [{"a":1},{"b":2}] gives {"a":1} and {"b":2}.
					JSONArray list = new JSONArray(response);
					for (int x=0; x<list.length(); x++){
						items.put(list.getJSONObject(x));
					}
					responseJSON = new JSONObject();
					responseJSON.put("items", items);
				}
			}
			catch(Exception e2){
				// Nothing to do here
			}
		}
		// Null when the text is neither an object nor an array of objects.
		return responseJSON;
	}
	
	/**
	 * Parses a possible error from the response
	 * @param json The un-decoded JSONObject body
	 * @return An instance of one of the possible errors returned by the API
	 */
	public static ApiError parseError(JSONObject json){
		ApiError result = null;
		// A null body counts as UNEXPECTED_ERROR.
		if(json == null){
			result = ApiError.UNEXPECTED_ERROR;
		}
		else{
			try{
				// A missing error key gives UNEXPECTED_ERROR; an unrecognised error string leaves
				// the result null.
				String error = json.getString("error");
				if (error.equals("process_failure")){
					result = ApiError.PROCESS_FAILURE;
				}
				else if (error.equals("init_failure")){
					result = ApiError.INIT_FAILURE;
				}
				else if (error.equals("invalid_call")){
					result = ApiError.INVALID_CALL;
				}
				else if (error.equals("no_image")){
					result = ApiError.NO_IMAGE;
				}
				else if (error.equals("missing_session")){
					result = ApiError.MISSING_SESSION;
				}
				else if (error.equals("session_expired")){
					result = ApiError.SESSION_EXPIRED;
				}
				else if (error.equals("unexpected_error")){
					result = ApiError.UNEXPECTED_ERROR;
				}
			}
			catch(Exception e){
				result = ApiError.UNEXPECTED_ERROR;
			}
		}
		return result;
	}
	
	public static String cleanString(JSONObject object, String field){
		String temp = object.optString(field, null);
		// The literal text null is treated like a missing field.
		if (temp != null && !temp.equals("null")){
			// Strips slashes, backslashes, the word Date and parentheses, so /Date(1234)/ becomes
			// 1234.
			temp = temp.replaceAll("\\/|\\\\|Date|\\(|\\)", "");
			return temp;
		}
		return null;
	}
	
	/**
	 * This and the helpers below return null instead of throwing when the field is missing or not
	 * an object.
	 */
	public static Contact parseContact(JSONObject json, String field){
		Contact contact = null;
		try{
			contact = new Contact(json.getJSONObject(field));
		}
		catch(Exception e){}
		return contact;
	}
	
	public static VenueLocation parseLocation(JSONObject json, String field){
		VenueLocation location = null;
		try{
			location = new VenueLocation(json.getJSONObject(field));
		}
		catch(Exception e){}
		return location;
	}
	
	public static ArrayList<Category> parseCategories(JSONObject json, String field){
		ArrayList<Category> categories = new ArrayList<Category>();
		try{
			JSONArray catsJson = json.getJSONArray(field);
			for (int i=0; i<catsJson.length(); i++){
				categories.add(new Category(catsJson.getJSONObject(i)));
			}
		}
		catch (Exception e){
			// An empty array gives an empty list, but a missing field or any bad entry gives null.
			categories = null;
		}
		return categories;
	}
	
	public static VenueStats parseStats(JSONObject json, String field){
		VenueStats stats = null;
		try{
			stats = new VenueStats(json.getJSONObject(field));
		}
		catch(Exception e){}
		return stats;
	}
	
	public static VenueItems parseSpecials(JSONObject json, String field){
		VenueItems specials = null;
		try{
			specials = new VenueItems(json.getJSONObject(field));
		}
		catch(Exception e){}
		return specials;
	}
	
	public static VenueGroups parseHereNow(JSONObject json, String field){
		VenueGroups hereNow = null;
		try{
			hereNow = new VenueGroups(json.getJSONObject(field));
		}
		catch(Exception e){}
		return hereNow;
	}

	/**
	 * Parses the Icon data to construct an Icon class
	 * @param json The JSON object data
	 * @param field The field where the icon is stored
	 * @return The Icon class
	 */
	public static Icon parseIcon(JSONObject json, String field){
		Icon icon = null;
		try{
			icon = new Icon(json.getJSONObject(field));
		}
		catch(Exception e){}
		return icon;
	}

	/**
	 * Parses the venue search results from the json array of groups of items
	 * @param json The response object holding the groups
	 * @return The VenueSearchResult, or null if parsing failed
	 */
	public static VenueSearchResult parseVenueSearch(JSONObject json) {

		// Flattens the venue of every item in every group into one venues array, in group order,
		// then item order.
		VenueSearchResult response = null;
		try{
			// Collect the venues of all groups into a single "venues" array
			JSONObject data = new JSONObject();
			JSONArray venues = new JSONArray();
			JSONArray groups = json.getJSONArray("groups");
			for(int i=0; i<groups.length(); i++){
				JSONArray items = groups.getJSONObject(i).getJSONArray("items");
				for (int j=0; j<items.length(); j++){
					// Every item must hold a venue object; one missing venue makes the whole
					// search return null.
					venues.put(items.getJSONObject(j).getJSONObject("venue"));
				}
			}
			data.put("venues", venues);
			// Placed under venues at the root, which VenueSearchResult reads when there is no
			// response object.
			response = new VenueSearchResult(data);
		}
		catch(Exception e){
			
		}
		return response;
	}
	    
}
