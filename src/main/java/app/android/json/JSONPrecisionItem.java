/*
 * Holds a named entry with a numeric id and an accuracy flag. It can be built from a JSON object,
 * from another instance or from a Parcel, and written back out as JSON or to a Parcel. The JSON
 * constructor and toJSONObject use the same three resource-named keys. writeToParcel and the
 * Parcel constructor use the same field order, so each pair round-trips the three fields.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONPrecisionItem extends JSONItem implements Parcelable {
	private String name;
  	private long itemId;
  	private boolean accurate;

  	@Override
  	public boolean equals(Object o) {
		boolean isEqual = super.equals(o);
		// Reached only when the base comparison did not already match. The name test is null-safe,
		// so two null names count as equal.
		if (!isEqual && o instanceof JSONPrecisionItem) {
			JSONPrecisionItem other = (JSONPrecisionItem) o;
			isEqual = (name == other.name || (name != null && name.equals(other.name))) && itemId == other.itemId && accurate == other.accurate;
		}

		return isEqual;
  	}

  	public JSONPrecisionItem(JSONObject json) {
      	super(json);
      	if (json != null) {
          	// The has and isNull checks turn both a missing key and an explicit JSON null into a
          	// null name rather than text.
          	name = (json.has(BON.getResString(R.string.json_Name)) && !json.isNull(BON.getResString(R.string.json_Name)) ? json.optString(BON.getResString(R.string.json_Name), null) : null);
          	// A missing id becomes -1, the same value reset assigns, so callers can test for -1 to
          	// detect an absent id.
          	itemId = json.optLong(BON.getResString(R.string.json_Id), -1);
          	accurate = json.optBoolean(BON.getResString(R.string.json_IsAccurate));
      	} else {
          	reset();
      	}
  	}

  	public JSONPrecisionItem(JSONPrecisionItem other) {
      	name = other.getName();
      	itemId = other.getId();
      	accurate = other.accurate;
  	}

  	/**
  	 * Runs when the JSON constructor gets a null object, leaving a null name, id -1 and accurate
  	 * false.
  	 */
  	@Override protected void reset() {
      	name = null;
      	itemId = -1;
      	accurate = false;
  	}

  	public JSONPrecisionItem copy() {
      	return new JSONPrecisionItem(this);
  	}

  	public String getName() {
      	return name;
  	}

  	public long getId() {
      	return itemId;
  	}

  	@Override
  	public JSONObject toJSONObject() {
      	JSONObject json = super.toJSONObject();
      	try {
          	json.put(BON.getResString(R.string.json_Name), name);
          	json.put(BON.getResString(R.string.json_Id), itemId);
          	json.put(BON.getResString(R.string.json_IsAccurate), accurate);
      	} catch (Exception e) {
          	// If any put fails, the result falls back to a fresh base object that carries none of
          	// these three keys.
          	json = super.toJSONObject();
      	}
      	return json;
  	}

  	@Override
  	public int describeContents() {
      	return 0;
  	}

  	@Override
  	public void writeToParcel(Parcel out, int flags) {
      	out.writeString(name);
      	out.writeLong(itemId);
      	// The boolean travels as an int, 1 for true and 0 for false. The Parcel constructor must
      	// read name, id and flag in exactly this order.
      	out.writeInt(accurate ? 1 : 0);
  	}

  	public static final Parcelable.Creator<JSONPrecisionItem> CREATOR = new JSONPrecisionItemCreator();

  	public JSONPrecisionItem(Parcel in) {
      	name = in.readString();
      	itemId = in.readLong();
      	accurate = in.readInt() == 1 ? true : false;
  	}
}
