package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;

import org.json.JSONObject;

/**
 * JSON representation of type of feed on server side.
 *
 * @see JSONFeedItem
 * @see JSONOwnBikeItem
 */
public class JSONFeedTypeItem extends JSONOwnBikeItem implements Parcelable {
    private int iconRes;
    private int labelRes;
    
	/**
	 * Creates the deep copy of this feed type item.
	 * @return New deep copy of this feed type item.
	 */
	@Override
	public JSONOwnBikeItem copy() {
		// Delegates to copyFeedType so the copy keeps this subtype and its resource ids.
		return this.copyFeedType();
	}
	
	public JSONFeedTypeItem(JSONObject object) {
		super(object);
        // Resource ids are looked up by name built from the value. For example, value "video"
        // looks up "content_type_video".
        iconRes = BON.getIntegerResByName("content_type_" + super.getValue());
        labelRes = BON.getIntegerIdByName("content_type_" + super.getValue());
	}

    public JSONFeedTypeItem(JSONFeedTypeItem other) {
        super(other);
        // The copy reuses the resolved ids instead of looking them up again.
        this.iconRes = other.getIconRes();
        this.labelRes = other.getLabelRes();
    }

    public JSONFeedTypeItem copyFeedType() {
        return new JSONFeedTypeItem(this);
    }

    public int getIconRes() {
        return iconRes;
    }
    
    public int getLabelRes() {
    	return labelRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Superclass fields come first, then iconRes and labelRes, the same order the Parcel
        // constructor reads.
        super.writeToParcel(out, flags);
        out.writeInt(iconRes);
        out.writeInt(labelRes);
    }

    public static final Parcelable.Creator<JSONFeedTypeItem> CREATOR = new JSONFeedTypeItemCreator();

    public JSONFeedTypeItem(Parcel in) {
        super(in);
        iconRes = in.readInt();
        labelRes = in.readInt();
    }

}
