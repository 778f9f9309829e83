package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

/** An actor, which is either a user, a page or an event. */
public class JSONActorItem extends JSONItem implements Parcelable {
    
    // which kind of actor this is
    private boolean userFlag, pageFlag, eventFlag;

    // the actor itself, only the one matching the set flag is used
    private JSONUserItem userItem;
    private JSONPageItem pageItem;
    private JSONEventItem eventItem;

    /** For parcelable creation. */
    public static final Parcelable.Creator<JSONActorItem> CREATOR = new JSONActorItemCreator();

    /**
     * Flags come first from the outer object and default to false when a key is missing. The actor
     * itself is then taken from the innermost nested object.
     */
    public JSONActorItem(JSONObject item) {
        super(item);

        eventFlag = item.optBoolean(BON.getResString(R.string.json_IsEvent), false);
        pageFlag = item.optBoolean(BON.getResString(R.string.json_IsPage), false);
        userFlag = item.optBoolean(BON.getResString(R.string.json_IsUser), false);

        // Follows actor keys down while they are present and not null. Each nested value must be a
        // JSON object, since optJSONObject gives null otherwise and the next lookup would fail.
        JSONObject actor = item;

        // use the nested actor objects to drill down to the innermost one
        while (actor.has(BON.getResString(R.string.json_Actor)) &&
               !actor.isNull(BON.getResString(R.string.json_Actor))) {
            actor = actor.optJSONObject(BON.getResString(R.string.json_Actor));
        }

        // flags missing from the outer object are taken from the innermost one
        if (!eventFlag && actor.has(BON.getResString(R.string.json_IsEvent))){
            eventFlag = actor.optBoolean(BON.getResString(R.string.json_IsEvent), false);
        }
        if (!pageFlag && actor.has(BON.getResString(R.string.json_IsPage))){
            pageFlag = actor.optBoolean(BON.getResString(R.string.json_IsPage), false);
        }
        if (!userFlag && actor.has(BON.getResString(R.string.json_IsUser))){
            userFlag = actor.optBoolean(BON.getResString(R.string.json_IsUser), false);
        }

        // Event beats page, and page beats user. A type key alone selects the kind, so an object
        // with the page flag set but an event-type key becomes an event, and the setter then
        // resets the flags to match.
        if (eventFlag || actor.has(BON.getResString(R.string.json_EventType))) {
            this.setEvent(new JSONEventItem(actor));
        }
        else if (pageFlag || actor.has(BON.getResString(R.string.json_PageType))) {
            this.setPage(new JSONPageItem(actor));
        }
        else {
            this.setUser(new JSONUserItem(actor));
        }
    }

    /**
     * Shallow copy: the nested items are shared with the original, not copied.
     */
    public JSONActorItem(JSONActorItem orig) {
        userItem = orig.userItem;
        pageItem = orig.pageItem;
        eventItem = orig.eventItem;

        userFlag = orig.userFlag;
        pageFlag = orig.pageFlag;
        eventFlag = orig.eventFlag;
    }

    /** Reset this JSONActorItem to its "empty" state. */
    @Override
    protected void reset() {
        userItem = null;
        pageItem = null;
        eventItem = null;

        userFlag = false;
        pageFlag = false;
        eventFlag = false;
    }

    /**
     * Checks user, page, then event, and the item for the set flag must be non-null. Returns -1
     * when no flag is set, as after reset.
     */
    public long getId() {
        if (userFlag) {
            return userItem.getId();
        }
        else if (pageFlag) {
            return pageItem.getId();
        }
        else if (eventFlag) {
            return eventItem.getId();
        }

        return -1;
    }

    public String getName() {
        return (userFlag ? userItem.getDisplayName() :
                pageFlag ? pageItem.getDisplayName() :
                eventFlag ? eventItem.getDisplayName() : null);
    }

    public boolean isFriend() {
        return (userFlag ? userItem.getIsFriend() :
                pageFlag ? pageItem.isFriend() :
                eventFlag ? eventItem.isFriend() : false);
    }

