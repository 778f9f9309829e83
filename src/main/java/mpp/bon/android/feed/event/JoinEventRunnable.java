/*
 * Wraps the publishJoin call for a JoinEventTask's event so that JoinEventTask can run it on a new
 * thread.
 */
package mpp.bon.android.feed.event;

class JoinEventRunnable implements Runnable {
	
	final JoinEventTask task;
	
	JoinEventRunnable(JoinEventTask task) {
		
		this.task = task;
	}

	@Override
	public void run() {
		
		this.task.activity.getFbHelper().publishJoin(this.task.eventItem, false, null);
	}
}
