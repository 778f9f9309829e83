/*
 * Handles the cancel button of the retry dialog that FriendRequestLoadTask shows after its
 * automatic retries run out; pressing it finishes the given activity, closing the screen.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class FriendRequestCancelListener implements DialogInterface.OnClickListener {

	final FriendRequestLoadTask owner;
	final Activity activity;


	FriendRequestCancelListener(FriendRequestLoadTask owner, Activity activity) {

		this.owner = owner;
		this.activity = activity;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.finish();
	}


	@Override
	protected Object clone() throws CloneNotSupportedException {

		return super.clone();
	}
}
