/*
 * Holds the login response as plain fields. The JSON constructor reads each field from the given
 * object, or from its nested login-result object when that key is present. toJSONObject writes the
 * fields back as flat top-level keys, so its output can be parsed again by the same constructor. A
 * null argument goes to reset() instead of being parsed, and a few setters can change state
 * afterwards. The Parcel form is much narrower than the JSON form: writeToParcel and the Parcel
 * constructor carry just five fields, in an order both must share.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Structure of user data returned from login. */
public class JSONAuthItem extends JSONItem implements Parcelable {

    /** For parcelable creation. */
    public static final Parcelable.Creator<JSONAuthItem> CREATOR = new JSONAuthItemCreator();

    /**
     * Create a new JSONAuthItem from an existing object.
     * @param json The JSONObject to parse.
     */
    public JSONAuthItem(JSONObject json) {
        super(json);

        if (json != null) {

            if (json.has(BON.getResString(R.string.json_loginResult))) {
                // When the key is present, the whole parse switches to the nested object. For
                // example, with {loginResult:{success:true}, success:false}, success becomes true
                // and the top-level success key beside it is ignored.
                json = json.optJSONObject(BON.getResString(R.string.json_loginResult));
            }

            // optBoolean and optInt without a fallback give false and 0 for missing keys. So an
            // absent count or version reads as 0, not the -1 that reset() uses.
            success = json.optBoolean(BON.getResString(R.string.json_success));
            blocked = json.optBoolean(BON.getResString(R.string.json_blocked));
            deactivated = json.optBoolean(BON.getResString(R.string.json_deactivated));
            premium = json.optBoolean(BON.getResString(R.string.json_premium));
            // The has/isNull guard makes both a missing key and an explicit JSON null give Java
            // null. The same pattern is used for versionMessage and sessionId.
            email = json.has(BON.getResString(R.string.json_email)) &&
                    !json.isNull(BON.getResString(R.string.json_email)) ?
                    json.optString(BON.getResString(R.string.json_email), null) : null;
            emailValid = json.optBoolean(BON.getResString(R.string.json_emailValid));
            deviceValid = json.optBoolean(BON.getResString(R.string.json_deviceValid));
            // userType and userId fall back to -1 when their keys are missing, the same values
            // reset() sets.
            userType = json.optInt(BON.getResString(R.string.json_userType), -1);
            highRisk = json.optBoolean(BON.getResString(R.string.json_highRisk));
            token = json.optString(BON.getResString(R.string.json_token), null);
            // optDouble with no fallback gives NaN for a missing or non-numeric value, which
            // toJSONObject then leaves out.
            tokenExpires = json.optDouble(BON.getResString(R.string.json_tokenExpires));
            version = json.optInt(BON.getResString(R.string.json_version));
            versionMessage = json.has(BON.getResString(R.string.json_versionMessage)) &&
                    !json.isNull(BON.getResString(R.string.json_versionMessage)) ?
                    json.optString(BON.getResString(R.string.json_versionMessage), null) : null;
            versionMinPrompt = json.optInt(BON.getResString(R.string.json_version_min_prompt));
            versionMinAllow = json.optInt(BON.getResString(R.string.json_version_min_allow));
            dataCollectionRequested = json.optBoolean(BON.getResString(R.string.json_dataCollectionRequested));
            messagesUnreadCount = json.optInt(BON.getResString(R.string.json_messagesUnreadCount));
            friendRequestsInPendingCount = json.optInt(BON.getResString(R.string.json_friendRequestsInPendingCount));
            friendRequestsOutPendingCount = json.optInt(BON.getResString(R.string.json_friendRequestsOutPendingCount));
            eventInvitesInPendingCount = json.optInt(BON.getResString(R.string.json_eventInvitesInPendingCount));
            userId = json.optLong(BON.getResString(R.string.json_userId), -1);
            facebookExists = json.optBoolean(BON.getResString(R.string.json_facebookExists));
            sharingEnabled = json.optBoolean(BON.getResString(R.string.json_sharingEnabled));
            // extras stays null when the key is absent or its value is not an object. The
            // foursquare and ad-interval getters all check for that.
            extras = json.optJSONObject(BON.getResString(R.string.json_extras));
            sessionId = json.has(BON.getResString(R.string.auth_sessionId)) &&
                        !json.isNull(BON.getResString(R.string.auth_sessionId)) ?
                        json.optString(BON.getResString(R.string.auth_sessionId), null) : null;

        }
        else { // if the argument is null (that's bad) set this object to the empty state
            reset();
        }
    }

