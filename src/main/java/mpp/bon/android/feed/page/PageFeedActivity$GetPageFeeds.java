/*
 * Loads the first screen of a page's posts and rebuilds the list adapter from them, with the
 * page's header row at position 0. It extends the base feed task, supplying the page-feed request
 * and its own result handling. Progress is shown through either a spinner overlay or a
 * pull-to-refresh layout, depending on which constructor was used. After a short first batch it
 * hands off to GetMorePageFeeds to fill the list further, and its error tags gain a "Page."
 * prefix.
 */
package mpp.bon.android.feed.page;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import chat.android.R;
import chat.android.RetryableTask;
import lanritor.android.feed.BaseFeedActivity;
import mpp.bon.android.feed.adapter.PageFeedAdapter;
import app.android.json.ItemType;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.android.json.JSONFeedPageItem;
import app.android.json.JSONPageItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class PageFeedActivity$GetPageFeeds extends BaseFeedActivity.GetFeeds {
    final PageFeedActivity feedActivity;
    protected JSONPageItem page;

    public PageFeedActivity$GetPageFeeds(PageFeedActivity feedActivity, Activity activity, SpinnerOverlay feedHelper, ListView list, JSONPageItem page, long oldestFeedId) {
        super(feedActivity, activity, feedHelper, list, oldestFeedId, 0L, 0, false);
        this.feedActivity = feedActivity;
        this.page = page;
    }

    public PageFeedActivity$GetPageFeeds(PageFeedActivity feedActivity, Activity activity, SwipeRefreshLayout layout, ListView list, JSONPageItem page, long oldestFeedId) {
        super(feedActivity, activity, layout, list, oldestFeedId, 0L, 0, false);
        this.feedActivity = feedActivity;
        this.page = page;
    }

    public PageFeedActivity$GetPageFeeds(PageFeedActivity feedActivity, PageFeedActivity$GetPageFeeds task) {
        super(feedActivity, task);
        this.feedActivity = feedActivity;
        this.page = task.page;
    }

    @Override
    protected final BONResponse requestFeeds() {
        // Every value is sent as a string, and page must be non-null because its id is read here.
        return ApiRequests.getPageFeed(String.valueOf(this.postId), String.valueOf(this.ownerId), String.valueOf(this.position), String.valueOf(this.refresh), String.valueOf(this.page.getId()));
    }

    @Override
    protected void handleFeeds(Activity activity, JSONObject data, boolean fromCache) {

        ListView list = getListView();
        SpinnerOverlay feedHelper = getFeedHelper();
        SwipeRefreshLayout layout = getRefreshLayout();

        // The task needs the list plus at least one of the spinner or the refresh layout;
        // otherwise the batch is dropped.
        if (list == null || (feedHelper == null && layout == null)) {
            return;
        }

        JSONFeedListItem items = new JSONFeedListItem(data);
        removeInvalidItems(items);

        // Starts as this task's postId, so an empty batch writes postId back into oldestFeedId
        // unchanged.
        long oldestFeedId = this.postId;
        int count = (items.getResults() == null ? 0 : items.getResults().size());

        // An empty batch gets a single EMPTY row and sets loadingMore to true.
        if (count < 1) {
            // Got an empty list back
            feedActivity.loadingMore = true;
            // Add in an empty item
            items.getResults().add(new JSONFeedItem(ItemType.EMPTY));

        } else {
            // The last post is taken as the oldest one, and later loads continue from it.
            oldestFeedId = items.getResults().get(items.getResults().size()-1).getId();
            feedActivity.loadingMore = false;

            // Ads are inserted only into a non-empty batch.
            insertFeedAds(items);
        }

        feedActivity.oldestFeedId = oldestFeedId;

        // Add the page's item to the start of the list
        items.getResults().add(0, new JSONFeedPageItem(this.page));
        // The header is added after the ads, so it always ends up first. The adapter is replaced,
        // dropping every earlier row.
        feedActivity.adapter = new PageFeedAdapter(activity, R.layout.feed_item_page_no_feed, items.getResults());
        list.setAdapter(feedActivity.adapter);

        list.setTag(R.string.tag_loading, false);
        if (feedHelper != null)
            feedHelper.hide();

        if (layout != null)
            layout.setRefreshing(false);

        // A batch under 20 posts that moved the cursor starts GetMorePageFeeds. For example, with
        // postId Integer.MAX_VALUE and 12 posts ending at id 500, the next load starts from 500.
        // An empty batch leaves oldestFeedId equal to postId, so no load is chained.
        if (count < 20 && oldestFeedId != this.postId) {
            new PageFeedActivity$GetMorePageFeeds(feedActivity, activity, feedHelper, list, page, oldestFeedId).execute();
        }

    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState request, String errTag) {
        JSONObject data = super.getTaskDetailsForErr(request, "Page." + errTag);
        try {
            // page.toString() runs inside the try, so a failure here still returns the base
            // details.
            data.put("page", page.toString());
        } catch (Exception e2) {
            // Err reporting is pretty confusing. Shouldn't be dealing with exceptions here.
        }
        return data;
    }

    @Override
    protected void showError(Activity activity, RequestState request, String errTag, Exception e, String msg, boolean canRetry) {
        super.showError(activity, request, "Page." + errTag, e, msg, canRetry);
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new PageFeedActivity$GetPageFeeds(feedActivity, this);
    }
}
