package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for the nested JSONUserSearchResultsItem$SearchParams. The untyped interface
 * methods delegate to the typed createItem and createArray.
 */
final class JSONUserSearchParamsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public JSONUserSearchResultsItem$SearchParams createItem(Parcel in) {
        return new JSONUserSearchResultsItem$SearchParams(in);
    }

    public JSONUserSearchResultsItem$SearchParams[] createArray(int size) {
        return new JSONUserSearchResultsItem$SearchParams[size];
    }
}
