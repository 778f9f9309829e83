/*
 * Holds the logged-in user's session: the auth item, the session id, profile objects, hosted
 * events and ad-targeting attributes. It round-trips through JSON with toJson and fromJson, using
 * resource strings as keys. loadUserData and loadEventData fill profiles and events from web API
 * calls, and both need a user id above zero in the auth item. Ad attributes fall back lazily to
 * the profile and then to "unknown" resource strings, and the result stays cached in the field.
 */
package chat.android;

import java.io.Serializable;
import java.util.Date;

import app.android.json.EventList;
import app.android.json.JSONAuthItem;
import app.android.json.JSONUserProfileItem;
import app.android.json.JSONUserProfileItem2;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.WebApi;

import org.json.JSONObject;

public class LoginSession implements Serializable {
	private JSONAuthItem authItem;
	private String sessionId;
	private Date timestamp;
	private JSONUserProfileItem2 user;
	private EventList event;
	private JSONUserProfileItem my;
	private boolean hasAuthItem;
	private String ageRange;
	private String gender;
	private String ownBike;
	private String deviceId;
	private String regId;
	/**
	 * Set true by resetFields and changed only through setReady; it is neither written to nor read
	 * from JSON.
	 */
	private boolean ready;
	
	public LoginSession() 
	{
		resetFields();
	}
	
	public LoginSession(JSONObject o) 
	{
		fromJson(o);
	}
	
	public void resetFields() {
		// An auth item over an empty object rather than null, so getters such as getUserId can
		// call into it right after a reset.
		authItem = new JSONAuthItem(new JSONObject());
		sessionId = "";
		timestamp = new Date();
		user = null;
		event = null;
    my = null;
		hasAuthItem = false;
		ageRange = null;
		gender = null;
		ownBike = null;
		regId = "";
		deviceId = "";
		ready = true;
	}

	public JSONObject toJson() 
	{
		JSONObject result = new JSONObject();
		// Any exception inside this block discards the partial object, and toJson returns null.
		try 
		{
			// Null fields are passed as JSON null, which JSONObject.put treats as removing the
			// key, so absent fields don't appear in the output.
			result.put(BON.getResString(R.string.json_loginResult), authItem == null ? null : authItem.toJSONObject());
			result.put(BON.getResString(R.string.auth_sessionId), sessionId);
			result.put(BON.getResString(R.string.json_timestamp), timestamp == null ? null : timestamp.getTime());
			result.put(BON.getResString(R.string.json_user), user == null ? null : user.toJSONObject());
			result.put(BON.getResString(R.string.json_my), my == null ? null : my.toJSONObject());
			result.put(BON.getResString(R.string.json_AgeRange), ageRange);
			result.put(BON.getResString(R.string.json_Gender), gender);
			result.put(BON.getResString(R.string.json_OwnBike), ownBike);
			result.put(BON.getResString(R.string.auth_deviceId), deviceId);
			result.put(BON.getResString(R.string.auth_regId), regId);
			result.put(BON.getResString(R.string.json_event), (event == null ? null : event.toJSONObject()));
		}
		catch(Exception ex) { result = null; }
		return result;
	}
	
	public void fromJson(JSONObject json) 
	{
		setAuthItem(new JSONAuthItem(json.optJSONObject(BON.getResString(R.string.json_loginResult))));
		// Runs after setAuthItem, so the stored session id key overwrites the one copied from the
		// login result; a missing key gives an empty string.
		if(json.optString(BON.getResString(R.string.auth_sessionId)) != null)
			sessionId = json.optString(BON.getResString(R.string.auth_sessionId));
		// A missing timestamp reads as 0, giving the epoch date.
		timestamp = new Date(json.optLong(BON.getResString(R.string.json_timestamp)));
		// Missing sections come back from optJSONObject as null but are still wrapped, so user, my
		// and event end up as new objects rather than null.
		user = new JSONUserProfileItem2(json.optJSONObject(BON.getResString(R.string.json_user)));
		my = new JSONUserProfileItem(json.optJSONObject(BON.getResString(R.string.json_my)));
		// optString gives an empty string for missing keys, which the lazy getters below treat as
		// unset.
		ageRange = json.optString(BON.getResString(R.string.json_AgeRange));
		gender = json.optString(BON.getResString(R.string.json_Gender));
		ownBike = json.optString(BON.getResString(R.string.json_OwnBike));
		deviceId = json.optString(BON.getResString(R.string.auth_deviceId));
		regId = json.optString(BON.getResString(R.string.auth_regId));
		event = new EventList(json.optJSONObject(BON.getResString(R.string.json_event)));
	}

	public void loadUserData() {
		try {
			// Without a positive user id nothing is fetched and both profiles are cleared.
			if(authItem != null && authItem.getUserId() > 0) {
				
			  JSONObject j1 = WebApi.getUserDetails(authItem.getUserId());
			  if(j1 != null) {
				  user = new JSONUserProfileItem2(j1);
			  }
      
			  BONResponse myResp = ApiRequests.getMyDetails();
        // If the body is not valid JSON or either call throws, the catch clears both profiles,
        // including a user profile just set above.
        JSONObject j2 = new JSONObject(myResp.getBody());
        
        my = new JSONUserProfileItem(j2);
			}
			else
				clearUserData();
		} catch(Exception ex) { clearUserData(); } 
	}
	
