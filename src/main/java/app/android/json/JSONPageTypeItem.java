/*
 * Holds a page type's id and name, which are parsed from JSON, written back to JSON, and passed
 * between components as a Parcel.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONPageTypeItem extends JSONItem implements Parcelable {
	
	private long id;
	private String name;

	public JSONPageTypeItem(JSONObject jobj) {
		
		super(jobj);
		if (jobj != null) {

			// A missing id reads as -1 and a missing or JSON-null name reads as null, the same
			// values that reset assigns.
			id = jobj.optLong(BON.getResString(R.string.json_Id), -1);
			name = jobj.has(BON.getResString(R.string.json_Name)) && !jobj.isNull(BON.getResString(R.string.json_Name)) 
					? jobj.optString(BON.getResString(R.string.json_Name), null) : null;
		}
		else {
			reset();
		}
	}
	
	@Override
	protected void reset() {

		id = -1;
		name = null;
	}

	@Override
	public JSONObject toJSONObject() {
		
		JSONObject jobj = super.toJSONObject();
		
		try {
			
			jobj.put(BON.getResString(R.string.json_Id), id);
			jobj.put(BON.getResString(R.string.json_Name), name);
		}
		catch (Exception e) {
			
			e.printStackTrace();
			// On failure only the base class's JSON is returned.
			jobj = super.toJSONObject();
		}
		
		return jobj;
	}
	
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/*
	 * Parcelable
	 */

	public static final Parcelable.Creator<JSONPageTypeItem> CREATOR = new JSONPageTypeItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

		// The id is written before the name, and the Parcel constructor reads them back in that
		// order.
		out.writeLong(id);
		out.writeString(name);
	}

	public JSONPageTypeItem(Parcel in) {

		id = in.readLong();
		name = in.readString();
	}
}
