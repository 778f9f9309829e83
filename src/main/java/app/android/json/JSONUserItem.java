/*
 * Holds one user, page or event profile read from a server JSON object, and moves it between JSON,
 * Android Parcels and copies. The JSONObject constructor unwraps optional envelopes, fills every
 * field with a default when its key is absent, and records whether the three type flags were
 * present at all; toJSONObject writes the fields back under the same resource-string keys.
 * writeToParcel and the Parcel constructor must keep one field order, and the birthdate Date is
 * never parcelled but rebuilt from its string. The copy constructor copies nested items, and
 * equals compares field by field when the base comparison fails.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import chat.android.BON;
import chat.android.R;
import app.util.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUserItem extends JSONListItem implements Parcelable
{
	/**
	 * Android uses this creator to rebuild instances from a Parcel; JSONUserListItem also passes
	 * it to readTypedList, so the Parcel constructor's read order matters there too.
	 */
	public static final Parcelable.Creator<JSONUserItem> CREATOR = new JSONUserItemCreator();

	private boolean amRelationshipSingle;
	private boolean amRideSingle;
	private JSONRelationshipItem relationshipQualifier;
	private boolean amBackseat;
	private boolean rideWithOthers;
	private JSONOwnBikeItem ownBike;
	private String ageRange;
	private boolean isPublic;
	private boolean isFeedPublic;
	private long id;
	private String quickUrl;
	private String displayName;
	private JSONGenderItem gender;
	private boolean isFriend;
	private boolean isBlocked;
	/**
	 * Set only through setLiked; it is not parsed, parcelled, copied, written to JSON or compared
	 * in equals.
	 */
	private boolean liked;
	private JSONImageItem image;
	private JSONUserItem user;
	private boolean isFeedCommentable;
	private JSONLocationItem location;
	private String secureLastOnline;
	private String secureBirthdate;
	/**
	 * Derived from secureBirthdate; the JSON constructor, the Parcel constructor and setBirthdate
	 * each keep the two in step.
	 */
	private Date birthdate;
	/**
	 * It is parcelled and copied but never written to JSON and not compared in equals.
	 */
	private boolean extraFlag = false; //Special extra flag, not part of the JSON form
	private int friendCount;
	private long foreignId;
	private int secureAge;
	private boolean isBirthdayPrivate;
	private boolean isBirthYearPrivate;
	
	/**
	 * These default to false when the key is absent, so read them together with the matching Known
	 * flags below.
	 */
	private boolean isUser;
	private boolean isPage;
	private boolean isEvent;

	// Whether the server response contained the matching flag at all
	private boolean isUserKnown;
	private boolean isPageKnown;
	private boolean isEventKnown;

	public JSONUserItem()
	{
		super();
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, with each boolean stored as an
	 * int of 1 or 0; moving or adding a read on one side without the other shifts every later
	 * value.
	 */
	public JSONUserItem(Parcel parcel)
	{
		amRelationshipSingle = parcel.readInt() == 1;
		amRideSingle = parcel.readInt() == 1;
		relationshipQualifier = parcel.readParcelable(JSONRelationshipItem.class.getClassLoader());
		amBackseat = parcel.readInt() == 1;
		rideWithOthers = parcel.readInt() == 1;
		ownBike = parcel.readParcelable(JSONOwnBikeItem.class.getClassLoader());
		ageRange = parcel.readString();
		isPublic = parcel.readInt() == 1;
		isFeedPublic = parcel.readInt() == 1;
		id = parcel.readLong();
		quickUrl = parcel.readString();
		displayName = parcel.readString();
		gender = parcel.readParcelable(JSONGenderItem.class.getClassLoader());
		isFriend = parcel.readInt() == 1;
		isBlocked = parcel.readInt() == 1;
		image = parcel.readParcelable(JSONImageItem.class.getClassLoader());
		user = parcel.readParcelable(JSONUserItem.class.getClassLoader());
		isFeedCommentable = parcel.readInt() == 1;
		location = parcel.readParcelable(JSONLocationItem.class.getClassLoader());
		secureLastOnline = parcel.readString();
		secureBirthdate = parcel.readString();
		// Birthdate is the form TimeUtils reads from JSON, a Date.toString() form or a millisecond timestamp
		Date parsedBirthdate = null;
		// Each later attempt runs only when the one before returns null or throws, and birthdate
		// ends up null if all three fail.
		try {
		    parsedBirthdate = TimeUtils.parseDate(secureBirthdate);
		} catch(Exception e0) {
		    parsedBirthdate = null;
		}
		try {
		    birthdate = parsedBirthdate != null ? parsedBirthdate : new Date(secureBirthdate);
		} catch(Exception e) {
		    try {
		        birthdate = new Date(Long.parseLong(secureBirthdate));
            } catch (Exception e2) {
                birthdate = null;
            }
        }
		// Reading resumes straight after secureBirthdate because the Date itself has no slot in
		// the Parcel.
		extraFlag = parcel.readInt() == 1;
		friendCount = parcel.readInt();
		foreignId = parcel.readLong();
		secureAge = parcel.readInt();
		isBirthdayPrivate = parcel.readInt() == 1;
		isBirthYearPrivate = parcel.readInt() == 1;
		isUser = parcel.readInt() == 1;
		isPage = parcel.readInt() == 1;
		isEvent = parcel.readInt() == 1;

		isUserKnown = parcel.readInt() == 1;
		isPageKnown = parcel.readInt() == 1;
		isEventKnown = parcel.readInt() == 1;
	}
	
	/**
	 * Malformed text throws JSONException here, before any field is set.
	 */
	public JSONUserItem(String jsonString) throws JSONException
	{
	    this(new JSONObject(jsonString));
	}
	
	/**
	 * A null object leaves every field at the reset defaults instead of failing.
	 */
	public JSONUserItem(JSONObject object)
	{
	    super(object);

	    // The type is USER even when the data marks the item as a page or an event; those cases
	    // show only in isPage and isEvent.
	    setType(ItemType.USER);
	    
        if(object != null)
        {
            // Unwrap an optional "result" and "User" envelope
            JSONObject objectSrc = object;
            JSONObject result = objectSrc.optJSONObject(BON.getResString(R.string.json_result));
            
            if(result != null)
            {
                objectSrc = result;
            }
            
            // The lookup runs on the object already unwrapped from result, so data nested as
            // result then User is read from its innermost level, and either level may be missing.
            JSONObject user = objectSrc.optJSONObject(BON.getResString(R.string.json_User));
            if(user != null)
            {
                objectSrc = user;
            }
            
            amRelationshipSingle = objectSrc.optBoolean(BON.getResString(R.string.json_AmRelationshipSingle));
            amRideSingle = objectSrc.optBoolean(BON.getResString(R.string.json_AmRideSingle));
            relationshipQualifier = JsonItemParser.parseRelationshipItem(objectSrc, BON.getResString(R.string.json_RelationshipQualifier));
            amBackseat = objectSrc.optBoolean(BON.getResString(R.string.json_AmBackseat));
            rideWithOthers = objectSrc.optBoolean(BON.getResString(R.string.json_RideWithOthers));
            ownBike = JsonItemParser.parseOwnBikeItem(objectSrc, BON.getResString(R.string.json_OwnBike));
            // The has and isNull checks make a JSON null give a Java null, since optString would
            // otherwise return the null marker's text form.
            ageRange = objectSrc.has(BON.getResString(R.string.json_AgeRange)) && !objectSrc.isNull(BON.getResString(R.string.json_AgeRange)) ? objectSrc.optString(BON.getResString(R.string.json_AgeRange), null) : null;
            isPublic = objectSrc.optBoolean(BON.getResString(R.string.json_IsPublic));
            isFeedPublic = objectSrc.optBoolean(BON.getResString(R.string.json_IsFeedPublic));
            // -1 marks a missing id, the same value reset uses.
            id = objectSrc.optLong(BON.getResString(R.string.json_Id), -1L);
            quickUrl = objectSrc.has(BON.getResString(R.string.json_QuickUrl)) && !objectSrc.isNull(BON.getResString(R.string.json_QuickUrl)) ? objectSrc.optString(BON.getResString(R.string.json_QuickUrl), null) : null;
            displayName = objectSrc.has(BON.getResString(R.string.json_DisplayName)) && !objectSrc.isNull(BON.getResString(R.string.json_DisplayName)) ? objectSrc.optString(BON.getResString(R.string.json_DisplayName), null) : null;
            gender = JsonItemParser.parseGenderItem(objectSrc, BON.getResString(R.string.json_Gender));
            isFriend = objectSrc.optBoolean(BON.getResString(R.string.json_IsFriend));
            isBlocked = objectSrc.optBoolean(BON.getResString(R.string.json_IsBlocked));
            image = JsonItemParser.parseImageItem(objectSrc, BON.getResString(R.string.json_Image));
            // This nested user is looked up inside the already unwrapped object, so it is a User
            // key one level below any that was unwrapped above.
            this.user = JsonItemParser.parseUserItem(objectSrc, BON.getResString(R.string.json_User));
            isFeedCommentable = objectSrc.optBoolean(BON.getResString(R.string.json_IsFeedCommentable));
            location = JsonItemParser.parseLocationItem(objectSrc, BON.getResString(R.string.json_Location));
            secureLastOnline = objectSrc.has(BON.getResString(R.string.json_SecureLastOnline)) && !objectSrc.isNull(BON.getResString(R.string.json_SecureLastOnline)) ? objectSrc.optString(BON.getResString(R.string.json_SecureLastOnline), null) : null;
            secureBirthdate = JsonItemParser.cleanString(objectSrc, BON.getResString(R.string.json_SecureBirthdate));
            // Unlike the Parcel constructor, there is no fallback here: the birthdate is whatever
            // TimeUtils.parseDate makes of the cleaned string.
            birthdate = TimeUtils.parseDate(secureBirthdate);
            
            // Counts and ids use -1 for a missing key so callers can tell absent from zero.
            friendCount = objectSrc.optInt(BON.getResString(R.string.json_FriendCount), -1);
            foreignId = objectSrc.optLong(BON.getResString(R.string.json_ForeignId), -1L);
            secureAge = objectSrc.optInt(BON.getResString(R.string.json_SecureAge), -1);
            // A missing privacy key counts as private, matching reset.
            isBirthdayPrivate = objectSrc.optBoolean(BON.getResString(R.string.json_IsBirthdayPrivate), true);
            isBirthYearPrivate = objectSrc.optBoolean(BON.getResString(R.string.json_IsBirthYearPrivate), true);
            
            // These are read before the values because optBoolean with a false default cannot tell
            // a missing key from false: a present false gives isPageKnown true and isPage false,
            // while no key gives both false.
            isUserKnown = objectSrc.has(BON.getResString(R.string.json_IsUser)) && !objectSrc.isNull(BON.getResString(R.string.json_IsUser));
            isPageKnown = objectSrc.has(BON.getResString(R.string.json_IsPage)) && !objectSrc.isNull(BON.getResString(R.string.json_IsPage));
            isEventKnown = objectSrc.has(BON.getResString(R.string.json_IsEvent)) && !objectSrc.isNull(BON.getResString(R.string.json_IsEvent));
            
            isUser = objectSrc.optBoolean(BON.getResString(R.string.json_IsUser), false);
            isPage = objectSrc.optBoolean(BON.getResString(R.string.json_IsPage), false);
            isEvent = objectSrc.optBoolean(BON.getResString(R.string.json_IsEvent), false);
        }
        else
        {
            reset();
        }
	}
	
	/**
	 * Returns true at once when the base comparison succeeds; otherwise every parsed field must
	 * match, using reference equality or equals for objects so two nulls match. extraFlag, liked
	 * and the three Known flags take no part, so items that differ only in them compare equal.
	 */
	@Override
	public boolean equals(Object object)
	{
		boolean result = super.equals(object);
		
		if(!result && object instanceof JSONUserItem)
		{
			JSONUserItem item = (JSONUserItem)object;
			if(amRelationshipSingle == item.amRelationshipSingle && amRideSingle == item.amRideSingle && (relationshipQualifier == item.relationshipQualifier || relationshipQualifier != null && relationshipQualifier.equals(item.relationshipQualifier)) && amBackseat == item.amBackseat && rideWithOthers == item.rideWithOthers && (ownBike == item.ownBike || ownBike != null && ownBike.equals(item.ownBike)) && (ageRange == item.ageRange || ageRange != null && ageRange.equals(item.ageRange)) && isPublic == item.isPublic && isFeedPublic == item.isFeedPublic && id == item.id && (quickUrl == item.quickUrl || quickUrl != null && quickUrl.equals(item.quickUrl)) && (displayName == item.displayName || displayName != null && displayName.equals(item.displayName)) && (gender == item.gender || gender != null && gender.equals(item.gender)) && isFriend == item.isFriend && isBlocked == item.isBlocked && (image == item.image || image != null && image.equals(item.image)) && (user == item.user || user != null && user.equals(item.user)) && isFeedCommentable == item.isFeedCommentable && (location == item.location || location != null && location.equals(item.location)) && (secureLastOnline == item.secureLastOnline || secureLastOnline != null && secureLastOnline.equals(item.secureLastOnline)) && (birthdate == item.birthdate || birthdate != null && birthdate.equals(item.birthdate)) && (secureBirthdate == item.secureBirthdate || secureBirthdate != null && secureBirthdate.equals(item.secureBirthdate)) && friendCount == item.friendCount && foreignId == item.foreignId && secureAge == item.secureAge && isBirthdayPrivate == item.isBirthdayPrivate && isBirthYearPrivate == item.isBirthYearPrivate && isUser == item.isUser && isPage == item.isPage && isEvent == item.isEvent)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Sets the same defaults the JSON constructor uses for missing keys: -1 for id, counts and
	 * age, true for both privacy flags, false for the rest.
	 */
	@Override
	protected void reset()
	{
	    super.reset();
	    
		amRelationshipSingle = false;
		amRideSingle = false;
		relationshipQualifier = null;
		amBackseat = false;
		rideWithOthers = false;
		ownBike = null;
		ageRange = null;
		isPublic = false;
		isFeedPublic = false;
		id = -1L;
		quickUrl = null;
		displayName = null;
		gender = null;
		isFriend = false;
		isBlocked = false;
		image = null;
		user = null;
		isFeedCommentable = false;
		location = null;
		secureLastOnline = null;
		secureBirthdate = null;
		birthdate = null;
        friendCount = -1;
        foreignId = -1;
        secureAge = -1;
        isBirthdayPrivate = true;
        isBirthYearPrivate = true;
        isUser = false;
        isPage = false;
        isEvent = false;

        isUserKnown = false;
        isPageKnown = false;
        isEventKnown = false;
	}
	
	/**
	 * Nested items get their own copies through copy or copyGender, while strings and the
	 * birthdate Date are shared with the source; liked is left unset.
	 */
	public JSONUserItem(JSONUserItem user)
	{
	    super(user);
	    
		amRelationshipSingle = user.getAmRelationshipSingle();
		amRideSingle = user.getAmRideSingle();
		relationshipQualifier = user.relationshipQualifier == null ? null : user.relationshipQualifier.copy();
		amBackseat = user.getAmBackseat();
		rideWithOthers = user.getRideWithOthers();
		ownBike = user.ownBike == null ? null : user.ownBike.copy();
		ageRange = user.getAgeRange();
		isPublic = user.getIsPublic();
		isFeedPublic = user.getIsFeedPublic();
		id = user.getId();
		quickUrl = user.getQuickUrl();
		displayName = user.getDisplayName();
		gender = user.gender == null ? null : user.gender.copyGender();
		isFriend = user.getIsFriend();
		isBlocked = user.getIsBlocked();
		image = user.image == null ? null : user.image.copy();
		// The nested user's copy recurses through this constructor, so a chain of nested users is
		// copied to its full depth.
		this.user = user.user == null ? null : user.user.copy();
		isFeedCommentable = user.getIsFeedCommentable();
		location = user.location == null ? null : user.location.copy();
		secureLastOnline = user.getSecureLastOnline();
		secureBirthdate = user.getSecureBirthdate();
		birthdate = user.getBirthdate();
        friendCount = user.getFriendCount();
        extraFlag = user.getExtraFlag();
        foreignId = user.getForeignId();
        secureAge = user.getSecureAge();
        isBirthdayPrivate = user.getIsBirthdayPrivate();
        isBirthYearPrivate = user.getIsBirthYearPrivate();
        isUser = user.isUser;
        isPage = user.isPage;
        isEvent = user.isEvent;

        isUserKnown = user.isUserKnown;
        isPageKnown = user.isPageKnown;
        isEventKnown = user.isEventKnown;
	}
	
	public JSONUserItem copy()
	{
	    return new JSONUserItem(this);
	}
	
	/**
	 * Passes the type to the base class and sets no user fields here.
	 */
	public JSONUserItem(ItemType type)
	{
	    super(type);
	}
	
    public boolean getAmRelationshipSingle()
	{
		return amRelationshipSingle;
	}
	
	public boolean getAmRideSingle()
	{
		return amRideSingle;
	}
	
	public JSONRelationshipItem getRelationshipQualifier()
	{
		return relationshipQualifier;
	}
	
	public boolean getAmBackseat()
	{
		return amBackseat;
	}
	
	public boolean getRideWithOthers()
	{
		return rideWithOthers;
	}
	
	public JSONOwnBikeItem getOwnBike()
	{
		return ownBike;
	}
	
	public String getAgeRange()
	{
		return ageRange;
	}
	
	public boolean getIsPublic()
	{
		return isPublic;
	}
	
	public boolean getIsFeedPublic()
	{
		return isFeedPublic;
	}
	
	@Override
	public long getId()
	{
		return id;
	}
	
	public String getQuickUrl()
	{
		return quickUrl;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	public JSONGenderItem getGender()
	{
		return gender;
	}
	
	public boolean getIsFriend()
	{
		return isFriend;
	}
	
    public boolean getIsBlocked()
	{
		return isBlocked;
	}
	
	public JSONImageItem getImage()
	{
		return image;
	}
	
	public boolean getIsFeedCommentable()
	{
		return isFeedCommentable;
	}
	
	public JSONLocationItem getLocation()
	{
		return location;
	}
	
	public String getSecureLastOnline()
	{
		return secureLastOnline;
	}
	
	public String getSecureBirthdate()
	{
		return secureBirthdate;
	}
	
	public Date getBirthdate()
	{
		return birthdate;
	}
	
	public boolean getExtraFlag()
	{
		return extraFlag;
	}
	
	public int getFriendCount()
	{
	    return friendCount;
	}

	public long getForeignId()
	{
	    return foreignId;
	}

	public int getSecureAge()
	{
	    return secureAge;
	}
	
	public boolean getIsBirthdayPrivate()
	{
	    return isBirthdayPrivate;
	}

	public boolean getIsBirthYearPrivate()
	{
	    return isBirthYearPrivate;
	}
	
	public boolean getIsPage()
	{
	    return isPage;
	}
	
	public boolean getIsEvent()
	{
	    return isEvent;
	}
	
	public void setAmRelationshipSingle(boolean amRelationshipSingle)
	{
	    this.amRelationshipSingle = amRelationshipSingle;
	}
	
	public void setRelationshipQualifier(JSONRelationshipItem relationshipQualifier)
	{
	    this.relationshipQualifier = relationshipQualifier;
	}
	
	public void setAmBackseat(boolean amBackseat)
	{
	    this.amBackseat = amBackseat;
	}
	
	public void setRideWithOthers(boolean rideWithOthers)
	{
	    this.rideWithOthers = rideWithOthers;
	}
	
	public void setDisplayName(String displayName)
	{
	    this.displayName = displayName;
	}
	
	public void setIsBlocked(boolean isBlocked)
	{
	    this.isBlocked = isBlocked;
	}
	
	public void setLiked(boolean liked)
	{
	    this.liked = liked;
	}
	
	public void setImage(JSONImageItem image)
	{
	    this.image = image;
	}
	
	public void setLocation(JSONLocationItem location)
	{
	    this.location = location;
	}
	
	/**
	 * d must not be null, since toString is called on it; storing the string keeps toJSONObject
	 * and writeToParcel carrying the new date.
	 */
	public void setBirthdate(Date d)
    {
        this.birthdate = d;
        secureBirthdate = d.toString();
    }
	
	public void setExtraFlag(boolean value)
	{
		extraFlag = value;
	}
	
	public void setIsBirthdayPrivate(boolean isBirthdayPrivate)
	{
	    this.isBirthdayPrivate = isBirthdayPrivate;
	}

    // A non-empty result list marks the user as blocked
    public void readBlockedFlag(JSONObject object)
    {
        // Acts only when the results key exists, so a missing key leaves isBlocked unchanged; an
        // empty array sets false, an array with one or more entries sets true, and a non-array
        // value gives null and so false.
        if(object != null && object.has(BON.getResString(R.string.json_results)))
        {
            JSONArray result = object.optJSONArray(BON.getResString(R.string.json_results));
            setIsBlocked(result != null && result.length() > 0);
        }
    }

	@Override
	public String getFilterText()
	{
		// List filtering matches on the display name, which can be null when the JSON had none.
		return displayName;
	}

	/**
	 * Adds the user fields to the base JSON; null strings and nested items are passed to put,
	 * which drops those keys. extraFlag and the Known flags are not written, and since all three
	 * type flags always are, reparsing this output marks all three as known.
	 */
	@Override
	public JSONObject toJSONObject()
	{
		JSONObject json = super.toJSONObject();
		
		try
		{
			json.put(BON.getResString(R.string.json_AmRelationshipSingle), amRelationshipSingle);
			json.put(BON.getResString(R.string.json_AmRideSingle), amRideSingle);
			json.put(BON.getResString(R.string.json_RelationshipQualifier), relationshipQualifier == null ? null : relationshipQualifier.toJSONObject());
			json.put(BON.getResString(R.string.json_AmBackseat), amBackseat);
			json.put(BON.getResString(R.string.json_RideWithOthers), rideWithOthers);
			json.put(BON.getResString(R.string.json_OwnBike), ownBike == null ? null : ownBike.toJSONObject());
			json.put(BON.getResString(R.string.json_AgeRange), ageRange);
			json.put(BON.getResString(R.string.json_IsPublic), isPublic);
			json.put(BON.getResString(R.string.json_IsFeedPublic), isFeedPublic);
			json.put(BON.getResString(R.string.json_Id), id);
			json.put(BON.getResString(R.string.json_QuickUrl), quickUrl);
			json.put(BON.getResString(R.string.json_DisplayName), displayName);
			json.put(BON.getResString(R.string.json_Gender), gender == null ? null : gender.toJSONObject());
			json.put(BON.getResString(R.string.json_IsFriend), isFriend);
			json.put(BON.getResString(R.string.json_IsBlocked), isBlocked);
			json.put(BON.getResString(R.string.json_Image), image == null ? null : image.toJSONObject());
			json.put(BON.getResString(R.string.json_User), user == null ? null : user.toJSONObject());
			json.put(BON.getResString(R.string.json_IsFeedCommentable), isFeedCommentable);
			json.put(BON.getResString(R.string.json_Location), location == null ? null : location.toJSONObject());
			json.put(BON.getResString(R.string.json_SecureLastOnline), secureLastOnline);
			json.put(BON.getResString(R.string.json_SecureBirthdate), secureBirthdate);
			json.put(BON.getResString(R.string.json_FriendCount), friendCount);
			json.put(BON.getResString(R.string.json_ForeignId), foreignId);
			json.put(BON.getResString(R.string.json_SecureAge), secureAge);
			json.put(BON.getResString(R.string.json_IsBirthdayPrivate), isBirthdayPrivate);
			json.put(BON.getResString(R.string.json_IsBirthYearPrivate), isBirthYearPrivate);
			json.put(BON.getResString(R.string.json_IsUser), isUser);
			json.put(BON.getResString(R.string.json_IsPage), isPage);
			json.put(BON.getResString(R.string.json_IsEvent), isEvent);
		}
		catch(Exception exception)
		{
			// On any failure the partly filled object is replaced by a fresh base object, so no
			// half-written user is returned.
			json = super.toJSONObject();
		}
		
		return json;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	/**
	 * The order here is the contract the Parcel constructor reads back; birthdate itself is
	 * omitted and rebuilt there from secureBirthdate.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
	    parcel.writeInt(amRelationshipSingle ? 1 : 0);
		parcel.writeInt(amRideSingle ? 1 : 0);
		parcel.writeParcelable(relationshipQualifier, flags);
		parcel.writeInt(amBackseat ? 1 : 0);
		parcel.writeInt(rideWithOthers ? 1 : 0);
		parcel.writeParcelable(ownBike, flags);
		parcel.writeString(ageRange);
		parcel.writeInt(isPublic ? 1 : 0);
		parcel.writeInt(isFeedPublic ? 1 : 0);
		parcel.writeLong(id);
		parcel.writeString(quickUrl);
		parcel.writeString(displayName);
		parcel.writeParcelable(gender, flags);
		parcel.writeInt(isFriend ? 1 : 0);
		parcel.writeInt(isBlocked ? 1 : 0);
		parcel.writeParcelable(image, flags);
		// A nested user is written through this same method, so deeply nested users grow the
		// Parcel recursively.
		parcel.writeParcelable(user, flags);
		parcel.writeInt(isFeedCommentable ? 1 : 0);
		parcel.writeParcelable(location, flags);
		parcel.writeString(secureLastOnline);
		parcel.writeString(secureBirthdate);
		parcel.writeInt(extraFlag ? 1 : 0);
        parcel.writeInt(friendCount);
        parcel.writeLong(foreignId);
        parcel.writeInt(secureAge);
        parcel.writeInt(isBirthdayPrivate ? 1 : 0);
        parcel.writeInt(isBirthYearPrivate ? 1 : 0);
        parcel.writeInt(isUser ? 1 : 0);
        parcel.writeInt(isPage ? 1 : 0);
        parcel.writeInt(isEvent ? 1 : 0);
        
        // The Known flags come last, matching the last three reads of the Parcel constructor.
        parcel.writeInt(isUserKnown ? 1 : 0);
        parcel.writeInt(isPageKnown ? 1 : 0);
        parcel.writeInt(isEventKnown ? 1 : 0);
	}

}
