/*
 * Dialog button handler that restarts the stored GetEvents task when pressed, by calling its
 * retryTask with true.
 */
package mpp.bon.android.event;

import android.content.DialogInterface;

class GetEventsRetryListener implements DialogInterface.OnClickListener
{
    final EventActivity$GetEvents getEventsTask;

    GetEventsRetryListener(EventActivity$GetEvents getEventsTask)
    {
        this.getEventsTask = getEventsTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        getEventsTask.retryTask(true);
    }
};
