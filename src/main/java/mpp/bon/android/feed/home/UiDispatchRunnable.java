package mpp.bon.android.feed.home;

/**
 * Started on its own thread, on test devices only. It hands a single no-op task to the activity's
 * UI thread.
 */
class UiDispatchRunnable implements Runnable {

	final HomeFeedActivity activity;
	
	UiDispatchRunnable(HomeFeedActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	@Override
	public void run() {
		// posts an empty task to the UI thread
		activity.runOnUiThread(new EmptyUiRunnable(this));
	}

}
