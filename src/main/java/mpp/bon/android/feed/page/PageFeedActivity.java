package mpp.bon.android.feed.page;

import android.os.Bundle;
import android.view.View;

import chat.android.BON;
import chat.android.R;
import lanritor.android.feed.BaseFeedActivity;
import lanritor.android.feed.FeedType2;
import app.android.json.JSONPageItem;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.NavigationHelper;

/** This class is the feed for any page
 */
public class PageFeedActivity extends BaseFeedActivity {

    private long pageId;
    JSONPageItem page;

    @Override
    public long getContextId() {
        // Before the details load finishes, page is null, so the id from the intent is used. After
        // that, the loaded page's own id is returned.
        return (page == null ? pageId : page.getId());
    }

    @Override
    protected FeedType2 getFeedType() {
        return FeedType2.PAGE;
    }

    @Override
    public void loadMore() {
        // Continues from oldestFeedId, the id of the last post shown, and appends older posts to
        // the current list.
        new PageFeedActivity$GetMorePageFeeds(this, this, getFeedHelper(), getListView(), page, oldestFeedId).execute();
    }

    @Override
    public void loadFeeds(boolean fullReload) {

        // A full reload shows the spinner and reloads the page details from scratch. Otherwise a
        // pull-to-refresh runs against the list already shown.
        if (fullReload) {
            getRefreshLayout().setRefreshing(false);

            getFeedHelper().setBackgroundEnabled(false);
            getFeedHelper().show();
            // Resets the paging cursor to the largest int so the next feed request starts from the
            // newest post.
            oldestFeedId = Integer.MAX_VALUE;
            new PageFeedActivity$GetPageDetails(this, this, getListView(), getFeedHelper(), pageId).execute();
        } else {
            new PageFeedActivity$RefreshPageFeeds(this, this, getRefreshLayout(), getListView(), page, Integer.MAX_VALUE).execute();
        }
    }

    @Override
    public void doShowStatus(View v) {
        // page must already be loaded here, because its relation to the user is read.
        NavigationHelper.openPageStatus(this, pageId, page.getRelationToMe());
    }

    @Override
    public void doShowCheckin(View v) {
        // This should be hidden for pages
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        slidingMenu.setRightButtonWidth(55);

        // -1 when the extra is absent.
        pageId = getIntent().getLongExtra(BON.getResString(R.string.bundle_pageId), -1);

        AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Feed", pageId);

        // Details come first, because whether the feed is fetched at all depends on the page's
        // friend and visibility flags.
        new PageFeedActivity$GetPageDetails(this, this, getListView(), getFeedHelper(), pageId).execute();
    }

    public void doViewFans(View v) {
        NavigationHelper.openFans(this, pageId);
    }

}
