/*
 * Holds one parsed content entry. The constructor reads the plain fields from a JSONObject and
 * hands each nested object (page, images, owner, link, event, gif, video, event info) to
 * JsonItemParser. toJSONObject writes the same keys back, and writeToParcel and the Parcel
 * constructor carry the fields in one fixed order. Keys come from BON.getResString, so each key is
 * a string resource rather than a literal. A null JSONObject leaves the reset state: id and author
 * at -1 and every reference null.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONContentItem extends JSONItem implements Parcelable {

	private String status;
	private JSONContentPageItem page;
	private ArrayList<JSONContentImageItem> images;
	private long id;
	private long author;
	private String name;
	private String gift;
	private JSONContentOwnerItem owner;
	private JSONContentLinkItem link;
	private JSONContentEventItem event;
	private JSONContentGifItem gif;
	private JSONContentVideoItem video;
	private JSONContentEventInfoItem eventInfo;
		
	public JSONContentItem(final JSONObject json) {

		super(json);
		
		if (json != null) {
			
			images = new ArrayList<JSONContentImageItem>();
			
			// Gives null both when the key is absent and when its value is JSON null. Any other
			// value is turned into a string by optString, so a number 3 becomes "3".
			status = (json.has (BON.getResString (R.string.json_status))  && !json.isNull(BON.getResString (R.string.json_status)))  ? json.optString(BON.getResString (R.string.json_status), null) : null;
			page = JsonItemParser.parseContentPageItem(json, BON.getResString(R.string.json_page));
			images = JsonItemParser.parseContentImageItems(json, BON.getResString(R.string.json_images));
			// A missing or non-numeric id becomes -1, the same value reset() sets. author follows
			// the same rule.
			id = json.optLong(BON.getResString(R.string.json_id), -1);
			author = json.optLong(BON.getResString(R.string.json_author), -1);
			name = (json.has (BON.getResString (R.string.json_name))  && !json.isNull(BON.getResString (R.string.json_name)))  ? json.optString(BON.getResString (R.string.json_name), null) : null;
			gift = (json.has (BON.getResString (R.string.json_gift))  && !json.isNull(BON.getResString (R.string.json_gift)))  ? json.optString(BON.getResString (R.string.json_gift), null) : null;			
			
			owner = JsonItemParser.parseContentOwnerItem(json, BON.getResString(R.string.json_owner));
			link = JsonItemParser.parseContentLinkItem(json, BON.getResString(R.string.json_lnk));
			event = JsonItemParser.parseContentEventItem(json, BON.getResString(R.string.json_evt));
			
			gif = JsonItemParser.parseContentGifItem(json, BON.getResString(R.string.json_gif));
			video = JsonItemParser.parseContentVideoItem(json, BON.getResString(R.string.json_video));
			eventInfo = JsonItemParser.parseContentEventInfoItem(json, BON.getResString(R.string.json_eventinfo));			
		}
		else {
			reset();
		}
	}

	public JSONContentItem(final JSONContentItem source) {

		super(source);
		
		this.status = source.getStatus();
		this.page = source.getPage() == null ? null : source.getPage().copy();	
		// The image list is not duplicated. The new item holds the same ArrayList as the source,
		// so adding or removing images through either one shows in both. The nested items below
		// are duplicated through their own copy().
		this.images = source.getImages();
		this.id = source.getId();
		this.author = source.getAuthor();
		this.name = source.getName();
		this.gift = source.gift;
		this.owner = source.getOwner() == null ? null : source.getOwner().copy();
		this.link = source.getLink() == null ? null : source.getLink().copy();
		this.event = source.getEvent() == null ? null : source.getEvent().copy();
		this.gif = source.getGif() == null ? null : source.getGif().copy();
		this.video = source.getVideo() == null ? null : source.getVideo().copy();
		this.eventInfo = source.getEventInfo() == null ? null : source.getEventInfo().copy();
	}
	
	@Override
	public JSONObject toJSONObject() {
		
		// Starts from what the superclass writes and adds this class's keys. In org.json, putting
		// a null value removes the key, so null fields and null nested items are left out rather
		// than written as JSON null.
		JSONObject json = super.toJSONObject();
		
		try {
			json.put(BON.getResString(R.string.json_status), this.status);	
			json.put(BON.getResString(R.string.json_page), (page == null ? null : page.toJSONObject()));	
			
			// A null or empty image list writes no images key at all. Otherwise each image becomes
			// one array element, in list order.
			if (this.images != null && this.images.size() > 0) {
				
				JSONArray array = new JSONArray();
				
				Iterator <JSONContentImageItem> it = this.images.iterator();
				
				while (it.hasNext()) {
					array.put(it.next().toJSONObject());
				}
				
				json.put(BON.getResString(R.string.json_images), array);	
			}

			json.put(BON.getResString(R.string.json_id), this.id);
			json.put(BON.getResString(R.string.json_author), this.author);
			json.put(BON.getResString(R.string.json_name), this.name);
			json.put(BON.getResString(R.string.json_gift), this.gift);
			json.put(BON.getResString(R.string.json_owner), (owner == null ? null : owner.toJSONObject()));
			json.put(BON.getResString(R.string.json_lnk), (link == null ? null : link.toJSONObject()));
			json.put(BON.getResString(R.string.json_evt), (event == null ? null : event.toJSONObject()));
			json.put(BON.getResString(R.string.json_gif), (gif == null ? null : gif.toJSONObject()));
			json.put(BON.getResString(R.string.json_video), (video == null ? null : video.toJSONObject()));	
			json.put(BON.getResString(R.string.json_eventinfo), (eventInfo == null ? null : eventInfo.toJSONObject()));			
		}
		catch(final Exception e) {
			e.printStackTrace();
			json = super.toJSONObject();
		}
		
		return json;
	}
	
	@Override
	protected void reset() {

		this.status = null;
		this.page = null;
		this.images = null;
		this.id = -1;
		this.author = -1;
		this.name = null;
		this.gift = null;
		this.owner = null;
		this.link = null;
		this.event = null;
		this.gif = null;
		this.video = null;
		this.eventInfo = null;
	}
	
	public JSONContentItem copy() {
		return new JSONContentItem(this);
	}
	
	public String getStatus() {
		return status;
	}
	public JSONContentGifItem getGif() {
		return gif;
	}
	public JSONContentPageItem getPage() {
		return page;
	}
	public ArrayList<JSONContentImageItem> getImages() {
		return images;
	}
	public long getId() {
		return id;
	}
	public long getAuthor() {
		return author;
	}
	public String getName() {
		return name;
	}
	public JSONContentOwnerItem getOwner() {
		return owner;
	}
	public JSONContentLinkItem getLink() {
		return link;
	}
	public JSONContentEventItem getEvent() {
		return event;
	}
	public JSONContentVideoItem getVideo() {
		return video;
	}
	public JSONContentEventInfoItem getEventInfo() {
		return eventInfo;
	}
	
	// Parcelable Code
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, final int flags) {

		// The Parcel constructor reads these fields back one for one in this order, so a new field
		// must go at the same position in both places. writeParcelable also records a null nested
		// item, which readParcelable returns as null.
		dest.writeString(status);
		dest.writeParcelable(page, flags);
		dest.writeTypedList(images);
		dest.writeLong(id);
		dest.writeLong(author);
		dest.writeString(name);
		dest.writeString(gift);
		dest.writeParcelable(owner, flags);
		dest.writeParcelable(link, flags);
		dest.writeParcelable(event, flags);
		dest.writeParcelable(gif, flags);
		dest.writeParcelable(video, flags);
		dest.writeParcelable(eventInfo, flags);
	}
	
	public static final Parcelable.Creator<JSONContentItem> CREATOR = new JSONContentItemCreator();	
	
	/**
	 * Restores only this class's fields. The superclass part comes from its no-argument
	 * constructor, because writeToParcel writes nothing of it.
	 */
	public JSONContentItem(Parcel source) {

		
		// readTypedList fills this list in place, so images is never null after unparceling.
		images = new ArrayList<JSONContentImageItem>();
				
		status = source.readString();
		// Each nested item is read with its own class's loader so that its CREATOR can be found.
		page = source.readParcelable(JSONContentPageItem.class.getClassLoader());
		source.readTypedList(images, JSONContentImageItem.CREATOR);
		id = source.readLong();
		author = source.readLong();
		name = source.readString();
		gift = source.readString();
		owner = source.readParcelable(JSONContentOwnerItem.class.getClassLoader());
		link = source.readParcelable(JSONContentLinkItem.class.getClassLoader());
		event = source.readParcelable(JSONContentEventItem.class.getClassLoader());
		gif = source.readParcelable(JSONContentGifItem.class.getClassLoader());
		video = source.readParcelable(JSONContentVideoItem.class.getClassLoader());
		eventInfo = source.readParcelable(JSONContentEventInfoItem.class.getClassLoader());
	}			
}
