package mpp.bon.android.message;

/**
 * Runs when the interstitial shown over a read message closes, and redraws the read screen's
 * title-bar button.
 */
class ComposeRefreshRunnable implements Runnable {
	final MessageComposeActivity activity;

	ComposeRefreshRunnable(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.updateRightButton();
		}
	}
}
