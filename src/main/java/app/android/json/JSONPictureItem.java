/*
 * Wraps a picture as a media item whose only state is the image details read from the same JSON
 * object; it reports PHOTO as its type and takes its media id from those details.
 */
package app.android.json;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONPictureItem extends JSONMediaItem {
    JSONImageDetailsItem imageDetails;

    public JSONPictureItem(JSONObject json) {
        super(json);
        this.imageDetails = new JSONImageDetailsItem(json);
    }

    public JSONPictureItem(String json) throws JSONException {
        this(new JSONObject(json));
    }

    @Override
    protected void reset() {
        super.reset();
        this.imageDetails = null;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = super.toJSONObject();
        try {
            // A null imageDetails, as after reset, makes put drop the json_picture key, so the
            // output is then an empty object.
            obj.put(BON.getResString(R.string.json_picture), this.imageDetails == null ? null : this.imageDetails.toJSONObject());
        } catch (Exception ex) {
            obj = super.toJSONObject();
        }
        return obj;
    }

    @Override
    public long getMediaId() {
        // Gives -1 once reset has cleared the details.
        return this.imageDetails == null ? -1 : this.imageDetails.getPicId();
    }

    @Override
    public MediaType getContentType() {
        return MediaType.PHOTO;
    }
}
