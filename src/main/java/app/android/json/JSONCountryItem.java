/*
 * Holds a country: a name, an isoA2 code, an id, and whether its postal codes are numeric. It is
 * filled from JSON or through setters, compared by equals, written back by toJSONObject and passed
 * through a Parcel. Because it has setters, an instance can change after parsing.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONCountryItem extends JSONItem implements Parcelable {

	private String name;
	private boolean numericPostalCode;
	private long id;
	private String isoA2;
		
	@Override
	public boolean equals(Object object) {
		
		// Fields are compared only when the superclass check says unequal and the other object is
		// also a country. Two strings match when both are null or they are equal, so two countries
		// with null names, the same id, the same flag and equal codes count as equal.
		boolean isEqual = super.equals(object);
		
		if (!isEqual && object instanceof JSONCountryItem) {
			
			JSONCountryItem item = (JSONCountryItem)object;
			
			isEqual = (this.name == item.name || (this.name != null && this.name.equals(item.name))) &&
					this.numericPostalCode == item.numericPostalCode &&
					this.id == item.id &&
					(this.isoA2 == item.isoA2 || (this.isoA2 != null && this.isoA2.equals(item.isoA2)));
		}
		
		return isEqual;
	}	
	
	public JSONCountryItem(final JSONObject json) {
		
		super(json);
				
		if (json != null) {
			name = (json.has (BON.getResString (R.string.json_Name))  && !json.isNull(BON.getResString (R.string.json_Name)))  ? json.optString(BON.getResString (R.string.json_Name), null) : null;
			// optBoolean gives false for a missing key. Besides true and false, it also accepts
			// the strings "true" and "false".
			numericPostalCode = json.optBoolean(BON.getResString (R.string.json_IsNumericPostalCode));
			id = json.optLong(BON.getResString (R.string.json_Id), -1);
			isoA2 = (json.has (BON.getResString (R.string.json_IsoA2))  && !json.isNull(BON.getResString (R.string.json_IsoA2))) ? json.optString(BON.getResString (R.string.json_IsoA2), null) : null;
		}
		else {
			reset();
		}
	}

	public JSONCountryItem(final JSONCountryItem source) {

		this.name = source.getName();
		this.numericPostalCode = source.numericPostalCode;
		this.id = source.getId();
		this.isoA2 = source.getIsoA2();
	}
	
	@Override
	protected void reset() {
		
		this.name = null;
		this.numericPostalCode = false;
		this.id = -1;
		this.isoA2 = null;
	}
	
	public JSONCountryItem copy() {
		return new JSONCountryItem(this);
	}
	
	// Getter Methods
	
	public String getName() {
		return name;
	}

	public boolean isNumericPostalCode() {
		return numericPostalCode;
	}

	public long getId() {
		return id;
	}

	public String getIsoA2() {
		return isoA2;
	}

	public String getCode() {
		// Returns the isoA2 value; there is no separate code field.
		return isoA2;
	}
	
	// Setter Methods

	public void setName(final String name) {
		this.name = name;
	}

	public void setNumericPostalCode(final boolean numericPostalCode) {
		this.numericPostalCode = numericPostalCode;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public void setIsoA2(final String isoA2) {
		this.isoA2 = isoA2;
	}	
	
	@Override
	public JSONObject toJSONObject() {
		
		JSONObject json = super.toJSONObject();
		
		try {
			json.put(BON.getResString(R.string.json_Name), name);	
			json.put(BON.getResString(R.string.json_Id), id);	
			json.put(BON.getResString(R.string.json_IsNumericPostalCode), numericPostalCode);	
			json.put(BON.getResString(R.string.json_IsoA2), isoA2);	
		}
		catch(final Exception e) {
			// When a put fails, only the superclass object comes back.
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
		// The flag is stored as 1 or 0, and the Parcel constructor turns it back into a boolean by
		// testing for 1.
		dest.writeInt(numericPostalCode ? 1 : 0);
		dest.writeLong(id);
		dest.writeString(isoA2);
	}
	
	public static final Parcelable.Creator<JSONCountryItem> CREATOR = new CountryItemCreator();		
	
	public JSONCountryItem(Parcel source) {
		
		name = source.readString();
	    numericPostalCode = source.readInt() == 1;
	    id = source.readLong();
	    isoA2 = source.readString();
	}			
}
