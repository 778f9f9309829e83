/*
 * Loads the inviteable events for a user into EventListFragment's list. onPreExecute raises the
 * list's loading tag, and doInBackground fetches and parses the event list off the UI thread.
 * handleResult then runs on the UI thread and either installs a new adapter and paging state on
 * the owner fragment or retries. Retries chain fresh copies that carry the retry count forward.
 * Once the count passes the configured limit, a timeout dialog offers two choices: finish the
 * activity, or run one more copy through RetryLoadClickListener.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import app.android.json.EventList;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;
import mpp.bon.android.event.adapter.EventPlainAdapter;

class LoadEventsTask extends AsyncTask<Void, Void, Result<Boolean>> {

    /**
     * Package-visible so RetryLoadClickListener can reset it. The copy constructor carries it into
     * each retry.
     */
    int retryCount = 0;
    private long userId;

    private WeakReference<ListView> listRef;

    private WeakReference<Activity> activityRef;

    private WeakReference<SpinnerOverlay> maskRef;

    final EventListFragment owner;

    /**
     * Set in doInBackground only when the response is not null, and read in handleResult on
     * success.
     */
    private EventList eventList;

    /**
     * Number of fetched events before any placeholder or ad is added; it drives the paging
     * decisions.
     */
    private int loadedCount;

    public LoadEventsTask(EventListFragment owner, ListView listView, Activity activity, SpinnerOverlay maskHelper, long userId)
    {
        this.owner = owner;
        this.listRef = new WeakReference<ListView>(listView);
        this.activityRef = new WeakReference<Activity>(activity);
        this.maskRef = new WeakReference<SpinnerOverlay>(maskHelper);
        this.userId = userId;
    }

    public LoadEventsTask(EventListFragment owner, LoadEventsTask task)
    {
        this.owner = owner;
        this.listRef = task.listRef;
        this.activityRef = task.activityRef;
        this.maskRef = task.maskRef;
        this.userId = task.userId;
        this.retryCount = task.retryCount;
    }

    @Override
    protected void onPreExecute(){
        if(listRef != null)
        {
            ListView listView =  listRef.get();
            if(listView != null)
            {
                // Marks a load as in progress, so the fragment's onScroll will not raise the flag
                // again.
                listView.setTag(R.string.tag_loading, true);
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
    protected Result<Boolean> doInBackground(Void... v) {
        try
        {
            boolean result = false;

            if(listRef != null && activityRef != null)
            {
                ListView listView =  listRef.get();

                Activity activity = activityRef.get();

                if(listView != null && activity != null)
                {
                    // Re-authentication starts on the third attempt, when retryCount is 2.
                    if(retryCount > 1)
                    {
                        AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }
                    JSONObject eventListJSON = WebApi.getInviteableEvents(userId);
                    // A null response leaves result false, and handleResult retries that like an
                    // error.
                    if(eventListJSON != null)
                    {
                        eventList = new EventList(eventListJSON);

                        int size = 0;
                        // size stays 0 when the parsed list has no item collection.
                        if(eventList != null && eventList.getEventItems() != null)
                        {
                            size = eventList.getEventItems().size();
                        }

                        if(size < 1)
                        {
                            // no events loaded, show a single empty item instead
                            eventList.getEventItems().add( new JSONEventItem(ItemType.EMPTY));
                        }
                        // Recorded before ads are inserted and without the placeholder. For
                        // example, 0 fetched events give loadedCount 0 even though the list shows
                        // one row.
                        loadedCount = size;

                        // Ads are inserted only on the friends page. The cast requires an
                        // EventActivity host.
                        if(((EventActivity) activity).getCurrentPage() == EventRelation.FRIENDS)
                        {
                            FeedAdapter.insertEventAds(eventList.getEventItems());
                        }

                        result = true;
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
            // If the task was cancelled above, AsyncTask delivers onCancelled, so this result is
            // not handled.
            return new Result<Boolean>(result);
        }
        catch(Exception e)
        {
            // Any exception from authentication, the request or parsing is returned inside the
            // Result and later retried.
            return new Result<Boolean>(e);
        }
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {
        handleResult(result);
    }

    protected void handleResult(Result<Boolean> result) {
        // A cancelled task, or one whose references were never set, does no UI work.
        if(!this.isCancelled() && activityRef != null && listRef != null && maskRef != null)
        {
            // handle result
            Activity activity = activityRef.get();

            ListView listView =  listRef.get();

            SpinnerOverlay maskHelper = maskRef.get();

            if(activity != null && listView != null && maskHelper != null)
            {

                // A null result, an exception and a false value all count as failure.
                if (result == null || result.hasException() || !result.getValue())
                {

                    // With a limit of 3, five failed attempts push retryCount to 4, and the user
                    // is then asked instead of the task retrying on its own.
                    if(retryCount > BON.getIntegerRes(R.integer.def_num_retries))
                    {
                        // The copy is built before the dialog because this task cannot execute
                        // again. The click listener resets this task's count, not the copy's, so
                        // the copy keeps the count that passed the limit, and one failure of the
                        // copy brings the dialog straight back.
                        LoadEventsTask retryTask = new LoadEventsTask(owner, this);

                        DialogInterface.OnClickListener retryListener =
                                new RetryLoadClickListener(this, retryTask);

                        DialogInterface.OnClickListener finishListener =
                                new FinishActivityClickListener(this, activity);

                        ReportDialogs.showTimeoutDialog(activity,
                                BON.getResString(R.string.dialog_title_timeout),
                                BON.getResString(R.string.dialog_timeout),
                                BON.getResString(R.string.dialog_cancel),
                                BON.getResString(R.string.dialog_try_again),
                                finishListener, retryListener);
                    }
                    else
                    {
                        this.retryCount++;
                        new LoadEventsTask(owner, this).execute();
                    }

                }
                else
                {
                    // Success: apply the paging state, build and attach the adapter, clear the
                    // loading flag, then hide the spinner.
                    if(loadedCount < 1)
                    {
                        // No events were loaded: the end is reached and pageNumber and totalCount
                        // are left untouched.
                        owner.endReached = true;
                    }
                    else
                    {
                        owner.endReached = false;
                        // The first page is now loaded, and totalCount comes from the server's
                        // reported total.
                        owner.pageNumber = 1;
                        owner.totalCount = eventList.getResultTotalCount();
                        // A page shorter than the page size means no more pages follow. For
                        // example, with a page size of 20, loading 12 sets hasMoreEvents to false.
                        if(loadedCount < BON.getIntegerRes(R.integer.def_events_perPg))
                        {
                            listView.setTag(R.string.tag_hasMoreEvents, false);
                        }
                    }
                    // The adapter receives every item, including any placeholder or ad rows.
                    owner.adapter = new EventPlainAdapter(activity, R.layout.event_item_inviting_empty, eventList.getEventItems());
                    listView.setAdapter(owner.adapter);
                    // Clearing the loading tag lets onScroll raise it again.
                    listView.setTag(R.string.tag_loading, false);
                    maskHelper.hide();
                }
            }
        }
    }
}
