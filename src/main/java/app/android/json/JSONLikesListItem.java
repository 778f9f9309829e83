/*
 * Extends a user list with the item that was liked, which is either a feed entry or a comment. The
 * JSON constructor tries the feed key first and only looks for a comment when that yields null.
 * The Parcelable pair appends the root item after the parent's own data.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONLikesListItem extends JSONUserListItem {

    private JSONListItem rootItem;

    public JSONLikesListItem() {
        super();
        rootItem = null;
    }

    public JSONLikesListItem(JSONObject json) {
        super(json);
        rootItem = JsonItemParser.parseFeedItem(json, BON.getResString(R.string.json_rootFeed));
        if (rootItem == null) {
            rootItem = JsonItemParser.parseCommentItem(json, BON.getResString(R.string.json_rootComment));
        }
    }

    public JSONLikesListItem(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public JSONListItem getRootItem() {
        return rootItem;
    }

    public void setRootItem(JSONListItem rootItem) {
        this.rootItem = rootItem;
    }

    /*
    * Parcelable interface
    * */
    public static final Parcelable.Creator<JSONLikesListItem> CREATOR = new JSONLikesListItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data must come first, because the Parcel constructor calls super(in) before
        // it reads the root item.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(rootItem, flags);
    }

    public JSONLikesListItem(Parcel in) {
        super(in);
        // readParcelable restores the concrete subclass from the class name that writeParcelable
        // stored.
        rootItem = in.readParcelable(JSONListItem.class.getClassLoader());
    }
}
