/*
 * Holds an image's link, size and id, parsed from JSON and written back to JSON or to a Parcel.
 * The size can be overwritten later from a JSONImageDetailsItem.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONContentImageItem extends JSONItem implements Parcelable {
	
	private String	url;
	private long	width;
	private long	height;
	private long	id;
	
	public JSONContentImageItem(JSONObject jsonObject) {
		super(jsonObject);
		
		if (jsonObject != null) {
			url		= (jsonObject.has(BON.getResString(R.string.json_url)) && !jsonObject.isNull(BON.getResString(R.string.json_url))) ? 
					jsonObject.optString(BON.getResString(R.string.json_url), null) : null;
			// Width and height come from the image-size keys and default to -1 when missing.
			width	= jsonObject.optLong(BON.getResString(R.string.json_ImageWidth), -1);	
			height	= jsonObject.optLong(BON.getResString(R.string.json_ImageHeight), -1);
			// A missing id becomes -1 here, though reset() does not change id.
			id		= jsonObject.optLong(BON.getResString(R.string.json_id), -1);
		} else {
			reset();
		}
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject result = super.toJSONObject();
		
		try {
			result.put(BON.getResString(R.string.json_url), url);
			result.put(BON.getResString(R.string.json_ImageWidth), width);
			result.put(BON.getResString(R.string.json_ImageHeight), height);
			result.put(BON.getResString(R.string.json_id), id);
		} catch (Exception e) {
			e.printStackTrace();
			result = super.toJSONObject();
		}
		
		return result;
	}
	
	@Override
	protected void reset() {
		// id is not cleared, so it keeps its field default.
		url = null;
		width = -1;
		height = -1;
	}

	public String getUrl() 	{ return url; 		}
	public long getWidth()	{ return width; 	}
	public long getHeight()	{ return height; 	}
	public long getId()		{ return id;		}
	
	public void copyDetails(JSONImageDetailsItem image) {
		// Only the size is taken from the details; url and id stay as they were.
		width	= image.getImageWidth();
		height	= image.getImageHeight();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<JSONContentImageItem> CREATOR = new JSONContentImageItemCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order the Parcel constructor reads them, and changing one side
		// alone would shift every value after it.
		dest.writeString(url);
		dest.writeLong(width);
		dest.writeLong(height);
		dest.writeLong(id);
	}
	
	public JSONContentImageItem(Parcel in) {
		url		= in.readString();
		width	= in.readLong();
		height	= in.readLong();
		id		= in.readLong();
	}

}
