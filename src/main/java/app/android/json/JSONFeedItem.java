/*
 * Turns a server feed entry held in a JSONObject into typed fields, and turns those fields back
 * into JSON, into a copy or into an Android Parcel. The JSON constructor reads each field, using
 * -1, false or null when a key is missing, hands nested objects to JsonItemParser, and derives
 * parsedDate from the date string through TimeUtils. A null JSON object leads to reset(), and the
 * getters then return those same defaults. writeToParcel and the Parcel constructor must keep the
 * same field order. The flags hidden, pinned, reported and sponsored come only from setters and
 * the parcel, never from JSON.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import chat.android.BON;
import chat.android.R;
import app.util.TimeUtils;

import org.json.JSONObject;

/**
 * JSON representation of FeedItem object on server side.
 *
 * @see JSONListItem
 */
public class JSONFeedItem extends JSONListItem implements Parcelable {
	private JSONCommentListItem comments;
	private JSONLikeListItem likes;
	private JSONActorItem actor;
	private long ownerId;
	private boolean allowComments;
	/**
	 * Feed type parsed from the Type key; the JSONFeedTypeItem subtype also carries icon and label
	 * resource ids.
	 */
	private JSONFeedTypeItem type2;
	private boolean isUser, isPage;
	private boolean isEvent;
	private boolean isUserOwner;
	private JSONContentItem content;

	/**
	 * Raw date string as received; this is what toJSONObject and writeToParcel emit, while
	 * parsedDate is always rebuilt from it.
	 */
	private String date;
	private Date parsedDate;
	private long picId;
	private long eventId;
	private long commentCount;
	private long likeCount;
	private long shareCount;
	private JSONSharedActorItem sharedActor;
	private long sharedFeedId;
	private boolean isAd;
	private long id;
	private String displayName;
	private JSONImageItem image;
	private JSONUserItem user, author;
	private long authorId;
	/**
	 * Local display flags: no JSON key is read or written for them, so a JSON round trip resets
	 * them to false while a parcel round trip keeps them.
	 */
	private boolean hidden, pinned, reported, sponsored;
	private boolean liked;
	private JSONLikeInfoItem likeInfo;


	public JSONFeedItem() {
		super();
		hidden = false;
		pinned = false;
		reported = false;
		sponsored = false;
	}

	/**
	 * Nested items are copied through their own copy methods or the JSONUserItem copy constructor,
	 * so edits to the copy's nested items do not reach the source; ids, counts, booleans and
	 * strings are assigned directly. The four local flags start at false instead of taking the
	 * other item's values.
	 */
	public JSONFeedItem(JSONFeedItem other) {
		super(other);
		this.hidden = false;
		this.pinned = false;
		this.reported = false;
		this.sponsored = false;
		this.comments = other.comments == null ? null : other.comments.copy();
		this.likes = other.likes == null ? null : other.likes.copy();
		this.actor = other.actor == null ? null : other.actor.copy();
		this.ownerId = other.ownerId;
		this.allowComments = other.allowComments;
		// copyFeedType is used rather than copy() because copy() is declared to return
		// JSONOwnBikeItem, while the field needs the JSONFeedTypeItem subtype.
		this.type2 = other.type2 == null ? null : other.type2.copyFeedType();
		this.isUser = other.isUser;
		this.isPage = other.isPage;
		this.isEvent = other.isEvent;
		this.isUserOwner = other.isUserOwner;
		this.content = other.content == null ? null : other.content.copy();
		this.date = other.date;
		// The same Date instance is shared with the source item, not a new one.
		this.parsedDate = other.parsedDate;
		this.picId = other.picId;
		this.eventId = other.eventId;
		this.commentCount = other.commentCount;
		this.likeCount = other.likeCount;
		this.shareCount = other.shareCount;
		this.sharedActor = other.sharedActor == null ? null : other.sharedActor.copyShared();
		this.sharedFeedId = other.sharedFeedId;
		this.isAd = other.isAd;
		this.id = other.id;
		this.displayName = other.displayName;
		this.image = other.image == null ? null : other.image.copy();
		this.user = other.user == null ? null : new JSONUserItem(other.user);
		this.author = other.author == null ? null : new JSONUserItem(other.author);
		this.authorId = other.authorId;
	}

	/**
	 * Creates a new empty JSON feed item instance with a type value.
	 * @param type Item type of this feed item
	 */
	public JSONFeedItem(ItemType type) {
		super(type);
        hidden = false;
        pinned = false;
        reported = false;
        sponsored = false;
	}

