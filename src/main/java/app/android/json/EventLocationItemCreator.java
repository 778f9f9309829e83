/*
 * Parcel deserialisation for JSONEventLocationItem: Android calls the untyped createFromParcel and
 * newArray, which forward to typed helpers that construct the item or allocate an array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class EventLocationItemCreator implements Parcelable.Creator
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
	
	public JSONEventLocationItem createItem(Parcel source) 
	{
		return new JSONEventLocationItem(source);
	}
	
	public JSONEventLocationItem[] createArray(int size) 
	{
		return new JSONEventLocationItem[size];
	}
}