    public boolean isBlocked() {
        return (userFlag ? userItem.getIsBlocked() :
                pageFlag ? pageItem.isBlocked() :
                eventFlag ? eventItem.isBlocked() : false);
    }

    public String getQuickUrl() {
        return (userFlag ? userItem.getQuickUrl() :
                pageFlag ? pageItem.getQuickUrl() :
                eventFlag ? eventItem.getQuickUrl() : null);
    }

    public JSONImageItem getImage() {
        return (userFlag ? userItem.getImage() :
                pageFlag ? pageItem.getImage() :
                eventFlag ? eventItem.getImage() : null);
    }

    public boolean isUser() {
        return userFlag;
    }

    public boolean isPage() {
        return pageFlag;
    }

    public boolean isEvent() {
        return eventFlag;
    }

    /**
     * Each setter leaves exactly one kind set, clearing the other two items and their flags.
     */
    public void setUser(JSONUserItem user) {
        userItem = user;
        pageItem = null;
        eventItem = null;

        userFlag = true;
        pageFlag = false;
        eventFlag = false;
    }

    public void setPage(JSONPageItem page) {
        userItem = null;
        pageItem = page;
        eventItem = null;

        userFlag = false;
        pageFlag = true;
        eventFlag = false;
    }

    public void setEvent(JSONEventItem event) {
        userItem = null;
        pageItem = null;
        eventItem = event;

        userFlag = false;
        pageFlag = false;
        eventFlag = true;
    }

    @Override
    public JSONObject toJSONObject() {
        // Every kind is written under the same actor key, so if several flags were set the later
        // put would replace the earlier one.
        JSONObject obj = super.toJSONObject();

        try {
            if (userFlag) {
                obj.put(BON.getResString(R.string.json_Actor), userItem.toJSONObject());
            }
            if (pageFlag) {
                obj.put(BON.getResString(R.string.json_Actor), pageItem.toJSONObject());
            }
            if (eventFlag) {
                obj.put(BON.getResString(R.string.json_Actor), eventItem.toJSONObject());
            }

            // save booleans
            obj.put(BON.getResString(R.string.json_IsEvent), eventFlag);
            obj.put(BON.getResString(R.string.json_IsPage), pageFlag);
            obj.put(BON.getResString(R.string.json_IsUser), userFlag);

        } catch (Exception e) {
            // On failure the partly filled object is discarded and a fresh base object without
            // actor data is returned.
            e.printStackTrace();
            obj = super.toJSONObject();
        }

        return obj;
    }

    public JSONActorItem copy() {
        return new JSONActorItem(this);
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

        // let's hope if there's a user there won't be a page
        dest.writeInt(userFlag ? 1 : 0);
        dest.writeInt(pageFlag ? 1 : 0);
        dest.writeInt(eventFlag ? 1 : 0);

        // The reader reads one item per set flag. The stream stays aligned only while every set
        // flag has a non-null item and every non-null item has its flag set.
        if (userItem != null) {
            dest.writeParcelable(userItem, flags);
        }
        if (pageItem != null) {
            dest.writeParcelable(pageItem, flags);
        }
        if (eventItem != null) {
            dest.writeParcelable(eventItem, flags);
        }
    }

    public JSONActorItem(Parcel source) {
        // Read order must match writeToParcel: three flag ints for user, page and event, then the
        // items in that same order.
        userFlag = (source.readInt() == 1);
        pageFlag = (source.readInt() == 1);
        eventFlag = (source.readInt() == 1);

        if (userFlag) {
            userItem = source.readParcelable(JSONUserItem.class.getClassLoader());
        }
        if (pageFlag) {
            pageItem = source.readParcelable(JSONPageItem.class.getClassLoader());
        }
        if (eventFlag) {
            eventItem = source.readParcelable(JSONEventItem.class.getClassLoader());
        }
    }

}
