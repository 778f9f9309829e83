/*
 * Rebuilds JSONEmpty objects from a Parcel; both raw creator callbacks delegate to typed helpers
 * returning JSONEmpty and JSONEmpty arrays.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyCreator implements Parcelable.Creator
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
	
	public JSONEmpty createItem(Parcel source) 
	{
		return new JSONEmpty(source);
	}
	
	public JSONEmpty[] createArray(int size) 
	{
		return new JSONEmpty[size];
	}
}
