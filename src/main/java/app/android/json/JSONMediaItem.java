/*
 * Base for media items that adds a media id and a media type; its reset does nothing, so
 * subclasses can chain to it.
 */
package app.android.json;

import app.bon.android.util.MediaType;

import org.json.JSONObject;

public abstract class JSONMediaItem extends JSONItem {
    @Override
    protected void reset() {
    }

    public JSONMediaItem(JSONObject JSONContentObj) {
        super(JSONContentObj);
    }

    public abstract long getMediaId();

    public abstract MediaType getContentType();
}
