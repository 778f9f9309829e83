/*
 * Appends the next page of users who liked a feed item to the UserActivity's shared adapter.
 * onPreExecute flags the ListView as loading and adds a LOADING row, doInBackground fetches page +
 * 1 for the activity's feedId and feedOwnerId and updates userCount, adCount and page, and
 * onPostExecute replaces the LOADING rows with the new items. Failures start copies of this task
 * with a rising retry count until the def_num_retries limit is passed, after which a retry dialog
 * is offered.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONLikesListItem;
import app.android.json.JSONListItem;
import app.android.json.JSONUserItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class LikesLoadTask
    extends AsyncTask<Void, Void, Result<Boolean>> {
        private WeakReference<Activity> activityRef;
        private WeakReference<ListView> listViewRef;
        /**
         * Filled by doInBackground and read in onPostExecute; each retry fetches it anew.
         */
        private JSONLikesListItem likesList;
        private int retryCount = 0;
        private int itemCount;
        
        final UserActivity activity;

        public LikesLoadTask(UserActivity activity, Activity activity2,
            ListView listView) {
            this.activity = activity;
            this.activityRef = new WeakReference<Activity>(activity2);
            this.listViewRef = new WeakReference<ListView>(listView);

        }

        /**
         * Retry constructor: only the weak references and retry count carry over; the page to ask
         * for is read from UserActivity.page.
         */
        public LikesLoadTask(UserActivity activity2, LikesLoadTask task) {
            this.activity = activity2;
            this.activityRef = task.activityRef;
            this.listViewRef = task.listViewRef;
            this.retryCount = task.retryCount;
        }

        
        @Override
        protected void onPreExecute() {
            if (listViewRef != null) {
                ListView listView = listViewRef.get();
                if (listView != null) {
                    listView.setTag(R.string.tag_loading, true);
                    // Needs a non-empty adapter; a LOADING row is appended only if the last row is
                    // not already one, so a retry does not add a second.
                    JSONListItem lastItem = activity.adapter.getItem(activity.adapter.getCount()-1);
                    if (!lastItem.isLoading()) {
                        activity.adapter.add(new JSONUserItem(ItemType.LOADING));
                    }
                } else {
                    cancel(true);
                }
            } else {
                cancel(true);
            }
        }

        @Override
        protected Result<Boolean> doInBackground(Void... params) {
            try {
                boolean result = false;
                if (listViewRef != null && activityRef != null) {
                    final Activity activity = activityRef.get();
                    final ListView view = listViewRef.get();
                    if (view != null && activity != null) {
                        
                        // retryCount is 2 or more from the third attempt on, when the session is
                        // re-authenticated first.
                        if (retryCount > 1) {
                            // re-authenticate
                            AuthHelper.authenticate(activity, BON.getSessionUserId(),
                                BON.getAuthToken(), false);
                        }
                        
                        // Likes use their own page size resource. The page counter is advanced
                        // only after the page has loaded.
                        JSONObject obj = WebApi.getFeedLikes(this.activity.feedId, this.activity.feedOwnerId,
                            this.activity.page + 1, BON.getIntegerRes(R.integer.def_likes_perPg),
                            this.activity.totalCount);
                        if (obj != null) {
                            likesList = new JSONLikesListItem(obj);
                            itemCount = likesList == null ? 0 : (likesList.getItems() == null ? 0 : likesList.getItems().size());
                            // A short page, e.g. 5 rows when the page size is 10, clears
                            // tag_hasMoreUsers; a full page sets it true.
                            if (itemCount < BON.getIntegerRes(R.integer.def_likes_perPg) || itemCount < 1) {
                                view.setTag(R.string.tag_hasMoreUsers, false);
                            } else {
                                view.setTag(R.string.tag_hasMoreUsers, true);
                            }
                            // userCount only grows: it takes the largest of itself, the reply's
                            // total and the feed item's like count.
                            this.activity.userCount = (int) Math.max(this.activity.userCount, Math.max(likesList.getTotalCount(), this.activity.feedItem.getLikeCount()));
                            // The cast requires the adapter to be a FeedAdapter; if it fails the
                            // catch turns it into a failed attempt before page moves.
                            this.activity.adCount = ((FeedAdapter)this.activity.adapter).insertUserAdsCounted(likesList.getItems());
                            
                            ++this.activity.page;
                            result = true;
                        }
                        
                    } else {
                        cancel(true);
                    }
                } else {
                    cancel(true);
                }
                // A cancelled AsyncTask receives onCancelled instead of onPostExecute, so this
                // result is discarded after cancel(true).
                return new Result<Boolean>(result);
            } catch (Exception e) {
                return new Result<Boolean>(e);
            }
        }

        @Override
        protected void onPostExecute(Result<Boolean> result) {

            Activity activity = null;
            ListView listView = null;
            // Nothing happens for a cancelled task: no rows change and no retry. A task that threw
            // is handled as a failed load.
            if (!isCancelled() && listViewRef != null && activityRef != null) {
                activity = activityRef.get();
                listView = listViewRef.get();
            }
            if (activity != null && listView != null) {
                if (!result.hasException() && result.getValue()) {
                    // All trailing LOADING rows go before the new rows are appended, keeping the
                    // placeholder out of the list body.
                    while (this.activity.adapter.getCount() > 0 && this.activity.adapter.getItem(this.activity.adapter.getCount()-1).isLoading()) {
                        this.activity.adapter.remove(this.activity.adapter.getItem(this.activity.adapter.getCount()-1));
                    }
                    for (int i = 0; i < likesList.getItems().size(); i++) {
                        this.activity.adapter.add(likesList.getItems().get(i));
                    }
                    this.activity.adapter.notifyDataSetChanged();
                    listView.setTag(R.string.tag_loading, false);
                    // Resetting here gives the next page a full retry budget.
                    retryCount = 0;
                } else {
                    // Failures at retryCount 0 through def_num_retries relaunch automatically; the
                    // next one shows the dialog, whose retry task keeps that count and will show
                    // it again on failure.
                    if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        // the download failed, show a retry dialog
                        LikesLoadTask task = new LikesLoadTask(this.activity, this);
                        DialogInterface.OnClickListener retryListener = new LikesRetryListener(this, task);
                        DialogInterface.OnClickListener cancelListener = new LikesCancelListener(this, activity);
                        ReportDialogs.showRetryDialog(activity,
                            BON.getResString(R.string.dialog_title_timeout),
                            BON.getResString(R.string.dialog_timeout),
                            BON.getResString(R.string.dialog_cancel),
                            BON.getResString(R.string.dialog_try_again),
                            cancelListener, retryListener);
                    } else {
                        // On failure the LOADING row and tag_loading remain and the page counter
                        // is unchanged, so the new task repeats the same request.
                        ++retryCount;
                        LikesLoadTask task = new LikesLoadTask(this.activity, this);
                        task.execute();
                    }
                }
            }
        }

    }
