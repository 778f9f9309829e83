/*
 * Dialog button handler that finishes the given activity. LoadEventsTask uses it as the cancel
 * button of the timeout dialog it shows after its retries run out.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener
{
    final Activity activity;
    final LoadEventsTask loadTask;

    FinishActivityClickListener(LoadEventsTask loadTask, Activity activity)
    {
        this.loadTask = loadTask;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
};
