/*
 * Dialog button handler tied to a load-more task: any click finishes the activity it was built
 * with, whichever dialog or button raised it.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.content.DialogInterface;

class LoadMorePagesDismissListener implements DialogInterface.OnClickListener {
	
	final PageFragment$LoadMorePages pages;
	final Activity activity;
	
	LoadMorePagesDismissListener(
			PageFragment$LoadMorePages pages,
			Activity activity) {
		this.pages = pages;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
