/*
 * Retry handler for a failed load-more: it shows the owning fragment's spinner overlay, then calls
 * retryTask(false) on the task.
 */
package mpp.bon.android.page;

import android.content.DialogInterface;

class LoadMorePagesRetryFalseListener implements DialogInterface.OnClickListener {
	
	final PageFragment$LoadMorePages pages;
	
	LoadMorePagesRetryFalseListener(PageFragment$LoadMorePages pages) {
		this.pages = pages;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		pages.pageFragment.spinnerOverlay.show();
		pages.retryTask(false);
	}
}
