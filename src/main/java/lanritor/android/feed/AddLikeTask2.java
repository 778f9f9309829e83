/*
 * Sends a like for one feed item off the UI thread, then updates that item's row in the feed list.
 * doInBackground calls likeFeed with the feed id and owner id. likeFeed turns the server reply
 * into a Result holding either a ShareResult or the thrown exception. onPostExecute then passes
 * that Result to handleLikeResult on the UI thread. SUCCESS raises the item's like count by one,
 * ALREADY_LIKE keeps the count and shows a toast, and TIMEOUT (an unreadable reply) starts a fresh
 * copy of the task or, past the retry limit, asks the user in a dialog. The parent activity is
 * held weakly; if it is gone, the task cancels itself and returns null.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.feed.layout.FeedItemHolder;
import app.android.json.JSONFeedItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class AddLikeTask2 extends AsyncTask<String, Integer, app.util.tls.Result<ShareResult>> {
    /**
     * Feed screen whose adapter and list view are read and updated in handleLikeResult; held
     * strongly, unlike the parent activity.
     */
    final BaseFeedActivity feedActivity;
    /**
     * A cleared referent makes likeFeed cancel the task and makes handleLikeResult skip all UI
     * work.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Adapter index of the liked item; also combined with the list's first visible position to
     * find the on-screen row.
     */
    private int position;
    /**
     * Retries made so far; the copy constructor carries it into each retry task, so the count
     * spans attempts.
     */
    private int retryCount = 0;
    /**
     * Raw server reply, kept for the crash report built when the item lookup fails.
     */
    BONResponse response;
    /**
     * Set from params in likeFeed and reused for the crash report and as execute arguments for the
     * retry task.
     */
    String feedId;
    String feedOwnerId;

    /**
     * Used for the first attempt, so retryCount starts at 0.
     */
    public AddLikeTask2(BaseFeedActivity feedActivity, Activity feedParentActivity, int position) {
        this.feedActivity = feedActivity;
        this.activityRef = new WeakReference<Activity>(feedParentActivity);
        this.position = position;
    }

    /**
     * Retry constructor: takes the weak activity reference, position and retry count of the given
     * task, but not the ids, which must be passed again to execute.
     */
    public AddLikeTask2(BaseFeedActivity feedActivity, AddLikeTask2 likeTask) {
        this.feedActivity = feedActivity;
        this.activityRef = likeTask.activityRef;
        this.position = likeTask.position;
        this.retryCount = likeTask.retryCount;
    }

    /**
     * Expects params[0] as the feed id and params[1] as the owner id; returns null only after
     * cancelling because the activity is gone.
     */
    protected app.util.tls.Result<ShareResult> likeFeed(String... params) {
        app.util.tls.Result<ShareResult> result = null;

        if (activityRef != null) {
            final Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    // Re-authenticates from the third attempt on. For example, the first retry has
                    // retryCount 1 and skips this; the second retry has 2 and runs it.
                    if (retryCount > 1) {
                        AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }

                    // A params array with fewer than two entries throws here, and the outer catch
                    // returns that exception as the result.
                    feedId = params[0];
                    feedOwnerId = params[1];
                    response = ApiRequests.likeFeed(feedId, feedOwnerId);

                    List<BasicNameValuePair> eventParms = new ArrayList<BasicNameValuePair>();
                    eventParms.add(new BasicNameValuePair("feedId", feedId));
                    eventParms.add(new BasicNameValuePair("feedOwnerId", feedOwnerId));

                    ShareResult shareResult;
                    try {
                        JSONObject jo = new JSONObject(response.getResponseString());
                        // The success flag is read under a key taken from string resources; a
                        // missing key or a false value is treated as already liked, not as an
                        // error.
                        if (jo.optBoolean(BON.getResString(R.string.json_success), false)) {
                            shareResult = ShareResult.SUCCESS;
                        }
                        else {
                            shareResult = ShareResult.ALREADY_LIKE;
                        }
                    }
                    catch (Exception e) { // Treat an unreadable response as a timeout
                        shareResult = ShareResult.TIMEOUT;
                    }
                    result = new app.util.tls.Result<ShareResult>(shareResult);

                }
                catch (Exception e) {
                    // Failures in authentication or in the request become an exception result
                    // rather than TIMEOUT, so they are reported and never retried.
                    result = new app.util.tls.Result<ShareResult>(e);
                }
            }
            else {
                // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the
                // null result is never handled.
                cancel(true);
            }
        }
        else {
            cancel(true);
        }
        return result;
    }

    @Override
    protected app.util.tls.Result<ShareResult> doInBackground(String... params) {
        return likeFeed(params);
    }

    /**
     * Runs on the UI thread. result is non-null here, because the null case only follows cancel
     * and is caught by the isCancelled check.
     */
    protected void handleLikeResult(app.util.tls.Result<ShareResult> result) {
        if (!isCancelled()) {
            // Make sure something didn't cause a failure
            if (result.hasException()) {
                // An exception result is only reported; the item and the list stay unchanged.
                BONErrorHandler.reportError(Thread.currentThread(), result.getException());
            }

            // Otherwise we'll check the result
            else {
                if (activityRef != null) {
                    final Activity activity = activityRef.get();

                    if (activity != null) {
                        JSONFeedItem feedItem = null;
                        int likeCount = 0;

                        // Look up the liked item; if that fails, report the list's state
                        try {
                            // If this lookup throws, feedItem stays null. SUCCESS and ALREADY_LIKE
                            // then throw below and end in the outer catch, which refreshes the
                            // list; TIMEOUT still retries.
                            feedItem = feedActivity.adapter.getItem(position);
                            likeCount = (int) feedItem.getLikeCount();
                        }
                        catch (Exception e) {
                            // Records the ids, position, adapter count and list range, so the
                            // report shows how position related to the list contents at that
                            // moment.
                            JSONObject joCrash = BONErrorHandler.buildTaskErrorJson(response, "AddLikeFeed.PostExec$0");
                            try {
                                joCrash.put("feedId", feedId);
                                joCrash.put("feedOwnerId", feedOwnerId);
                                joCrash.put("adapterCount", feedActivity.adapter.getCount());
                                joCrash.put("position", position);
                                joCrash.put("lvFirstVisible", feedActivity.feedHolder.listView.getFirstVisiblePosition());
                                joCrash.put("lvLastVisible", feedActivity.feedHolder.listView.getLastVisiblePosition());
                                joCrash.put("lvChildCount", feedActivity.feedHolder.listView.getChildCount());
                                joCrash.put("lvCount", feedActivity.feedHolder.listView.getCount());
                                joCrash.put("relatToMe", feedActivity.lastScrollCount);
                                joCrash.put("id", feedActivity.getContextId());
                            }
                            catch (Exception e2) { }

                            BONErrorHandler.reportCrash(activity, Thread.currentThread(), e, joCrash);
                        }

                        try {
                            // A null value also throws here and ends in the catch that refreshes
                            // the list.
                            switch (result.getValue()) {
                                // Success; add one to the like count and mark the item
                                case SUCCESS:
                                    // The new count is the cached item count plus one, e.g. 4
                                    // becomes 5; the server's count is not read.
                                    feedItem.setLikeCount(likeCount + 1);
                                    feedItem.setSponsored(true);

                                    try {
                                        // Row index is adapter position minus first visible
                                        // position, e.g. 12 - 10 = child 2. An off-screen row
                                        // gives null, and the empty catch swallows the failure, so
                                        // only the adapter refresh runs.
                                        FrameLayout flItem = (FrameLayout)feedActivity.feedHolder.listView.getChildAt(position - feedActivity.feedHolder.listView.getFirstVisiblePosition());
                                        FeedItemHolder itemHolder = (FeedItemHolder)flItem.getTag();

                                        // The row's lower layout is shown only when the item has
                                        // at least one like.
                                        if (feedItem.getLikeCount() > 0) {
                                            itemHolder.lowerLayout.setVisibility(View.VISIBLE);
                                            feedItem.setReported(true);
                                        }
                                    }
                                    catch (Exception e) { }

                                    // Redraws the rows from the updated item data.
                                    feedActivity.adapter.notifyDataSetChanged();
                                    break;

                                // The item was already liked
                                case ALREADY_LIKE:
                                    // The count stays as it was, since the server reported no new
                                    // like.
                                    feedItem.setSponsored(true);

                                    try {
                                        FrameLayout flItem = (FrameLayout)feedActivity.feedHolder.listView.getChildAt(position - feedActivity.feedHolder.listView.getFirstVisiblePosition());
                                        FeedItemHolder itemHolder = (FeedItemHolder)flItem.getTag();

                                        if (feedItem.getLikeCount() > 0) {
                                            itemHolder.lowerLayout.setVisibility(View.VISIBLE);
                                            feedItem.setReported(true);
                                        }
                                    }
                                    catch (Exception e) { }

                                    feedActivity.adapter.notifyDataSetChanged();

                                    ReportDialogs.showToast("You already like this");
                                    break;

                                // The response couldn't be read; retry or ask the user
                                case TIMEOUT:
                                    // Strictly greater: with a limit of 2, attempts with counts 0,
                                    // 1 and 2 retry automatically, and the attempt with 3 shows
                                    // the dialog.
                                    if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                                        // Out of retries: let the user decide whether to try again
                                        AddLikeTask2 retryTask = new AddLikeTask2(feedActivity, this);
                                        // The copy inherits a count already past the limit, so if
                                        // it runs and times out again, it shows this dialog rather
                                        // than retrying on its own.
                                        ExecuteClickListener retryListener = new ExecuteClickListener(this, retryTask);

                                        ReportDialogs.showDialog(
                                                activity,
                                                BON.getResString(R.string.dialog_title_timeout),
                                                BON.getResString(R.string.dialog_timeout),
                                                BON.getResString(R.string.dialog_try_again),
                                                BON.getResString(R.string.dialog_cancel),
                                                retryListener, null,
                                                true);
                                    }

                                    // Otherwise retry right away
                                    else {
                                        // Incremented before the copy so that the new task starts
                                        // with the raised count.
                                        retryCount++;
                                        // The stored ids are passed here because the copy
                                        // constructor does not carry them.
                                        new AddLikeTask2(feedActivity, this).execute(feedId, feedOwnerId);
                                    }
                                    break;
                            }
                        }
                        catch (Exception e) {
                            // Refresh the list on any failure
                            feedActivity.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPostExecute(app.util.tls.Result<ShareResult> result) {
        // Called on the UI thread only for tasks that were not cancelled.
        handleLikeResult(result);
    }
}
