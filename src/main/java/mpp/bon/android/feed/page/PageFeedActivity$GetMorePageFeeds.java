/*
 * Fetches the next, older batch of a page's posts and appends it to the list already shown. It
 * reuses the page-feed request from its parent task and replaces only how the results are merged
 * in. Before running, it puts one loading row at the end of the list. When results arrive, it
 * strips the trailing loading rows, appends the posts and records the last post id in the
 * activity's oldestFeedId. If fewer than 10 posts came back, it starts another instance from that
 * id. Error tags gain a "More." prefix so reports can tell this task apart from the first load.
 */
package mpp.bon.android.feed.page;

import android.app.Activity;
import android.widget.ListView;

import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.ItemType;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.android.json.JSONPageItem;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class PageFeedActivity$GetMorePageFeeds extends PageFeedActivity$GetPageFeeds {
    final PageFeedActivity outerActivity;

    public PageFeedActivity$GetMorePageFeeds(PageFeedActivity outerActivity, Activity activity, SpinnerOverlay feedHelper, ListView list, JSONPageItem page, long oldestFeedId) {
        super(outerActivity, activity, feedHelper, list, page, oldestFeedId);
        this.outerActivity = outerActivity;
    }

    public PageFeedActivity$GetMorePageFeeds(PageFeedActivity outerActivity, PageFeedActivity$GetMorePageFeeds task) {
        super(outerActivity, task);
        this.outerActivity = outerActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Once the task is cancelled, the adapter is left untouched and no loading row is added.
        if (isCancelled()) {
            return;
        }

        // Add the loading item
        if (!outerActivity.adapter.getItem(outerActivity.adapter.getCount() - 1).isEmpty() && !outerActivity.adapter.getItem(outerActivity.adapter.getCount() - 1).isLoading()) {
            // The check reads the current last row, so the adapter must hold at least one row
            // here. A loading row is added only when that last row is neither an EMPTY placeholder
            // nor already a loading row, so repeated calls never stack spinners.
            outerActivity.adapter.add(new JSONFeedItem(ItemType.LOADING));
        }
    }

    @Override
    protected void handleFeeds(Activity activity, JSONObject data, boolean fromCache) {

        ListView list = getListView();

        // With no list to update, the batch is dropped and the adapter stays as it is.
        if (list == null) {
            return;
        }

        JSONFeedListItem items = new JSONFeedListItem(data);
        removeInvalidItems(items);

        // Remove the loading item
        while (outerActivity.adapter.getCount() > 0 && outerActivity.adapter.getItem(outerActivity.adapter.getCount() - 1).isLoading()) {
            // A loop rather than a single removal clears every trailing loading row, so the new
            // posts land directly after the last real post.
            outerActivity.adapter.remove(outerActivity.adapter.getItem(outerActivity.adapter.getCount() - 1));
        }

        for (JSONFeedItem item : items.getResults()) {
            outerActivity.adapter.add(item);
        }

        list.setTag(R.string.tag_loading, false);

        // An empty batch sets the tag_hasMoreFeeds tag to false on the list.
        if ((items.getResults() == null ? 0 : items.getResults().size()) < 1) {
            // There are no more feeds left to load
            list.setTag(R.string.tag_hasMoreFeeds, false);

        } else {
            // There were some feeds. Save the last one for a future page
            // and determine if we should load some more
            long lastId = items.getResults().get(items.getResults().size()-1).getId();
            // The last post is taken as the oldest, so the next loadMore continues from its id.
            outerActivity.oldestFeedId = lastId;

            // A short batch chains straight into another fetch from lastId. For example, 4 posts
            // left after removeInvalidItems start a new task, and chaining stops once a batch
            // reaches 10 or comes back empty.
            if ((items.getResults() == null ? 0 : items.getResults().size()) < 10) {
                // The chained task uses the activity's loadingMask rather than a helper held by
                // this task.
                new PageFeedActivity$GetMorePageFeeds(outerActivity, activity, outerActivity.loadingMask, list, page, lastId).execute();
            }
        }

    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        // A retry rebuilds the task through the copy constructor with the same activity.
        return new PageFeedActivity$GetMorePageFeeds(outerActivity, this);
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState request, String errTag) {
        return super.getTaskDetailsForErr(request, "More." + errTag);
    }

    @Override
    protected void showError(Activity activity, RequestState request, String errTag, Exception e, String msg, boolean canRetry) {
        super.showError(activity, request, "More." + errTag, e, msg, canRetry);
    }
}
