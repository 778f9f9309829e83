/*
 * Dialog button handler that ends the given activity when pressed. It closes the screen instead of
 * retrying the GetEvents task it was built with.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.content.DialogInterface;

class GetEventsErrorFinishListener implements DialogInterface.OnClickListener
{
    final Activity activity;
    final EventActivity$GetEvents getEventsTask;

    GetEventsErrorFinishListener(EventActivity$GetEvents getEventsTask, Activity activity)
    {
        this.getEventsTask = getEventsTask;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
};