	/**
	 * Creates a new JSON feed item instance with data given in a JSON object.
	 * @param obj JSON representation of the data of this object. It will usually be a JSON object from
	 *            server response.
	 * @see JSONObject
	 */
	public JSONFeedItem(JSONObject obj) {
		// The superclass reads its own data from obj first; the four local flags are cleared
		// because no JSON key sets them.
		super(obj);
        hidden = false;
        pinned = false;
        reported = false;
        sponsored = false;
        if (obj != null) {
            // The data may be wrapped in a <result> tag.
            JSONObject result = obj.has(BON.getResString(R.string.json_result)) ?
                    obj.optJSONObject(BON.getResString(R.string.json_result)) : obj;

            // -1 marks an absent id, matching the default that reset() sets, so callers can test
            // for -1 either way.
            id = result.optLong(BON.getResString(R.string.json_Id), -1);
            comments = JsonItemParser.parseCommentListItem(result, BON.getResString(R.string.json_Comments));
            likes = JsonItemParser.parseLikeListItem(result, BON.getResString(R.string.json_Likes));
            actor = JsonItemParser.parseActorItem(result, BON.getResString(R.string.json_Actor));
            ownerId = result.optLong(BON.getResString(R.string.json_OwnerId), -1);
            allowComments = result.optBoolean(BON.getResString(R.string.json_AllowComments));
            type2 = JsonItemParser.parseFeedTypeItem(result, BON.getResString(R.string.json_Type));
            isUser = result.optBoolean(BON.getResString(R.string.json_IsUser));
            isPage = result.optBoolean(BON.getResString(R.string.json_IsPage));
            isEvent = result.optBoolean(BON.getResString(R.string.json_IsEvent));
            isUserOwner = result.optBoolean(BON.getResString(R.string.json_IsUserOwner));
            content = JsonItemParser.parseContentItem(result, BON.getResString(R.string.json_Content));
            date = JsonItemParser.cleanString(result, BON.getResString(R.string.json_Date));
            // Must run after date is assigned, since parsedDate is derived from that string.
            parsedDate = TimeUtils.parseDate(date);
            picId = result.optLong(BON.getResString(R.string.json_PicId), -1);
            eventId = result.optLong(BON.getResString(R.string.json_EventId), -1);
            commentCount = result.optLong(BON.getResString(R.string.json_CommentCount), -1);
            likeCount = result.optLong(BON.getResString(R.string.json_LikeCount), -1);
            shareCount = result.optLong(BON.getResString(R.string.json_ShareCount), -1);
            sharedActor = JsonItemParser.parseSharedActorItem(result, BON.getResString(R.string.json_SharedActor));
            sharedFeedId = result.optLong(BON.getResString(R.string.json_SharedFeedId), -1);
            isAd = result.optBoolean(BON.getResString(R.string.json_IsAd));
            // The has/isNull check is needed because optString turns a JSON null into the text
            // "null"; this way a JSON null becomes a Java null.
            displayName = result.has(BON.getResString(R.string.json_DisplayName)) &&
                    !result.isNull(BON.getResString(R.string.json_DisplayName)) ?
                    result.optString(BON.getResString(R.string.json_DisplayName), null) : null;
            image = JsonItemParser.parseImageItem(result, BON.getResString(R.string.json_Image));
            user = JsonItemParser.parseUserItem(result, BON.getResString(R.string.json_User));
            author = JsonItemParser.parseUserItem(result, BON.getResString(R.string.json_Author));
            authorId = result.optLong(BON.getResString(R.string.json_AuthorId), -1);
        } else {
            // With no input, fields get the same defaults a missing key would give, plus whatever
            // the superclass reset clears.
            reset();
        }
	}

