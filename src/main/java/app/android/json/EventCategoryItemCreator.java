/*
 * Recreates JSONEventCategoryItem objects from a Parcel for Android's Parcelable reading; the
 * untyped callbacks forward to typed helpers that construct one item or allocate an array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class EventCategoryItemCreator implements Parcelable.Creator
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
	
	public JSONEventCategoryItem createItem(Parcel source) 
	{
		return new JSONEventCategoryItem(source);
	}
	
	public JSONEventCategoryItem[] createArray(int size) 
	{
		return new JSONEventCategoryItem[size];
	}
}
