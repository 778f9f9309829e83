/*
 * Holds a page of reply items and a total count parsed from a JSON result. It gives the replies as
 * typed reply items, as plain comments, or as the list of positive picture ids they carry. Replies
 * can be null when nothing was parsed, so getComments and getPicIds both fall back to an empty
 * loop. The list and count round-trip through JSON and through a Parcel.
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

public class JSONReplyListItem extends JSONItem implements Parcelable {
    private ArrayList<JSONReplyItem> replies;
    private long totalCount;

    public JSONReplyListItem(JSONObject json) {
        super(json);
        if (json != null) {
            // Parsing of the results array is delegated to JsonItemParser, and its result,
            // possibly null, is stored as is. A missing total count becomes -1.
            replies = JsonItemParser.parseReplyItems(json, BON.getResString(R.string.json_results));
            totalCount = json.optLong(BON.getResString(R.string.json_resultTotalCount), -1);
        } else {
            reset();
        }
    }

    public JSONReplyListItem(String json) throws JSONException {
        this(new JSONObject(json));
    }

    @Override protected void reset() {
        replies = null;
        totalCount = -1;
    }

    public ArrayList<JSONReplyItem> getReplies() {
        return replies;
    }

    public ArrayList<JSONCommentItem> getComments() {
        ArrayList<JSONCommentItem> comments = new ArrayList<JSONCommentItem>();
        // Adds each reply to a new list typed as the comment supertype. A null reply list yields
        // an empty list instead of null.
        for (JSONReplyItem reply : replies != null ? replies : new ArrayList<JSONReplyItem>()) {
            comments.add(reply);
        }
        return comments;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public ArrayList<Long> getPicIds() {
        ArrayList<Long> ids = new ArrayList<Long>();
        for (JSONReplyItem reply : replies != null ? replies : new ArrayList<JSONReplyItem>()) {
            // Only positive values are kept, so 0 and -1 are skipped.
            if (reply.getPicId() > 0) {
                ids.add(reply.getPicId());
            }
        }
        return ids;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = super.toJSONObject();
        try {
            JSONArray replyArray = new JSONArray();
            // If replies is null, this loop throws. The catch then prints the stack trace and
            // returns only the base object's content.
            for (JSONReplyItem reply : replies) {
                replyArray.put(reply.toJSONObject());
            }
            json.put(BON.getResString(R.string.json_results), replyArray);
            json.put(BON.getResString(R.string.json_resultTotalCount), totalCount);
        } catch (Exception e) {
            e.printStackTrace();
            json = super.toJSONObject();
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Android's Parcel writes a null list as a length marker of -1. createTypedArrayList reads
        // that back as null, so a null list survives the round trip.
        out.writeTypedList(replies);
        out.writeLong(totalCount);
    }

    public static final Parcelable.Creator<JSONReplyListItem> CREATOR = new JSONReplyListItemCreator();

    public JSONReplyListItem(Parcel in) {
        // Each reply is rebuilt through JSONReplyItem.CREATOR. The count must be read after the
        // list because it was written after it.
        replies = in.createTypedArrayList(JSONReplyItem.CREATOR);
        totalCount = in.readLong();
    }
}