    /**
     * Create a new JSONAuthItem from an existing String.
     * @param json The JSON data as a java.lang.String
     * @throws org.json.JSONException
     */
    public JSONAuthItem(String json) throws JSONException {
        // Malformed text makes new JSONObject throw JSONException before any field is set, so no
        // partly built item is returned.
        this(new JSONObject(json));
    }
    
    // extra info
    private JSONObject extras;
    
    // authentication data
    private boolean success;
    private boolean blocked;
    private boolean deactivated;
    private boolean premium;
    private String email;
    private boolean emailValid;
    private boolean deviceValid;
    private int userType;
    private boolean highRisk;
    private String token;
    private double tokenExpires;

    // misc versioning data
    private int version;
    private String versionMessage;
    private int versionMinPrompt;
    private int versionMinAllow;
    private boolean dataCollectionRequested;

    // some denormalized data about user
    private int messagesUnreadCount;
    private int friendRequestsInPendingCount;
    private int friendRequestsOutPendingCount;
    private int eventInvitesInPendingCount;
    private int unusedCount;
    private long userId;
    private boolean facebookExists;
    private boolean sharingEnabled;
    private boolean unusedFlag;

    private String sessionId;

    @Override
    public JSONObject toJSONObject() {
        // Starts from the base class's keys and adds each auth field as a flat key. This is the
        // same layout the JSON constructor reads when no login-result wrapper is present.
        JSONObject json = super.toJSONObject();

        try {
            // authentication data
            json.put(BON.getResString(R.string.json_success), success);
            json.put(BON.getResString(R.string.json_blocked), blocked);
            json.put(BON.getResString(R.string.json_deactivated), deactivated);
            json.put(BON.getResString(R.string.json_premium), premium);
            // put with a null value leaves the key out. So a null email, token, versionMessage,
            // extras or sessionId is simply absent from the output.
            json.put(BON.getResString(R.string.json_email), email);
            json.put(BON.getResString(R.string.json_emailValid), emailValid);
            json.put(BON.getResString(R.string.json_deviceValid), deviceValid);
            json.put(BON.getResString(R.string.json_userType), userType);
            json.put(BON.getResString(R.string.json_highRisk), highRisk);
            json.put(BON.getResString(R.string.json_token), token);
            // put rejects NaN and infinite doubles, so a tokenExpires parsed from a missing key
            // is left out, as it was in the source data.
            if (!Double.isNaN(tokenExpires) && !Double.isInfinite(tokenExpires)) {
                json.put(BON.getResString(R.string.json_tokenExpires), tokenExpires);
            }

            // misc versioning data
            json.put(BON.getResString(R.string.json_version), version);
            json.put(BON.getResString(R.string.json_versionMessage), versionMessage);
            json.put(BON.getResString(R.string.json_version_min_prompt), versionMinPrompt);
            json.put(BON.getResString(R.string.json_version_min_allow), versionMinAllow);
            json.put(BON.getResString(R.string.json_dataCollectionRequested), dataCollectionRequested);

            // some denormalized data about user
            json.put(BON.getResString(R.string.json_messagesUnreadCount), messagesUnreadCount);
            json.put(BON.getResString(R.string.json_friendRequestsInPendingCount), friendRequestsInPendingCount);
            json.put(BON.getResString(R.string.json_friendRequestsOutPendingCount), friendRequestsOutPendingCount);
            json.put(BON.getResString(R.string.json_eventInvitesInPendingCount), eventInvitesInPendingCount);
            // userId is written even when it is -1, so the missing-id sentinel survives a round
            // trip through JSON.
            json.put(BON.getResString(R.string.json_userId), userId);
            json.put(BON.getResString(R.string.json_facebookExists), facebookExists);
            json.put(BON.getResString(R.string.json_sharingEnabled), sharingEnabled);

            json.put(BON.getResString(R.string.json_extras), extras);

            json.put(BON.getResString(R.string.auth_sessionId), sessionId);

        } catch (Exception e) {
            e.printStackTrace();
            // If any put throws, the partly filled object is dropped and a fresh base object is
            // returned. The result therefore carries either all the auth fields written above or
            // none of them.
            json = super.toJSONObject();
        }
        
        return json;
    }

