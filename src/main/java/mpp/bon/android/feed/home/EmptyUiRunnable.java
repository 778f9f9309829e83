/*
 * Runnable whose run does nothing; it only keeps its dispatching owner.
 */
package mpp.bon.android.feed.home;

class EmptyUiRunnable implements Runnable {
	
	final UiDispatchRunnable owner;
	
	EmptyUiRunnable(UiDispatchRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
	}
}