	public void loadEventData() 
	{
    try 
    {
			if(authItem != null && authItem.getUserId() > 0) 
			{
				BONResponse response = ApiRequests.getUserHostedEvents(String.valueOf(authItem.getUserId()), null, null);
				if(!response.hasErrors()) {
					event = new EventList(response.getBody());
				}
				else if(response.hasOnlyRetryableErrors())
				{
					// Only responses whose errors are all retryable are reported; other errors
					// leave the current event list untouched.
					JSONObject details = BONErrorHandler.buildReportJson(response, "InitUserEvents");
					Exception ex = null;
					// A connection reset reports its original exception; any other case wraps the
					// error summary in an IllegalStateException.
					if(response.hasConnectionReset()) {
						ex = response.getResetException();
					}
					else {
						ex = new IllegalStateException(response.getErrorSummary());
					}
					
					BONErrorHandler.reportCrash(BON.getContext(), Thread.currentThread(), ex, details);
				}
      }
      else
        clearEventData();
    }
    catch (Exception ex) {
      // Any exception, including one from the request itself, drops the event list.
      clearEventData();
    }
  }
	
	public void clearUserData() {
		user = null;
    my = null;
	}
	
	public void clearEventData() {
		event = null;
	}
	
	public void reset() {
		resetFields();
	}

	public JSONAuthItem getAuthItem() { return authItem; } 
	
	/**
	 * Active means the auth item requests data collection, not merely that a login exists.
	 */
	public boolean isActive() { 
		return authItem.isDataCollectionRequested(); 
	}

	public long getUserId() {
		return authItem.getUserId();
	}
	
	public String getSessionId() { 
		// The stored id is used only if it contains "sessionid=" in any letter case, so
		// "SessionId=abc" qualifies while a bare "abc" falls back to the auth item's session id.
		return (sessionId != null && sessionId.toLowerCase().contains("sessionid=")) ? sessionId : authItem.getSessionId(); 
	}
	public JSONUserProfileItem2 getUser() { return user; }
	public EventList getEvent() { return event; }
  public JSONUserProfileItem getMy() { return my; }
	public String getAgeRange() { 
    if(ageRange == null || ageRange.length() < 1) {
      // A missing value is taken from the user profile; a null user or any missing nested value
      // throws, and the "unknown" resource string is used instead. Either result is kept in the
      // field, so later calls don't read the profile again. The gender and bike getters below
      // follow the same pattern.
      try { ageRange = user.getUser().getAgeRange(); } catch(Exception ex) { ageRange = BON.getResString(R.string.ad_req_AgeRange_Unknown); }
    }
    return ageRange; 
  } 
	public String getGender() { 
    if(gender == null || gender.length() < 1) {
      try { gender = user.getUser().getGender().getValue(); } catch(Exception ex) { gender = BON.getResString(R.string.ad_req_Gender_Unknown); }
    }
    return gender; 
  }
	public String getOwnBike() { 
    if(ownBike == null || ownBike.length() < 1) {
      try { ownBike = user.getUser().getOwnBike().getValue(); } catch(Exception ex) { ownBike = BON.getResString(R.string.ad_req_OwnBike_Unknown); }
    }
    return ownBike; 
  }
  public String getDeviceId() { return deviceId; }
	public String getRegId() { return regId; }

	public int getMessagesUnreadCount() {
		return authItem.getMessagesUnreadCount();
	}

	public int getFriendRequestsInPendingCount() {		
		return authItem.getFriendRequestsInPendingCount();
	}

	public int getEventInvitesInPendingCount() {		
		return authItem.getEventInvitesInPendingCount();
	}

	public boolean isSmsValidationRequired() { 
		// Needs both the high-risk flag and a user type below the configured SMS level; with that
		// level at 2, a high-risk user of type 1 must validate and one of type 2 need not.
		return authItem.isHighRisk() && authItem.getUserType() < BON.getIntegerRes(R.integer.usertype_sms); 
	}

	public String getFoursquareId() { return authItem.getFoursquareId(); }
	public String getFoursquareSecret() { return authItem.getFoursquareSecret(); }
	public int getDefaultAdInterval() { return authItem.getDefaultAdInterval(); }
	public boolean isReady() { return ready; }
	
	public void setAuthItem(JSONAuthItem val) { 
		authItem = val; 
		// Only a non-empty session id replaces the current one, so an auth item without one keeps
		// the old id.
		if(authItem.getSessionId() != null && authItem.getSessionId().length() > 0)
			sessionId = authItem.getSessionId();
		hasAuthItem = true;
	}
	
	public void setSessionId(String val) { sessionId = val; }
	public void setUser(JSONUserProfileItem2 val) { user = val; }
	public void setMy(JSONUserProfileItem val) { my = val; }
	public void setDeviceId(String val) { deviceId = val; }
	public void setRegId(String val) { regId = val; }
	public void setReady(boolean val) { ready = val; }
	
}
