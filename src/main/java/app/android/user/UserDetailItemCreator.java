/*
 * Parcelable creator for UserDetail rows; UserDetail is an inner class, so each restored row is
 * created through the activity of the detail this creator was built with.
 */
package app.android.user;

import android.os.Parcel;
import android.os.Parcelable;

class UserDetailItemCreator implements Parcelable.Creator<UserDetailsActivity.UserDetail> {
	
	final  UserDetailsActivity.UserDetail detail;
	
	UserDetailItemCreator(UserDetailsActivity.UserDetail detail) {
		this.detail = detail;
	}
	
	public UserDetailsActivity.UserDetail createFromParcel(Parcel arg0) {
		return detail.activity.new UserDetail(arg0);
	}

	public UserDetailsActivity.UserDetail[] newArray(int arg0) {
		return new UserDetailsActivity.UserDetail[arg0];
	}
}
