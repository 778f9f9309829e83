/*
 * Wraps a single driving-distance name. The name is read from JSON, compared by equals, written by
 * toJSONObject and passed through a Parcel as one string. A null JSONObject leaves the name null.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONDrivingDistanceItem extends JSONItem implements Parcelable {

	private String name;
		
	@Override
	public boolean equals(Object object) {
		
		boolean isEqual = super.equals(object);
		
		if (!isEqual && object instanceof JSONDrivingDistanceItem) {
			
			JSONDrivingDistanceItem item = (JSONDrivingDistanceItem)object;
			
			// Two items match when both names are null or the names are equal. This check runs
			// only when the superclass check fails.
			isEqual = this.name == item.name || (this.name != null && this.name.equals(item.name));
		}
		
		return isEqual;
	}	
	
	public JSONDrivingDistanceItem(final JSONObject json) {
		
		// The superclass is built with its no-argument constructor, so only this class reads the
		// JSONObject.
		super();
				
		if (json != null) {
			
			name = (json.has (BON.getResString (R.string.json_name))  && !json.isNull(BON.getResString (R.string.json_name)))  ? json.optString(BON.getResString (R.string.json_name), null) : null;
		}
		else {
			reset();
		}
	}
	
	@Override
	protected void reset() {
		
		this.name = null;
	}
	
	@Override
	public JSONObject toJSONObject() {
		
		JSONObject json = super.toJSONObject();
		
		try {
			// A null name leaves the key out, because org.json removes a key that is put with
			// null.
			json.put(BON.getResString(R.string.json_name), name);	
		}
		catch(final Exception e) {
			e.printStackTrace();
			json = super.toJSONObject();
		}	
		
		return json;
	}	
	
	// Parcelable Code
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, final int flags) {
		
		dest.writeString(name);
	}
	
	public static final Parcelable.Creator<JSONDrivingDistanceItem> CREATOR = new DrivingDistanceItemCreator();		
	
	public JSONDrivingDistanceItem(Parcel source) {
		
		name = source.readString();
	}				
}
