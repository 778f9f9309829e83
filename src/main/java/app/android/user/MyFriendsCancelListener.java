/*
 * Cancel button of MyFriendsLoadTask's retry dialog; pressing it finishes the activity passed in,
 * leaving the screen.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class MyFriendsCancelListener implements DialogInterface.OnClickListener {

	final MyFriendsLoadTask owner;
	final Activity activity;


	MyFriendsCancelListener(MyFriendsLoadTask owner, Activity activity) {

		this.owner = owner;
		this.activity = activity;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.finish();
	}
}
