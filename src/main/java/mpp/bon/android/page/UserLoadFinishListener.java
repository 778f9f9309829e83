/*
 * Dialog button handler tied to a user page load: any click finishes the activity it was built
 * with, whichever button was pressed.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.content.DialogInterface;

class UserLoadFinishListener implements DialogInterface.OnClickListener {
	
	final UserPageActivity$LoadPages pages;
	final Activity activity;
	
	UserLoadFinishListener(
			UserPageActivity$LoadPages pages,
			Activity activity) {
		this.pages = pages;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
