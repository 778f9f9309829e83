/*
 * Parcel creator for JSONRelationshipItem: createFromParcel passes the parcel to the item's Parcel
 * constructor through a typed helper, and newArray returns a JSONRelationshipItem array of the
 * requested size.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONRelationshipItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(final Parcel source) {
		return createRelationshipItem(source);
	}

	public JSONRelationshipItem createRelationshipItem(final Parcel source) {
		return new JSONRelationshipItem(source);
	}

	@Override
	public Object[] newArray(final int size) {
		return newRelationshipItemArray(size);
	}

	public JSONRelationshipItem[] newRelationshipItemArray(final int size) {
		return new JSONRelationshipItem[size];
	}

}
