/*
 * Runs link handling with the activity's parsed login and event ids. GoActivity starts it on a new
 * thread.
 */
package mpp.bon.android.go;

class GoLinkStartRunnable implements Runnable {

	final GoActivity activity;

	GoLinkStartRunnable(GoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		GoLinkHandler.handleGoLink(activity, activity.loginPath, activity.eventPath);
	}

}
