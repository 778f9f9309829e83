/*
 * Background request that calls the ignore-event endpoint for one event and one user, then removes
 * that event from the list. onPreExecute shows the shared spinner, and ignoreInBackground sends
 * WebApi.ignoreEvent and wraps either the success flag or an exception in a Result.
 * handleIgnoreResult applies the result on the UI thread. On success the row is removed and the
 * pending invite count drops by one. Refusals and errors chain fresh copies of the task that send
 * both ids again, until retryCount passes the configured limit; then an error dialog appears.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONEventItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

class LeaveEventTask2 extends AsyncTask<Long, Void, Result<Boolean> > {

    private int retryCount = 0;
    /**
     * Both ids are stored from the execute arguments so a retry can pass them again, because the
     * copy constructor carries neither.
     */
    private long eventId;
    private long userId;

    private WeakReference<Activity> activityRef;

    private WeakReference<SpinnerOverlay> maskRef;

    /**
     * The adapter whose row is removed on success. Like the other references, it is held weakly.
     */
    private WeakReference<ArrayAdapter<JSONEventItem> > adapterRef;

    final EventActivity owner;

    private JSONEventItem eventItem;

    public LeaveEventTask2(EventActivity owner, Activity activity, SpinnerOverlay maskHelper, ArrayAdapter adapter, JSONEventItem eventItem)
    {
        this.owner = owner;
        this.activityRef = new WeakReference<Activity>(activity);
        this.maskRef = new WeakReference<SpinnerOverlay>(maskHelper);
        this.adapterRef = new WeakReference<ArrayAdapter<JSONEventItem> >(adapter);
        this.eventItem = eventItem;
    }

    /**
     * Copy used for a retry, because an AsyncTask can execute only once. It keeps the references,
     * the item and retryCount.
     */
    public LeaveEventTask2(EventActivity owner, LeaveEventTask2 task)
    {
        this.owner = owner;
        this.activityRef = task.activityRef;
        this.maskRef = task.maskRef;
        this.adapterRef = task.adapterRef;
        this.eventItem = task.eventItem;
        this.retryCount = task.retryCount;
    }

    @Override
    protected void onPreExecute(){
        if(maskRef != null)
        {
            SpinnerOverlay maskHelper =  maskRef.get();
            if(maskHelper != null)
            {
                maskHelper.setBackgroundEnabled(false);
                maskHelper.show();
            }
            else
            {
                this.cancel(true);
            }
        }
        else
        {
            this.cancel(true);
        }
    }

    @Override
    protected Result<Boolean> doInBackground(Long... ids) {
        return ignoreInBackground(ids);
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {
        handleIgnoreResult(result);
    }

    protected Result<Boolean> ignoreInBackground(Long... eventIds) {
        // expects the event id followed by the user id
        eventId = eventIds[0];
        userId = eventIds[1];
        if(activityRef != null)
        {
            Activity activity = activityRef.get();
            if(activity != null)
            {
                try
                {
                    // Re-authentication starts on the third attempt, when retryCount is 2.
                    if(retryCount > 1)
                    {
                        AuthHelper.authenticate(activity, BON.getSessionUserId(),
                                BON.getAuthToken(), false);
                    }

                    JSONObject resultJSON = WebApi.ignoreEvent(eventId, userId);

                    boolean result = false;
                    if (resultJSON != null) {
                        // A missing success key gives false, and false is handled as a refusal
                        // that gets retried.
                        result = resultJSON.optBoolean(BON.getResString(R.string.json_success), false);
                    }

                    return new Result<Boolean>(result);
                }
                catch(Exception e)
                {
                    return new Result<Boolean>(e);
                }
            }
            else
            {
                this.cancel(true);
            }
        }
        else
        {
            this.cancel(true);
        }
        // This point is reached only after cancel, so this null is not passed to
        // handleIgnoreResult.
        return null;
    }

    protected void handleIgnoreResult(Result<Boolean> result) {

        {
            // If any reference has been cleared, the result is dropped with no UI change.
            if(activityRef != null && maskRef != null && adapterRef != null)
            {
                // handle result
                Activity activity = activityRef.get();

                SpinnerOverlay maskHelper = maskRef.get();

                ArrayAdapter<JSONEventItem> adapter = adapterRef.get();

                if(activity != null && maskHelper != null && adapter != null)
                {
                    if(result != null && !result.hasException())
                    {
                        if(result.getValue()) {
                            // ArrayAdapter.remove drops the first item equal to eventItem,
                            // notifyDataSetChanged redraws the list, and the pending count then
                            // falls by one, for example from 5 to 4.
                            adapter.remove(eventItem);
                            adapter.notifyDataSetChanged();
                            BON.setEventInvitesInPendingCountAndRefresh(BON.getEventInvitesInPendingCount() - 1);
                            maskHelper.hide();
                        } else {
                            // we didn't leave the event, but we did have a response from the server,
                            // so try again
                            if(retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                                maskHelper.hide();
                                ReportDialogs.showErrorDialog(activity,
                                        "An error has occurred while processing your request. Please try again later.");
                            } else {
                                this.retryCount++;
                                // Sends both ids again, because the copy carries neither of them.
                                new LeaveEventTask2(owner, this).execute(eventId, this.userId);
                            }
                        }
                    }
                    else
                    // either result is null, or an exception has occured
                    {
                        // With a limit of 3, counts 0 through 4 give five attempts before the
                        // error dialog.
                        if(retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                            maskHelper.hide();
                            ReportDialogs.showErrorDialog(activity,
                                    "An error has occurred while processing your request. Please try again later.");
                        } else {
                            this.retryCount++;
                            new LeaveEventTask2(owner, this).execute(eventId, this.userId);
                        }
                    }
                }
            }
        }
    }
}
