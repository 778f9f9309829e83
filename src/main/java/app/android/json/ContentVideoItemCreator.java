/*
 * Parcelable.Creator for JSONContentVideoItem: createFromParcel passes the Parcel to the item's
 * Parcel constructor, and newArray allocates a JSONContentVideoItem array of the requested size.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class ContentVideoItemCreator implements Parcelable.Creator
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
	
	public JSONContentVideoItem createItem(Parcel source) 
	{
		return new JSONContentVideoItem(source);
	}
	
	public JSONContentVideoItem[] createArray(int size) 
	{
		return new JSONContentVideoItem[size];
	}
}
