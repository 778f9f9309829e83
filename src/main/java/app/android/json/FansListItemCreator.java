/*
 * Parcelable.Creator for JSONFansListItem: createFromParcel passes the Parcel to the item's Parcel
 * constructor, and newArray allocates a JSONFansListItem array of the requested size.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class FansListItemCreator implements Parcelable.Creator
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
	
	public JSONFansListItem createItem(Parcel source) 
	{
		return new JSONFansListItem(source);
	}
	
	public JSONFansListItem[] createArray(int size) 
	{
		return new JSONFansListItem[size];
	}
}
