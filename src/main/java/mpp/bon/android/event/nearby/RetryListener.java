/*
 * Handles the try-again button of the timeout dialog. It starts the retry task prepared by the
 * failed FetchEventsTask with that task's saved coordinates.
 */
package mpp.bon.android.event.nearby;

import android.content.DialogInterface;

class RetryListener implements DialogInterface.OnClickListener {

    final FetchEventsTask owner;
    final FetchEventsTask retryTask;

    RetryListener(final FetchEventsTask _parentTask,
                  final FetchEventsTask _retryTask) {
        owner = _parentTask;
        retryTask = _retryTask;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which) {
        // An AsyncTask can run only once, so a second tap, or any other failure to start, is
        // caught and ignored.
        try {
            retryTask.execute(owner.latitude, owner.longitude);
        } catch (Exception ex) {
            /*ignored*/
        }
    }

}
