/*
 * Runs a prepared replacement loader when the timeout dialog's try-again button is pressed; that
 * loader keeps the retry count it was built with.
 */
package mpp.bon.android.event;

import android.content.DialogInterface;

class EventDetailsRetryListener extends Object implements DialogInterface.OnClickListener {

    //class variables
    final EventDetailsLoader details;
    final EventDetailsLoader detailsTask;

    EventDetailsRetryListener(EventDetailsLoader details, EventDetailsLoader detailsTask){
        this.details = details;
        this.detailsTask = detailsTask;
    }

    @Override // DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // An AsyncTask can be executed only once, so a second press makes execute throw
        // IllegalStateException, which is swallowed here and the press does nothing.
        try {
            //get a new task and execute it
            detailsTask.execute();
        }
        catch (Exception e) {
        }
    }

    @Override // Object
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
