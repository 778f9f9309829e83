/*
 * Wraps one page of comments from a JSON result together with the server's total count. Each
 * comment is parsed into a JSONCommentItem, and the list moves through JSON and Parcel forms
 * alongside the count. The picture ids of the comments can also be gathered.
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

public class JSONCommentListItem extends JSONItem implements Parcelable {
	
	private ArrayList<JSONCommentItem>		comments;
	private long							totalCount;

	public JSONCommentListItem(JSONObject jsonObject)	{
		super(jsonObject);
		
		if (jsonObject != null) {
            comments = JsonItemParser.parseCommentItems(jsonObject, BON.getResString(R.string.json_results));
            // A missing total count becomes -1, the same value reset() uses.
            totalCount = jsonObject.optLong(BON.getResString(R.string.json_resultTotalCount), -1);
		} else {
			reset();
		}
	}
	
	public JSONCommentListItem(String jsonString) throws JSONException {
		this(new JSONObject(jsonString));
	}
	
	public JSONCommentListItem(JSONCommentListItem commentListItem) {
		super(commentListItem);
		
		// The copy holds the same list instance, so changes to its comments show in the source as
		// well.
		this.comments		= commentListItem.getComments();
		this.totalCount		= commentListItem.getTotalCount();
	}
	
	public JSONCommentListItem(Parcel parcel) {
		
		comments		= parcel.createTypedArrayList(JSONCommentItem.CREATOR);
		totalCount		= parcel.readLong();
	}
	
	@Override
	protected void reset() {
		comments	= null;
		totalCount	= -1;
	}
	
	public JSONCommentListItem copy() {
		return new JSONCommentListItem(this);
	}
	
	public ArrayList<JSONCommentItem> getComments()		{ return comments; }
	public long getTotalCount()							{ return totalCount; }
	
	public ArrayList<Long> getPicIds() {
		ArrayList<Long> picIds = new ArrayList<>();
		// A null list is treated as empty; only picture ids above 0 are collected, so comments
		// with ids 12, 0 and 7 give [12, 7].
		for (JSONCommentItem comment : comments != null ? comments : new ArrayList<JSONCommentItem>()) {
			if (comment.getPicId() > 0) {
				picIds.add(comment.getPicId());
			}
		}
		
		return picIds;
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject result = super.toJSONObject();
		
		try {
            JSONArray resultsArray = new JSONArray();
            // With a null list this loop throws inside the try, so the catch returns the base
            // object without results or count.
            for (JSONCommentItem item : comments) {
                JSONObject itemObject = item.toJSONObject();
                resultsArray.put(itemObject);
            }
			result.put(BON.getResString(R.string.json_results), resultsArray);
			result.put(BON.getResString(R.string.json_resultTotalCount), totalCount);
		} catch (Exception e) {
			e.printStackTrace();
			result = super.toJSONObject();
		}
		
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<JSONCommentListItem> CREATOR = new JSONCommentListItemCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The typed list is written before the count, matching the read order in the Parcel
		// constructor.
		dest.writeTypedList(comments);
		dest.writeLong(totalCount);
	}
}
