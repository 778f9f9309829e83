/*
 * Holds the preview of a link inside a content entry, as five strings: description, image, title,
 * url and video id. The JSON constructor reads them, and toJSONObject writes them under the same
 * keys. writeToParcel and the Parcel constructor move them in one fixed order. A null JSONObject
 * leaves every field null.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONContentLinkItem extends JSONItem implements Parcelable {

	private String description;
	private String image;
	private String title;
	private String url;
	private String videoId;
		
	public JSONContentLinkItem(final JSONObject json) {

		super(json);
		if (json != null) {
			// isNull is true for an absent key as well as for a JSON null value, so either case
			// gives null. Any other value is turned into a string by optString.
			description = json.isNull(BON.getResString (R.string.json_desc))  ? null : json.optString(BON.getResString (R.string.json_desc), null);
			image = json.isNull(BON.getResString (R.string.json_img))  ? null : json.optString(BON.getResString (R.string.json_img), null);
			title = json.isNull(BON.getResString (R.string.json_title))  ? null : json.optString(BON.getResString (R.string.json_title), null);
			url = json.isNull(BON.getResString (R.string.json_url))  ? null : json.optString(BON.getResString (R.string.json_url), null);
			videoId = !json.isNull(BON.getResString (R.string.json_vid))  ? json.optString(BON.getResString (R.string.json_vid), null) : null;
		}
		else {
			reset();
		}
	}

	public JSONContentLinkItem(final JSONContentLinkItem source) {

		super(source);
		
		this.description = source.getDescription();
		this.image = source.getImage();
		this.title = source.getTitle();
		this.url = source.getUrl();
		this.videoId = source.getVideoId();
	}
	
	@Override
	public JSONObject toJSONObject() {
		
		// Null fields are left out of the output, because putting null into an org.json object
		// removes the key.
		JSONObject json = super.toJSONObject();
		
		try {
			json.put(BON.getResString(R.string.json_desc), description);	
			json.put(BON.getResString(R.string.json_img), image);	
			json.put(BON.getResString(R.string.json_title), title);	
			json.put(BON.getResString(R.string.json_url), url);	
			json.put(BON.getResString(R.string.json_vid), videoId);	
		}
		catch(final Exception e) {
			// When a put fails, the caller gets a fresh superclass object without any link keys.
			e.printStackTrace();
			json = super.toJSONObject();
		}
		
		return json;
	}
	
	@Override
	protected void reset() {

		this.description = null;
		this.image = null;
		this.title = null;
		this.url = null;
		this.videoId = null;
	}
	
	public JSONContentLinkItem copy() {
		return new JSONContentLinkItem(this);
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getVideoId() {
		return videoId;
	}
		
	// Parcelable Code
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, final int flags) {

		// This write order must match the read order in the Parcel constructor.
		dest.writeString(description);
		dest.writeString(image);
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(videoId);
	}
	
	public static final Parcelable.Creator<JSONContentLinkItem> CREATOR = new JSONContentLinkItemCreator();
	
	/**
	 * Only the five strings come from the parcel. The superclass is built with its no-argument
	 * constructor.
	 */
	public JSONContentLinkItem(Parcel source) {

		description = source.readString();
		image = source.readString();
		title = source.readString();
		url = source.readString();
		videoId = source.readString();
	}			
}
