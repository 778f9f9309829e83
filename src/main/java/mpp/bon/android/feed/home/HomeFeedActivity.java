/*
 * Activity showing the home feed; it chooses which of the three feed tasks to run. Startup and
 * full reloads run GetHomeFeeds, loadMore runs GetMoreHomeFeeds from oldestFeedId, and a plain
 * refresh runs RefreshHomeFeeds. The tasks keep oldestFeedId and the adapter on this activity up
 * to date.
 */
package mpp.bon.android.feed.home;

import android.os.Bundle;
import android.view.View;

import chat.android.BON;
import lanritor.android.feed.BaseFeedActivity;
import lanritor.android.feed.FeedType2;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.NavigationHelper;
import app.util.TestDeviceIds;

public class HomeFeedActivity extends BaseFeedActivity {

	@Override
	protected FeedType2 getFeedType() {
		return FeedType2.HOME;
	}
	
	@Override
	public long getContextId() {
		return -1;
	}
	
	@Override
	public void loadMore() {
		new HomeFeedActivity$GetMoreHomeFeeds(this, this, getFeedHelper(), getListView(), oldestFeedId).execute();
	}
	
	@Override
	public void loadFeeds(boolean fullReload) {
		if (fullReload) {
			getRefreshLayout().setRefreshing(false);
			getFeedHelper().setBackgroundEnabled(false);
			getFeedHelper().show();
			// A full reload resets the cursor to Integer.MAX_VALUE and stops the swipe spinner, so
			// only the overlay spinner shows.
			oldestFeedId = Integer.MAX_VALUE;
			new HomeFeedActivity$GetHomeFeeds(this, this, getFeedHelper(), getListView(), oldestFeedId).execute();
		} else {
			new HomeFeedActivity$RefreshHomeFeeds(this, this, getRefreshLayout(), getListView(), Integer.MAX_VALUE).execute();
		}
	}
	
	@Override
	public void doShowStatus(View view) {
		NavigationHelper.openHomeStatus(this);
	}
	
	@Override
	public void doShowCheckin(View view) {
		NavigationHelper.openNearbyPlaceStatus(this, getContextId());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only on devices whose id is in the test list, a background thread posts an empty task to
		// the UI thread.
		if (TestDeviceIds.getTestDeviceIds().contains(BON.getUniqueDeviceId())) {
			new Thread(new UiDispatchRunnable(this)).start();
		}
		
		AnalyticsTracker.trackScreen("/User/Home/Feed");

		//initially enable the spinner
		feedHolder.maskFrame.setVisibility(View.VISIBLE);

		new HomeFeedActivity$GetHomeFeeds(this, this, this.getFeedHelper(), this.getListView(), this.oldestFeedId).execute();
	}

}
