/*
 * Holds an event category as a name and an id. The category is read from JSON, compared by equals,
 * written by toJSONObject and passed through a Parcel. A null JSONObject gives a null name and an
 * id of -1.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONEventCategoryItem extends JSONItem implements Parcelable {

	private String name;
	private long id;
		
	@Override
	public boolean equals(Object object) {
		
		boolean isEqual = super.equals(object);
		
		if (!isEqual && object instanceof JSONEventCategoryItem) {
			
			JSONEventCategoryItem item = (JSONEventCategoryItem)object;
			
			// Items are equal when the superclass check passes, or when the names match and the
			// ids are the same. Two null names count as a match.
			isEqual = (this.name == item.name || (this.name != null && this.name.equals(item.name))) && this.id == item.id;
		}
		
		return isEqual;
	}	
	
	public JSONEventCategoryItem(final JSONObject json) {
		
		super(json);
				
		if (json != null) {
			
			name = (json.has (BON.getResString (R.string.json_Name))  && !json.isNull(BON.getResString (R.string.json_Name)))  ? json.optString(BON.getResString (R.string.json_Name), null) : null;
			id = json.optLong(BON.getResString(R.string.json_Id), -1);
		}
		else {
			reset();
		}
	}
	
	@Override
	public JSONObject toJSONObject() {
		
		JSONObject json = super.toJSONObject();
		
		try {
			// Writes under the json_name and json_id resources. These are different resources from
			// json_Name and json_Id, which the constructor reads.
			json.put(BON.getResString(R.string.json_name), name);	
			json.put(BON.getResString(R.string.json_id), id);	
		}
		catch(final Exception e) {
			e.printStackTrace();
			json = super.toJSONObject();
		}	
		
		return json;
	}
	
	@Override
	protected void reset() {
		
		this.name = null;
		this.id = -1;
	}
	
	// Parcelable Code
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, final int flags) {
		
		// Writes the name first and then the id, matching the reads in the Parcel constructor.
		dest.writeString(name);
		dest.writeLong(id);
	}
	
	public static final Parcelable.Creator<JSONEventCategoryItem> CREATOR = new EventCategoryItemCreator();	
	
	public JSONEventCategoryItem(Parcel source) {
		
		name = source.readString();
	    id = source.readLong();
	}			
}
