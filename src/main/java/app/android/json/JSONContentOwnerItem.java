/*
 * Holds the owner of a content entry as an id and a name. The owner is parsed from JSON, written
 * back by toJSONObject and duplicated by copy(), and it travels through a Parcel with the id first
 * and the name second. A null JSONObject gives id -1 and a null name.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONContentOwnerItem extends JSONItem implements Parcelable {

	private long id;
	private String name;
			
	public JSONContentOwnerItem(final JSONObject json) {

		super(json);
		
		if (json != null) {
			
			// A missing or non-numeric id falls back to -1, the same value that
			// reset() sets.
			id = json.optLong(BON.getResString (R.string.json_id), -1);
			// An absent or JSON-null name stays null. optString without a default runs only when a
			// non-null value exists, so its empty-string fallback is never reached here.
			name  = (json.has (BON.getResString (R.string.json_name))  && !json.isNull(BON.getResString (R.string.json_name)))  ? json.optString(BON.getResString (R.string.json_name)) : null;
		}
		else {
			reset();
		}
	}

	public JSONContentOwnerItem(final JSONContentOwnerItem source) {

		super(source);
		
		this.id = source.getId();
		this.name = source.getName();
	}
	
	@Override
	public JSONObject toJSONObject() {
		
		JSONObject json = super.toJSONObject();
		
		try {
			
			json.put(BON.getResString(R.string.json_id), id);	
			json.put(BON.getResString(R.string.json_name), name);	
		}
		catch(final Exception e) {
			// When a put fails, the result falls back to the bare superclass object, without id or
			// name.
			e.printStackTrace();
			json = super.toJSONObject();
		}
		
		return json;
	}
	
	@Override
	protected void reset() {

		this.id = -1;
		this.name = null;
	}
	
	public JSONContentOwnerItem copy() {
		return new JSONContentOwnerItem(this);
	}

	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	
	// Parcelable Code
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, final int flags) {

		dest.writeLong(id);
		dest.writeString(name);
	}
	
	public static final Parcelable.Creator<JSONContentOwnerItem> CREATOR = new ContentOwnerItemCreator();
	
	public JSONContentOwnerItem(Parcel source) {

		id = source.readLong();
		name = source.readString();
	}			
}
