/*
 * Rebuilds JSONEventTypeItem objects from a Parcel; the raw Parcelable.Creator callbacks delegate
 * to createItem and createArray, which return the concrete element type.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class EventTypeItemCreator implements Parcelable.Creator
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
	
	public JSONEventTypeItem createItem(Parcel source) 
	{
		return new JSONEventTypeItem(source);
	}
	
	public JSONEventTypeItem[] createArray(int size) 
	{
		return new JSONEventTypeItem[size];
	}
}
