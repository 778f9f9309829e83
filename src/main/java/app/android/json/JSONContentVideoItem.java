/*
 * Holds a video attached to content: a movie reference, a preview image with its width and height,
 * an id and several integer flags read from JSON. Numeric fields default to -1 when absent or
 * non-numeric, and both strings default to null. getUrl and getImageUrl turn a relative reference
 * into an absolute one by prefixing a fixed base address. isYouTube and isVimeo classify the movie
 * by its host text.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONContentVideoItem extends JSONItem implements Parcelable {

	private String movie;
	private String image;
	private long imageWidth;
	private long imageHeight;
	private long id;
	private int status;
	private int pendingConversion;
	private int moderationRequired;
	private int duration;
	
			
	public JSONContentVideoItem(final JSONObject json) {

		super(json);
		
		if (json != null) {
			// The movie is read from the movie key and the preview image from the jpg key. Each is
			// null when its key is absent or holds JSON null.
			movie = (json.has (BON.getResString (R.string.json_movie))  && !json.isNull(BON.getResString (R.string.json_movie)))  ? json.optString(BON.getResString (R.string.json_movie)) : null;
			image = (json.has (BON.getResString (R.string.json_jpg))  && !json.isNull(BON.getResString (R.string.json_jpg)))  ? json.optString(BON.getResString (R.string.json_jpg)) : null;
			imageWidth = json.optLong(BON.getResString(R.string.json_ImageWidth), -1);
			imageHeight = json.optLong(BON.getResString(R.string.json_ImageHeight), -1);
			id = json.optLong(BON.getResString(R.string.json_id), -1);
			status = json.optInt(BON.getResString(R.string.json_status), -1);
			// A missing or non-numeric value gives -1. isPendingConversion and
			// isModerationRequired treat -1 like 0, since they test for exactly 1.
			pendingConversion = json.optInt(BON.getResString(R.string.json_pendingconversion), -1);
			moderationRequired = json.optInt(BON.getResString(R.string.json_moderationrequired), -1);	
			duration = json.optInt(BON.getResString(R.string.json_duration), -1);	
		}
		else {
			reset();
		}
	}

	public JSONContentVideoItem(final JSONContentVideoItem source) {

		super(source);
		
		this.imageWidth = source.getImageWidth();
		this.imageHeight = source.getImageHeight();
		this.id = source.getId();
		this.movie = source.getMovie();
		this.image = source.getImage();
		this.status = source.getStatus();
		this.pendingConversion = source.getPendingConversion();
		this.moderationRequired = source.getModerationRequired();
	}
	
	@Override
	public JSONObject toJSONObject() {
		
		JSONObject json = super.toJSONObject();
		
		try {
			json.put(BON.getResString(R.string.json_movie), movie);	
			json.put(BON.getResString(R.string.json_jpg), image);	
			json.put(BON.getResString(R.string.json_ImageWidth), imageWidth);	
			json.put(BON.getResString(R.string.json_ImageHeight), imageHeight);	
			json.put(BON.getResString(R.string.json_id), id);	
			json.put(BON.getResString(R.string.json_status), status);
			json.put(BON.getResString(R.string.json_pendingconversion), pendingConversion);
			json.put(BON.getResString(R.string.json_moderationrequired), moderationRequired);	
		}
		catch(final Exception e) {
			// When a put fails, a fresh superclass object with none of the video keys is returned.
			e.printStackTrace();
			json = super.toJSONObject();
		}
		
		return json;
	}
	
	@Override
	protected void reset() {

		this.movie = null;
		this.image = null;
		this.imageWidth = -1;
		this.imageHeight = -1;
		this.id = -1;
		this.status = -1;
		this.pendingConversion = -1;
		this.moderationRequired = -1;
	}
	
	public String getMovie() {
		return movie;
	}

	public String getImage() {
		return image;
	}

	public long getImageWidth() {
		return imageWidth;
	}

	public long getImageHeight() {
		return imageHeight;
	}

	public long getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}	
	
	private int getPendingConversion() {
		return pendingConversion;
	}
		
	private int getModerationRequired() {
		return moderationRequired;
	}
	
	public boolean isPendingConversion() {
		// True only for the value 1. The values 0 and 2, and the default -1, all give false.
		return pendingConversion == 1;
	}
		
	public boolean isModerationRequired() {
		return moderationRequired == 1;
	}	
	
	/**
	 * True when the movie is a YouTube link, by its host.
	 */
	public boolean isYouTube() {
		return movie != null && (movie.contains("youtube.com") || movie.contains("youtu.be"));
	}
	
	/**
	 * True when the movie is a Vimeo link, by its host.
	 */
	public boolean isVimeo() {
		return movie != null && movie.contains("vimeo.com");
	}
	
	public String getUrl() {
		
		// Returns movie unchanged when it starts with "http", which also covers "https". Otherwise
		// it puts the base address in front, so "v/42.mp4" becomes the base followed by
		// "v/42.mp4". movie must be non-null, or startsWith throws a NullPointerException.
		return movie.startsWith("http") ? movie : "http://cdn.example/" + movie;
	}
	
	/**
	 * Same rule as getUrl, and image must be non-null.
	 */
	public String getImageUrl() {
		
		return image.startsWith("http") ? image : "http://cdn.example/" + image;
	}	
	
	public JSONContentVideoItem copy() {
		return new JSONContentVideoItem(this);
	}
	
	// Parcelable Code
		
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel destination, final int flags) {
		
		// Must match the read order in the Parcel constructor, field for field.
		destination.writeString(movie);
		destination.writeString(image);
		destination.writeLong(imageWidth);
		destination.writeLong(imageHeight);
		destination.writeLong(id);
		destination.writeInt(status);
		destination.writeInt(pendingConversion);
		destination.writeInt(moderationRequired);
	}
			
	public static final Parcelable.Creator<JSONContentVideoItem> CREATOR = new ContentVideoItemCreator();	
	
	/**
	 * Restores the eight fields that writeToParcel writes, in the same order. The superclass part
	 * comes from its no-argument constructor.
	 */
	public JSONContentVideoItem(Parcel source) {
				
		movie = source.readString();
		image = source.readString();
		imageWidth = source.readLong();
		imageHeight = source.readLong();
		id = source.readLong();
		status = source.readInt();
		pendingConversion = source.readInt();
		moderationRequired = source.readInt();
	}			
}
