/*
 * Parcelable.Creator for JSONEventItem: createFromParcel hands the Parcel to the item's
 * constructor, and newArray allocates a typed JSONEventItem array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class EventItemCreator implements Parcelable.Creator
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
	
	public JSONEventItem createItem(Parcel source) 
	{
		return new JSONEventItem(source);
	}
	
	public JSONEventItem[] createArray(int size) 
	{
		return new JSONEventItem[size];
	}
}
