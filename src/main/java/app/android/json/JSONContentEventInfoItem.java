/*
 * Holds an event's start moment and place, read from JSON in which city and state may sit inside a
 * nested location object. The start text is kept as given and also parsed into an IsoDateTime. The
 * text decides whether the event has a time of day. The start text, city and state are written to
 * JSON and to a Parcel; the timed flag is not written and is rebuilt only when parsing JSON.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import app.util.tls.IsoDateTime;
import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONContentEventInfoItem extends JSONItem implements Parcelable {
	
	private String startDate;
	private IsoDateTime start;
	private boolean hasTime;
	private String city;
	private String state;
	
	public JSONContentEventInfoItem(JSONObject jsonObject) {
		super(jsonObject);
		
		if (jsonObject != null) {
			startDate	= (jsonObject.has(BON.getResString(R.string.json_startdate)) && !jsonObject.isNull(BON.getResString(R.string.json_startdate))) ? 
					jsonObject.optString(BON.getResString(R.string.json_startdate)) : null;
			// Both derived values come from the same start text, and both are left null or false
			// when no start date is given.
			start = (startDate == null) ? null : new IsoDateTime(startDate);
			// A colon in the text marks a time of day, so a value with "T10:30" counts as timed
			// while a date-only value does not.
			hasTime = (startDate == null) ? false : startDate.contains(":");

			if (jsonObject.optJSONObject(BON.getResString(R.string.json_location)) != null) {
				// When a location object exists, city and state are read from it; otherwise they
				// are read from the top-level object itself.
				jsonObject = jsonObject.optJSONObject(BON.getResString(R.string.json_location));
			}
			city = (jsonObject.has(BON.getResString(R.string.json_city)) && !jsonObject.isNull(BON.getResString(R.string.json_city))) ? 
					jsonObject.optString(BON.getResString(R.string.json_city)) : null;
			state =	(jsonObject.has(BON.getResString(R.string.json_state)) && !jsonObject.isNull(BON.getResString(R.string.json_state))) ? 
					jsonObject.optString(BON.getResString(R.string.json_state)) : null;
		} else {
			reset();
		}
	}
	
	/**
	 * hasTime is not copied, so a copy reports isTimed() as false.
	 */
	public JSONContentEventInfoItem(JSONContentEventInfoItem item) {
		super(item);
		
		this.startDate = item.startDate;
		this.start = item.start;
		this.city = item.city;
		this.state = item.state;
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject result = super.toJSONObject();
		
		try {
			result.put(BON.getResString(R.string.json_startdate), startDate);
			// City and state are written at the top level, and the constructor's top-level
			// fallback still reads them back.
			result.put(BON.getResString(R.string.json_city), city);
			result.put(BON.getResString(R.string.json_state), state);
		} catch (Exception e) {
			e.printStackTrace();
			result = super.toJSONObject();
		}
		
		return result;
	}
	
	@Override
	protected void reset() {
		// hasTime is not cleared here, so it keeps its false default.
		start = null;
		startDate = null;
		city = null;
		state = null;
	}

	public JSONContentEventInfoItem copy() {
		return new JSONContentEventInfoItem(this);
	}

	public IsoDateTime getStartDate()	{ return start; }

	/**
	 * The event info carries no end time, so the range ends where it starts and shows as one
	 * moment.
	 */
	public IsoDateTime getEndDate()		{ return start; }

    public boolean isTimed()		{ return hasTime; }
	public String getCity()			{ return city; }
	public String getState()		{ return state; }

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<JSONContentEventInfoItem> CREATOR = new JSONContentEventInfoItemCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// hasTime is not parcelled, so an item rebuilt from a parcel reports isTimed() as false.
		dest.writeString(startDate);
		dest.writeString(city);
		dest.writeString(state);
	}
	
	public JSONContentEventInfoItem(Parcel in) {
		startDate = in.readString();
		start = new IsoDateTime(startDate);
		city = in.readString();
		state = in.readString();
	}
}
