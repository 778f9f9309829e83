/*
 * Retry handler for a user page load: it shows the overlay, then calls retryTask(false). The
 * holder is not null-checked, so a null holder throws before the retry starts.
 */
package mpp.bon.android.page;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

class UserLoadRetryFalseListener implements DialogInterface.OnClickListener {
	
	final UserPageActivity$LoadPages pages;
	final SpinnerOverlay holder;
	
	UserLoadRetryFalseListener(
			UserPageActivity$LoadPages pages,
			SpinnerOverlay holder) {
		this.pages = pages;
		this.holder = holder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		holder.show();
		pages.retryTask(false);
	}
}
