/*
 * Holds an event's numeric id and name, parsed from JSON and written back to JSON or to a Parcel.
 * A missing id becomes -1, and a missing or JSON-null name becomes null.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONContentEventItem extends JSONItem implements Parcelable {

	private long	id;
	private String	name;
	
	public JSONContentEventItem(JSONObject jsonObject) {
		super(jsonObject);
		
		if (jsonObject != null) {
			id		= jsonObject.optLong(BON.getResString(R.string.json_id), -1);
			// The has and isNull checks keep an absent key and a JSON null apart from a real
			// string, and both of those cases yield null.
			name	= (jsonObject.has(BON.getResString(R.string.json_name)) && !jsonObject.isNull(BON.getResString(R.string.json_name))) ? 
					jsonObject.optString(BON.getResString(R.string.json_name), null) : null;
		} else {
			reset();
		}
	}
	
	public JSONContentEventItem(JSONContentEventItem item) {
		super(item);
		
		// The copy reads through the getters; the name string is shared, which is harmless because
		// strings cannot change.
		id		= item.getId();
		name	= item.getName();
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject result = super.toJSONObject();
		
		try {
			result.put(BON.getResString(R.string.json_id), id);
			// A null name makes org.json remove the key, so the output omits it.
			result.put(BON.getResString(R.string.json_name), name);
		} catch (Exception e) {
			e.printStackTrace();
			result = super.toJSONObject();
		}
		
		return result;
	}
	
	@Override
	protected void reset() {
		id = -1;
		name = null;
	}

	public JSONContentEventItem copy() {
		return new JSONContentEventItem(this);
	}

	public long getId() 	{ return id;	}
	public String getName() { return name; }
	
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<JSONContentEventItem> CREATOR = new JSONContentEventItemCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The id is written before the name, matching the read order in the Parcel constructor.
		dest.writeLong(id);
		dest.writeString(name);
	}
	
	public JSONContentEventItem(Parcel in) {
		id = in.readLong();
		name = in.readString();
	}

}
