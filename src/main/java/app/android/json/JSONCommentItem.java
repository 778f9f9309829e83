/*
 * Holds one comment of a feed's comment thread, read from a JSON object or rebuilt from a Parcel,
 * and written back out to either form. Besides real comments it can stand for a feed's root entry,
 * which carries the feed and sorts first, or for an empty-list placeholder, which sorts last. Its
 * comparator orders a thread with the root on top and then by descending id. The sentinel dates
 * and ids set by the two special constructors exist so these entries land at the ends of that
 * ordering.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.Date;

import app.util.TimeUtils;
import chat.android.BON;
import chat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONCommentItem extends JSONListItem implements Parcelable, Comparator {
	
	private JSONUserItem		user;
	private long				feedId;
	private long				id;
	private boolean				isUser;
	private String				text;
	private Date				date;
	private String				dateText;
	private int					likeCount;
	private long				picId;
	private JSONGifItem			gif;
	private JSONImageDetailsItem image;
    private JSONFeedItem        rootFeed;
    private boolean             isRoot = false;
    private boolean             isEmpty = false;
    private int                 replies;

	// Placeholder for an empty list: it sorts after every real comment.
	public JSONCommentItem() {
		this.isEmpty = true;
		// 3153600000000 ms is 36,500 days, so the placeholder's date lies far before any real
		// comment's date.
		this.date = new Date(new Date().getTime() - 3153600000000L);
		// Integer.MIN_VALUE widens to a long id below the -1 default and below any positive id, so
		// the descending-id order puts this entry after those comments.
		this.id = Integer.MIN_VALUE;
	}

	public JSONCommentItem(JSONObject jsonObject) {
		super(jsonObject);
				
		if (jsonObject != null) {
			
			// The comment may arrive wrapped in a result object.
			if (jsonObject.has(BON.getResString(R.string.json_result))) {
				// The nested object replaces the outer one, so every key below is read from inside
				// the wrapper.
				jsonObject = jsonObject.optJSONObject(BON.getResString(R.string.json_result));
			}

			user		= JsonItemParser.parseUserItem(jsonObject, BON.getResString(R.string.json_User));			
			// A missing feed id or comment id becomes -1, the same value reset() uses.
			feedId		= jsonObject.optLong(BON.getResString(R.string.json_FeedID), -1);
			id			= jsonObject.optLong(BON.getResString(R.string.json_Id), -1);
			isUser		= jsonObject.optBoolean(BON.getResString(R.string.json_IsUser));
			// Text is null both when the key is absent and when it holds JSON null; only a real
			// value is read as a string.
			text 		= (!jsonObject.has(BON.getResString(R.string.json_Text)) || jsonObject.isNull(BON.getResString(R.string.json_Text))) ? null : jsonObject.optString(BON.getResString(R.string.json_Text), null);
			dateText	= JsonItemParser.cleanString(jsonObject, BON.getResString(R.string.json_Date));
			// The Date is derived from the cleaned text, and dateText is kept because toJSONObject
			// and the parcel store the text rather than the Date.
			date		= TimeUtils.parseDate(dateText);
			likeCount	= jsonObject.optInt(BON.getResString(R.string.json_LikeCount), -1);
			// With no default given, optLong yields 0 for a missing picture id, and
			// JSONCommentListItem.getPicIds skips ids that are not above 0.
			picId		= jsonObject.optLong(BON.getResString(R.string.json_PicID));
            gif         = JsonItemParser.parseGifItem(jsonObject, BON.getResString(R.string.json_Gif));
            replies     = jsonObject.optInt(BON.getResString(R.string.json_Replies), -1);
            image       = JsonItemParser.parseImageDetailsItem(jsonObject, BON.getResString(R.string.json_Image));
            rootFeed    = JsonItemParser.parseFeedItem(jsonObject, BON.getResString(R.string.json_rootFeed));
            isRoot      = jsonObject.optBoolean(BON.getResString(R.string.json_isRoot), false);
            isEmpty     = jsonObject.optBoolean(BON.getResString(R.string.json_isEmpty), false);

        } else {
			reset();
		}
	}
	
	public JSONCommentItem(String jsonString) throws JSONException {
		this(new JSONObject(jsonString));
	}

	public JSONCommentItem(ItemType type) {
		super(type);

	}
	
	/**
	 * The copy shares the user, gif and image objects with the source rather than cloning them,
	 * and rootFeed, isRoot and isEmpty keep their field defaults.
	 */
	public JSONCommentItem(JSONCommentItem item) {
		
		this.user			= item.user;
		this.feedId			= item.feedId;
		this.id				= item.id;
		this.isUser			= item.isUser;
		this.text			= item.text;
		this.dateText		= item.dateText;
		this.date			= item.date;
		this.likeCount		= item.likeCount;
		this.picId			= item.picId;
		this.gif            = item.gif;
		this.image			= item.image;
		this.replies		= item.replies;
	}
	
	// Root item for a feed: it sorts ahead of every comment.
	public JSONCommentItem(JSONFeedItem feedItem) {
		this.rootFeed = feedItem;
        this.isRoot = true;
		// The date is pushed 36,500 days ahead, and id Integer.MAX_VALUE is the largest id any
		// int-range comment can have, so the root entry tops the thread.
		this.date = new Date(new Date().getTime() + 3153600000000L);
		this.id = Integer.MAX_VALUE;
	}
	
	/**
	 * Fields must be read in exactly the order writeToParcel writes them; moving one read shifts
	 * every value after it.
	 */
	public JSONCommentItem(Parcel in) {
		
		user			= in.readParcelable(JSONUserItem.class.getClassLoader());
		feedId			= in.readLong();
		id				= in.readLong();
		isUser			= (in.readInt() == 1) ? true : false;
		text			= in.readString();
		dateText		= in.readString();
		try {
			// The Date is rebuilt from the parcelled text; if parsing throws, date is left null
			// instead of failing the whole read.
			date		= TimeUtils.parseDate(dateText);
		} catch (Exception e) {
			date = null;
		}
        rootFeed		= in.readParcelable(JSONFeedItem.class.getClassLoader());
		isRoot          = (in.readInt() == 1) ? true : false;
        isEmpty         = (in.readInt() == 1) ? true : false;
		likeCount		= in.readInt();
		picId			= in.readLong();
        gif 			= in.readParcelable(JSONGifItem.class.getClassLoader());
        image           = in.readParcelable(JSONImageDetailsItem.class.getClassLoader());
        replies			= in.readInt();
	}
	
	@Override
	protected void reset() {
		// Only the core fields are cleared; image, rootFeed, isRoot and isEmpty keep whatever
		// values they had.
		user			= null;
		feedId			= -1;
		id				= -1;
		isUser			= false;
		text			= null;
		dateText		= null;
		date			= null;
		likeCount		= -1;
		picId			= -1;
		gif             = null;
        replies         = -1;
	}

	public JSONUserItem getUser() { return this.user; }
	public long getFeedId() { return this.feedId; }
	@Override
	public long getId() { return this.id; }
	public String getText() { return this.text; }
	public Date getDate() { return this.date; }


    public boolean isEmptyPlaceholder() {
        return this.isEmpty;
    }
	
	public JSONFeedItem getRootFeed() { return this.rootFeed; }
	public boolean isRoot() { return this.isRoot; }
	public int getLikeCount() { return this.likeCount; }
	public long getPicId() { return this.picId; }
	public JSONGifItem getGif() { return this.gif; }
    public JSONImageDetailsItem getImage() { return this.image; }
    public int getReplies() { return this.replies; }
	
	public void setId(long _id) {
		this.id = _id;
	}

    public void setRootFeed(JSONFeedItem rootFeed) {
		this.rootFeed = rootFeed;
		// Attaching a feed makes this the root entry and clears the placeholder flag, so it sorts
		// first from then on.
		this.isRoot = true;
        this.isEmpty = false;
	}

    public void setImage(JSONImageDetailsItem image) {	this.image = image;	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject result = super.toJSONObject();
		
		try {
			// org.json drops a key when put receives null, so a missing user, text, image, feed or
			// gif leaves that key out of the output entirely.
			result.put(BON.getResString(R.string.json_User), (user == null) ? null : user.toJSONObject());
			result.put(BON.getResString(R.string.json_FeedID), feedId);
			result.put(BON.getResString(R.string.json_Id), id);
			result.put(BON.getResString(R.string.json_IsUser), isUser);
			result.put(BON.getResString(R.string.json_Text), this.text);
			result.put(BON.getResString(R.string.json_Date), dateText);
			result.put(BON.getResString(R.string.json_LikeCount), likeCount);
			result.put(BON.getResString(R.string.json_PicID), picId);
			result.put(BON.getResString(R.string.json_Image), (image == null) ? null : image.toJSONObject());
			result.put(BON.getResString(R.string.json_rootFeed), (rootFeed == null) ? null : rootFeed.toJSONObject());
			result.put(BON.getResString(R.string.json_isRoot), isRoot);
            result.put(BON.getResString(R.string.json_isEmpty), isEmpty);
            result.put(BON.getResString(R.string.json_Gif), (gif != null) ? gif.toJSONObject() : null);
            result.put(BON.getResString(R.string.json_Replies), replies);
		} catch (Exception e) {
			e.printStackTrace();
			// If any put throws, the result falls back to the base object alone, with none of the
			// comment fields.
			result = super.toJSONObject();
		}
		
		return result;
	}
	
	/**
	 * Orders the root item first, then comments by descending id.
	 */
	@Override
	public int compareItems(JSONListItem item1, JSONListItem item2) {
		
		JSONCommentItem commentItem1 = (JSONCommentItem) item1;
		JSONCommentItem commentItem2 = (JSONCommentItem) item2;
		
		// The root check on item1 comes first, so a root entry wins before ids are compared at
		// all.
		if (commentItem1.isRoot()) {
			return -1;
		}
		
		if (commentItem2.isRoot()) {
			return 1;
		}
		
		long id1 = commentItem1.getId();
		long id2 = commentItem2.getId();
		
		// Arguments are swapped to get descending order: ids 9 and 5 give Long(5).compareTo(9) <
		// 0, so id 9 sorts ahead of id 5.
		return Long.valueOf(id2).compareTo(id1);
	}
	
	@Override
	public int compare(Object item1, Object item2) {
		// Both arguments are cast, so anything that is not a JSONCommentItem fails with
		// ClassCastException in compareItems.
		return compareItems((JSONListItem) item1, (JSONListItem) item2);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<JSONCommentItem> CREATOR = new JSONCommentItemCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// This order is the parcel format and must match the Parcel constructor field for field.
		dest.writeParcelable(user, flags);
		dest.writeLong(feedId);
		dest.writeLong(id);
		dest.writeInt(isUser ? 1 : 0);
		dest.writeString(text);
		dest.writeString(dateText);
        dest.writeParcelable(rootFeed, flags);
		dest.writeInt(isRoot ? 1 : 0);
        dest.writeInt(isEmpty ? 1 : 0);
		dest.writeInt(likeCount);
		dest.writeLong(picId);
        dest.writeParcelable(gif, flags);
        dest.writeParcelable(image, flags);
        dest.writeInt(replies);
	}

}
