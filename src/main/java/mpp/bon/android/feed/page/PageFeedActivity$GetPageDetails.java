/*
 * Loads a page's details and its list of fans who are friends in the background, then decides what
 * the page feed screen shows. loadDetails makes both requests one after the other and folds their
 * errors, parse failures or exceptions into a single Result whose value is the response to
 * inspect. onDetailsLoaded then retries, shows an error dialog, or reports a missing page.
 * Otherwise it stores the page on the activity, sets the status box, and either starts
 * GetPageFeeds or shows a private-page placeholder. The list and spinner are held through weak
 * references, and each use re-reads them and stops if they are gone.
 */
package mpp.bon.android.feed.page;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.R;
import chat.android.RetryableTask;
import mpp.bon.android.feed.adapter.PageFeedAdapter;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedPageItem;
import app.android.json.JSONFeedPrivateItem;
import app.android.json.JSONPageItem;
import app.android.json.JSONUserListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.UiHelper;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class PageFeedActivity$GetPageDetails extends RetryableTask<Integer, Result<BONResponse>> {
    final PageFeedActivity feedActivity;
    private JSONUserListItem fanList;
    private JSONPageItem pageItem;

    /**
     * Weak references let the views be collected while the task runs, so every reader must handle
     * null.
     */
    private WeakReference<ListView> listRef;
    private WeakReference<SpinnerOverlay> feedHelperRef;

    private long pageId;

    public PageFeedActivity$GetPageDetails(PageFeedActivity feedActivity, Activity activity, ListView list, SpinnerOverlay feedHelper, long pageId) {
        super(activity);
        this.feedActivity = feedActivity;
        this.listRef = new WeakReference<ListView>(list);
        this.feedHelperRef = new WeakReference<SpinnerOverlay>(feedHelper);
        this.pageId = pageId;
    }

    public PageFeedActivity$GetPageDetails(PageFeedActivity feedActivity, PageFeedActivity$GetPageDetails task) {
        super(task);
        this.feedActivity = feedActivity;
        // The clone shares the same weak references, so a retry updates the same list and spinner.
        this.listRef = task.listRef;
        this.feedHelperRef = task.feedHelperRef;
        this.pageId = task.pageId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (isCancelled()) {
            return;
        }

        // A missing or cleared list reference cancels the task before any request is sent.
        if (listRef == null) {
            cancel(true);
            return;
        }

        ListView list = listRef.get();
        if (list == null) {
            cancel(true);
            return;
        }

        // The busy flag is cleared here only on the private-page path; on the feed path,
        // GetPageFeeds clears it once posts arrive.
        list.setTag(R.string.tag_loading, true);
    }

    @Override
    protected Result<BONResponse> doInBackground(Void... params) {
        return loadDetails(params);
    }

    protected Result<BONResponse> loadDetails(Void... params) {
        Result<BONResponse> result = null;
        super.doInBackground();

        if (isCancelled()) {
            return result;
        }

        try {
            // Get the page details and the fan list
            BONResponse pageResponse = ApiRequests.getPage(pageId);
            // Both requests are made before either result is checked, so a failed page request is
            // still followed by a fan request.
            BONResponse fanResponse = ApiRequests.getPageFans(pageId);

            // A page error takes precedence over a fan error, and only one of them is recorded.
            if (pageResponse.hasError()) {
                result = new Result<BONResponse>(pageResponse);
            } else if (fanResponse.hasError()) {
                result = new Result<BONResponse>(fanResponse);
            }

            // Try parsing the page response
            try {
                // Parsing runs even when the response reported an error; a parse failure replaces
                // any earlier result with one that carries the exception plus the response.
                pageItem = new JSONPageItem(pageResponse.getData());
            } catch (Exception e) {
                result = new Result<BONResponse>(e);
                result.setValue(pageResponse);
            }

            // Try parsing the page's fan list. This is a list of users
            // who are fans of this page and who are a friend of the
            // logged in user
            try {
                // A fan-list parse failure overwrites a page parse failure set just above, so only
                // the later exception survives.
                fanList = new JSONUserListItem(fanResponse.getData());
            } catch (Exception e) {
                result = new Result<BONResponse>(e);
                result.setValue(fanResponse);
            }

            // When both requests succeed, result is still null here, so the page response becomes
            // the value. For a non-public page, any earlier result, including a fan-list parse
            // exception, is replaced by the page response.
            if (result == null || (pageItem != null && !pageItem.isPublic())) {
                result = new Result<BONResponse>(pageResponse);
            }

        } catch (Exception e) {
            // An exception thrown by the requests themselves becomes a Result with no response
            // value set.
            result = new Result<BONResponse>(e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Result<BONResponse> result) {
        onDetailsLoaded(result);
    }

    protected void onDetailsLoaded(Result<BONResponse> result) {

        // When either reference holder is missing, the result is ignored without any dialog.
        if (listRef == null || feedHelperRef == null) {
            return;
        }

        Activity activity = getActivity();
        ListView list = listRef.get();
        SpinnerOverlay feedHelper = feedHelperRef.get();

        if (activity == null || list == null || feedHelper == null) {
            return;
        }

        // For a thrown request, the value passed along may be null, since only parse failures set
        // a response on the Result.
        if (result.hasException()) {
            showDetailsError(activity, result.getValue(), result.getException(), "PostExec$0");
            return;
        }

        BONResponse response = result.getValue();

        if (response.hasError()) {
            // A retryable server error restarts the task instead of showing the dialog, as long as
            // the task still allows retries.
            if (isTaskRetryable() && response.isLastErrorRetryable()) {
                retryTask();
                return;
            }

            // When the response carries no exception, its message is wrapped in an
            // IllegalStateException so the report always has a throwable.
            showDetailsError(activity, response, (response.hasException() ? response.getException() : new IllegalStateException(response.getMessage())), "PostExec$1");
            return;
        }

        // A negative page id is treated as a page that no longer exists: the dialog is shown and
        // no feed is loaded.
        if (pageItem.getId() < 0) {
            ReportDialogs.showDialog(activity, "It looks like this fan page no longer exists. It may have been deleted by the owner, or possibly banned.\n\nSorry for the inconvenience.", new FinishOnClickListener(this, activity));
            return;
        }

        pageItem.setFanFriends(fanList);

        // Set the page details in the activity.
        feedActivity.page = pageItem;

        boolean isFriend = pageItem.isFriend();
        boolean isPublic = pageItem.isPublic();
        boolean isFeedPublic = pageItem.isFeedPublic();
        boolean isCommentable = pageItem.isFeedCommentable();

        // The status box is hidden only when the user is neither a friend of the page nor allowed
        // to comment; either one shows it with the page hint.
        if (!isFriend && !isCommentable) {
            // Hide their status
            feedActivity.feedHolder.statusEdit.setVisibility(View.GONE);
        } else {
            feedActivity.feedHolder.statusEdit.setVisibility(View.VISIBLE);
            feedActivity.feedHolder.statusEdit.setHint(R.string.status_updatetxt_empty_page);
        }

        // Posts are loaded when the user is a friend or the feed is public. Otherwise the list
        // becomes two rows: the page header and a private notice.
        if (isFriend || isFeedPublic) {
            // If the user is friends with the page or the feeds are public then try and load the posts for this page
            new PageFeedActivity$GetPageFeeds(feedActivity, activity, feedHelper, list, pageItem, feedActivity.oldestFeedId).execute();
        } else {
            // Show private message
            feedActivity.isPaused = true;
            ArrayList<JSONFeedItem> items = new ArrayList<JSONFeedItem>();
            items.add(new JSONFeedPageItem(pageItem));
            items.add(new JSONFeedPrivateItem());

            // The adapter is replaced rather than updated, so any rows shown earlier are
            // discarded.
            feedActivity.adapter = new PageFeedAdapter(activity, R.layout.feed_item_page_no_feed, items);
            list.setAdapter(feedActivity.adapter);

            // Hide the loader
            feedHelper.hide();
            list.setTag(R.string.tag_loading, false);
        }

    }

    private void showDetailsError(Activity activity, RequestState req, Throwable e, String errTag) {

        // The tag gains a "GetPageDetails." prefix before the base details are built.
        JSONObject data = getTaskDetailsForErr(req, "GetPageDetails." + errTag);
        try {
            // Adding the extra context is best effort: if a put fails, the crash report and dialog
            // still go out.
            data.put("pageId", pageId);
            data.put("page", (pageItem == null ? "[null]" : pageItem.toString()));
            data.put("fanFriends", (fanList == null ? "[null]" : fanList.toString()));
        } catch (Exception e2) {
            // Not a big deal, we're dealing with a problem already
        }
        // The cause is wrapped in an IllegalStateException before being handed to reportCrash.
        BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(e), data);

        // Cancel gets a listener built from this task and the activity, Retry gets one built from
        // this task, and false is passed as the final flag.
        UiHelper.showDialogWithButtons(activity, null, "An error has occurred while loading the page details. Please try again later.", "Cancel", "Retry", new FinishOnErrorClickListener(this, activity), new RetryOnClickListener(this), false);
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new PageFeedActivity$GetPageDetails(feedActivity, this);
    }
}
