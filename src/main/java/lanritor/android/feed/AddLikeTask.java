/*
 * Sends a like for one feed item in the background and updates that item's row when the reply
 * arrives. doInBackground calls the like endpoint and maps the reply to a LikeResult.
 * onPostExecute then reads the item at the stored adapter position and acts on the result: it
 * bumps the like count on SUCCESS, shows a toast on ALREADY_LIKE, and on TIMEOUT either starts a
 * copy of itself or, past the retry limit, shows a try-again dialog. Retries are new instances
 * made by the copy constructor, because an AsyncTask runs only once, and they get the ids again
 * through execute.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.feed.layout.FeedItemHolder;
import app.android.json.JSONFeedItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.util.tls.Result;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class AddLikeTask extends AsyncTask<String, Void, Result<LikeResult>> {

    /**
     * Held weakly; once the Activity is cleared, sendLike cancels the task instead of sending.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set from the execute parameters in sendLike; RetryAddLikeListener reads both ids to send
     * them again.
     */
    String feedId;
    String feedOwnerId;
    final  oldFeedActivity activity;
    private int retryCount = 0;
    /**
     * Kept so the crash report in handleLikeResult can include the server reply.
     */
    BONResponse likeResponse;
    private int position;
    /**
     * Records how the task was created: position 5 gives "5", its retry "5::5", and the next retry
     * "5::5::5".
     */
    private String positionLabel;

    public AddLikeTask(oldFeedActivity activity, Activity contextActivity, int pos) {
        this.activity = activity;

        activityRef = new WeakReference(contextActivity);
        position = pos;
        positionLabel = pos + "";
    }

    /**
     * Retry copy: shares the weak reference, position and retry count, but not the ids, which must
     * be passed to execute again.
     */
    public AddLikeTask(oldFeedActivity activity, AddLikeTask other) {
        this.activity = activity;

        activityRef = other.activityRef;
        position = other.position;
        retryCount = other.retryCount;
        positionLabel = other.positionLabel + "::" + other.position;
    }

    /**
     * params must hold the feed id, then the owner id; returns null only after cancelling the
     * task.
     */
    protected Result<LikeResult> sendLike(String... params) {
        if (activityRef == null) {
            cancel(true);
        } else {
            Activity activity = activityRef.get();

            if (activity != null) {
                try {
                    // Re-authenticates from the third attempt on, when retryCount has reached 2.
                    if (retryCount > 1) {
                        AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }

                    feedId = params[0];
                    feedOwnerId = params[1];

                    likeResponse = ApiRequests.likeFeed(feedId, feedOwnerId);
                    ArrayList<NameValuePair> parameters = new ArrayList();
                    parameters.add(new BasicNameValuePair("feedId", feedId));
                    parameters.add(new BasicNameValuePair("feedOwnerId", feedOwnerId));

                    LikeResult out;

                    // An unreadable or unparsable body maps to TIMEOUT and so to a retry; a parsed
                    // reply without a true success flag maps to ALREADY_LIKE.
                    try {
                        String response = likeResponse.getBody();
                        JSONObject json = new JSONObject(response);
                        if (json.optBoolean(BON.getResString(R.string.json_success), false)) {
                            out = LikeResult.SUCCESS;
                        } else {
                            out = LikeResult.ALREADY_LIKE;
                        }
                    } catch (Exception e) {
                        out = LikeResult.TIMEOUT;
                    }

                    return new Result(out);
                } catch (Exception e) {
                    return new Result(e);
                }
            } else {
                cancel(true);
            }
        }

        return null;
    }

    /**
     * The item is looked up by position, not by feedId, so this relies on the adapter order not
     * shifting while the request runs.
     */
    protected void handleLikeResult(Result<LikeResult> result) {
        if (!isCancelled()) {
            if (result.hasException()) {
                BONErrorHandler.reportError(Thread.currentThread(), result.getException());
            } else if (activityRef != null) {
                Activity activity = activityRef.get();

                if (activity != null) {
                    JSONFeedItem item;
                    long likeCount;

                    try {
                        item = this.activity.feedAdapter.getItem(position);
                        likeCount = item.getLikeCount();
                    } catch (Exception e) {
                        // Report list and adapter state before rethrowing
                        JSONObject json = BONErrorHandler.buildTaskErrorJson(likeResponse, "AddLikeFeed.PostExec$0");
                        try {
                            json.put("feedId", feedId);
                            json.put("feedOwnerId", feedOwnerId);
                            json.put("adapterCount", this.activity.feedAdapter.getCount());
                            json.put("position", position);
                            json.put("posInit", positionLabel);
                            json.put("lvFirstVisible", this.activity.views.listView.getFirstVisiblePosition());
                            json.put("lvLastVisible", this.activity.views.listView.getLastVisiblePosition());
                            json.put("lvChildCount", this.activity.views.listView.getChildCount());
                            json.put("lvCount", this.activity.views.listView.getCount());
                            json.put("relatToMe", this.activity.lastFirstVisible);
                            json.put("userId", this.activity.userId);
                            json.put("pageId", this.activity.pageId);
                        } catch (Exception e2) {
                        }
                        // A failure while filling the report is ignored so that the crash report
                        // and rethrow still happen.
                        BONErrorHandler.reportCrash(activity, Thread.currentThread(), e, json);
                        throw e;
                    }

                    int n = (int) likeCount;

                    LikeResult likeResult = result.getValue();
                    switch (likeResult) {
                        case SUCCESS:
                            item.setLikeCount(n + 1);
                            item.setSponsored(true);
                            try {
                                // Maps the adapter position to a visible child, e.g. position 12
                                // with first visible 10 is child 2; an off-screen row has no
                                // child, the exception is swallowed and notifyDataSetChanged still
                                // redraws.
                                FeedItemHolder holder = (FeedItemHolder) ((FrameLayout) this.activity.views.listView.getChildAt(position - this.activity.views.listView.getFirstVisiblePosition())).getTag();
                                if (item.getLikeCount() > 0) {
                                    holder.lowerLayout.setVisibility(View.VISIBLE);
                                    item.setReported(true);
                                }
                            } catch (Exception e3) {
                            }
                            this.activity.feedAdapter.notifyDataSetChanged();
                            return;
                        case ALREADY_LIKE:
                            // Marks and redraws the row as SUCCESS does, but leaves the count
                            // unchanged.
                            item.setSponsored(true);
                            try {
                                FeedItemHolder holder = (FeedItemHolder) ((FrameLayout) this.activity.views.listView.getChildAt(position - this.activity.views.listView.getFirstVisiblePosition())).getTag();
                                if (item.getLikeCount() > 0) {
                                    holder.lowerLayout.setVisibility(View.VISIBLE);
                                    item.setReported(true);
                                }
                            } catch (Exception e4) {
                            }
                            this.activity.feedAdapter.notifyDataSetChanged();
                            ReportDialogs.showToast("You already like this");
                            return;
                        case TIMEOUT:
                            // With def_num_retries at 2, attempts run with counts 0, 1, 2 and 3,
                            // and the dialog appears after the fourth timeout.
                            if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                                AddLikeTask retryTask = new AddLikeTask(this.activity, this);
                                DialogInterface.OnClickListener listener = new RetryAddLikeListener(this, retryTask);
                                // The copy runs only if the user taps try again; no cancel
                                // listener is passed.
                                ReportDialogs.showDialog(activity, BON.getResString(R.string.dialog_title_timeout), BON.getResString(R.string.dialog_timeout), BON.getResString(R.string.dialog_try_again), BON.getResString(R.string.dialog_cancel), listener, null, true);
                                return;
                            } else {
                                // Incremented before copying so the new task inherits the higher
                                // count.
                                retryCount++;
                                new AddLikeTask(this.activity, this).execute(feedId, feedOwnerId);
                                return;
                            }
                        default:
                            return;
                    }
                }
            }
        }
    }

    protected Result<LikeResult> doInBackground(String... params) {
        return sendLike(params);
    }

    protected void onPostExecute(Result<LikeResult> result) {
        handleLikeResult(result);
    }
}
