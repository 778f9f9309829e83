/*
 * Holds one GIF attachment tied to a user, a feed and a comment, with its pixel size and JPG, GIF
 * and movie addresses. The JSON constructor reads the fields under key names taken from string
 * resources. toJSONObject writes the same keys on top of the base object. The Parcelable pair
 * moves the nine fields through a Parcel in one fixed order. A null JSON object falls back to
 * reset(), which marks numbers with -1 and strings with null.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONGifItem extends JSONItem implements Parcelable {

    private long userId;
    private long feedId;
    private long commentId;
    private int width;
    private int height;
    private long gifId;
    private String jpgUrl;
    private String gifUrl;
    private String movieLocation;

    public JSONGifItem(JSONObject o) {
        super(o);
        if (o != null) {
            // Missing or non-numeric ids and sizes become -1 through the optLong/optInt fallbacks,
            // so -1 reads as unknown whether the input was null or only incomplete.
            userId = o.optLong(BON.getResString(R.string.json_UserID), -1);
            feedId = o.optLong(BON.getResString(R.string.json_FeedID), -1);
            commentId = o.optLong(BON.getResString(R.string.json_CommentID), -1);
            width = o.optInt(BON.getResString(R.string.json_Width), -1);
            height = o.optInt(BON.getResString(R.string.json_Height), -1);
            // No fallback is given here, so a missing gif id parses as 0, while reset() on null
            // input gives -1.
            gifId = o.optLong(BON.getResString(R.string.json_GifID));
            // isNull is true both for an absent key and for explicit JSON null, so either case
            // leaves the string null instead of the text "null"; the same pattern follows for the
            // GIF address and movie location.
            jpgUrl = o.isNull(BON.getResString(R.string.json_JpgUrl))
                    ? null : o.optString(BON.getResString(R.string.json_JpgUrl), null);
            gifUrl = o.isNull(BON.getResString(R.string.json_GifUrl))
                    ? null : o.optString(BON.getResString(R.string.json_GifUrl), null);
            movieLocation = o.isNull(BON.getResString(R.string.json_MovieLocation))
                    ? null : o.optString(BON.getResString(R.string.json_MovieLocation), null);
        } else {
            reset();
        }
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = super.toJSONObject();
        try {
            o.put(BON.getResString(R.string.json_UserID), userId);
            o.put(BON.getResString(R.string.json_FeedID), feedId);
            o.put(BON.getResString(R.string.json_CommentID), commentId);
            o.put(BON.getResString(R.string.json_Width), width);
            o.put(BON.getResString(R.string.json_Height), height);
            o.put(BON.getResString(R.string.json_GifID), gifId);
            // org.json removes a key when put with a null value, so unset addresses are left out
            // of the output rather than written as JSON null.
            o.put(BON.getResString(R.string.json_JpgUrl), jpgUrl);
            o.put(BON.getResString(R.string.json_GifUrl), gifUrl);
            o.put(BON.getResString(R.string.json_MovieLocation), movieLocation);
        } catch (Exception e) {
            e.printStackTrace();
            o = super.toJSONObject();
        }
        return o;
    }

    @Override
    protected void reset() {
        userId = -1;
        feedId = -1;
        commentId = -1;
        width = -1;
        height = -1;
        gifId = -1;
        jpgUrl = null;
        gifUrl = null;
        movieLocation = null;
    }

    public String getUrl() {
        return gifUrl;
    }

    /*
    * Parcelable interface
    * */
    public static final Creator<JSONGifItem> CREATOR = new JSONGifItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(feedId);
        dest.writeLong(commentId);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(gifId);
        dest.writeString(jpgUrl);
        dest.writeString(gifUrl);
        dest.writeString(movieLocation);
    }

    /**
     * Only this class's nine fields are read back; nothing is passed to the base class from the
     * Parcel.
     */
    public JSONGifItem(Parcel in) {
        userId = in.readLong();
        feedId = in.readLong();
        commentId = in.readLong();
        width = in.readInt();
        height = in.readInt();
        gifId = in.readLong();
        jpgUrl = in.readString();
        gifUrl = in.readString();
        movieLocation = in.readString();
    }
}
