/*
 * Holds a region-like entry with a name, an abbreviation and a numeric id. It can be built from
 * JSON, from another instance or from a Parcel, and it can also be edited through setters.
 * Serialization to JSON reuses the same resource-named keys the JSON constructor reads.
 * writeToParcel and the Parcel constructor share one field order, so a parcelled item comes back
 * with the same three fields.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONRegionItem extends JSONItem implements Parcelable {
  	private String name;
  	private String abbreviation;
  	private long itemId;

  	@Override
  	public boolean equals(Object o) {
		boolean isEqual = super.equals(o);
      	// Only checked when the base comparison fails. Both string comparisons are null-safe, so
      	// an item with null name and null abbreviation equals another such item when the ids
      	// match.
      	if (!isEqual && o instanceof JSONRegionItem) {
          	JSONRegionItem other = (JSONRegionItem) o;
          	isEqual = (name == other.name || (name != null && name.equals(other.name))) && (abbreviation == other.abbreviation || (abbreviation != null && abbreviation.equals(other.abbreviation))) && itemId == other.itemId;
      	}

      	return isEqual;
  	}

  	public JSONRegionItem(JSONObject json) {
      	super(json);
      	if (json != null) {
          	// An absent key and an explicit JSON null both leave the field null; the same rule
          	// applies to the abbreviation on the next line.
          	name = json.has(BON.getResString(R.string.json_Name)) && !json.isNull(BON.getResString(R.string.json_Name)) ? json.optString(BON.getResString(R.string.json_Name), null) : null;
          	abbreviation = json.has(BON.getResString(R.string.json_Abbreviation)) && !json.isNull(BON.getResString(R.string.json_Abbreviation)) ? json.optString(BON.getResString(R.string.json_Abbreviation), null) : null;
          	// Defaults to -1 when the id key is missing, matching the empty state set by reset.
          	itemId = json.optLong(BON.getResString(R.string.json_Id), -1);
      	} else {
          	reset();
      	}
  	}

  	public JSONRegionItem(JSONRegionItem other) {
      	name = other.getName();
      	abbreviation = other.getAbbreviation();
      	itemId = other.getId();
  	}

  	/**
  	 * Used by the JSON constructor when it receives null, so a null object yields null strings and
  	 * id -1.
  	 */
  	@Override protected void reset() {
      	name = null;
      	abbreviation = null;
      	itemId = -1;
  	}

  	public JSONRegionItem copy() {
      	return new JSONRegionItem(this);
  	}

  	public String getName() {
      	return name;
  	}

  	public String getAbbreviation() {
      	return abbreviation;
  	}

  	public long getId() {
      	return itemId;
  	}

    /**
     * The setters change fields in place. Whatever they set is what toJSONObject, writeToParcel
     * and equals see afterwards.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setId(long id) {
        this.itemId = id;
    }

  	@Override
  	public JSONObject toJSONObject() {
      	JSONObject json = super.toJSONObject();
      	try {
          	json.put(BON.getResString(R.string.json_Name), name);
          	json.put(BON.getResString(R.string.json_Abbreviation), abbreviation);
          	json.put(BON.getResString(R.string.json_Id), itemId);
      	} catch (Exception e) {
          	// A failing put discards the partial result and returns only the base object's
          	// content.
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
      	// Writes name, abbreviation, then id. The Parcel constructor below reads them back in this
      	// same sequence, and any reordering on one side must be mirrored on the other.
      	out.writeString(name);
      	out.writeString(abbreviation);
      	out.writeLong(itemId);
  	}

  	public static final Parcelable.Creator<JSONRegionItem> CREATOR = new JSONRegionItemCreator();

  	public JSONRegionItem(Parcel in) {
      	name = in.readString();
      	abbreviation = in.readString();
      	itemId = in.readLong();
  	}
}
