/*
 * Dialog button handler tied to a page load task: any click finishes the activity it was built
 * with, whichever button was pressed.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.content.DialogInterface;

class LoadPagesCancelListener implements DialogInterface.OnClickListener {
	
	final PageFragment$LoadPages pages;
	final Activity activity;
	
	LoadPagesCancelListener(
			PageFragment$LoadPages pages,
			Activity activity) {
		this.pages = pages;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