	/**
	 * Gets valid JSON representation of this feed item.
	 * @return JSON object of this feed item.
	 */
	@Override
	public JSONObject toJSONObject() {
		// Built on the superclass object. Putting a null value removes the key in org.json, so
		// absent nested items are left out of the output rather than written as JSON null.
		JSONObject result = super.toJSONObject();
		try {
			result.put(BON.getResString(R.string.json_Comments), comments == null ? null : comments.toJSONObject());
			result.put(BON.getResString(R.string.json_Likes), likes == null ? null : likes.toJSONObject());
			result.put(BON.getResString(R.string.json_Actor), actor == null ? null : actor.toJSONObject());
			result.put(BON.getResString(R.string.json_OwnerId), ownerId);
			result.put(BON.getResString(R.string.json_AllowComments), allowComments);
			result.put(BON.getResString(R.string.json_Type), type2 == null ? null : type2.toJSONObject());
			result.put(BON.getResString(R.string.json_IsUser), isUser);
			result.put(BON.getResString(R.string.json_IsPage), isPage);
			result.put(BON.getResString(R.string.json_IsEvent), isEvent);
			result.put(BON.getResString(R.string.json_IsUserOwner), isUserOwner);
			result.put(BON.getResString(R.string.json_Content), content == null ? null : content.toJSONObject());
			// The raw string is written back, so the server format survives a round trip;
			// parsedDate itself is never serialized.
			result.put(BON.getResString(R.string.json_Date), date);
			result.put(BON.getResString(R.string.json_PicId), picId);
			result.put(BON.getResString(R.string.json_EventId), eventId);
			result.put(BON.getResString(R.string.json_CommentCount), commentCount);
			result.put(BON.getResString(R.string.json_LikeCount), likeCount);
			result.put(BON.getResString(R.string.json_ShareCount), shareCount);
			result.put(BON.getResString(R.string.json_SharedActor), sharedActor == null ? null : sharedActor.toJSONObject());
			result.put(BON.getResString(R.string.json_SharedFeedId), sharedFeedId);
			result.put(BON.getResString(R.string.json_IsAd), isAd);
			result.put(BON.getResString(R.string.json_Id), id);
			result.put(BON.getResString(R.string.json_DisplayName), displayName);
			result.put(BON.getResString(R.string.json_Image), image == null ? null : image.toJSONObject());
			result.put(BON.getResString(R.string.json_User), user == null ? null : user.toJSONObject());
			result.put(BON.getResString(R.string.json_Author), author == null ? null : author.toJSONObject());
			result.put(BON.getResString(R.string.json_AuthorId), authorId);
		} catch (Exception e) {
			e.printStackTrace();

			// Any failure discards all fields added so far and returns only the superclass
			// representation.
			return super.toJSONObject();
		}

		return result;
	}

	/**
	 * Resets all feed information data to their default values.
	 */
	@Override
	protected void reset() {
		// Clears the superclass state first; invalidate() relies on this to wipe the whole item.
		super.reset();

		comments = null;
		likes = null;
		actor = null;
		ownerId = -1;
		allowComments = false;
		type2 = null;
		isUser = false;
		isPage = false;
		isEvent = false;
		isUserOwner = false;
        content = null;
		date = null;
        parsedDate = null;
		picId = -1;
		eventId = -1;
		commentCount = -1;
		likeCount = -1;
		shareCount = -1;
        sharedActor = null;
		sharedFeedId = -1;
		isAd = false;
		id = -1;
		displayName = null;
        image = null;
        user = null;
        author = null;
		authorId = -1;
	}

