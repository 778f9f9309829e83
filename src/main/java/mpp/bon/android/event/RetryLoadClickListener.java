/*
 * Retry button handler for LoadEventsTask's timeout dialog. It zeroes the failed task's retry
 * count and executes the copy prepared for it.
 */
package mpp.bon.android.event;

import android.content.DialogInterface;

class RetryLoadClickListener implements DialogInterface.OnClickListener
{
    final LoadEventsTask retryTask;
    final LoadEventsTask loadTask;

    RetryLoadClickListener(LoadEventsTask loadTask, LoadEventsTask retryTask)
    {
        this.loadTask = loadTask;
        this.retryTask = retryTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            loadTask.retryCount = 0;
            // Any exception from execute is swallowed, including the one from executing the same
            // copy twice, so a repeated click does nothing.
            retryTask.execute();
        }
        catch(Exception e)
        {}
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
};
