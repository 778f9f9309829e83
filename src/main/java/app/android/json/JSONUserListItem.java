/*
 * Holds a list of user items with the server's total count, parsed from the results array of a
 * JSON object, written back under the same keys, and passed through Parcels using
 * JSONUserItem.CREATOR for each entry.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUserListItem extends JSONItem implements Parcelable
{
	public static final Parcelable.Creator<JSONUserListItem> CREATOR = new JSONUserListItemCreator();
	
	/**
	 * Non-null after any constructor run with real data, but null after reset.
	 */
	private ArrayList<JSONUserItem> items;
	private int totalCount;
	
	public JSONUserListItem()
	{
		super();
		items = new ArrayList<JSONUserItem>();

		totalCount = 0;
	}
	
	@Override
	public JSONObject toJSONObject()
	{
		JSONObject json = super.toJSONObject();
		
		try
		{
			JSONArray array = new JSONArray();
			
			for(JSONUserItem item : items)
			{
				array.put(item.toJSONObject());
			}
			
			json.put(BON.getResString(R.string.json_results), array);
			json.put(BON.getResString(R.string.json_resultTotalCount), totalCount);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			json = super.toJSONObject();
		}
		
		return json;
	}
	
	public JSONUserListItem(JSONObject object)
	{
		super(object);
		
		if(object != null)
		{
			items = new ArrayList<JSONUserItem>();
			
			items = JsonItemParser.parseUserItems(object, BON.getResString(R.string.json_results));
			// The parser may return null, so an empty list takes its place.
			items = items == null ? new ArrayList<JSONUserItem>() : items;
			// -1 marks a missing count; otherwise it is the server's figure and can differ from
			// items.size().
			totalCount = object.optInt(BON.getResString(R.string.json_resultTotalCount), -1);
		}
		else
		{
			reset();
		}
	}
	
	public JSONUserListItem(String jsonString) throws JSONException
	{
		this(new JSONObject(jsonString));
	}
	
	/**
	 * The list is stored as given and must not be null; the count is taken from its size.
	 */
	public JSONUserListItem(ArrayList<JSONUserItem> items)
	{
		this.items = items;
		totalCount = items.size();
	}
	
	@Override
	protected void reset()
	{
		items = null;
		totalCount = -1;
	}
	
	public ArrayList<JSONUserItem> getItems()
	{
		return items;
	}
	
	public int getTotalCount()
	{
		return totalCount;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// writeTypedList and readTypedList must stay paired and come before the count in both
		// methods.
		parcel.writeTypedList(items);
		parcel.writeInt(totalCount);
	}
	
	public JSONUserListItem(Parcel parcel)
	{
		items = new ArrayList<JSONUserItem>();
		
		parcel.readTypedList(items, JSONUserItem.CREATOR);
		totalCount = parcel.readInt();
	}

}
