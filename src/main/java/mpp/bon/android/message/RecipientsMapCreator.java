/*
 * Parcelable creator that rebuilds MessageComposeActivity.RecipientsMap objects by passing the
 * parcel to their constructor and allocates typed arrays of them; the raw interface methods
 * delegate to the typed helpers.
 */
package mpp.bon.android.message;

import android.os.Parcel;
import android.os.Parcelable;

final class RecipientsMapCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return readRecipientsMap(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newRecipientsMapArray(size);
	}

	public MessageComposeActivity.RecipientsMap readRecipientsMap(Parcel parcel) {
		return new MessageComposeActivity.RecipientsMap(parcel);
	}

	public MessageComposeActivity.RecipientsMap[] newRecipientsMapArray(int size) {
		return new MessageComposeActivity.RecipientsMap[size];
	}
}
