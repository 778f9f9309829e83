/*
 * Holds a relationship entry made of a numeric id, a name, an abbreviation and three HTML-related
 * strings: a CSS class, a value and inner text. It is built from JSON, from another instance or
 * from a Parcel. It writes the same six fields back to JSON under matching resource-named keys and
 * to a Parcel in a fixed order that the Parcel constructor mirrors. It defines equals and hashCode
 * over the same six fields.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONRelationshipItem extends JSONItem implements Parcelable {

    private long itemId;
    private String name;
    private String abbreviation;
    private String htmlCssClass;
    private String htmlValue;
    private String htmlInnerText;

  	@Override
  	public boolean equals(Object o) {
		boolean isEqual = super.equals(o);
      	// Runs only when the base comparison does not already match. All five string comparisons
      	// treat two nulls as equal, and the id must match exactly.
      	if (!isEqual && o instanceof JSONRelationshipItem) {
          	JSONRelationshipItem other = (JSONRelationshipItem) o;
          	isEqual = itemId == other.itemId && (name == other.name || (name != null && name.equals(other.name))) && (abbreviation == other.abbreviation || (abbreviation != null && abbreviation.equals(other.abbreviation))) && (htmlCssClass == other.htmlCssClass || (htmlCssClass != null && htmlCssClass.equals(other.htmlCssClass))) && (htmlValue == other.htmlValue || (htmlValue != null && htmlValue.equals(other.htmlValue))) && (htmlInnerText == other.htmlInnerText || (htmlInnerText != null && htmlInnerText.equals(other.htmlInnerText)));
      	}

      	return isEqual;
  	}

  	@Override
  	public int hashCode() {
      	// Folds the 64-bit id into an int by XOR of its high and low halves. Each string then adds
      	// to the running hash with multiplier 31, and a null contributes 0. For example, id 5 with
      	// all strings null gives 5, then five rounds of times 31 give 5 × 28629151 = 143145755.
      	int h = (int) (itemId ^ (itemId >>> 32));
      	h = 31 * h + (name != null ? name.hashCode() : 0);
      	h = 31 * h + (abbreviation != null ? abbreviation.hashCode() : 0);
      	h = 31 * h + (htmlCssClass != null ? htmlCssClass.hashCode() : 0);
      	h = 31 * h + (htmlValue != null ? htmlValue.hashCode() : 0);
      	h = 31 * h + (htmlInnerText != null ? htmlInnerText.hashCode() : 0);
      	return h;
  	}

  	public JSONRelationshipItem(JSONObject json) {
      	super(json);
      	if (json != null) {
          	// A missing id becomes -1. The five string lines after it each map an absent key or an
          	// explicit JSON null to a Java null rather than text.
          	itemId = json.optLong(BON.getResString(R.string.json_Id), -1);
          	name = json.has(BON.getResString(R.string.json_Name)) && !json.isNull(BON.getResString(R.string.json_Name)) ? json.optString(BON.getResString(R.string.json_Name), null) : null;
          	abbreviation = json.has(BON.getResString(R.string.json_Abbreviation)) && !json.isNull(BON.getResString(R.string.json_Abbreviation)) ? json.optString(BON.getResString(R.string.json_Abbreviation), null) : null;
            htmlCssClass = json.has(BON.getResString(R.string.json_HtmlCssClass)) && !json.isNull(BON.getResString(R.string.json_HtmlCssClass)) ? json.optString(BON.getResString(R.string.json_HtmlCssClass), null) : null;
            htmlValue = json.has(BON.getResString(R.string.json_HtmlValue)) && !json.isNull(BON.getResString(R.string.json_HtmlValue)) ? json.optString(BON.getResString(R.string.json_HtmlValue), null) : null;
            htmlInnerText = json.has(BON.getResString(R.string.json_HtmlInnerText)) && !json.isNull(BON.getResString(R.string.json_HtmlInnerText)) ? json.optString(BON.getResString(R.string.json_HtmlInnerText), null) : null;
      	} else {
          	// With a null JSON object every field takes its empty value from reset.
          	reset();
      	}
  	}

  	public JSONRelationshipItem(JSONRelationshipItem other) {
        // This copy constructor also copies base-class state through super(other).
        super(other);
        itemId = other.getId();
      	name = other.getName();
      	abbreviation = other.getAbbreviation();
        htmlCssClass = other.getHtmlCssClass();
        htmlValue = other.getHtmlValue();
        htmlInnerText = other.getHtmlInnerText();
  	}

  	/**
  	 * Empty state is id -1 and null for all five strings. That matches the JSON constructor's
  	 * defaults for missing keys.
  	 */
  	@Override protected void reset() {
        itemId = -1;
      	name = null;
      	abbreviation = null;
        htmlCssClass = null;
        htmlValue = null;
        htmlInnerText = null;
  	}

  	public JSONRelationshipItem copy() {
      	return new JSONRelationshipItem(this);
  	}

  	public long getId() {
      	return itemId;
  	}

    public String getName() {
        return name;
    }

  	public String getAbbreviation() {
      	return abbreviation;
  	}

    public String getHtmlCssClass() {
        return htmlCssClass;
    }

    public String getHtmlValue() {
        return htmlValue;
    }

    public String getHtmlInnerText() {
        return htmlInnerText;
    }

    /**
     * Only the id and the name can be changed after construction. The abbreviation and the HTML
     * fields stay as constructed.
     */
    public void setId(long id) {
        itemId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

  	@Override
  	public JSONObject toJSONObject() {
      	JSONObject json = super.toJSONObject();
      	try {
            // Puts the six fields in the same order the constructor reads them. A put with a null
            // value leaves that key out of the resulting object.
            json.put(BON.getResString(R.string.json_Id), itemId);
          	json.put(BON.getResString(R.string.json_Name), name);
          	json.put(BON.getResString(R.string.json_Abbreviation), abbreviation);
            json.put(BON.getResString(R.string.json_HtmlCssClass), htmlCssClass);
            json.put(BON.getResString(R.string.json_HtmlValue), htmlValue);
            json.put(BON.getResString(R.string.json_HtmlInnerText), htmlInnerText);
      	} catch (Exception e) {
          	// On any failure the partly filled object is dropped and only the base object's
          	// content is returned.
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
        // The order is id first, then the five strings. The Parcel constructor reads them back in
        // that exact sequence, so the two must change together.
        out.writeLong(itemId);
      	out.writeString(name);
      	out.writeString(abbreviation);
        out.writeString(htmlCssClass);
        out.writeString(htmlValue);
        out.writeString(htmlInnerText);
  	}

  	/**
  	 * Android's Parcelable machinery finds this static field by name. It delegates creation to
  	 * JSONRelationshipItemCreator.
  	 */
  	public static final Parcelable.Creator<JSONRelationshipItem> CREATOR = new JSONRelationshipItemCreator();

  	public JSONRelationshipItem(Parcel in) {
        itemId = in.readLong();
      	name = in.readString();
      	abbreviation = in.readString();
        htmlCssClass = in.readString();
        htmlValue = in.readString();
        htmlInnerText = in.readString();
  	}
}