	/**
	 * Gets actor information of this feed item.
	 * @return Actor information
	 *
	 * @see JSONActorItem
	 */
	public JSONActorItem getActor() {
		return actor;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public JSONFeedTypeItem getFeedType() {
		return type2;
	}

	public boolean isUserFeed() {
		return isUser;
	}

	public JSONContentItem getContent() {
		return content;
	}

    public Date getDate() {
		return parsedDate;
	}

	/**
	 * Gets feed item picture ID. The ID of the first content image takes precedence.
	 *
	 * @return Picture ID
	 */
	public long getPicId() {
		// The first content image wins over the stored picId. For example, content images with ids
		// 42 and 7 give 42; with no content, a null image list or an empty one, the parsed PicId
		// is returned, or -1 if it was missing.
		return (getContent() != null && getContent().getImages() != null && getContent().getImages().size() > 0)
				? getContent().getImages().get(0).getId() : picId;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public long getLikeCount() {
		return likeCount;
	}

	/**
	 * Gets shared actor information of this feed item.
	 *
	 * @return Shared actor information
	 *
	 * @see JSONSharedActorItem
	 */
	public JSONSharedActorItem getSharedActor() {
		return sharedActor;
	}

	public boolean isAdFeed() {
		return isAd;
	}

	@Override
	public long getId() {
		return id;
	}

	public JSONUserItem getUser() {
		return user;
	}

    public boolean isReported() {
        return reported;
    }

    public boolean isSponsored() {
        return sponsored;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isPinned() {
        return pinned;
    }

	/**
	 * Clears the feed data back to the defaults of reset().
	 */
	public void invalidate() {
		// Same as reset(), but public, so callers outside the hierarchy can clear a cached item.
		reset();
	}

	public boolean hasPlayableContent() {
		// True only when content, its video and that video's URL are all non-null.
		return (content != null && content.getVideo() != null && content.getVideo().getUrl() != null);
	}

	public JSONUserItem getAuthor() {
		return author;
	}

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public JSONLikeInfoItem getLikeInfo() {
        return likeInfo;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The read order in the Parcel constructor must match this write order exactly; booleans
		// travel as ints, 1 for true.
		out.writeParcelable(comments, flags);
		out.writeParcelable(likes, flags);
		out.writeParcelable(actor, flags);
		out.writeLong(ownerId);
		out.writeInt(allowComments ? 1 : 0);
		out.writeParcelable(type2, flags);
		out.writeInt(isUser ? 1 : 0);
        out.writeInt(isPage ? 1 : 0);
        out.writeInt(isEvent ? 1 : 0);
		out.writeInt(isUserOwner ? 1 : 0);
		out.writeParcelable(content, flags);
		out.writeString(date);
		out.writeLong(picId);
        out.writeLong(eventId);
        out.writeLong(commentCount);
		out.writeLong(likeCount);
		out.writeLong(shareCount);
		out.writeParcelable(sharedActor, flags);
        out.writeLong(sharedFeedId);
		out.writeInt(isAd ? 1 : 0);
		out.writeLong(id);
		out.writeString(displayName);
		out.writeParcelable(image, flags);
		out.writeParcelable(user, flags);
        out.writeInt(hidden ? 1 : 0);
        out.writeInt(pinned ? 1 : 0);
        out.writeInt(reported ? 1 : 0);
        out.writeInt(sponsored ? 1 : 0);
        // The superclass item type is written as a Serializable so setType can restore it on the
        // other side.
        out.writeSerializable(getType());
		out.writeParcelable(author, flags);
		out.writeLong(authorId);
	}

	public static final Parcelable.Creator<JSONFeedItem> CREATOR = new JSONFeedItemCreator();

	/**
	 * No superclass parcel data is read here; the superclass no-argument constructor runs
	 * implicitly, and the item type is restored later through setType.
	 */
	protected JSONFeedItem(Parcel in) {
        hidden = false;
        pinned = false;
        reported = false;
        sponsored = false;
		comments = in.readParcelable(JSONCommentListItem.class.getClassLoader());
		likes = in.readParcelable(JSONLikeListItem.class.getClassLoader());
		actor = in.readParcelable(JSONActorItem.class.getClassLoader());
		ownerId = in.readLong();
		allowComments = in.readInt() == 1;
		type2 = in.readParcelable(JSONFeedTypeItem.class.getClassLoader());
		isUser = in.readInt() == 1;
        isPage = in.readInt() == 1;
        isEvent = in.readInt() == 1;
		isUserOwner = in.readInt() == 1;
		content = in.readParcelable(JSONContentItem.class.getClassLoader());
        date = in.readString();

        // The date is parsed again from the string because Date is not parcelled; a failure leaves
        // parsedDate null instead of stopping the unparcel.
        try {
            parsedDate = TimeUtils.parseDate(date);
        } catch (Exception e) {
            parsedDate = null;
        }

		picId = in.readLong();
        eventId = in.readLong();
        commentCount = in.readLong();
		likeCount = in.readLong();
		shareCount = in.readLong();
		sharedActor = in.readParcelable(JSONSharedActorItem.class.getClassLoader());
        sharedFeedId = in.readLong();
		isAd = in.readInt() == 1;
		id = in.readLong();
		displayName = in.readString();
		image = in.readParcelable(JSONImageItem.class.getClassLoader());
		user = in.readParcelable(JSONUserItem.class.getClassLoader());
        hidden = in.readInt() == 1;
        pinned = in.readInt() == 1;
        reported = in.readInt() == 1;
        sponsored = in.readInt() == 1;
        // Must be read at the same position as writeSerializable(getType()) in writeToParcel,
        // between the flags and author.
        setType((ItemType) in.readSerializable());
		author = in.readParcelable(JSONUserItem.class.getClassLoader());
		authorId = in.readLong();
	}
}
