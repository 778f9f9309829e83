/*
 * Loads the users who liked a feed item and shows them in a ListView under a count header.
 * doInBackground fetches the feed item if the shared activity has none, then fetches the likes,
 * and succeeds only when both are present. When there are likes it puts a PLACEHOLDER row first,
 * then builds a LikesListAdapter with a new feed item as the list's root. onPostExecute takes the
 * largest of userCount, the list total and the feed item's like count as the header count, then
 * attaches the adapter. Failures start task copies with an incremented count until the configured
 * limit is passed, and then a retry dialog is shown.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONFeedItem;
import app.android.json.JSONLikesListItem;
import app.android.json.JSONUserItem;
import mpp.bon.android.user.adapter.LikesListAdapter;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class LoadLikesTask extends AsyncTask<Void, Void, Result<Boolean>> {

    final UserActivity activity;

    private int retryCount = 0;
    /**
     * Assigned in doInBackground and read in onPostExecute for its total. It is read only on
     * success, by which point it has been set.
     */
    private JSONLikesListItem likesList;
    private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listRef;
    private WeakReference<SpinnerOverlay> overlayRef;
    /**
     * feedId and feedOwnerId together identify the item for both the feed request and the likes
     * request; retry copies keep both.
     */
    private long feedId;
    private long feedOwnerId;


    public LoadLikesTask(UserActivity activity, Activity likeUsers, ListView list, SpinnerOverlay overlay, long feedId, long feedOwnerId) {
        this.activity = activity;
        this.activityRef = new WeakReference<Activity>(likeUsers);
        this.listRef = new WeakReference<ListView>(list);
        this.overlayRef = new WeakReference<SpinnerOverlay>(overlay);
        this.feedId = feedId;
        this.feedOwnerId = feedOwnerId;
    }

    /**
     * The copy keeps feedId, feedOwnerId and the retry count; the caller increments the count before an
     * automatic retry.
     */
    public LoadLikesTask(UserActivity activity, LoadLikesTask task) {
        // for retries, pass in previously initialized weak-refs
        this.activity = activity;
        this.activityRef = task.activityRef;
        this.listRef = task.listRef;
        this.overlayRef = task.overlayRef;
        this.feedId = task.feedId;
        this.feedOwnerId = task.feedOwnerId;
        this.retryCount = task.retryCount;
    }

    /**
     * Tags the list as loading, and only a successful onPostExecute resets that tag. A collected
     * list cancels the task.
     */
    @Override
    protected void onPreExecute() {
        if (listRef != null) {
            ListView list = listRef.get();
            if (list != null) {
                list.setTag(R.string.tag_loading, true);
            } else {
                this.cancel(true);
            }
        } else {
            this.cancel(true);
        }
    }

    @Override
    protected Result<Boolean> doInBackground(Void... params) {
        Result<Boolean> result;
        try {
            boolean completed = false;

            if (activityRef != null && listRef != null) {
                Activity likesActivity = activityRef.get();
                ListView list = listRef.get();

                if (likesActivity != null && list != null) {
                    // authenticate runs only when retryCount is 2 or more, that is, from the third
                    // attempt on.
                    if (retryCount > 1) {
                        AuthHelper.authenticate(likesActivity, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }

                    // The feed item is fetched once and cached on the shared activity. Later
                    // attempts reuse it and request only the likes again.
                    if (activity.feedItem == null) {
                        JSONObject json = WebApi.getFeed(feedId, feedOwnerId);
                        if (json != null) {
                            activity.feedItem = new JSONFeedItem(json);
                        }
                    }

                    JSONObject json = WebApi.getFeedLikes(feedId, feedOwnerId);
                    // Success needs both the cached feed item and a likes response. If the feed
                    // fetch failed, the likes response is discarded and the attempt counts as a
                    // failure.
                    if (activity.feedItem != null && null != json) {
                        likesList = new JSONLikesListItem(json);
                        // The root is a new JSONFeedItem built from the cached one, so the list
                        // does not hold the activity's own instance.
                        likesList.setRootItem(new JSONFeedItem(activity.feedItem));

                        int numItems = 0;
                        if (likesList != null && likesList.getItems() != null) {
                            numItems = likesList.getItems().size();
                        }
                        // With no likes, one EMPTY row is added and no PLACEHOLDER, so the list
                        // holds exactly one row before ads are inserted.
                        if (numItems < 1) {
                            activity.empty = true;
                            likesList.getItems().add(new JSONUserItem(ItemType.EMPTY));
                        } else {
                            activity.empty = false;
                            activity.page = 1;
                            activity.totalCount = likesList.getTotalCount();

                            // determine if there are more likes items to load
                            if (numItems < BON.getIntegerRes(R.integer.def_likes_perPg)) {
                                // A first page shorter than def_likes_perPg clears
                                // tag_hasMoreUsers. With a size of 20, for example, 8 likes clears
                                // it.
                                list.setTag(R.string.tag_hasMoreUsers, false);
                            }

                            // mark first list-item as placeholder
                            likesList.getItems().add(0, new JSONUserItem(ItemType.PLACEHOLDER));
                        }

                        FeedAdapter.insertUserAds(likesList.getItems());
                        activity.adapter = new LikesListAdapter(likesActivity, R.layout.user_item_friend_empty,
                                likesList);
                        completed = true;
                    }
                } else {
                    // A lost reference cancels the task, so onPostExecute skips all UI work and
                    // schedules no retry.
                    this.cancel(true);
                }
            } else {
                this.cancel(true);
            }

            result = new Result<Boolean>(completed);
        } catch (Exception e) {
            // The exception is kept in the Result, and onPostExecute's else branch retries it the
            // same way as a false value.
            result = new Result<Boolean>(e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Result<Boolean> outcome) {
        if (!isCancelled() && activityRef != null && listRef != null && overlayRef != null) {
            Activity likesActivity = activityRef.get();
            ListView list = listRef.get();
            SpinnerOverlay overlay = overlayRef.get();

            // if references not null, then populate data
            if (likesActivity != null && list != null && overlay != null) {

                // Success requires no exception and a true value. Every other case falls to the
                // retry branch below.
                if (!outcome.hasException() && outcome.getValue()) {
                    // The header count is the largest of userCount, the list total and the feed
                    // item's like count, with -1 used when there is no feed item. For example,
                    // userCount 0, total 12 and like count 15 give 15.
                    activity.userCount = (int) Math.max(activity.userCount,
                            Math.max(likesList.getTotalCount(),
                                    activity.feedItem == null ? -1L : activity.feedItem.getLikeCount()));

                    LinearLayout topBar = (LinearLayout) likesActivity.findViewById(R.id.ll_user_top_bar);
                    // The bar is hidden only when the derived count is negative, which requires
                    // all three inputs to be below zero.
                    if (activity.userCount < 0) {
                        topBar.setVisibility(View.GONE);
                    } else {
                        topBar.setVisibility(View.VISIBLE);

                        TextView topBarText = (TextView) likesActivity.findViewById(R.id.tv_user_top_bar);
                        // For example, 1 gives "1 person likes this", while 0 or 5 give "0 people
                        // like this" and "5 people like this".
                        topBarText.setText(new StringBuilder().append(activity.userCount)
                                .append(activity.userCount == 1 ? " person likes " : " people like ").append("this").toString());
                        topBarText.setVisibility(View.VISIBLE);

                        ImageView topBarHeart = (ImageView) likesActivity.findViewById(R.id.iv_user_top_bar_likes);
                        topBarHeart.setVisibility(View.VISIBLE);
                    }

                    // update UI with results content
                    list.setAdapter(activity.adapter);

                    // dismiss loading overlay
                    overlay.hide();

                    // reset loading tag
                    list.setTag(R.string.tag_loading, false);

                } else {
                    // With a limit of 3, tasks run with counts 0 to 4, which is five attempts,
                    // before the dialog appears.
                    if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        // unable to load likes list; give option to retry or cancel
                        LoadLikesTask newTask = new LoadLikesTask(activity, this);
                        // The retry copy keeps the current count, which is already above the
                        // limit, so if that retry fails the dialog returns at once.
                        DialogInterface.OnClickListener retryListener = new LikesRetryListener2(this, newTask);
                        DialogInterface.OnClickListener finishActivity = new LikesExitListener(this, likesActivity);

                        ReportDialogs.showRetryDialog(likesActivity,
                                BON.getResString(R.string.dialog_title_timeout),
                                BON.getResString(R.string.dialog_timeout),
                                BON.getResString(R.string.dialog_cancel),
                                BON.getResString(R.string.dialog_try_again),
                                finishActivity, retryListener);

                    } else {
                        // retry connection attempt
                        retryCount++;
                        // retryCount was incremented just before the copy, so the new task starts
                        // one higher.
                        new LoadLikesTask(activity, this).execute();
                    }
                }
            }
        }
    }
}
