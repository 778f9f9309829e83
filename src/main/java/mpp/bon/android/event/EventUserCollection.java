/*
 * Turns a server user list into image entries keyed by user id, plus the server's total count. The
 * JSONUserListItem and JSONObject constructors both funnel into the array constructor, which reads
 * each user's id and image URL.
 */
package mpp.bon.android.event;

import java.util.Collection;
import java.util.HashMap;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONImageItem;
import app.android.json.JSONUserListItem;
import app.android.json.JsonItemParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventUserCollection  {

    //class variables
    private HashMap<Long, EventUserImage> entries = new HashMap<Long, EventUserImage>();
    private int totalCount;

    public EventUserCollection(JSONUserListItem userList) {

        this(userList.toJSONObject());
    }
    public EventUserCollection(JSONObject json) {

        // A missing or null results entry gives an empty array, and a missing total count gives 0.
        // A results value that is not an array makes optJSONArray return null; the loop then
        // throws and the map ends up empty.
        this(json.has(BON.getResString(R.string.json_results)) && !json.isNull(BON.getResString(R.string.json_results)) ?
                json.optJSONArray(BON.getResString(R.string.json_results)) : new JSONArray(), json.optInt(BON.getResString(R.string.json_resultTotalCount), 0));
    }

    public EventUserCollection(JSONArray userArray, int totalCount) {

        try {

            JSONObject userObj = null;
            long userId = -1;
            JSONImageItem image = null;
            String url = null;

            for (int i = 0; i < userArray.length(); i++) {

                userObj = userArray.getJSONObject(i);
                userId = userObj.getLong(BON.getResString(R.string.json_Id));
                image = JsonItemParser.parseImageItem(userObj, BON.getResString(R.string.json_Image));
                // Users without an image get the url_img_transpix resource string, so every entry
                // has a URL.
                url = image == null ? BON.getResString(R.string.url_img_transpix) : image.getUrl();

                // Keyed by id, so a repeated id keeps only its last entry and size() can be below
                // the array length.
                this.entries.put(userId, new EventUserImage(url, userId));
            }

        }
        catch (Exception e) {
            //make sure the entries collection is empty if it had any entries.
            this.entries = new HashMap<Long, EventUserImage>();
        }
        // The total is kept even when parsing failed, so getTotalCount can exceed size().
        this.totalCount = totalCount;
    }

    public int size() { return  this.entries.size(); }

    /**
     * Comes from a HashMap, so the values have no guaranteed order.
     */
    public Collection<EventUserImage> values() { return  this.entries.values(); }

    public int getTotalCount() { return  this.totalCount; }
}
