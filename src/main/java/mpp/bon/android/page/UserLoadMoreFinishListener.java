/*
 * Dialog button handler tied to a user load-more task: any click finishes the activity it was
 * built with, whichever button was pressed.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.content.DialogInterface;

class UserLoadMoreFinishListener implements DialogInterface.OnClickListener {
	
	final UserPageActivity$LoadMorePages pages;
	final Activity activity;
	
	UserLoadMoreFinishListener(
			UserPageActivity$LoadMorePages pages,
			Activity activity) {
		this.pages = pages;
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, 
			int which) {
		activity.finish();
	}
}
