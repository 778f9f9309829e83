/*
 * Recreates JSONCountryItem instances from a Parcel; the untyped creator methods forward to typed
 * helpers so callers can also obtain properly typed items and arrays.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class CountryItemCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel source) 
	{
		return createItem(source);
	}
	
	@Override
	public Object[] newArray(int size) 
	{ 
		return createArray(size);
	}
	
	public JSONCountryItem createItem(Parcel source) 
	{
		return new JSONCountryItem(source);
	}
	
	public JSONCountryItem[] createArray(int size) 
	{
		return new JSONCountryItem[size];
	}
}
