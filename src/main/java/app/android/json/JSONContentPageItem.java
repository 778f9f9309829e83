/*
 * Holds the page a content entry belongs to, as an id and a name. The page is read from JSON,
 * written back by toJSONObject, duplicated by copy(), and sent through a Parcel with the id before
 * the name. A null JSONObject gives id -1 and a null name.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONContentPageItem extends JSONItem implements Parcelable {

	private long id;
	private String name;
			
	public JSONContentPageItem(final JSONObject json) {

		super(json);
		
		if (json != null) {
			
			id = json.optLong(BON.getResString (R.string.json_id), -1);
			// The name is null when its key is missing or holds JSON null.
			name = (json.has (BON.getResString (R.string.json_name))  && !json.isNull(BON.getResString (R.string.json_name)))  ? json.optString(BON.getResString (R.string.json_name), null) : null;
		}
		else {
			reset();
		}
	}

	public JSONContentPageItem(final JSONContentPageItem source) {

		super(source);
		
		this.id = source.getId();
		this.name = source.getName();
	}
	
	@Override
	public JSONObject toJSONObject() {
		
		JSONObject json = super.toJSONObject();
		
		try {
			
			// The id is always written, so an item built from null JSON writes -1. The name key is
			// dropped when name is null, because org.json removes a key that is put with null.
			json.put(BON.getResString(R.string.json_id), id);	
			json.put(BON.getResString(R.string.json_name), name);	
		}
		catch(final Exception e) {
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
	
	public JSONContentPageItem copy() {
		return new JSONContentPageItem(this);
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
	
	public static final Parcelable.Creator<JSONContentPageItem> CREATOR = new ContentPageItemCreator();
	
	public JSONContentPageItem(Parcel source) {

		id = source.readLong();
		name = source.readString();
	}			
}
