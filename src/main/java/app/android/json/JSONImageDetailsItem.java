/*
 * Describes one picture's detail record: ids, pixel size and a nested image item. JSON is read
 * either from a wrapping picture object or from the top level, and it is written back flat with
 * the image as a nested object. Through a Parcel, the image travels as a JSON string that the
 * reading constructor parses back into an image item.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONImageDetailsItem extends JSONItem implements Parcelable {

    private long picId;
    private long albumId;
    private long imageWidth;
    private long imageHeight;
    private JSONImageItem image;

    /**
     * The picture fields may sit under a wrapping picture object or directly at the top level. The
     * wrapper is used whenever its key holds an object.
     */
    public JSONImageDetailsItem(JSONObject json) {
        super(json);
        if (json != null) {
            JSONObject picObject = json.optJSONObject(BON.getResString(R.string.json_picture));
            if (picObject == null) {
                picObject = json;
            }
            // optLong has no fallback given here, so missing ids and sizes become 0; only null
            // input yields the -1 values from reset().
            picId = picObject.optLong(BON.getResString(R.string.json_PicID));
            albumId = picObject.optLong(BON.getResString(R.string.json_AlbumID));
            imageWidth = picObject.optLong(BON.getResString(R.string.json_ImageWidth));
            imageHeight = picObject.optLong(BON.getResString(R.string.json_ImageHeight));
            image = JsonItemParser.parseImageItem(picObject, BON.getResString(R.string.json_Image));
        } else {
            reset();
        }
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = super.toJSONObject();
        try {
            o.put(BON.getResString(R.string.json_PicID), picId);
            o.put(BON.getResString(R.string.json_AlbumID), albumId);
            o.put(BON.getResString(R.string.json_ImageWidth), imageWidth);
            o.put(BON.getResString(R.string.json_ImageHeight), imageHeight);
            // The output is flat even when the input used the picture wrapper; the constructor
            // still reads it back, because it falls back to the top level when the wrapper is
            // absent.
            o.put(BON.getResString(R.string.json_Image), image == null ? null : image.toJSONObject());
        } catch (Exception e) {
            e.printStackTrace();
            o = super.toJSONObject();
        }
        return o;
    }

    @Override
    protected void reset() {
        // reset() leaves image untouched, so after null input it keeps its default null.
        picId = -1;
        albumId = -1;
        imageWidth = -1;
        imageHeight = -1;
    }

    public long getPicId() {
        return picId;
    }

    public long getImageWidth() {
        return imageWidth;
    }

    public long getImageHeight() {
        return imageHeight;
    }

    public JSONImageItem getImage() {
        return image;
    }

    /*
    * Parcelable interface
    * */
    public static final Creator<JSONImageDetailsItem> CREATOR = new JSONImageDetailsItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(picId);
        dest.writeLong(albumId);
        dest.writeLong(imageWidth);
        dest.writeLong(imageHeight);
        // always written so that reading stays aligned; null when there is no image
        dest.writeString(image == null ? null : image.toJSONObject().toString());
    }

    /**
     * The field order matches writeToParcel, and the image comes last, so a failed parse cannot
     * shift the numeric reads.
     */
    public JSONImageDetailsItem(Parcel in) {
        picId = in.readLong();
        albumId = in.readLong();
        imageWidth = in.readLong();
        imageHeight = in.readLong();
        // If the string cannot be parsed into an image, the exception is swallowed and image stays
        // null.
        try {
            image = new JSONImageItem(in.readString());
        } catch (Exception e) {
        }
    }
}
