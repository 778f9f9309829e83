/*
 * An activity listing a user's fan pages; the user ID, count and display name come from the
 * launching intent. onCreate builds the list and a spinner overlay. It then either reuses the
 * adapter returned by getLastNonConfigurationInstance or starts the first load task. The scroll
 * listener starts a load-more task near the end of the list. pageNumber, totalCount, empty and
 * displayName are package-visible so both load tasks can read and update them.
 */
package mpp.bon.android.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONPageItem;
import mpp.bon.android.page.search.PageTypeProvider;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.util.model.activity.BONFragmentActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

public class UserPageActivity extends BONFragmentActivity implements AbsListView.OnScrollListener, PageTypeProvider {
	
	private ListView listView;
	/**
	 * Stays -1 when the intent carries no user ID.
	 */
	private long userId = -1;
	private int userCount = -1;
	/**
	 * Number of the last page shown. The first load sets it to 1, and each successful load-more
	 * advances it.
	 */
	int pageNumber = 1;
	int totalCount = 0;
	int pageOffset = 0;
	boolean empty;
	String displayName;
	
	/* Called when activity is created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* Set content view and get widgets. */
		setContentView(R.layout.activity_page);
		slidingMenu = (SlidingMenu)this.findViewById(R.id.sm_page);
		listView = (ListView)this.findViewById(R.id.lv_page);
		listView.setOnScrollListener(this);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// Starts true so scrolling may load more before the first result arrives. The first load
		// turns it off when the first page is short.
		listView.setTag(R.string.tag_hasMorePages, true);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setCacheColorHint(Color.TRANSPARENT);
		
		/* Set up loading mask. */
		FrameLayout maskLayout = 
				(FrameLayout)this.findViewById(R.id.fl_page_mask);
		ImageView maskSpinner = 
				(ImageView)this.findViewById(R.id.iv_page_mask);
		loadingMask = new SpinnerOverlay(maskLayout,maskSpinner);
		loadingMask.setBackgroundEnabled(true);
		loadingMask.show();
		
		/* Get user ID, user count and display name. */
		userId = this.getIntent().getLongExtra(BON.getResString(R.string.bundle_userId), -1);
		userCount = this.getIntent().getIntExtra(BON.getResString(R.string.bundle_userCount), -1);
		displayName = this.getIntent().getStringExtra(BON.getResString(R.string.bundle_displayName));
		
		/* Set up analytics. */
		if (userId >= 0 && userId != BON.getSessionUserId())
			AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Pages", userId);
		else
			AnalyticsTracker.trackScreen("/User/Home/Pages");
		
		/* Determine if this activity has to load (or reload) the page list. */
		if (this.getLastNonConfigurationInstance() != null) {
			// A reused adapter needs no network load, so the mask is hidden at once.
			listView.setAdapter(
				(ArrayAdapter)this.getLastNonConfigurationInstance());
			loadingMask.hide();
		} else {
			new UserPageActivity$LoadPages(this, this, listView, loadingMask, userId).execute();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	
		boolean hasMorePages, sLoading;
		
		if (view.getTag(R.string.tag_hasMorePages) == null)
			hasMorePages = false;
		else
			hasMorePages = (Boolean)view.getTag(R.string.tag_hasMorePages);
		
		if (view.getTag(R.string.tag_loading) != null)
			sLoading = (Boolean)view.getTag(R.string.tag_loading);
		else
			sLoading = false;
		
		// empty blocks loads for a user with no pages, and totalItemCount > 0 skips a list with no
		// rows.
		if (hasMorePages && !(empty) && !sLoading && (totalItemCount > 0)) {
			// Example: with 30 rows and firstVisibleItem 21, 9 rows remain, which is fewer than
			// 10, so the next page is requested. This threshold is fixed here rather than read
			// from resources.
			if ((totalItemCount - firstVisibleItem) < 10) {
				/* Display loading item. */
				view.setTag(R.string.tag_loading, true);
				new UserPageActivity$LoadMorePages(this,this,(ListView)view,userId).execute();
			}
		}
		
	}
	
	/* Listener for view fans button. */
	public void doViewFans(View view) {
		// The row position is read from the clicked view's tag and looked up in the current
		// adapter.
		int p = (Integer)view.getTag(R.string.tag_position);
		JSONPageItem item = (JSONPageItem)listView.getAdapter().getItem(p);
		NavigationHelper.openFans(this, item.getId());
	}
	
	/* Listener for profile button. */
	public void doSwitchToProfile(View view) {
		// Any failure, such as a missing or wrongly typed tag, is swallowed and no navigation
		// happens.
		try {
			if ((Boolean)view.getTag(R.string.tag_isPage))
				NavigationHelper.openPageFeed(this, (Long)view.getTag(R.string.tag_userId));
			else
				NavigationHelper.openUserFeed(this, (Long)view.getTag(R.string.tag_userId));
		} catch (Exception e) { }
	
	}

	@Override
	public PageType getPageType() {
		// This activity reports no page type.
		return null;
	}

	public long getListUserId() {
		// Returns the user ID read from the intent, or -1 if there was none.
		return userId;
	}
}
