/*
 * Holds a GIF entry's size, id and three string links, read from JSON and written back to JSON or
 * to a Parcel. Width and height fall back to -1 when missing. A missing or JSON-null string field
 * becomes null.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONContentGifItem extends JSONItem implements Parcelable {
	
	private int		width;
	private int		height;
	private long	id;
	private String	img;
	private String	url;
	private String	vid;
	
	public JSONContentGifItem(JSONObject jsonObject) {
		super(jsonObject);
		
		if (jsonObject != null) {
			width	= jsonObject.optInt(BON.getResString(R.string.json_width), -1);
			height	= jsonObject.optInt(BON.getResString(R.string.json_height), -1);
			// With no default given, optLong yields 0 for a missing id, while reset() uses -1.
			id		= jsonObject.optLong(BON.getResString(R.string.json_id));
			// isNull is true both for an absent key and for JSON null, so either case leaves the
			// field null; the same holds for url and vid.
			img		= jsonObject.isNull(BON.getResString(R.string.json_img)) ? null : jsonObject.optString(BON.getResString(R.string.json_img), null);
			url		= jsonObject.isNull(BON.getResString(R.string.json_url)) ? null : jsonObject.optString(BON.getResString(R.string.json_url), null);
			vid		= jsonObject.isNull(BON.getResString(R.string.json_vid)) ? null : jsonObject.optString(BON.getResString(R.string.json_vid), null);
		} else {
			reset();
		}
	}
	
	public JSONContentGifItem(JSONContentGifItem item) {
		super(item);
		
		// Copies go through the getters; the strings are shared, which is harmless because strings
		// cannot change.
		this.width	= item.getWidth();
		this.height	= item.getHeight();
		this.id		= item.getId();
		this.img	= item.getImg();
		this.url	= item.getUrl();
		this.vid	= item.getVid();
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject result = super.toJSONObject();
		
		try {
			result.put(BON.getResString(R.string.json_width), width);
			result.put(BON.getResString(R.string.json_height), height);
			result.put(BON.getResString(R.string.json_id), id);
			result.put(BON.getResString(R.string.json_img), img);
			result.put(BON.getResString(R.string.json_url), url);
			result.put(BON.getResString(R.string.json_vid), vid);
		} catch (Exception e) {
			e.printStackTrace();
			// If any put throws, the result is the base object with none of the GIF fields.
			result = super.toJSONObject();
		}
		
		return result;
	}
	
	@Override
	protected void reset() {
		width	= -1;
		height	= -1;
		id		= -1;
		img		= null;
		url		= null;
		vid		= null;
	}

	public JSONContentGifItem copy() {
		return new JSONContentGifItem(this);
	}

	public int getWidth()	{ return width; }
	public int getHeight()	{ return height; }
	public long getId()		{ return id; }
	public String getImg()	{ return img; }
	public String getUrl()	{ return url; }
	public String getVid()	{ return vid; }

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<JSONContentGifItem> CREATOR = new JSONContentGifItemCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order of width, height, id, img, url and vid is the parcel format; the Parcel
		// constructor reads the fields in this same sequence.
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeLong(id);
		dest.writeString(img);
		dest.writeString(url);
		dest.writeString(vid);
	}
	
	public JSONContentGifItem(Parcel in) {
		width	= in.readInt();
		height	= in.readInt();
		id		= in.readLong();
		img		= in.readString();
		url		= in.readString();
		vid		= in.readString();
	}

}
