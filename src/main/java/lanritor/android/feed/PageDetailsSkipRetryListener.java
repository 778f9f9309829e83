/*
 * Button handler for the page details load: it shows the spinner overlay, then asks the details
 * object to rerun with false.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

class PageDetailsSkipRetryListener implements DialogInterface.OnClickListener {
	final oldFeedActivity$LoadPageDetails details;
	final SpinnerOverlay progress;
	
	PageDetailsSkipRetryListener(oldFeedActivity$LoadPageDetails details, SpinnerOverlay progress) {
		this.details = details;
		this.progress = progress;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The spinner is shown before the rerun starts, so the user sees loading at once.
		progress.show();
		details.retryTask(false);
	}

}
