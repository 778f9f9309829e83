/*
 * Holds one page's profile as parsed from JSON, and writes it back to JSON or to a Parcel. Before
 * reading fields, the JSON constructor may step into a result object and then into a page object.
 * Nested parts such as the page type, gender, location, image and user are built by
 * JsonItemParser. Parcel support is layered: writeToParcel calls the base class first, and the
 * Parcel constructor reads the base part through super(in) before its own fields, so subclasses
 * append their data after both.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONPageItem extends JSONListItem {
	
	private String address;
	private String description;
	/**
	 * -1 when the JSON has no count.
	 */
	private long fanCount;
	private JSONPageTypeItem pageType;
	private String phone;
	private String website;
	private boolean isPublic;
	private boolean isFeedPublic;
	private long id;
	private String quickUrl;
	private String displayName;
	private JSONGenderItem gender;
	private JSONLocationItem location;
	private boolean isFriend;
	private boolean isBlocked;
	private JSONImageItem image;
	private JSONUserItem user;
	private boolean isFeedCommentable;
	/**
	 * An integer code taken as is from JSON, or -1 when it is absent.
	 */
	private int relationToMe;
	private String email;
	
	/**
	 * Not cleared by reset, and replaced as a whole through setFanFriends.
	 */
	private JSONUserListItem fanFriends;

	public JSONPageItem(JSONObject jobj) {
		
		super(jobj);
		if (jobj != null) {
			
			// The page may be wrapped in result and page objects
			JSONObject content = jobj;
			// Unwrapping happens in two steps, and each step runs only when its key holds a
			// non-null value. A response shaped as result, then page is read from the innermost
			// object, while a bare page object is read directly.
			if (content.has(BON.getResString(R.string.json_result)) && !content.isNull(BON.getResString(R.string.json_result))) {
				content = content.optJSONObject(BON.getResString(R.string.json_result));
			}

			if (content.has(BON.getResString(R.string.json_Page)) && !content.isNull(BON.getResString(R.string.json_Page))) {
				content = content.optJSONObject(BON.getResString(R.string.json_Page));
			}

			// The has/isNull guard turns a missing key or JSON null into Java null instead of
			// passing it through optString.
			address = content.has(BON.getResString(R.string.json_Address)) && !content.isNull(BON.getResString(R.string.json_Address))
					? content.optString(BON.getResString(R.string.json_Address), null) : null;
			description = content.has(BON.getResString(R.string.json_Description)) && !content.isNull(BON.getResString(R.string.json_Description))
					? content.optString(BON.getResString(R.string.json_Description), null) : null;
			email = content.has(BON.getResString(R.string.json_Email)) && !content.isNull(BON.getResString(R.string.json_Email))
					? content.optString(BON.getResString(R.string.json_Email), null) : null;
			fanCount = content.optLong(BON.getResString(R.string.json_FanCount), -1);
			// JsonItemParser builds each nested item from the named key of content.
			pageType = JsonItemParser.parsePageTypeItem(content, BON.getResString(R.string.json_PageType));
			phone = content.has(BON.getResString(R.string.json_Phone)) && !content.isNull(BON.getResString(R.string.json_Phone))
					? content.optString(BON.getResString(R.string.json_Phone), null) : null;
			website = content.has(BON.getResString(R.string.json_Website)) && !content.isNull(BON.getResString(R.string.json_Website))
					? content.optString(BON.getResString(R.string.json_Website), null) : null;
			isPublic = content.optBoolean(BON.getResString(R.string.json_IsPublic));
			isFeedPublic = content.optBoolean(BON.getResString(R.string.json_IsFeedPublic));
			id = content.optLong(BON.getResString(R.string.json_Id), -1);
			quickUrl = content.has(BON.getResString(R.string.json_QuickUrl)) && !content.isNull(BON.getResString(R.string.json_QuickUrl))
					? content.optString(BON.getResString(R.string.json_QuickUrl), null) : null;
			displayName = content.has(BON.getResString(R.string.json_DisplayName)) && !content.isNull(BON.getResString(R.string.json_DisplayName))
					? content.optString(BON.getResString(R.string.json_DisplayName), null) : null;
			gender = JsonItemParser.parseGenderItem(content, BON.getResString(R.string.json_Gender));
			location = JsonItemParser.parseLocationItem(content, BON.getResString(R.string.json_Location));
			isFriend = content.optBoolean(BON.getResString(R.string.json_IsFriend));
			isBlocked = content.optBoolean(BON.getResString(R.string.json_IsBlocked));
			image = JsonItemParser.parseImageItem(content, BON.getResString(R.string.json_Image));
			user = JsonItemParser.parseUserItem(content, BON.getResString(R.string.json_User));
			isFeedCommentable = content.optBoolean(BON.getResString(R.string.json_IsFeedCommentable));
			// -1 marks that no relation was sent.
			relationToMe = content.optInt(BON.getResString(R.string.json_RelationToMe), -1);
			
			// Built even when the key is absent, in which case the JSONUserListItem constructor
			// receives null.
			fanFriends = new JSONUserListItem(content.optJSONObject(BON.getResString(R.string.json_fanFriends)));
		}
		else {
			reset();
		}
	}

	/**
	 * Parses the raw JSON text first, so malformed text throws JSONException before any field is
	 * set.
	 */
	public JSONPageItem(String json) throws JSONException {
		
		this(new JSONObject(json));
	}
	
	/**
	 * Creates an item with only its item type set, for entries that carry no page data.
	 */
	public JSONPageItem(ItemType itemType) {
		
		super(itemType);
	}

	@Override
	protected void reset() {

		// Clears the base fields first, then this class's fields. It uses the same unset values
		// the JSON constructor defaults to: null, -1 or false.
		super.reset();
		
		address = null;
		description = null;
		email = null;
		fanCount = -1;
		pageType = null;
		phone = null;
		website = null;
		isPublic = false;
		isFeedPublic = false;
		id = -1;
		quickUrl = null;
		displayName = null;
		gender = null;
		location = null;
		isFriend = false;
		isBlocked = false;
		image = null;
		user = null;
		isFeedCommentable = false;
		relationToMe = -1;
	}

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public long getFanCount() {
		return fanCount;
	}

	public String getWebsite() {
		return website;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public boolean isFeedPublic() {
		return isFeedPublic;
	}

	@Override
	public long getId() {
		return id;
	}

	public String getQuickUrl() {
		return quickUrl;
	}

	public String getDisplayName() {
		return displayName;
	}

	public JSONLocationItem getLocation() {
		return location;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public boolean isBlocked() {
		return isBlocked;
	}

	public JSONImageItem getImage() {
		return image;
	}

	public boolean isFeedCommentable() {
		return isFeedCommentable;
	}

	public int getRelationToMe() {
		return relationToMe;
	}
	
	public JSONUserListItem getFanFriends() {
		return fanFriends;
	}

	/**
	 * Changes only local state. The change goes out with later toJSONObject and writeToParcel
	 * calls.
	 */
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public void setFanFriends(JSONUserListItem fanFriends) {
		this.fanFriends = fanFriends;
	}

	@Override
	public JSONObject toJSONObject() {
		
		// Null fields and null nested items are put as null. Android's org.json treats that as
		// removing the key, so they do not appear in the output.
		JSONObject jobj = super.toJSONObject();
		
		try {
			jobj.put(BON.getResString(R.string.json_Address), address);
			jobj.put(BON.getResString(R.string.json_Description), description);
			jobj.put(BON.getResString(R.string.json_Email), email);
			jobj.put(BON.getResString(R.string.json_FanCount), fanCount);
			jobj.put(BON.getResString(R.string.json_PageType), pageType == null ? null : pageType.toJSONObject());
			jobj.put(BON.getResString(R.string.json_Phone), phone);
			jobj.put(BON.getResString(R.string.json_Website), website);
			jobj.put(BON.getResString(R.string.json_IsPublic), isPublic);
			jobj.put(BON.getResString(R.string.json_IsFeedPublic), isFeedPublic);
			jobj.put(BON.getResString(R.string.json_Id), id);
			jobj.put(BON.getResString(R.string.json_QuickUrl), quickUrl);
			jobj.put(BON.getResString(R.string.json_DisplayName), displayName);
			jobj.put(BON.getResString(R.string.json_Gender), gender == null ? null : gender.toJSONObject());
			jobj.put(BON.getResString(R.string.json_Location), location == null ? null : location.toJSONObject());
			jobj.put(BON.getResString(R.string.json_IsFriend), isFriend);
			jobj.put(BON.getResString(R.string.json_IsBlocked), isBlocked);
			jobj.put(BON.getResString(R.string.json_Image), image == null ? null : image.toJSONObject());
			jobj.put(BON.getResString(R.string.json_User), user == null ? null : user.toJSONObject());
			jobj.put(BON.getResString(R.string.json_IsFeedCommentable), isFeedCommentable);
			jobj.put(BON.getResString(R.string.json_RelationToMe), relationToMe);
			jobj.put(BON.getResString(R.string.json_fanFriends), fanFriends == null ? null : fanFriends.toJSONObject());
		}
		catch (Exception e) {
			
			// Any failure falls back to the base class's JSON alone.
			e.printStackTrace();
			jobj = super.toJSONObject();
		}
		
		return jobj;
	}
	
	/*
	 * Parcelable
	 */
	
	public static final Parcelable.Creator<JSONPageItem> CREATOR = new JSONPageItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The base class writes its part first, and the Parcel constructor reads it back with
		// super(in) at the same point. The field order below must mirror the reads there exactly.
		super.writeToParcel(out, flags);
		out.writeString(address);
		out.writeString(description);
		out.writeString(email);
		out.writeLong(fanCount);
		// writeParcelable records each nested item's class so it can be rebuilt, and null is
		// allowed.
		out.writeParcelable(pageType, flags);
		out.writeString(phone);
		out.writeString(website);
		out.writeInt(isPublic ? 1 : 0);
		out.writeInt(isFeedPublic ? 1 : 0);
		out.writeLong(id);
		out.writeString(quickUrl);
		out.writeString(displayName);
		out.writeParcelable(gender, flags);
		out.writeParcelable(location, flags);
		out.writeInt(isFriend ? 1 : 0);
		out.writeInt(isBlocked ? 1 : 0);
		out.writeParcelable(image, flags);
		out.writeParcelable(user, flags);
		out.writeInt(isFeedCommentable ? 1 : 0);
		out.writeInt(relationToMe);
		out.writeParcelable(fanFriends, flags);
	}
	
	public JSONPageItem(Parcel in) {
		
		// Must stay first, so that the parcel position is at this class's fields when the reads
		// below begin.
		super(in);
		
		address = in.readString();
		description = in.readString();
		email = in.readString();
		fanCount = in.readLong();
		// Each nested item is read with its own class's loader.
		pageType = in.readParcelable(JSONPageTypeItem.class.getClassLoader());
		phone = in.readString();
		website = in.readString();
		isPublic = in.readInt() == 1;
		isFeedPublic = in.readInt() == 1;
		id = in.readLong();
		quickUrl = in.readString();
		displayName = in.readString();
		gender = in.readParcelable(JSONGenderItem.class.getClassLoader());
		location = in.readParcelable(JSONLocationItem.class.getClassLoader());
		isFriend = in.readInt() == 1;
		isBlocked = in.readInt() == 1;
		image = in.readParcelable(JSONImageItem.class.getClassLoader());
		user = in.readParcelable(JSONUserItem.class.getClassLoader());
		isFeedCommentable = in.readInt() == 1;
		relationToMe = in.readInt();
		fanFriends = in.readParcelable(JSONUserListItem.class.getClassLoader());
	}
}
