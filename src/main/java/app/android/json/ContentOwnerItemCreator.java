/*
 * Parcel deserialisation for JSONContentOwnerItem: Android's Parcel reading calls the untyped
 * createFromParcel and newArray, which forward to typed helpers that construct the item or
 * allocate an array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class ContentOwnerItemCreator implements Parcelable.Creator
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
	
	public JSONContentOwnerItem createItem(Parcel source) 
	{
		return new JSONContentOwnerItem(source);
	}
	
	public JSONContentOwnerItem[] createArray(int size) 
	{
		return new JSONContentOwnerItem[size];
	}
}
