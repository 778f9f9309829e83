/*
 * Extends the page item with an optional search filter. It serves either as a break entry that
 * carries the filter or as a regular page parsed from JSON. The filter's nine fields are appended
 * to the parcel after all the page fields.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class JSONPageSearchResultsItem extends JSONPageItem {
	
	private JSONPageSearchFilter results;

	public JSONPageSearchResultsItem(JSONPageSearchFilter filter) {
		
		// A filter entry always has the item type BREAK.
		super(ItemType.BREAK);
		this.results = filter;
	}
	
	public JSONPageSearchResultsItem(ItemType itemType) {
		
		super(itemType);
	}

	public JSONPageSearchResultsItem(JSONObject jobj) {
		
		// A page read from JSON has no filter, so getSearchFilter returns null for it.
		super(jobj);
	}
	
	public JSONPageSearchFilter getSearchFilter() {
		return results;
	}

	/*
	 * Parcelable
	 */
	
	public static final Parcelable.Creator<JSONPageSearchResultsItem> CREATOR = new JSONPageSearchResultsItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);

		// A missing filter is written as a newly constructed one. The reading side therefore
		// always ends up with a non-null filter holding those defaults.
		JSONPageSearchFilter filter = results != null ? results : new JSONPageSearchFilter();
		out.writeInt(filter.typePosition);
		out.writeInt(filter.typeId);
		out.writeString(filter.keyword);
		out.writeInt(filter.countryPosition);
		out.writeInt(filter.countryId);
		out.writeInt(filter.zipCode);
		out.writeInt(filter.radiusPosition);
		out.writeInt(filter.statePosition);
		out.writeInt(filter.stateId);
	}
	
	public JSONPageSearchResultsItem(Parcel in) {
		
		super(in);

		// The read order matches the writes in writeToParcel, field for field.
		results = new JSONPageSearchFilter();
		results.typePosition = in.readInt();
		results.typeId = in.readInt();
		results.keyword = in.readString();
		results.countryPosition = in.readInt();
		results.countryId = in.readInt();
		results.zipCode = in.readInt();
		results.radiusPosition = in.readInt();
		results.statePosition = in.readInt();
		results.stateId = in.readInt();
	}
}
