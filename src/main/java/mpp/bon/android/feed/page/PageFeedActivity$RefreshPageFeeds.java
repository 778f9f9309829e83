/*
 * Handles pull-to-refresh on a page feed. It fetches the newest posts and inserts only those above
 * the post currently at the top, leaving the rest of the list alone. The swipe indicator turns on
 * before the request and off once the results are handled. If the new batch does not reach the
 * current top post, the gap cannot be joined, so it falls back to a full GetPageFeeds reload under
 * the loading mask.
 */
package mpp.bon.android.feed.page;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.util.ArrayList;

import chat.android.RetryableTask;
import mpp.bon.android.feed.adapter.FeedAdapter;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.android.json.JSONPageItem;
import app.bon.android.util.BONResponse;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class PageFeedActivity$RefreshPageFeeds extends PageFeedActivity$GetPageFeeds {
    final PageFeedActivity outerActivity;

    public PageFeedActivity$RefreshPageFeeds(PageFeedActivity outerActivity, Activity activity, SwipeRefreshLayout layout, ListView list, JSONPageItem page, long oldestFeedId) {
        super(outerActivity, activity, layout, list, page, oldestFeedId);
        this.outerActivity = outerActivity;
    }

    public PageFeedActivity$RefreshPageFeeds(PageFeedActivity outerActivity, PageFeedActivity$RefreshPageFeeds task) {
        super(outerActivity, task);
        this.outerActivity = outerActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (isCancelled()) {
            return;
        }

        // The indicator is switched on here and off again in handleFeeds, on every path that
        // reaches the result.
        SwipeRefreshLayout layout = getRefreshLayout();

        if (layout != null)
            layout.setRefreshing(true);
    }

    @Override
    protected void handleFeeds(Activity activity, JSONObject data, boolean fromCache) {

        ListView list = getListView();
        SwipeRefreshLayout layout = getRefreshLayout();

        // Unlike the parent task, this one needs the refresh layout itself, since every path ends
        // by stopping it.
        if (list == null || layout == null) {
            return;
        }

        JSONFeedListItem items = new JSONFeedListItem(data);
        removeInvalidItems(items);

        // An empty batch changes no rows, but the indicator is still stopped below.
        if ((items.getResults() == null ? 0 : items.getResults().size()) < 1) {
            // Got an empty list back
            // We don't want to do anything here
        } else {
            // Row 0 is the page header, so row 1 holds the newest row shown; this needs at least
            // two rows in the adapter.
            long topId = outerActivity.adapter.getItem(1).getId();

            // The batch is read as newest first, so only a first post newer than topId means there
            // is anything to add.
            if (items.getResults().get(0).getId() > topId) {
                // There are new posts the user hasn't seen; check whether they connect to the current top
                boolean found = false;

                // Finding topId in the batch proves the new posts join up with the list without a
                // gap.
                for (JSONFeedItem feed : items.getResults()) {
                    if (feed.getId() == topId) {
                        found = true;
                        break;
                    }
                }

                // Without that overlap, posts in between may be missing, so the list is rebuilt
                // from Integer.MAX_VALUE. The indicator is stopped first because the return skips
                // the final call.
                if (!found) {
                    layout.setRefreshing(false);
                    new PageFeedActivity$GetPageFeeds(outerActivity, activity, outerActivity.loadingMask, list, page, Integer.MAX_VALUE).execute();
                    return;
                }

                // Add in the new ones to the top
                ArrayList<JSONFeedItem> newOnes = new ArrayList<JSONFeedItem>();
                // Collects the leading run of posts newer than topId. For example, ids 105, 103,
                // 100 with topId 100 give 105 and 103.
                for (JSONFeedItem feed : items.getResults()) {
                    if (feed.getId() <= topId) {
                        break;
                    }
                    newOnes.add(feed);
                }

                // Insert them in order just below the page item
                int index = 1;
                // Starting at 1 and counting up keeps the new posts in their batch order directly
                // under the header.
                for (JSONFeedItem feed : newOnes) {
                    ((FeedAdapter) outerActivity.adapter).addItem(feed, index++);
                }

            } else {
                // Nothing to do. No need to refresh
            }
        }

        layout.setRefreshing(false);

    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState request, String errTag) {
        return super.getTaskDetailsForErr(request, "Refresh." + errTag);
    }

    @Override
    protected void showError(Activity activity, RequestState request, String errTag, Exception e, String msg, boolean canRetry) {
        super.showError(activity, request, "Refresh." + errTag, e, msg, canRetry);
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        // A retry rebuilds the task through the copy constructor.
        return new PageFeedActivity$RefreshPageFeeds(outerActivity, this);
    }
}
