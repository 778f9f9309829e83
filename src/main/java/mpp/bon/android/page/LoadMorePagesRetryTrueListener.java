/*
 * Retry handler for a failed load-more: it shows the owning fragment's spinner overlay, then calls
 * retryTask(true) on the task.
 */
package mpp.bon.android.page;

import android.content.DialogInterface;

class LoadMorePagesRetryTrueListener implements DialogInterface.OnClickListener {
	
	final PageFragment$LoadMorePages pages;
	
	LoadMorePagesRetryTrueListener(PageFragment$LoadMorePages pages) {
		this.pages = pages;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		pages.pageFragment.spinnerOverlay.show();
		pages.retryTask(true);
	}
}