    /** Reset this JSONAuthItem to its "empty" state. This is used when the constructor's
     * argument is null, so that the object is not left inconsistent. */
    @Override
    protected void reset() {
        // Numbers become -1 rather than 0, so a reset item can be told apart from one parsed with
        // missing keys. For example, messagesUnreadCount is -1 here but 0 after parsing an empty
        // object {}.
        success = false;
        blocked = false;
        deactivated = false;
        premium = false;
        email = null;
        emailValid = false;
        deviceValid = false;
        userType = -1;
        highRisk = false;
        token = null;
        tokenExpires = -1;
        version = -1;
        versionMessage = null;
        versionMinPrompt = -1;
        versionMinAllow = -1;
        dataCollectionRequested = false;
        messagesUnreadCount = -1;
        friendRequestsInPendingCount = -1;
        friendRequestsOutPendingCount = -1;
        eventInvitesInPendingCount = -1;
        unusedCount = -1;
        userId = -1;
        facebookExists = false;
        extras = null;
    }

    // getters
    public boolean isSuccess() {
        return success;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    public boolean isPremium() {
        return premium;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailValid() {
        return emailValid;
    }

    public boolean isDeviceValid() {
        return deviceValid;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isHighRisk() {
        return highRisk;
    }

    public String getToken() {
        return token;
    }

    /**
     * NaN when the parsed payload had no usable tokenExpires value, and -1 after reset().
     */
    public double getTokenExpires() {
        return tokenExpires;
    }

    public int getVersionMinPrompt() {
        return versionMinPrompt;
    }

    public int getVersionMinAllow() {
        return versionMinAllow;
    }

    public boolean isDataCollectionRequested() {
        return dataCollectionRequested;
    }

    public int getMessagesUnreadCount() {
        return messagesUnreadCount;
    }

    public int getFriendRequestsInPendingCount() {
        return friendRequestsInPendingCount;
    }

    public int getEventInvitesInPendingCount() {
        return eventInvitesInPendingCount;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isFacebookExists() {
        return facebookExists;
    }

    public boolean isSharingEnabled() {
        return sharingEnabled;
    }

    public String getFoursquareId() {
        // isNull is true for a missing key as well as for JSON null. So a missing key, a null
        // value or a null extras all return null.
        return (extras != null && !extras.isNull(BON.getResString(R.string.json_foursquareId)) ?
                extras.optString(BON.getResString(R.string.json_foursquareId), null) : null);
    }

    public String getFoursquareSecret() {
        return (extras != null && !extras.isNull(BON.getResString(R.string.json_foursquareSecret)) ?
                extras.optString(BON.getResString(R.string.json_foursquareSecret), null) : null);
    }

    public int getDefaultAdInterval() {
        // Returns -1 only when extras is null. An extras object without this key gives optInt's
        // default of 0.
        return (extras == null ? -1 : extras.optInt(BON.getResString(R.string.json_defaultAdInterval)));
    }

    public boolean isUnusedFlag() {
        return unusedFlag;
    }

    public String getSessionId() {
        return sessionId;
    }

    // setters
    public void setSuccess(boolean yea){
        success = yea;
    }

    public void setBlocked(boolean yea){
        blocked = yea;
    }

    public void setDeactivated(boolean yea){
        deactivated = yea;
    }

    public void setToken(String newToken){
        token = newToken;
    }

    public void setEmail(String newEmail){
        email = newEmail;
    }

    public void setSessionId(String newSessionId){
        sessionId = newSessionId;
    }

    public void setMessagesUnreadCount(int newUnreadCount){
        // The value is stored as given, with no range check, and both the getter and toJSONObject
        // return it unchanged.
        messagesUnreadCount = newUnreadCount;
    }

    public void setFriendRequestsInPendingCount(int newTotal) {
        friendRequestsInPendingCount = newTotal;
    }

    public void setEventInvitesInPendingCount(int newTotal) {
        eventInvitesInPendingCount = newTotal;
    }
    
    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flag bits are set.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is two ints, then a string, a double and a long. It must match the
        // reads in the Parcel constructor exactly, because a Parcel is read back in write order.
        // Booleans travel as 1 or 0.
        dest.writeInt(success ? 1 : 0);
        dest.writeInt(premium ? 1 : 0);
        dest.writeString(token);
        dest.writeDouble(tokenExpires);
        dest.writeLong(userId);
    }

    public JSONAuthItem(Parcel source){
        // Fields not in the parcel keep Java defaults rather than reset() values. After
        // unparceling, userType and messagesUnreadCount are 0, email and extras are null, and
        // getDefaultAdInterval returns -1.
        success = (source.readInt() == 1);
        premium = (source.readInt() == 1);
        token = source.readString();
        tokenExpires = source.readDouble();
        userId = source.readLong();
    }
}
