/*
 * Loads the next page of trashed messages into the TrashFragment's list, step by step like the
 * sent-folder loader. onPreExecute sets the loading tag and appends one loading placeholder.
 * doInBackground advances the fragment's currentPage, fetches that page and flags whether more
 * remain. onPostExecute replaces the placeholder with the fetched items. The activity and list
 * view are held weakly and must both be alive for a fetch; retries are new instances that carry
 * the count forward.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import app.android.json.JSONMessageResultsV3;
import app.android.json.JsonItemParser;
import app.android.json.ViewState;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class TrashLoadTask extends AsyncTask<Void, Void, Result<Boolean>> {
    private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listViewRef;
    final TrashFragment fragment;
    /**
     * Parsed reply of the last successful fetch; onPostExecute reads its items.
     */
    private JSONMessageResultsV3 response;
    /**
     * Size of the reply's item list, 0 when the list is missing; exactly this many items are
     * appended.
     */
    private int fetchedCount;
    /**
     * Attempts beyond the first. Above 1 the session is authenticated again; above def_num_retries
     * the retry dialog appears.
     */
    private int retryCount = 0;

    public TrashLoadTask(final TrashFragment fragment,
            final Activity activity, final ListView listView) {
        super();

        this.fragment = fragment;
        this.activityRef = new WeakReference<Activity>(activity);
        this.listViewRef = new WeakReference<ListView>(listView);
    }

    /**
     * Each AsyncTask executes once, so a retry is a new instance that shares the weak references
     * and the retry count; response and fetchedCount start empty.
     */
    public TrashLoadTask(TrashFragment fragment, TrashLoadTask loadTask) {
        super();

        this.fragment = fragment;
        this.activityRef = loadTask.activityRef;
        this.listViewRef = loadTask.listViewRef;
        this.retryCount = loadTask.retryCount;
    }

    @Override
    protected void onPreExecute() {
        if (listViewRef != null) {
            final ListView listView = listViewRef.get();
            if (listView != null) {

                listView.setTag(R.string.tag_loading, true);

                // Keeps a single placeholder, because a retry finds the previous one still last.
                // The adapter must hold at least one item, since index count - 1 is read.
                if (!fragment.adapter.getItem(fragment.adapter
                        .getCount() - 1).isLoadingType()) {
                    fragment.adapter
                            .add(new JSONMessageItem(ViewState.LOADING));
                }                                
            } else {
                cancel(true);
            }
        } 
        else {
            cancel(true);
        }
    }

    @Override
    protected Result<Boolean> doInBackground(Void... params) {
        Result<Boolean> results = null;

        try {
            boolean retrieved = false;

            if (listViewRef != null && activityRef != null) {
                final ListView listView = listViewRef.get();
                final Activity activity = activityRef.get();

                // Unlike the sent loader, a collected activity also cancels this run.
                if (listView != null && activity != null) {

                    if (retryCount > 1) {
                        // Re-authenticate after repeated retries
                        AuthHelper.authenticate(activity,
                                BON.getSessionUserId(),
                                BON.getAuthToken(), false);
                    }

                    // currentPage is advanced before the call and is rolled back when no reply comes.
                    ++fragment.currentPage;

                    final JSONObject messageResults = 
                            WebApi.getTrashMessages(fragment.currentPage, 
                                    fragment.totalMessages);

                    if (messageResults != null) {
                        response = new JSONMessageResultsV3(messageResults);
                        retrieved = true;

                        fetchedCount = (response != null && response.getItems() != null) ?
                                response.getItems().size() : 0;
                                // With def_messages_perPg of 25, 25 items flag more pages and 24
                                // flag the end. The >= 1 test stops an empty reply from flagging
                                // more.
                                if (fetchedCount >= 1 &&
                                        fetchedCount >= BON.getIntegerRes(R.integer.def_messages_perPg)) {
                                    // We got a full page; flag that there are more
                                    // items
                                    listView.setTag(R.string.tag_hasMoreMessages, true);
                                }
                                else {
                                    // We got less than a page, so there is no 
                                    // more data
                                    listView.setTag(R.string.tag_hasMoreMessages, false);
                                }


                                // The cast requires attachMessageLikes to hand back a
                                // JSONMessageResultsV3.
                                response = (JSONMessageResultsV3)JsonItemParser.attachMessageLikes(response);
                    }
                    else {
                        --fragment.currentPage;
                    }
                } 
                else {
                    cancel(true);
                }
            } else {
                cancel(true);
            }

            // A null reply returns false without an exception. onPostExecute then only removes the
            // placeholder and clears the loading tag, adding nothing.
            return new Result<Boolean>(retrieved);
        } catch (Exception e) {
            // An exception from authentication, the request or parsing leaves the result flagged,
            // so onPostExecute changes nothing and the placeholder and loading tag stay.
            results = new Result<Boolean>(e);
        }

        return results;
    }

    @Override
    protected void onPostExecute(final Result<Boolean> results) {
        if (!isCancelled() && !results.hasException() && 
                activityRef != null && listViewRef != null) {
            final Activity activity = activityRef.get();
            final ListView listView = listViewRef.get();

            if (activity != null && listView != null) {
                if (fragment.adapter.getItem(fragment.adapter
                        .getCount() - 1).isLoadingType()) {
                    fragment.adapter.remove(fragment.adapter
                            .getItem(fragment.adapter.getCount() - 1));
                }

                for (int i = 0; i < fetchedCount; i++) {
                    fragment.adapter.add(response.getItems()
                            .get(i));
                }

                fragment.adapter.notifyDataSetChanged();

                listView.setTag(R.string.tag_loading, false);
                retryCount = 0;
            }
            else {
                // Reached when the activity or list view is gone after the fetch. With
                // def_num_retries of 2, counts 0, 1 and 2 start a new task at once, and 3 shows
                // the retry dialog.
                if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                    final TrashLoadTask retry = new TrashLoadTask(fragment, this);
                    // Try again runs the prepared copy with the unchanged count, so another such
                    // failure shows the dialog again.
                    final TrashRetryListener retryListener = new TrashRetryListener(this, retry);
                    final TrashFinishListener finishListener = new TrashFinishListener(this, activity);                                
                    ReportDialogs.showRetryDialog(
                            activity, 
                            BON.getResString(R.string.dialog_title_timeout), 
                            BON.getResString(R.string.dialog_timeout), 
                            BON.getResString(R.string.dialog_cancel), 
                            BON.getResString(R.string.dialog_try_again),
                            finishListener, 
                            retryListener);

                }                            
                else {
                    ++retryCount;
                    final TrashLoadTask retry = new TrashLoadTask(fragment, this);
                    retry.execute();
                }
            }
        }
    }
}
