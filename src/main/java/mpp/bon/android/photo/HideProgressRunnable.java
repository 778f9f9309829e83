/*
 * Runnable that hides the loading mask of the activity held by its owning UiThreadRunnable.
 */
package mpp.bon.android.photo;

class HideProgressRunnable implements Runnable {
	final UiThreadRunnable owner;
	HideProgressRunnable(UiThreadRunnable owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.activity.loadingMask.hide();
	}
}
