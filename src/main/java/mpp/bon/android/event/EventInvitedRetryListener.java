/*
 * Runs the prepared invited-events loader when the timeout dialog's try-again button is pressed,
 * after setting the failed loader's retry count back to zero.
 */
package mpp.bon.android.event;

import android.content.DialogInterface;

class EventInvitedRetryListener extends Object implements DialogInterface.OnClickListener {

    //class variables
    final EventInvitedLoader owner;
    final EventInvitedLoader loader;

    EventInvitedRetryListener(EventInvitedLoader owner, EventInvitedLoader loader){
        this.owner = owner;
        this.loader = loader;
    }

    @Override // DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {

        // execute works only once per AsyncTask, so a repeated press throws IllegalStateException,
        // which is caught and ignored.
        try {
            //reset the retry counter
            owner.retryCount = 0;
            //get a new task and execute it
            loader.execute();
        }
        catch (Exception e) {

        }
    }

    @Override // Object
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
