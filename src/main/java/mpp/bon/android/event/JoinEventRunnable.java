/*
 * Publishes the join task's event through the details activity's getFbHelper().publishJoin, run on
 * a thread started by JoinEventTask.
 */
package mpp.bon.android.event;

class JoinEventRunnable implements Runnable {
    final JoinEventTask joinTask;

    JoinEventRunnable(JoinEventTask joinTask) {
        this.joinTask = joinTask;
    }

    @Override
    public void run() {
        this.joinTask.eventDetailsActivity.getFbHelper().publishJoin(this.joinTask.event, false, null);
    }
}
