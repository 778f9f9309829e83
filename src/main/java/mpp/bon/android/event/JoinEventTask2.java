/*
 * Background join request for one event, driven from EventActivity with the pressed button view,
 * the shared spinner and the list adapter. onPreExecute shows the spinner, and joinInBackground
 * calls the join API and wraps either the success flag or an exception in a Result.
 * handleJoinResult then updates the UI. On the invited page it removes the event from the list and
 * lowers the pending invite count; on other pages it relabels the button and marks the item. After
 * that, public events go through owner.getFbHelper() for sharing. Failures and refusals chain new
 * copies of the task until the retry limit, then an error dialog appears.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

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

class JoinEventTask2 extends AsyncTask<Long, Void, Result<Boolean> > {

    /**
     * Carried into each retry copy. From 2 upward, each request re-authenticates first.
     */
    private int retryCount = 0;
    /**
     * Stored from the execute argument so a retry can pass it again, because the copy constructor
     * does not carry it over.
     */
    private long eventId;

    private WeakReference<Activity> activityRef;

    /**
     * The pressed view. Outside the invited page it is cast to Button and relabelled, so it must
     * be a Button.
     */
    private WeakReference<View> viewRef;

    private WeakReference<SpinnerOverlay> maskRef;

    private WeakReference<ArrayAdapter<JSONEventItem> > adapterRef;

    final EventActivity owner;

    /**
     * The event being joined. On success it is either removed from the adapter or marked with
     * setFriend(true).
     */
    JSONEventItem eventItem;

    public JoinEventTask2(EventActivity owner, Activity activity, View view, SpinnerOverlay maskHelper, ArrayAdapter adapter, JSONEventItem eventItem)
    {
        this.owner = owner;
        this.activityRef = new WeakReference<Activity>(activity);
        this.viewRef = new WeakReference<View>(view);
        this.maskRef = new WeakReference<SpinnerOverlay>(maskHelper);
        this.adapterRef = new WeakReference<ArrayAdapter<JSONEventItem> >(adapter);
        this.eventItem = eventItem;
    }

    /**
     * Copy used for a retry, because an AsyncTask can execute only once. eventId is filled in
     * again from the execute argument.
     */
    public JoinEventTask2(EventActivity owner, JoinEventTask2 task)
    {
        this.owner = owner;
        this.activityRef = task.activityRef;
        this.viewRef = task.viewRef;
        this.maskRef = task.maskRef;
        this.adapterRef = task.adapterRef;
        this.eventItem = task.eventItem;
        this.retryCount = task.retryCount;
    }

    @Override
    protected void onPreExecute(){
        // Both the view and the overlay must still exist; otherwise the task cancels before
        // sending any request.
        if(viewRef != null && maskRef != null)
        {
            View view =  viewRef.get();
            SpinnerOverlay maskHelper = maskRef.get();
            if(view != null && maskHelper != null)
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
        return joinInBackground(ids);
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {
        handleJoinResult(result);
    }

    protected Result<Boolean> joinInBackground(Long... eventIds) {
        // we only accept one event id
        eventId = eventIds[0];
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

                    JSONObject resultJSON = WebApi.joinEvent(eventId);

                    // Logs the raw response, or [null], at debug level.
                    Log.d("DEBUGGING - fb", "did join : " + (resultJSON == null ? "[null]" : resultJSON));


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
        // This point is reached only after cancel, and a cancelled task gets onCancelled, not
        // handleJoinResult.
        return null;
    }

    protected void handleJoinResult(Result<Boolean> result) {

        // All four references must still resolve; otherwise the result is dropped with no UI
        // change.
        if(activityRef != null && viewRef != null && maskRef != null && adapterRef != null)
        {
            Activity activity = activityRef.get();

            View view = viewRef.get();

            SpinnerOverlay maskHelper = maskRef.get();

            ArrayAdapter<JSONEventItem> adapter = adapterRef.get();

            if(activity != null && view != null && maskHelper != null && adapter != null)
            {
                if(result != null && !result.hasException())
                {
                    if(result.getValue())
                    {
                        // On the invited page, joining uses up the invitation, so the row is
                        // removed and the pending count drops by one, for example from 3 to 2.
                        if(owner.currentPage == EventRelation.INVITED)
                        {
                            adapter.remove(eventItem);
                            adapter.notifyDataSetChanged();
                            BON.setEventInvitesInPendingCountAndRefresh(BON.getEventInvitesInPendingCount() - 1);
                        }
                        else
                        {
                            ((Button) view).setText(BON.getResString(R.string.event_item_leave));
                            // The item's friend flag is set to match the new leave label on the
                            // button.
                            eventItem.setFriend(true);
                        }

                        // Only public events go on to the sharing steps; for any other event the
                        // spinner is simply hidden.
                        if (eventItem.isPublic())
                        {
                            if(owner.getFbHelper().isLoggedIn())
                            {
                                Log.d("DEBUGGING - fb", "am sharing");
                                // With publish permission, the overlay and activity are handed to
                                // JoinEventRunnable2 on a new thread, and the spinner is not
                                // hidden on this path.
                                if(owner.getFbHelper().hasPublishPermission())
                                {
                                    new Thread(new JoinEventRunnable2(this, maskHelper, activity)).start();
                                }
                                else
                                {
                                    maskHelper.hide();
                                    ReportDialogs.showLongCenterToast("You have joined this event.");
                                }
                            }
                            else
                            {
                                // When not logged in, loginAndShare receives the item and a
                                // callback built with the overlay, and the spinner is not hidden
                                // here either.
                                owner.getFbHelper().loginAndShare(eventItem, new JoinEventQuietCallback(this, maskHelper));
                            }
                        }
                        else
                        {
                            maskHelper.hide();
                        }


                    }
                    else
                    {
                        // A refusal from the server uses the same retry budget as an error.
                        if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                            maskHelper.hide();
                            ReportDialogs.showErrorDialog(activity,
                                    "An error has occurred while processing your request. Please try again later.");
                        } else {
                            this.retryCount++;
                            new JoinEventTask2(owner, this).execute(eventId);
                        }
                    }
                }
                else
                // either result is null, or an exception has occured
                {
                    // With a limit of 3, counts 0 through 4 give five attempts before the error
                    // dialog.
                    if(retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        maskHelper.hide();
                        ReportDialogs.showErrorDialog(activity,
                                "An error has occurred while processing your request. Please try again later.");
                    } else {
                        this.retryCount++;
                        new JoinEventTask2(owner, this).execute(eventId);
                    }
                }
            }
        }
    }
}
