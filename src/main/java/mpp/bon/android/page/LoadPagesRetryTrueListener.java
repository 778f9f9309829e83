/*
 * Retry handler for a failed page load: it shows the overlay if one was given, since the holder
 * may be null, then calls retryTask(true) on the task.
 */
package mpp.bon.android.page;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

class LoadPagesRetryTrueListener implements DialogInterface.OnClickListener {
	
	final PageFragment$LoadPages pages;
	final SpinnerOverlay holder;
	
	LoadPagesRetryTrueListener(
			PageFragment$LoadPages pages, 
			SpinnerOverlay holder) {
		this.pages = pages;
		this.holder = holder;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(holder!=null) {
			holder.show();
		}
		pages.retryTask(true);
	}
}
