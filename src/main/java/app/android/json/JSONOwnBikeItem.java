/*
 * Wraps an optional string value together with a flag that says whether it has been set. The value
 * can be read from and written to JSON and a Parcel, and copied through copy or the copy
 * constructor.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONOwnBikeItem extends JSONItem implements Parcelable {

	private boolean hasValue;
	private String value;

	@Override
	public boolean equals(Object object) {

		// Returns true when the base class already treats the objects as equal. Otherwise two
		// instances of this class are also equal when both hasValue and value match, and two null
		// values count as equal.
		boolean equal = super.equals(object);

		if (!equal && object instanceof JSONOwnBikeItem) {
			JSONOwnBikeItem that = (JSONOwnBikeItem) object;
			equal = this.hasValue == that.hasValue && (this.value == that.value || (this.value != null && this.value.equals(that.value)));
		}

		return equal;
	}

	public JSONOwnBikeItem(JSONOwnBikeItem item) {

		super(item);

		hasValue = item.getHasValue();
		value = item.getValue();
	}
	
	public JSONOwnBikeItem(JSONObject jobj) {
		
		super(jobj);
		if (jobj != null) {
			
			// A missing HasValue reads as false, and a missing or JSON-null Value reads as Java
			// null.
			hasValue = jobj.optBoolean(BON.getResString(R.string.json_HasValue));
			value = jobj.has(BON.getResString(R.string.json_Value)) && !jobj.isNull(BON.getResString(R.string.json_Value))
					? jobj.optString(BON.getResString(R.string.json_Value), null) : null;
		}
		else {
			reset();
		}
	}

	@Override
	protected void reset() {
		
		hasValue = false;
		value = null;
	}
	
	public JSONOwnBikeItem copy() {

		return new JSONOwnBikeItem(this);
	}
	
	public boolean getHasValue() {
		return hasValue;
	}

	public String getValue() {
		return value;
	}

	protected void setHasValue(boolean hasValue) {
		this.hasValue = hasValue;
	}

	protected void setValue(String value) {
		this.value = value;
	}

	public void setBooleanValue(boolean value) {
		
		// Stores the flag as the text Yes or No and marks the value as set, so getValue then
		// returns that text.
		this.value = value ? "Yes" : "No";
		this.hasValue = true;
	}
	
	@Override
	public JSONObject toJSONObject() {
		
		JSONObject jobj = super.toJSONObject();
		
		try {
			
			jobj.put(BON.getResString(R.string.json_HasValue), hasValue);
			jobj.put(BON.getResString(R.string.json_Value), value);
		}
		catch (Exception e) {
			
			// On failure only the base fields are returned.
			jobj = super.toJSONObject();
		}
		
		return jobj;
	}
	
	/*
	 * Parcelable
	 */
	
	public static final Parcelable.Creator<JSONOwnBikeItem> CREATOR = new JSONOwnBikeItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

		// The order must match the Parcel constructor: first the flag as 1 or 0, then the value.
		out.writeInt(hasValue ? 1 : 0);
		out.writeString(value);
	}
	
	public JSONOwnBikeItem(Parcel in) {
		
		super();
		
		hasValue = in.readInt() == 1;
		value = in.readString();
	}
}
