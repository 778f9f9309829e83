/*
 * Models one event as read from a JSON payload and carries it between Android components as a
 * Parcelable. The JSON constructor pulls every field out of a JSONObject, using keys looked up
 * through BON.getResString with string resource ids. toJSONObject writes those fields back under
 * the same keys. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because a Parcel is read back strictly in sequence. Dates are kept twice, as the raw text
 * and as a parsed Date, and only the text is serialized; the Date is rebuilt from it wherever an
 * item is built from JSON or a Parcel. The four user lists and the image details list are never
 * read from JSON; they arrive through public setters or a Parcel.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ImageSize;
import app.bon.android.util.ImageUrls;
import app.util.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every constructor calls a JSONListItem constructor first, so base-class state is set before any
 * event field, and the Parcel and JSON paths hand the base class the first part of the input.
 */
public class JSONEventItem extends JSONListItem implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild the object from a Parcel; the creator
     * it holds is expected to end up in the Parcel constructor below.
     */
    public static final Parcelable.Creator<JSONEventItem> CREATOR =
            new EventItemCreator();

    private JSONUserItem user;
    private boolean isFeedPublic;
    private String business;
    private String telephone;
    private String website;
    /**
     * Each entry holds one pair as comma-joined text, and toJSONObject splits it back into a
     * two-element array.
     */
    private ArrayList<String> waypoints;
    private JSONDrivingDistanceItem drivingDistance;
    private JSONEventTypeItem eventType;
    private String displayName;
    private String quickUrl;
    private boolean isBlocked;
    private JSONEventLocationItem endingLocation;
    private JSONEventLocationItem startingLocation;
    private String information;
    /**
     * Always derived from endDateText with TimeUtils.parseDate, both when parsing JSON and when
     * reading a Parcel, so the text field is the one that gets serialized.
     */
    private Date endDate;
    private String endDateText;
    private String email;
    private Date startDate;
    private String startDateText;
    private JSONImageItem image;
    private JSONGenderItem gender;
    private boolean isPublic;
    /**
     * Read from the generic id key and returned by getId; -1 when the payload has no id.
     */
    private long eventId;
    private int attendingCount;
    private boolean isFriend;
    private JSONEventCategoryItem category;
    private String sponsor;
    private String flyerPicUrl;
    private long flyerPicId;
    /**
     * flyerPicLeft and flyerPicTop default to -1 when absent, like the other numeric fields.
     */
    private int flyerPicLeft;
    private int flyerPicTop;
    private int invitedCount;
    private boolean isInvited;
    private boolean isDeleted;
    private long eventUserId;
    /**
     * Also returned by getVenue.
     */
    private JSONEventLocationItem location;
    /**
     * Kept as the raw int from the payload, -1 when missing; no meaning is assigned to its values
     * here.
     */
    private int relationToMe;
    private long foreignId;
    private boolean isFeedCommentable;

    /**
     * Not part of the JSON form; set only through setImageDetailsList or a Parcel.
     */
    private JSONImageDetailsListItem imageDetailsList;

    /**
     * The four user lists may stay null until a getter creates an empty list, and equals does not
     * compare them.
     */
    private ArrayList<JSONUserItem> attendees;
    private ArrayList<JSONUserItem> invitees;
    private ArrayList<JSONUserItem> declinedUsers;
    private ArrayList<JSONUserItem> maybeUsers;

    private boolean isSynced = false;

    private boolean isDirty = false;

    private boolean isPending = false;

    /**
     * Set to true only by the no-arg constructor; it survives a Parcel round trip but is not part
     * of the JSON form.
     */
    private boolean isNew;

    // ~~~ CONSTRUCTOR METHODS ~~~ //


    public JSONEventItem() {
        super();
        // Only isNew is set; every other event field keeps its Java default (null, false or 0),
        // not the -1 values that reset uses.
        this.isNew = true;
    }

    public JSONEventItem(JSONObject jObject) {
        // The base class reads its own fields from the object before the optional unwrapping
        // below, so it sees the outer object.
        super(jObject);

        if (jObject != null) {
            // When the payload wraps the event under the result key with a non-null value, every
            // event field below is read from the nested object instead of the outer one.
            if (jObject.has(BON.getResString(R.string.json_result))
                    && !jObject.isNull(BON.getResString(R.string.json_result))) {
                jObject = jObject.optJSONObject(BON.getResString(R.string.json_result));
            }
            // Marks the base item as an event, whatever the base constructor set from the JSON.
            setType(ItemType.EVENT);
            setUser(JsonItemParser.parseUserItem(jObject, BON.getResString(R.string.json_User)));
            setIsFeedPublic(jObject.optBoolean(BON.getResString(R.string.json_IsFeedPublic)));
            // The has and isNull checks leave the field null when the key is absent or holds JSON
            // null, instead of letting optString turn JSON null into text; the same pattern is
            // used for the other optional strings.
            setBusiness(jObject.has(BON.getResString(R.string.json_Business))
                    && !jObject.isNull(BON.getResString(R.string.json_Business))
                    ? jObject.optString(BON.getResString(R.string.json_Business), null)
                    : null);
            setTelephone(jObject.has(BON.getResString(R.string.json_Telephone))
                    && !jObject.isNull(BON.getResString(R.string.json_Telephone))
                    ? jObject.optString(BON.getResString(R.string.json_Telephone), null)
                    : null);
            setWebsite(jObject.has(BON.getResString(R.string.json_Website))
                    && !jObject.isNull(BON.getResString(R.string.json_Website))
                    ? jObject.optString(BON.getResString(R.string.json_Website), null)
                    : null);
            // The waypoint list comes from JsonItemParser.parseStringPairs, and toJSONObject
            // expects each entry to be comma-joined text.
            setWaypoints(JsonItemParser.parseStringPairs(jObject, BON.getResString(R.string.json_Waypoints)));
            setDrivingDistance(JsonItemParser.parseDrivingDistanceItem(jObject, BON.getResString(R.string.json_DrivingDistance)));
            setEventType(JsonItemParser.parseEventTypeItem(jObject, BON.getResString(R.string.json_EventType)));
            setDisplayName(jObject.has(BON.getResString(R.string.json_DisplayName))
                    && !jObject.isNull(BON.getResString(R.string.json_DisplayName))
                    ? jObject.optString(BON.getResString(R.string.json_DisplayName), null)
                    : null);
            setQuickUrl(jObject.has(BON.getResString(R.string.json_QuickUrl))
                    && !jObject.isNull(BON.getResString(R.string.json_QuickUrl))
                    ? jObject.optString(BON.getResString(R.string.json_QuickUrl), null)
                    : null);
            setIsBlocked(jObject.optBoolean(BON.getResString(R.string.json_IsBlocked)));
            setEndingLocation(JsonItemParser.parseEventLocationItem(jObject, BON.getResString(R.string.json_EndingLocation)));
            setStartingLocation(JsonItemParser.parseEventLocationItem(jObject, BON.getResString(R.string.json_StartingLocation)));
            setInformation(jObject.has(BON.getResString(R.string.json_Information))
                    && !jObject.isNull(BON.getResString(R.string.json_Information))
                    ? jObject.optString(BON.getResString(R.string.json_Information), null)
                    : null);
            // The text must be set first, because the next line parses this.endDateText; swapping
            // the two lines would parse the value left over from before.
            setEndDateText(JsonItemParser.cleanString(jObject, BON.getResString(R.string.json_EndDate)));
            setEndDate(TimeUtils.parseDate(this.endDateText));
            setEmail(jObject.has(BON.getResString(R.string.json_Email))
                    && !jObject.isNull(BON.getResString(R.string.json_Email))
                    ? jObject.optString(BON.getResString(R.string.json_Email), null)
                    : null);
            // Same text-then-parse order as the end date.
            setStartDateText(JsonItemParser.cleanString(jObject, BON.getResString(R.string.json_StartDate)));
            setStartDate(TimeUtils.parseDate(this.startDateText));
            setImage(JsonItemParser.parseImageItem(jObject, BON.getResString(R.string.json_Image)));
            setGender(JsonItemParser.parseGenderItem(jObject, BON.getResString(R.string.json_Gender)));
            setIsPublic(jObject.optBoolean(BON.getResString(R.string.json_IsPublic)));
            // Missing ids and counts become -1, matching what reset uses.
            setEventId(jObject.optLong(BON.getResString(R.string.json_Id), -1));
            setAttendingCount(jObject.optInt(BON.getResString(R.string.json_AttendingCount), -1));
            setFriend(jObject.optBoolean(BON.getResString(R.string.json_IsFriend)));
            setCategory(JsonItemParser.parseEventCategoryItem(jObject, BON.getResString(R.string.json_EventCategory)));
            setSponsor(jObject.has(BON.getResString(R.string.json_Sponsor))
                    && !jObject.isNull(BON.getResString(R.string.json_Sponsor))
                    ? jObject.optString(BON.getResString(R.string.json_Sponsor), null)
                    : null);
            // optBoolean already falls back to false, so the explicit default changes nothing;
            // fields without it behave the same way.
            setIsInvited(jObject.optBoolean(BON.getResString(R.string.json_IsInvited), false));
            setIsDeleted(jObject.optBoolean(BON.getResString(R.string.json_IsDeleted), false));
            setInvitedCount(jObject.optInt(BON.getResString(R.string.json_InvitedCount), -1));
            setFlyerPicTop(jObject.optInt(BON.getResString(R.string.json_FlyerPicTop), -1));
            setFlyerPicLeft(jObject.optInt(BON.getResString(R.string.json_FlyerPicLeft), -1));
            setFlyerPicId(jObject.optLong(BON.getResString(R.string.json_FlyerPicId), -1));
            // This optString call has no null fallback, but the has and isNull guard already
            // reaches the same result.
            setFlyerPicUrl(jObject.has(BON.getResString(R.string.json_FlyerPicURL))
                    && !jObject.isNull(BON.getResString(R.string.json_FlyerPicURL))
                    ? jObject.optString(BON.getResString(R.string.json_FlyerPicURL))
                    : null);
            setEventUserId(jObject.optLong(BON.getResString(R.string.json_EventUserId), -1));
            setLocation(JsonItemParser.parseEventLocationItem(jObject, BON.getResString(R.string.json_Location)));
            // The -1 default lets callers tell a missing relation from a value sent by the server.
            setRelationToMe(jObject.optInt(BON.getResString(R.string.json_RelationToMe), -1));
            setForeignId(jObject.optLong(BON.getResString(R.string.json_ForeignId), -1));
            setIsFeedCommentable(jObject.optBoolean(BON.getResString(R.string.json_IsFeedCommentable)));
        } else {
            // A null JSONObject yields an event with every field at its reset value rather than
            // Java defaults.
            this.reset();
        }
    }

    public JSONEventItem(JSONEventItem other) {
        // super() runs the base no-arg constructor, so base-class state does not come from other,
        // and isNew stays false.
        super();

        // Each setter only assigns the reference, so the copy shares the same nested items,
        // waypoints list and Date objects with other, and a change to one is seen through both.
        this.setUser(other.user);
        this.setIsFeedPublic(other.isFeedPublic);
        this.setBusiness(other.business);
        this.setTelephone(other.telephone);
        this.setWebsite(other.website);
        this.setWaypoints(other.waypoints);
        this.setDrivingDistance(other.drivingDistance);
        this.setEventType(other.eventType);
        this.setDisplayName(other.displayName);
        this.setQuickUrl(other.quickUrl);
        this.setIsBlocked(other.isBlocked);
        this.setEndingLocation(other.endingLocation);
        this.setStartingLocation(other.startingLocation);
        this.setInformation(other.information);
        // Text and Date are copied as they stand instead of reparsing the text.
        this.setEndDateText(other.endDateText);
        this.setEndDate(other.endDate);
        this.setEmail(other.email);
        this.setStartDateText(other.startDateText);
        this.setStartDate(other.startDate);
        this.setImage(other.image);
        this.setGender(other.gender);
        this.setIsPublic(other.isPublic);
        this.setEventId(other.eventId);
        this.setAttendingCount(other.attendingCount);
        this.setFriend(other.isFriend);
        this.setCategory(other.category);
        this.setSponsor(other.sponsor);
        this.setIsInvited(other.isInvited);
        this.setIsDeleted(other.isDeleted);
        this.setInvitedCount(other.invitedCount);
        this.setFlyerPicTop(other.flyerPicTop);
        this.setFlyerPicLeft(other.flyerPicLeft);
        this.setFlyerPicId(other.flyerPicId);
        this.setFlyerPicUrl(other.flyerPicUrl);
        this.setEventUserId(other.eventUserId);
        this.setLocation(other.location);
        this.setRelationToMe(other.relationToMe);
        this.setForeignId(other.foreignId);
        this.setIsFeedCommentable(other.isFeedCommentable);
    }

    public JSONEventItem(String jObjectAsString) throws JSONException {
        // Throws JSONException when the text is not valid JSON; a parsed object then goes through
        // the JSON constructor.
        this(new JSONObject(jObjectAsString));
    }

    public JSONEventItem(Parcel in) {
        // super(in) must consume exactly what super.writeToParcel wrote, because every read below
        // continues from where the base class stopped.
        super(in);

        this.user = in.readParcelable(JSONUserItem.class.getClassLoader());
        this.isFeedPublic = (in.readInt() == 1);
        this.business = in.readString();
        this.telephone = in.readString();
        this.website = in.readString();
        this.waypoints = new ArrayList<>();
        // writeToParcel always writes a non-null array, replacing a null list with an empty one,
        // so the read side gets an empty list rather than null.
        String[] waypoints = in.createStringArray();
        Collections.addAll(this.waypoints, waypoints);
        this.drivingDistance = in.readParcelable(JSONDrivingDistanceItem.class.getClassLoader());
        this.eventType = in.readParcelable(JSONEventTypeItem.class.getClassLoader());
        this.displayName = in.readString();
        this.quickUrl = in.readString();
        this.isBlocked = (in.readInt() == 1);
        this.endingLocation = in.readParcelable(JSONEventLocationItem.class.getClassLoader());
        this.startingLocation = in.readParcelable(JSONEventLocationItem.class.getClassLoader());
        this.information = in.readString();
        this.endDateText = in.readString();
        // Dates are not in the Parcel; each is rebuilt from its text just read.
        this.endDate = TimeUtils.parseDate(this.endDateText);
        this.email = in.readString();
        this.startDateText = in.readString();
        this.startDate = TimeUtils.parseDate(this.startDateText);
        this.image = in.readParcelable(JSONImageItem.class.getClassLoader());
        this.gender = in.readParcelable(JSONGenderItem.class.getClassLoader());
        this.isPublic = (in.readInt() == 1);
        this.eventId = in.readLong();
        this.attendingCount = in.readInt();
        this.isFriend = (in.readInt() == 1);
        this.category = in.readParcelable(JSONEventCategoryItem.class.getClassLoader());
        this.sponsor = in.readString();
        // isNew sits in the middle of the stream, right after sponsor, in the same spot
        // writeToParcel writes it.
        this.isNew = (in.readInt() == 1);
        this.attendees = new ArrayList<>();
        this.invitees = new ArrayList<>();
        this.maybeUsers = new ArrayList<>();
        this.declinedUsers = new ArrayList<>();
        // Lists are read in the order attendees, invitees, maybe, declined, which matches the
        // write order but not the order the fields are declared in; swapping two reads would put
        // users in the wrong list.
        in.readTypedList(this.attendees, JSONUserItem.CREATOR);
        in.readTypedList(this.invitees, JSONUserItem.CREATOR);
        in.readTypedList(this.maybeUsers, JSONUserItem.CREATOR);
        in.readTypedList(this.declinedUsers, JSONUserItem.CREATOR);
        // From here on the order follows the later part of writeToParcel field by field.
        this.imageDetailsList = in.readParcelable(JSONImageDetailsListItem.class.getClassLoader());
        this.isInvited = (in.readInt() == 1);
        this.isDeleted = (in.readInt() == 1);
        this.invitedCount = in.readInt();
        this.flyerPicTop = in.readInt();
        this.flyerPicLeft = in.readInt();
        this.flyerPicId = in.readLong();
        this.flyerPicUrl = in.readString();
        this.eventUserId = in.readLong();
        this.location = in.readParcelable(JSONEventLocationItem.class.getClassLoader());
        this.relationToMe = in.readInt();
        this.foreignId = in.readLong();
        this.isFeedCommentable = (in.readInt() == 1);
    }

    public JSONEventItem(ItemType itemType) {
        // Only the base item type is set; event fields keep Java defaults, and isNew is false.
        super(itemType);
    }

    @Override
    protected void reset() {
        // Resets the base fields first, then sets every event field to the same fallbacks the JSON
        // parser uses: null for objects and strings, false for flags, -1 for ids and counts.
        super.reset();

        this.user = null;
        this.isFeedPublic = false;
        this.business = null;
        this.telephone = null;
        this.website = null;
        this.waypoints = null;
        this.drivingDistance = null;
        this.eventType = null;
        this.displayName = null;
        this.quickUrl = null;
        this.isBlocked = false;
        this.endingLocation = null;
        this.startingLocation = null;
        this.information = null;
        this.endDate = null;
        this.email = null;
        this.startDate = null;
        this.startDateText = null;
        this.image = null;
        this.gender = null;
        this.isPublic = false;
        this.eventId = -1;
        this.attendingCount = -1;
        this.isFriend = false;
        this.category = null;
        this.sponsor = null;
        this.isInvited = false;
        this.isDeleted = false;
        this.invitedCount = -1;
        this.flyerPicTop = -1;
        this.flyerPicLeft = -1;
        this.flyerPicId = -1;
        this.flyerPicUrl = null;
        this.eventUserId = -1;
        this.location = null;
        this.relationToMe = -1;
        this.foreignId = -1;
        this.isFeedCommentable = false;
    }

    @Override
    public JSONObject toJSONObject() {
        // Starts from the base class's JSON so event keys are added next to the base keys in one
        // object.
        JSONObject jObject = super.toJSONObject();

        try {
            // Putting a null value into an org.json object removes the key, so missing nested
            // items and null strings simply leave their keys out.
            jObject.put(BON.getResString(R.string.json_User), this.user == null ? null : this.user.toJSONObject());
            jObject.put(BON.getResString(R.string.json_IsFeedPublic), this.isFeedPublic);
            jObject.put(BON.getResString(R.string.json_Business), this.business);
            jObject.put(BON.getResString(R.string.json_Telephone), this.telephone);
            jObject.put(BON.getResString(R.string.json_Website), this.website);
            jObject.put(BON.getResString(R.string.json_DrivingDistance), this.drivingDistance == null ? null : this.drivingDistance.toJSONObject());
            jObject.put(BON.getResString(R.string.json_EventType), this.eventType == null ? null : this.eventType.toJSONObject());
            jObject.put(BON.getResString(R.string.json_DisplayName), this.displayName);
            jObject.put(BON.getResString(R.string.json_QuickUrl), this.quickUrl);
            jObject.put(BON.getResString(R.string.json_IsBlocked), this.isBlocked);
            jObject.put(BON.getResString(R.string.json_EndingLocation), this.endingLocation == null ? null : this.endingLocation.toJSONObject());
            jObject.put(BON.getResString(R.string.json_StartingLocation), this.startingLocation == null ? null : this.startingLocation.toJSONObject());
            jObject.put(BON.getResString(R.string.json_Information), this.information);
            // Only the text forms of the dates are written, so a parsed item round-trips the
            // server's own date strings unchanged.
            jObject.put(BON.getResString(R.string.json_EndDate), this.endDateText);
            jObject.put(BON.getResString(R.string.json_Email), this.email);
            jObject.put(BON.getResString(R.string.json_StartDate), this.startDateText);
            jObject.put(BON.getResString(R.string.json_Image), this.image == null ? null : this.image.toJSONObject());
            jObject.put(BON.getResString(R.string.json_Gender), this.gender == null ? null : this.gender.toJSONObject());
            jObject.put(BON.getResString(R.string.json_IsPublic), this.isPublic);
            // Written under the generic id key, the same key the JSON constructor reads eventId
            // from.
            jObject.put(BON.getResString(R.string.json_Id), this.eventId);
            jObject.put(BON.getResString(R.string.json_AttendingCount), this.attendingCount);
            jObject.put(BON.getResString(R.string.json_IsFriend), this.isFriend);
            jObject.put(BON.getResString(R.string.json_EventCategory), this.category == null ? null : this.category.toJSONObject());
            jObject.put(BON.getResString(R.string.json_Sponsor), this.sponsor);
            jObject.put(BON.getResString(R.string.json_IsInvited), this.isInvited);
            jObject.put(BON.getResString(R.string.json_IsDeleted), this.isDeleted);
            jObject.put(BON.getResString(R.string.json_InvitedCount), this.invitedCount);
            jObject.put(BON.getResString(R.string.json_FlyerPicTop), this.flyerPicTop);
            jObject.put(BON.getResString(R.string.json_FlyerPicLeft), this.flyerPicLeft);
            jObject.put(BON.getResString(R.string.json_FlyerPicId), this.flyerPicId);
            jObject.put(BON.getResString(R.string.json_FlyerPicURL), this.flyerPicUrl);
            jObject.put(BON.getResString(R.string.json_EventUserId), this.eventUserId);
            jObject.put(BON.getResString(R.string.json_Location), this.location != null ? this.location.toJSONObject() : null);
            jObject.put(BON.getResString(R.string.json_RelationToMe), this.relationToMe);
            jObject.put(BON.getResString(R.string.json_ForeignId), this.foreignId);
            jObject.put(BON.getResString(R.string.json_IsFeedCommentable), this.isFeedCommentable);

            JSONArray jWp = new JSONArray();
            // A null waypoints list is written as an empty array, and an entry without a comma is
            // skipped.
            for (String wp : this.waypoints != null ? this.waypoints : new ArrayList<String>()) {
                // An entry such as "12.5,-3.1" becomes ["12.5","-3.1"]; "12.5" has one part and is
                // skipped, and in "1,2,3" the third part is dropped.
                if (wp.split(",").length < 2) continue;
                JSONArray jWpPair = new JSONArray();
                jWpPair.put(wp.split(",")[0]);
                jWpPair.put(wp.split(",")[1]);
                jWp.put(jWpPair);
            }
            // The waypoints key is always written, as an empty array when there is nothing to add.
            jObject.put(BON.getResString(R.string.json_Waypoints), jWp);

        } catch (Exception e) {
            // Any failure while adding event fields throws away all of them and returns only a
            // fresh copy of the base class's JSON.
            jObject = super.toJSONObject();
        }

        return jObject;
    }

    // ~~~ GETTERS ~~~ //


    public JSONUserItem getUser() {
        return user;
    }

    public boolean isFeedPublic() {
        return isFeedPublic;
    }

    public String getBusiness() {
        return business;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getWebsite() {
        return website;
    }

    public ArrayList<String> getWaypoints() {
        return this.waypoints;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getQuickUrl() {
        return quickUrl;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public JSONEventLocationItem getEndingLocation() {
        return endingLocation;
    }

    public JSONEventLocationItem getStartingLocation() {
        return startingLocation;
    }

    public String getInformation() {
        return information;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getEmail() {
        return email;
    }

    public Date getStartDate() {
        return startDate;
    }

    public JSONImageItem getImage() {
        return image;
    }

    public boolean isPublic() {
        return isPublic;
    }

    @Override
    public long getId() {
        // Items are identified by the event id, so any code using getId on the base type gets
        // eventId, or -1 when it was missing.
        return this.eventId;
    }

    public int getAttendingCount() {
        return attendingCount;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public String getSponsor() {
        return this.sponsor;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public int getInvitedCount() {
        return invitedCount;
    }

    public long getFlyerPicId() {
        return flyerPicId;
    }

    public String getFlyerPicUrl() {
        return flyerPicUrl;
    }

    // Absolute "v.jpg" URLs are used as they are; anything else is resolved to the view-size image URL
    public String getFlyerPicFullUrl() {
        if (flyerPicUrl == null) return null;
        // An absolute "http" URL that contains "v.jpg" is returned unchanged; any other value,
        // such as a relative path, first goes through ImageUrls.resolveUrl and then through
        // imageUrlForSize with ImageSize.V.
        return flyerPicUrl.startsWith("http") && flyerPicUrl.contains("v.jpg")
                ? flyerPicUrl
                : ImageUrls.imageUrlForSize(ImageSize.V, ImageUrls.resolveUrl(flyerPicUrl, true));
    }

    public long getEventUserId() {
        return eventUserId;
    }

    public JSONEventLocationItem getLocation() {
        return location;
    }

    public JSONEventLocationItem getVenue() {
        // Returns the same object as getLocation; there is no separate venue field.
        return location;
    }

    public boolean isFeedCommentable() {
        return isFeedCommentable;
    }

    public JSONImageDetailsListItem getImageDetailsList() {
        return this.imageDetailsList;
    }

    public ArrayList<JSONUserItem> getAttendees() {
        // The empty list is created on first call and kept, so items a caller adds to the returned
        // list stay on the event and are written to a Parcel; the other three list getters work
        // the same way.
        if (this.attendees == null)
            this.attendees = new ArrayList<>();
        return this.attendees;
    }

    public JSONArray getAttendeesJson() {
        // Builds a new JSONArray on every call from each user's toJSONObject; an absent list gives
        // an empty array, and changes to the array do not reach the event.
        JSONArray jAttendees = new JSONArray();
        for (JSONUserItem attendee : getAttendees()) {
            jAttendees.put(attendee.toJSONObject());
        }
        return jAttendees;
    }

    public ArrayList<JSONUserItem> getInvitees() {
        if (this.invitees == null) {
            this.invitees = new ArrayList<>();
        }

        return this.invitees;
    }

    public JSONArray getInviteesJson() {
        // Same pattern as getAttendeesJson, going through getInvitees so a null list is first
        // replaced with an empty one.
        JSONArray jInvitees = new JSONArray();
        for (JSONUserItem invitee : getInvitees()) {
            jInvitees.put(invitee.toJSONObject());
        }
        return jInvitees;
    }

    public ArrayList<JSONUserItem> getDeclinedUsers() {
        if (this.declinedUsers == null)
            this.declinedUsers = new ArrayList<>();
        return this.declinedUsers;
    }

    public JSONArray getDeclinedUsersJson() {
        JSONArray jDeclinedUsers = new JSONArray();
        // Same pattern for declined users, through the lazy getDeclinedUsers.
        for (JSONUserItem du : getDeclinedUsers()) {
            jDeclinedUsers.put(du.toJSONObject());
        }
        return jDeclinedUsers;
    }

    public ArrayList<JSONUserItem> getMaybeUsers() {
        if (this.maybeUsers == null) {
            this.maybeUsers = new ArrayList<>();
        }

        return this.maybeUsers;
    }

    public JSONArray getMaybeUsersJson() {
        JSONArray jMaybeUsers = new JSONArray();
        // Same pattern for maybe users, through the lazy getMaybeUsers.
        for (JSONUserItem mu : getMaybeUsers()) {
            jMaybeUsers.put(mu.toJSONObject());
        }
        return jMaybeUsers;
    }

    // ~~~ SETTERS ~~~ //

    private void setUser(JSONUserItem user) {
        // Setters for parsed fields are private, so those values change only through the
        // constructors; isFriend, the image details list and the four user lists are the public
        // exceptions.
        this.user = user;
    }

    private void setIsFeedPublic(boolean feedPublic) {
        this.isFeedPublic = feedPublic;
    }

    private void setBusiness(String business) {
        this.business = business;
    }

    private void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    private void setWebsite(String website) {
        this.website = website;
    }

    private void setWaypoints(ArrayList<String> waypoints) {
        this.waypoints = waypoints;
    }

    private void setDrivingDistance(JSONDrivingDistanceItem drivingDistance) {
        this.drivingDistance = drivingDistance;
    }

    private void setEventType(JSONEventTypeItem eventType) {
        this.eventType = eventType;
    }

    private void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    private void setQuickUrl(String quickUrl) {
        this.quickUrl = quickUrl;
    }

    private void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    private void setEndingLocation(JSONEventLocationItem endingLocation) {
        this.endingLocation = endingLocation;
    }

    private void setStartingLocation(JSONEventLocationItem startingLocation) {
        this.startingLocation = startingLocation;
    }

    private void setInformation(String information) {
        this.information = information;
    }

    private void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    private void setEndDateText(String endDateText) {
        this.endDateText = endDateText;
    }

    private void setEmail(String email) {
        this.email = email;
    }

    private void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    private void setStartDateText(String startDateText) {
        this.startDateText = startDateText;
    }

    private void setImage(JSONImageItem image) {
        this.image = image;
    }

    private void setGender(JSONGenderItem gender) {
        this.gender = gender;
    }

    private void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    private void setEventId(long eventId) {
        this.eventId = eventId;
    }

    private void setAttendingCount(int attendingCount) {
        this.attendingCount = attendingCount;
    }

    public void setFriend(boolean friend) {
        // isFriend is the one parsed field that callers can change after construction.
        isFriend = friend;
    }

    private void setCategory(JSONEventCategoryItem category) {
        this.category = category;
    }

    private void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    private void setIsInvited(boolean isInvited) {
        this.isInvited = isInvited;
    }

    private void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    private void setInvitedCount(int invitedCount) {
        this.invitedCount = invitedCount;
    }

    private void setFlyerPicTop(int flyerPicTop) {
        this.flyerPicTop = flyerPicTop;
    }

    private void setFlyerPicLeft(int flyerPicLeft) {
        this.flyerPicLeft = flyerPicLeft;
    }

    private void setFlyerPicId(long flyerPicId) {
        this.flyerPicId = flyerPicId;
    }

    private void setFlyerPicUrl(String flyerPicUrl) {
        this.flyerPicUrl = flyerPicUrl;
    }

    private void setEventUserId(long eventUserId) {
        this.eventUserId = eventUserId;
    }

    private void setLocation(JSONEventLocationItem location) {
        this.location = location;
    }

    private void setRelationToMe(int relationToMe) {
        this.relationToMe = relationToMe;
    }

    private void setForeignId(long foreignId) {
        this.foreignId = foreignId;
    }

    private void setIsFeedCommentable(boolean isFeedCommentable) {
        this.isFeedCommentable = isFeedCommentable;
    }

    public void setImageDetailsList(JSONImageDetailsListItem imageDetailsList) {
        // Keeps the caller's object by reference; it is written to a Parcel but not to JSON.
        this.imageDetailsList = imageDetailsList;
    }

    public void setAttendees(ArrayList<JSONUserItem> attendees) {
        // Stores the caller's list itself, and a later getAttendees returns that same list;
        // passing null makes the getter create a new empty one.
        this.attendees = attendees;
    }

    public void setInvitees(ArrayList<JSONUserItem> invitees) {
        this.invitees = invitees;
    }

    public void setDeclinedUsers(ArrayList<JSONUserItem> declinedUsers) {
        this.declinedUsers = declinedUsers;
    }

    public void setMaybeUsers(ArrayList<JSONUserItem> maybeUsers) {
        this.maybeUsers = maybeUsers;
    }

    // ~~~ OVERRIDES ~~~ //

    @Override
    public boolean equals(Object o) {
        // When the base comparison already says equal, the result is true without comparing any
        // event field.
        boolean isEqual = super.equals(o);

        if (!isEqual) {
            // Anything that is not a JSONEventItem keeps the base result.
            if (o instanceof JSONEventItem) {
                JSONEventItem other = (JSONEventItem) o;

                // Each object field counts as equal when both references match, both are null, or
                // equals says so; primitives are compared directly. The four user lists,
                // imageDetailsList and isNew are not compared.
                isEqual = !(this.user != other.user && (this.user == null || !this.user.equals(other.user))
                        || this.isFeedPublic != other.isFeedPublic
                        || this.business != other.business && (this.business == null || !this.business.equals(other.business))
                        || this.telephone != other.telephone && (this.telephone == null || !this.telephone.equals(other.telephone))
                        || this.website != other.website && (this.website == null || !this.website.equals(other.website))
                        || this.waypoints != other.waypoints && (this.waypoints == null || !this.waypoints.equals(other.waypoints))
                        || this.drivingDistance != other.drivingDistance && (this.drivingDistance == null || !this.drivingDistance.equals(other.drivingDistance))
                        || this.eventType != other.eventType && (this.eventType == null || !this.eventType.equals(other.eventType))
                        || this.displayName != other.displayName && (this.displayName == null || !this.displayName.equals(other.displayName))
                        || this.quickUrl != other.quickUrl && (this.quickUrl == null || !this.quickUrl.equals(other.quickUrl))
                        || this.isBlocked != other.isBlocked
                        || this.location != other.location && (this.location == null || !this.location.equals(other.location))
                        || this.endingLocation != other.endingLocation && (this.endingLocation == null || !this.endingLocation.equals(other.endingLocation))
                        || this.startingLocation != other.startingLocation && (this.startingLocation == null || !this.startingLocation.equals(other.startingLocation))
                        || this.information != other.information && (this.information == null || !this.information.equals(other.information))
                        || this.endDate != other.endDate && (this.endDate == null || !this.endDate.equals(other.endDate))
                        || this.endDateText != other.endDateText && (this.endDateText == null || !this.endDateText.equals(other.endDateText))
                        || this.email != other.email && (this.email == null || !this.email.equals(other.email))
                        || this.startDate != other.startDate && (this.startDate == null || !this.startDate.equals(other.startDate))
                        || this.startDateText != other.startDateText && (this.startDateText == null || !this.startDateText.equals(other.startDateText))
                        || this.image != other.image && (this.image == null || !this.image.equals(other.image))
                        || this.gender != other.gender && (this.gender == null || !this.gender.equals(other.gender))
                        || this.isPublic != other.isPublic
                        || this.eventId != other.eventId
                        || this.attendingCount != other.attendingCount
                        || this.isFriend != other.isFriend
                        || this.category != other.category && (this.category == null || !this.category.equals(other.category))
                        || this.sponsor != other.sponsor && (this.sponsor == null || !this.sponsor.equals(other.sponsor))
                        || this.isInvited != other.isInvited
                        || this.isDeleted != other.isDeleted
                        || this.invitedCount != other.invitedCount
                        || this.flyerPicTop != other.flyerPicTop
                        || this.flyerPicLeft != other.flyerPicLeft
                        || this.flyerPicId != other.flyerPicId
                        || this.flyerPicUrl != other.flyerPicUrl && (this.flyerPicUrl == null || !this.flyerPicUrl.equals(other.flyerPicUrl))
                        || this.eventUserId != other.eventUserId
                        || this.relationToMe != other.relationToMe
                        || this.foreignId != other.foreignId
                        || this.isFeedCommentable != other.isFeedCommentable);
            }
        }

        return isEqual;
    }

    @Override
    public int describeContents() {
        // Zero, since this object is written to the Parcel only as strings, numbers and nested
        // parcelables, with no file descriptors to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base class writes first, so the Parcel constructor's super(in) reads the same
        // leading part.
        super.writeToParcel(out, flags);

        out.writeParcelable(this.user, flags);
        out.writeInt(this.isFeedPublic ? 1 : 0);
        out.writeString(this.business);
        out.writeString(this.telephone);
        out.writeString(this.website);
        // Replacing a null list here changes the object itself, so after writing, getWaypoints
        // returns an empty list instead of null.
        if (this.waypoints == null) {
            this.waypoints = new ArrayList<>();
        }
        String[] waypoints = new String[this.waypoints.size()];
        for (int i = 0; i < this.waypoints.size(); i++) {
            waypoints[i] = this.waypoints.get(i);
        }
        // The list goes into the Parcel as a plain string array, which the Parcel constructor
        // turns back into an ArrayList.
        out.writeStringArray(waypoints);
        out.writeParcelable(this.drivingDistance, flags);
        out.writeParcelable(this.eventType, flags);
        out.writeString(this.displayName);
        out.writeString(this.quickUrl);
        out.writeInt(this.isBlocked ? 1 : 0);
        out.writeParcelable(this.endingLocation, flags);
        out.writeParcelable(this.startingLocation, flags);
        out.writeString(this.information);
        // Only the date texts are written, since the Parcel constructor rebuilds both Date fields
        // from them.
        out.writeString(this.endDateText);
        out.writeString(this.email);
        out.writeString(this.startDateText);
        out.writeParcelable(this.image, flags);
        out.writeParcelable(this.gender, flags);
        out.writeInt(this.isPublic ? 1 : 0);
        out.writeLong(this.eventId);
        out.writeInt(this.attendingCount);
        out.writeInt(this.isFriend ? 1 : 0);
        out.writeParcelable(this.category, flags);
        out.writeString(this.sponsor);
        // Written between sponsor and the user lists; any move has to be made in the Parcel
        // constructor as well.
        out.writeInt(this.isNew ? 1 : 0);
        // The order attendees, invitees, maybe, declined must match the four readTypedList calls
        // in the Parcel constructor.
        out.writeTypedList(this.attendees);
        out.writeTypedList(this.invitees);
        out.writeTypedList(this.maybeUsers);
        out.writeTypedList(this.declinedUsers);
        out.writeParcelable(imageDetailsList, flags);
        out.writeInt(isInvited ? 1 : 0);
        out.writeInt(isDeleted ? 1 : 0);
        out.writeInt(invitedCount);
        out.writeInt(flyerPicTop);
        out.writeInt(flyerPicLeft);
        out.writeLong(flyerPicId);
        out.writeString(flyerPicUrl);
        out.writeLong(eventUserId);
        // location comes near the end of the stream, after eventUserId, and is read back at the
        // same place.
        out.writeParcelable(location, flags);
        out.writeInt(relationToMe);
        out.writeLong(foreignId);
        // The last value; any new field has to be appended here and read at the end of the Parcel
        // constructor in the same order.
        out.writeInt(isFeedCommentable ? 1 : 0);

    }

}
