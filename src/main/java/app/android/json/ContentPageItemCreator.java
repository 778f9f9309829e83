/*
 * Rebuilds JSONContentPageItem objects from a Parcel; the raw Parcelable.Creator callbacks just
 * delegate to createItem and createArray, which return the concrete element type.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class ContentPageItemCreator implements Parcelable.Creator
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
	
	public JSONContentPageItem createItem(Parcel source) 
	{
		return new JSONContentPageItem(source);
	}
	
	public JSONContentPageItem[] createArray(int size) 
	{
		return new JSONContentPageItem[size];
	}
}
