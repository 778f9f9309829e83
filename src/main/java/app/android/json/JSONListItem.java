/*
 * Abstract base for list entries, tagging each with an ItemType that tells whether a row is a real
 * entry or a loader, empty marker, ad, placeholder or break. It also acts as a Comparator that
 * orders user and page items by display name. Only the type code goes into a Parcel.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

import org.json.JSONObject;

public abstract class JSONListItem extends JSONItem implements Parcelable, Comparator {

    private ItemType type;

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast, so passing anything that is not a JSONListItem throws
        // ClassCastException.
        return compareItems((JSONListItem) o1, (JSONListItem) o2);
    }

    protected abstract long getId();

    public String getFilterText() {
        // Subclasses used for filtering must override this; the base version always throws.
        throw new IllegalStateException("Class " + getClass().getName() + " must implement BONFilterable!");
    }

    public boolean isSelectable() {
        // A null type counts as selectable here, even though isPlaceholder treats a null type as a
        // placeholder.
        boolean result = true;
        if (type != null) {
            switch (type) {
                case LOADING:
                case EMPTY:
                case AD:
                case PLACEHOLDER:
                case BREAK:
                    result = false;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    public JSONListItem() {
        super();
    }

    public JSONListItem(ItemType type) {
        super();
        this.type = type;
    }

    public JSONListItem(JSONObject object) {
        super(object);
        // When the object is non-null, type is not set here and stays null until setType or a
        // subclass assigns it.
        if (object == null) {
            reset();
        }
    }

    public JSONListItem(JSONListItem other) {
        super(other);
        this.type = other.type;
    }

    @Override
    protected void reset() {
        type = ItemType.NULL;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public ItemType getType() {
        return type;
    }

    public boolean isUser() {
        return type == ItemType.USER;
    }

    public boolean isProfile() {
        return type == ItemType.PROFILE;
    }

    public boolean isPage() {
        return type == ItemType.PAGE;
    }

    public boolean isEmpty() {
        return type == ItemType.EMPTY;
    }

    public boolean isLoading() {
        return type == ItemType.LOADING;
    }

    public boolean isAd() {
        return type == ItemType.AD;
    }

    public boolean isPlaceholder() {
        return type == null || type == ItemType.PLACEHOLDER;
    }

    public boolean isRecent() {
        return type == ItemType.RECENT;
    }

    public boolean isBreak() {
        return type == ItemType.BREAK;
    }

    public boolean isEventDetails() {
        return type == ItemType.EVENT_DETAILS;
    }

    public boolean isPrivate() {
        return type == ItemType.PRIVATE;
    }

    /**
     * Items other than users and pages compare by the empty string, so they sort before any item
     * with a non-empty name; for example, "" against "Ann" gives a negative result.
     */
    public int compareItems(JSONListItem item, JSONListItem other) {
        String currentName = "";
        if (item instanceof JSONUserItem) {
            currentName = ((JSONUserItem) item).getDisplayName();
        } else if (item instanceof JSONPageItem) {
            currentName = ((JSONPageItem) item).getDisplayName();
        }
        String otherName = "";
        if (other instanceof JSONUserItem) {
            otherName = ((JSONUserItem) other).getDisplayName();
        } else if (other instanceof JSONPageItem) {
            otherName = ((JSONPageItem) other).getDisplayName();
        }
        return (currentName.compareTo(otherName));
    }

    /*
    * Parcelable interface
    * */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as the NULL code, so the reader always finds an int.
        dest.writeInt(type == null ? ItemType.NULL.getCode() : type.getCode());
    }

    public JSONListItem(Parcel in) {
        type = ItemType.values()[in.readInt()];
    }
}
