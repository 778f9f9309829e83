/*
 * Extends a user item with optional search parameters. A row built from search params is typed as
 * a BREAK item and carries them, while rows built from an item type or from JSON leave them null.
 * Parcelling writes the parent's fields first and then the params, and the Parcel constructor
 * reads them back in that order.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class JSONUserSearchResultsItem extends JSONUserItem {

    private JSONUserSearchResultsItem$SearchParams searchParams;

    public JSONUserSearchResultsItem(ItemType itemType) {
        super(itemType);
    }

    public JSONUserSearchResultsItem(JSONUserSearchResultsItem$SearchParams searchParams) {
        super(ItemType.BREAK);
        this.searchParams = searchParams;
    }

    public JSONUserSearchResultsItem(JSONObject obj){
        super(obj);
    }

    public JSONUserSearchResultsItem$SearchParams getSearchParams() {
        return searchParams;
    }

    @Override
    //Parcable part
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(searchParams, flags);
    }

    public JSONUserSearchResultsItem(Parcel in){
        super(in);
        // The params' class loader is passed so readParcelable can find that class's CREATOR.
        searchParams = in.readParcelable(JSONUserSearchResultsItem$SearchParams.class.getClassLoader());
    }

    public static final Parcelable.Creator<JSONUserSearchResultsItem> CREATOR = new JSONUserSearchResultsItemCreator();

}
