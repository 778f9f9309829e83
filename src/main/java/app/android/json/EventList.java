/*
 * Wraps a JSON list of events with a total count and optional city name, parsing them in the
 * constructor and writing the same keys back in toJSONObject; getEventIds extracts the positive
 * ids.
 */
package app.android.json;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventList extends JSONItem
{
	private ArrayList<JSONEventItem> eventItems;
	private int 					 resultTotalCount;
	private String 				     cityName;
	
	public EventList(JSONObject jsonObject) 
	{
		super(jsonObject);
		if ( jsonObject != null )
		{
			eventItems			= new ArrayList<JSONEventItem>();
			eventItems 		    = JsonItemParser.parseEventItems(jsonObject, BON.getResString(R.string.json_results));
			resultTotalCount    = jsonObject.optInt(BON.getResString(R.string.json_resultTotalCount), -1);
			// cityName is read only when the key exists and is not JSON null, so a missing or
			// JSON-null city yields Java null.
			cityName			= ( jsonObject.has(BON.getResString(R.string.json_cityName)) && !jsonObject.isNull(BON.getResString(R.string.json_cityName)) ) ?
							 	  jsonObject.optString(BON.getResString(R.string.json_cityName), null) : null;
		}
		else
			reset();
	}
	
	/**
	 * Parses the text first, so malformed JSON throws JSONException before any field is set.
	 */
	public EventList(String jsonString) throws JSONException
	{
		this(new JSONObject(jsonString));
	}
	
	@Override
	protected void reset()
	{
		eventItems		 = null;
		cityName		 = null;
		resultTotalCount = -1;
	}

	public ArrayList<JSONEventItem> getEventItems()
	{
		return eventItems;
	}

	public int getResultTotalCount() 
	{
		return resultTotalCount;
	}

	public String getCityName()
	{
		return cityName;
	}
	
	public void setEventItems(ArrayList<JSONEventItem> eventItems)
	{
		this.eventItems = eventItems;
	}

	
	/**
	 * Skips ids that are zero or negative and returns an empty list, never null, when no items are
	 * held; for example ids 5, 0, 7 give [5, 7].
	 */
	public ArrayList<Long> getEventIds()
	{
		ArrayList<Long> eventIds = new ArrayList<Long>();
		long 			eventId;
		
		if ( eventItems != null )
			for(JSONEventItem eventItem : eventItems)
			{
				eventId = eventItem.getId();
	    		if ( eventId > 0 )
	    			eventIds.add(eventId);
			}
		
		return eventIds;
	}
	
	@Override
	public JSONObject toJSONObject() 
	{
    	JSONObject jsonObj = super.toJSONObject();
    	try 
    	{
			JSONArray jsonArray = new JSONArray();
			
			for(JSONEventItem eventItem : eventItems)
				jsonArray.put(eventItem.toJSONObject());
			
			jsonObj.put(BON.getResString(R.string.json_results), jsonArray);
			jsonObj.put(BON.getResString(R.string.json_resultTotalCount), resultTotalCount);
			// A null cityName makes org.json remove the key rather than store a JSON null.
			jsonObj.put(BON.getResString(R.string.json_cityName), cityName);
		} 
    	catch (Exception e) 
    	{
			// On any exception the partly filled object is dropped for a fresh superclass result,
			// without logging.
			jsonObj = super.toJSONObject();
		}
    	return jsonObj;
    }
}
