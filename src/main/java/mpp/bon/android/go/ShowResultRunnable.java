/*
 * GoActivity.setDismissible posts this to the UI thread. A true flag continues through the splash
 * page, and a false flag shows a generic error dialog whose click finishes the activity.
 */
package mpp.bon.android.go;

import mpp.bon.android.main.BONLoginActivity$SplashPage;
import app.bon.android.util.ReportDialogs;

class ShowResultRunnable implements Runnable {

	final GoActivity activity;
	/**
	 * Holds the setDismissible flag. GoLinkHandler passes true when an actionable link needs a
	 * login first.
	 */
	final boolean success;

	ShowResultRunnable(GoActivity activity, boolean success) {
		this.activity = activity;
		this.success = success;
	}

	@Override
	public void run() {

		// If login has succeeded, continue through the SplashPage
		if (success) {
			new BONLoginActivity$SplashPage(activity, activity).execute();
		}
		else {
			ReportDialogs.showDialog(
					activity,
					"An error has occurred while processing this request. Please try again later.",
					new FinishResultClickListener(this));
		}


	}

}
