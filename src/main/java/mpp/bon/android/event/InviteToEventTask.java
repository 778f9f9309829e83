/*
 * Background invite request, started from EventListFragment.inviteToEvent. onPreExecute shows the
 * shared spinner with its background turned off. inviteInBackground calls the web API off the UI
 * thread and wraps either a success flag or an exception in a Result. handleInviteResult then runs
 * on the UI thread and chooses between success, a new retry task, or an error dialog. Retries form
 * a chain: each new task copies the references and the retry count from the task before it, so the
 * count keeps rising until it passes the configured limit.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.os.AsyncTask;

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

/**
 * Sends an invitation for the selected event and retries on errors and refusals. The single
 * execute argument is the id of the user to invite.
 */
class InviteToEventTask extends AsyncTask<Long, Void, Result<Boolean> > {

    /**
     * Number of retries made so far in this chain. From 2 upward, each request re-authenticates
     * first.
     */
    private int retryCount = 0;
    private long userId;

    /**
     * Held weakly so a pending task does not keep the activity or the overlay alive. Either one
     * may come back null, and the task then cancels or skips its UI work.
     */
    private WeakReference<Activity> activityRef;

    private WeakReference<SpinnerOverlay> maskRef;

    /**
     * Held strongly. Its activity receives the error dialog when retries after errors run out.
     */
    final EventListFragment owner;

    private JSONEventItem eventItem;

    public InviteToEventTask(EventListFragment owner, Activity activity, SpinnerOverlay maskHelper, JSONEventItem eventItem)
    {
        this.owner = owner;
        this.activityRef = new WeakReference<Activity>(activity);
        this.maskRef = new WeakReference<SpinnerOverlay>(maskHelper);
        this.eventItem = eventItem;
    }

    /**
     * Retry copy, since an AsyncTask runs only once. userId is not carried over, so each retry
     * passes it to execute again.
     */
    public InviteToEventTask(EventListFragment owner, InviteToEventTask task)
    {
        this.owner = owner;
        this.activityRef = task.activityRef;
        this.maskRef = task.maskRef;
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
                // With no overlay to show progress on, the task cancels itself. AsyncTask then
                // delivers onCancelled instead of onPostExecute.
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
        return inviteInBackground(ids);
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {
        handleInviteResult(result);
    }

    protected Result<Boolean> inviteInBackground(Long... userIds) {
        // only the first id is used
        userId = userIds[0];
        if(activityRef != null)
        {
            Activity activity = activityRef.get();
            if(activity != null)
            {
                try
                {
                    // Re-authentication starts on the third attempt, when retryCount is 2, and
                    // happens on every attempt after that.
                    if(retryCount > 1)
                    {
                        AuthHelper.authenticate(activity, BON.getSessionUserId(),
                                BON.getAuthToken(), false);
                    }

                    JSONObject resultJSON = WebApi.inviteToEvent(eventItem.getId(), userId);

                    boolean result = false;
                    if (resultJSON != null) {
                        // A missing or false success key counts as a refusal, and a refusal is
                        // retried like an error.
                        result = resultJSON.optBoolean(BON.getResString(R.string.json_success), false);
                    }

                    return new Result<Boolean>(result);
                }
                catch(Exception e)
                {
                    // Any exception, including one thrown by authentication, is returned inside
                    // the Result instead of escaping the worker thread.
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
        // This point is reached only after cancel, so AsyncTask delivers onCancelled and this null
        // never reaches handleInviteResult.
        return null;
    }

    protected void handleInviteResult(Result<Boolean> result) {
        // A cancelled task does no UI work at all.
        if(!this.isCancelled())
        {
            // Null or exception results retry until the limit, then lift the spinner, if it is
            // still there, and show an error dialog.
            if(result == null || result.hasException())
            {
                // Retries continue while retryCount is at most the limit. With a limit of 3,
                // counts 0 through 4 give five attempts before the dialog appears.
                if(retryCount > BON.getIntegerRes(R.integer.def_num_retries))
                {
                    // The overlay may already be gone, so hide is called only when it still
                    // exists.
                    SpinnerOverlay maskHelper = maskRef.get();
                    if(maskHelper != null)
                        maskHelper.hide();
                    ReportDialogs.showErrorDialog(owner.getActivity(),
                            "An error has occurred while processing your request. Please try again later.");
                } else {
                    this.retryCount++;
                    // Chains the next attempt; this task does nothing more after this call.
                    new InviteToEventTask(owner, this).execute(this.userId);
                }
            } else {
                // With a usable result, all UI work is skipped if the activity or the overlay is
                // gone.
                if(activityRef != null && maskRef != null)
                {
                    // handle result
                    Activity activity = activityRef.get();

                    SpinnerOverlay maskHelper = maskRef.get();

                    if(activity != null && maskHelper != null)
                    {
                        // On success, reloadPage refreshes the host, which must be an
                        // EventActivity for the cast to work.
                        if(result.getValue()) {
                            maskHelper.hide();
                            ReportDialogs.showLongCenterToast("User invited to event.");
                            ((EventActivity) activity).reloadPage();
                        } else {
                            // A refusal from the server uses the same retry budget as an error.
                            if(retryCount > BON.getIntegerRes(R.integer.def_num_retries))
                            {
                                maskHelper.hide();
                                ReportDialogs.showErrorDialog(activity,
                                        "An error has occurred while processing your request. Please try again later.");
                            } else {
                                this.retryCount++;
                                new InviteToEventTask(owner, this).execute(this.userId);
                            }
                        }
                    }
                }
            }
        }
    }
}
