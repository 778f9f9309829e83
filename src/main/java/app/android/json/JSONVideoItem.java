/*
 * Reads the video, user and feed ids of a video media item from either a bare JSON object or one
 * that nests them under json_video, and writes them back flat. The video id doubles as the media
 * id. Every id is -1 when missing or after a null input.
 */
package app.android.json;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONVideoItem extends JSONMediaItem {
    private long videoId;
    private long userId;
    private long feedId;

    public JSONVideoItem(JSONObject jsonObj) {
        super(jsonObj);

        if (jsonObj != null) {
            // A json_video member that is a JSON object becomes the source of the ids. Otherwise
            // the outer object is read, so the nested form and the flat form parse alike.
            JSONObject jsonVideo = jsonObj.optJSONObject(BON.getResString(R.string.json_video));
            if (jsonVideo != null) {
                jsonObj = jsonVideo;
            }

            // optLong yields -1 for an absent or non-numeric id.
            this.userId = jsonObj.optLong(BON.getResString(R.string.json_UserID), -1);
            this.videoId = jsonObj.optLong(BON.getResString(R.string.json_VideoID), -1);
            this.feedId = jsonObj.optLong(BON.getResString(R.string.json_FeedID), -1);
        } else {
            this.reset();
        }
    }

    public JSONVideoItem(String json) throws JSONException {
        this(new JSONObject(json));
    }

    @Override
    protected void reset() {
        super.reset();
        this.userId = -1;
        this.videoId = -1;
        this.feedId = -1;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = super.toJSONObject();
        try {
            // Writes flat keys and never the json_video wrapper, which the constructor still
            // accepts when the output is read back in.
            obj.put(BON.getResString(R.string.json_UserID), this.userId);
            obj.put(BON.getResString(R.string.json_VideoID), this.videoId);
            obj.put(BON.getResString(R.string.json_FeedID), this.feedId);
        } catch (Exception ex) {
            obj = super.toJSONObject();
        }
        return obj;
    }

    @Override
    public long getMediaId() {
        return this.videoId;
    }

    @Override
    public MediaType getContentType() {
        return MediaType.VIDEO;
    }
}
