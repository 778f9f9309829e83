/*
 * Parcelable.Creator for JSONDrivingDistanceItem: createFromParcel builds the item from the Parcel
 * through its constructor, and newArray returns an empty JSONDrivingDistanceItem array of the
 * given size.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class DrivingDistanceItemCreator implements Parcelable.Creator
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
	
	public JSONDrivingDistanceItem createItem(Parcel source) 
	{
		return new JSONDrivingDistanceItem(source);
	}
	
	public JSONDrivingDistanceItem[] createArray(int size) 
	{
		return new JSONDrivingDistanceItem[size];
	}
}
