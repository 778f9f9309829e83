package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * JSON representation of an user's gender or sex.
 *
 * @see JSONOwnBikeItem
 */
public class JSONGenderItem extends JSONOwnBikeItem implements Parcelable {
	/**
	 * Creates the deep copy of this gender item.
	 * @return New deep copy of this gender item.
	 */
	@Override
	public JSONOwnBikeItem copy() {
		// Delegates to copyGender so the copy stays a JSONGenderItem.
		return this.copyGender();
	}
	
	public JSONGenderItem(JSONObject object) {
		super(object);
	}

    public JSONGenderItem(JSONGenderItem other) {
        super(other);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    /**
     * Checks if this gender item is male.
     * @return True if user is male.
     */
    public boolean isMale() {
        // The match ignores case, so "Male" and "MALE" both count. Any other value, including
        // null, reads as not male.
        return "male".equalsIgnoreCase(getValue());
    }

    /**
     * Sets this gender item to male or female.
     * @param male Male user
     */
    public void setMale(boolean male) {
        // isMale() ignores case, so the capitalised value written here still reads back correctly.
        // setHasValue marks the value as present.
        setValue(male ? "Male" : "Female");
        setHasValue(true);
    }

    /**
     * Creates a deep copy of this user's gender item.
     * @return Deep copy of this gender item
     */
    public JSONGenderItem copyGender() {
        return new JSONGenderItem(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This item adds no fields beyond its superclass.
        super.writeToParcel(out, flags);
    }

    public static final Parcelable.Creator<JSONGenderItem> CREATOR = new JSONGenderItemCreator();

    public JSONGenderItem(Parcel in) {
        super(in);
    }
}
