/*
 * Represents a comment that is a reply, adding the id of the reply and the id it answers to the
 * inherited comment data. The JSON constructor swaps ids: the inherited comment id is saved in
 * replyId, and the reply id from JSON becomes the comment id. toJSONObject writes them back under
 * their original keys. Parcel support appends the two extra longs after the base comment data.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;


import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONReplyItem extends JSONCommentItem implements Parcelable {
    private long replyId;
    private long replyToId;

    public JSONReplyItem(JSONObject json) {
        super(json);
        if (json != null) {
            // When the object wraps its data under a result key, the reply fields are read from
            // that inner object. The base constructor has already been given the outer object.
            if (json.has(BON.getResString(R.string.json_result))) {
                json = json.optJSONObject(BON.getResString(R.string.json_result));
            }
            // Keep the inherited id here and store the reply id as the comment's id
            replyId = super.getId();
            replyToId = json.optLong(BON.getResString(R.string.json_ReplyToID), -1);
            // This local variable shadows the field, so the field keeps the inherited id while the
            // value read from JSON goes to the comment.
            long replyId = json.optLong(BON.getResString(R.string.json_ReplyID), -1);
            super.setId(replyId);
        } else {
            reset();
        }
    }

    public JSONReplyItem() {
    }

    public JSONReplyItem(JSONCommentItem comment) {
        super(comment);
    }

    @Override protected void reset() {
        super.reset();
        replyId = -1;
        replyToId = -1;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = super.toJSONObject();
        try {
            // Reverses the constructor's swap: getId now returns the reply id, and the saved
            // replyId field goes back under the plain id key.
            json.put(BON.getResString(R.string.json_ReplyID), getId());
            json.put(BON.getResString(R.string.json_ReplyToID), replyToId);
            json.put(BON.getResString(R.string.json_Id), replyId);
        } catch (Exception e) {
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The two longs follow the base comment data, so the Parcel constructor must call
        // super(in) before reading them.
        out.writeLong(replyId);
        out.writeLong(replyToId);
    }

    public static final Parcelable.Creator<JSONReplyItem> CREATOR = new JSONReplyItemCreator();

    public JSONReplyItem(Parcel in) {
        super(in);
        replyId = in.readLong();
        replyToId = in.readLong();
    }
}
