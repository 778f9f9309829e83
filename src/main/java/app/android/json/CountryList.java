/*
 * Holds a country result set parsed from a JSON response: the constructor reads the item array and
 * total count, and toJSONObject writes both back on top of the superclass's JSON.
 */
package app.android.json;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryList extends JSONItem
{
	private long                      resultTotalCount;
	private ArrayList<JSONCountryItem> countryItems;
	
	public CountryList(JSONObject jsonObject) 
	{
		super(jsonObject);
		
		if ( jsonObject != null )
		{
			countryItems = JsonItemParser.parseCountryItems(jsonObject, BON.getResString(R.string.json_results));
			// optLong yields -1 when the total-count key is missing or not numeric, the same value
			// reset() uses when no JSON is given.
			resultTotalCount = jsonObject.optLong(BON.getResString(R.string.json_resultTotalCount), -1L);
		}
		else
			reset();
	}
	
	@Override
	protected void reset()
	{
		resultTotalCount = -1L;
		countryItems = null;
	}
	
	@Override
	public JSONObject toJSONObject() 
	{
		JSONObject jsonObj = super.toJSONObject();
		
		try 
		{
			jsonObj.put(BON.getResString(R.string.json_resultTotalCount), resultTotalCount);
			
			JSONArray jsonArray = new JSONArray();
			for(JSONCountryItem countryItem : countryItems)
				jsonArray.put(countryItem.toJSONObject());
			
			jsonObj.put(BON.getResString(R.string.json_results), jsonArray);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// Any failure while adding fields discards the partly built object and returns the
			// plain superclass output instead.
			jsonObj = super.toJSONObject();
		}
		
		return jsonObj;
	}

	/**
	 * Returns the stored list itself rather than a copy, or null after reset().
	 */
	public ArrayList<JSONCountryItem> getCountryItems()
	{
		return countryItems;
	}

	public void setCountryItems(ArrayList<JSONCountryItem> countryItems)
	{
		this.countryItems = countryItems;
	}
}
