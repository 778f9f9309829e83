/*
 * Runs a scrolling feed screen: it sets up the list, loading spinner and pull-to-refresh, routes
 * row taps to navigation, dialogs and background tasks, and leaves fetching to subclasses through
 * loadFeeds and loadMore. Each scroll callback first re-runs video selection, then asks for the
 * next page when fewer than 20 rows remain from the first visible one. Row views carry their
 * adapter position and flags as view tags, and the click handlers read them back to find the feed
 * item. The nested GetFeeds task gets a page through requestFeeds, adds photo details and
 * blocked-user flags to the body, then hands the JSON to handleFeeds or shows an error dialog.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import chat.android.RetryableTask;
import mpp.bon.android.feed.layout.FeedItemHolder;
import mpp.bon.android.feed.layout.FeedListHolder;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.android.json.JSONImageDetailsItem;
import app.android.json.JSONImageDetailsListItem;
import app.android.json.JsonItemParser;
import mpp.bon.android.photo.PhotoSourceType;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ContentType;
import app.bon.android.util.ImageSize;
import app.bon.android.util.ImageUrls;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import mpp.bon.android.util.model.activity.FBFragmentActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;
import app.util.MediaPickerUtils;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseFeedActivity extends FBFragmentActivity 
						implements OnScrollListener, FeedOptionsListener {

	
	/**
	 * List, spinner frame, refresh layout and status views of activity_feed; built in onCreate and
	 * read by the click handlers and the video logic.
	 */
	public FeedListHolder feedHolder;
	public ArrayAdapter<JSONFeedItem> adapter;
	/**
	 * Either flag blocks the automatic next-page load in onScroll; isPaused also stops the reload
	 * in onResume.
	 */
	public boolean loadingMore = false, isPaused = false;
	public long oldestFeedId;
	boolean hasLoadedFirst = false;
	int adCount = 0;
	long lastTimestamp;
	int firstVisibleMark;

	boolean hasPendingScroll;
	/**
	 * Compared in updateVideoPlayback against the current first row and its top; -1 differs from
	 * any list position, so the first-row test passes.
	 */
	int lastFirstVisible = -1, lastTopOffset = -1;

    int lastScrollCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById below runs, or no view is found.
		setContentView(R.layout.activity_feed);
		
		feedHolder = new FeedListHolder(this);
		// onScroll reads this tag, and true lets it ask for further pages.
		feedHolder.listView.setTag(R.string.tag_hasMoreFeeds, true);
		
		slidingMenu = (SlidingMenu) findViewById(R.id.sm_feed);
		BON.checkUsageLoggingConsent(this);
		BON.checkForcedUpdate(this);
		BON.checkRatePrompt(this);
		// onScroll on this activity drives both video selection and paging.
		feedHolder.listView.setOnScrollListener(this);
		feedHolder.listView.setDivider(null);
		feedHolder.listView.setDividerHeight(0);
		feedHolder.listView.setBackgroundColor(Color.TRANSPARENT);
		feedHolder.listView.setCacheColorHint(Color.TRANSPARENT);
		loadingMask = new SpinnerOverlay(feedHolder.maskFrame, feedHolder.maskImage);
		loadingMask.setBackgroundEnabled(true);
		// The spinner is up from the start; onPrepareOptionsMenu leaves the feed menu out while it
		// is shown.
		loadingMask.show();
		(feedHolder.refreshLayout).setOnRefreshListener(new FeedRefreshListener(this));
		
		// Starts at the largest int value, 2147483647, held in a long.
		oldestFeedId = Integer.MAX_VALUE;
		lastTimestamp = -1;
		firstVisibleMark = 0;
		hasPendingScroll = false;
		feedHolder.statusContainer.setVisibility(View.GONE);
		feedHolder.statusEdit.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null && feedHolder != null && feedHolder.listView != null) {
			for (PublisherAdView adView : visibleAdViews()) {
				adView.resume();
			}
		}
		try {
			if (adapter != null && !isPaused) {
				// getItem throws when the adapter has no row at index 0 for the home feed or 1
				// otherwise, e.g. a one-item non-home feed; a null item throws on getId. The catch
				// swallows either, so loadFeeds is skipped; otherwise a partial reload runs.
				adapter.getItem(getFeedType() == FeedType2.HOME ? 0 : 1).getId();
				if (feedHolder != null && feedHolder.listView != null 
						&& feedHolder.listView.getFirstVisiblePosition() == 0) {
				}
				loadFeeds(false);
			}
		} catch (Exception ex) {
			
		}
	}

	@Override
	protected void onDestroy() {
		// Only ad rows currently on screen are handled.
		for (PublisherAdView adView : visibleAdViews()) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	/** The ad views of the ad rows on screen. */
	private List<PublisherAdView> visibleAdViews() {
		// Needs adapter to be a FeedAdapter; the range covers adapter positions from the first to
		// the last visible row, inclusive.
		return ((FeedAdapter) adapter).getAdViews(feedHolder.listView.getFirstVisiblePosition(), feedHolder.listView.getLastVisiblePosition());
	}
	
	@Override
	protected void onPause() {
		for (PublisherAdView adView : visibleAdViews()) {
			adView.pause();
		}
		super.onPause();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MediaPickerUtils.invalidateMenu(this, menu);
		// The feed menu, which holds the refresh item, is inflated only while the spinner is
		// hidden.
		if (!loadingMask.isShown()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.activity_menu_feed, menu);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean retVal;
    	
		switch(item.getItemId()) {
		case R.id.menu_refresh:
			// Refresh asks for a full reload, unlike the partial one onResume requests.
			loadFeeds(true);
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}
	
	/**
	 * Subclasses fetch and page the feed: loadFeeds(true) comes from the refresh item,
	 * loadFeeds(false) from onResume, and loadMore from onScroll after it marks the list as
	 * loading.
	 */
	public abstract void loadFeeds(boolean fullReload);
	/**
	 * HOME makes onResume check adapter row 0 before reloading; other types check row 1.
	 */
	protected abstract FeedType2 getFeedType();
	public abstract void loadMore();
	public abstract void doShowCheckin(View v);
	public abstract void doShowStatus(View v);
	/**
	 * Passed to FeedOptionsDialog along with the actor id.
	 */
	public abstract long getContextId();
	
	public ListView getListView() {
		return feedHolder.listView;
	}
	
	public SpinnerOverlay getFeedHelper() {
		return loadingMask;
	}
	
	public SwipeRefreshLayout getRefreshLayout() {
		return feedHolder.refreshLayout;
	}
	
	/**
	 * Plays at most one video, the playable on-screen row with the lowest score, and stops every
	 * other one. With shouldStop true the selection loop never runs, closestItem stays -1, and every
	 * video is stopped.
	 */
	public void updateVideoPlayback(boolean shouldStop) {
		int firstVis = -1, count = -1;
		try {
			if (feedHolder != null && feedHolder.listView != null 
					&& adapter != null) {
				firstVis = feedHolder.listView.getFirstVisiblePosition();
				// Inclusive span: first 10 and last 14 give 5 rows. The test below reruns
				// selection only when the first row changed or its top moved more than screen
				// height / 20, e.g. 96px on a 1920px screen.
				count = feedHolder.listView.getLastVisiblePosition() - firstVis + 1;
				
				/*
				 * If we are on a different child since last time or the scroll 
				 * has scrolled 5% since last time, start/stop the correct video
				 * depending on which child is currently in view the most
				 */
				if (firstVis != lastFirstVisible 
							|| Math.abs(feedHolder.listView.getChildAt(0).getTop() - lastTopOffset) 
									> (BON.getCurrentScreenHeight() / 20)) {
					
					/*
					 * Calculate the child with the greatest viewable area by considering 
					 * magnitude of the height relative to the height above/below the middle
					 */
					int closestDist = Integer.MAX_VALUE;
					int closestItem = -1;
					// getChildAt takes an on-screen index, so position i maps to child i -
					// firstVis; non-playable rows and rows without a holder or controller are
					// passed over.
					for (int i = firstVis; !shouldStop && i < (firstVis + count); i++) {
						if (adapter.getItem(i).hasPlayableContent()) {
							View v = feedHolder.listView.getChildAt(i - firstVis);
							FeedItemHolder holder = (FeedItemHolder) v.getTag();
							if (holder != null && holder.getVideoController() != null) {
								// Fully inside means top and bottom both lie within the list's
								// bounds; above and below mark rows cut at the top or bottom edge.
								boolean visible = (v.getTop() >= feedHolder.listView.getTop() && v.getBottom() <= feedHolder.listView.getBottom());
								boolean above = !visible && v.getTop() < feedHolder.listView.getTop();
								boolean below = !visible && v.getBottom() > feedHolder.listView.getBottom();
		
								// visPercent is the fraction of the row inside the list: 1 when fully
								// inside, else the visible part over the row height. Then it is
								// scaled to percent with a floor of 2. E.g. a 400px row showing
								// 300px gives 75.
								float rowHeight = (v.getBottom() - v.getTop());
								float visPercent = visible ? 
												1.0f : above ? 
															(v.getBottom() - feedHolder.listView.getTop()) / rowHeight
															: 		below ? 
																		(feedHolder.listView.getBottom() - v.getTop()) / rowHeight
																		: 0.0f;
								visPercent = Math.max(2.0f, visPercent * 100.0f);
								
								// Score is visPercent^(100/visPercent) times the distance of top + bottom/2
								// from mid-screen. A fully visible row multiplies by 100, a half
								// visible one by 2500, so partial rows lose sharply. At visPercent 2
								// the power is 2^50; the cast caps it at Integer.MAX_VALUE, and
								// such rows are never chosen.
								int weightedDist = (int) Math.min(Math.pow(visPercent, 100.0f / visPercent) * Math.abs(v.getTop() + (v.getBottom()/2) - (BON.getCurrentScreenHeight()/2)), Integer.MAX_VALUE);
								// check if the view is inside the list view
								if (v.getBottom() > feedHolder.listView.getTop() && v.getTop() < feedHolder.listView.getBottom()
										&& weightedDist != Integer.MAX_VALUE && weightedDist < closestDist) {
									// Strict < keeps the earlier row on a tie. E.g. on a 1920px
									// screen a fully visible row with top 800 and bottom 1200
									// scores (800 + 600 - 960) * 100 = 44000.
									closestItem = i;
									closestDist = weightedDist;
								}
									
							}
						}
					}
					
					// apply by starting/stopping correct video
					for (int i = firstVis; i < (firstVis + count); i++) {
						// Rows scrolled off screen are not visited, so their controllers keep
						// whatever state they had.
						if (adapter.getItem(i).hasPlayableContent()) {
							View v = feedHolder.listView.getChildAt(i - firstVis);
							FeedItemHolder holder = (FeedItemHolder) v.getTag();
							if (holder != null && holder.getVideoController() != null) {
								// play() and pause() run on every pass whatever the current state.
								// Only a change of state is logged.
								if (!shouldStop && i ==  closestItem) {
									if (!holder.getVideoController().isPlayRequested()) {
										Log.d("DEBUGGING", "starting video : " + i);
									}
									holder.getVideoController().play();
								} else {
									if (holder.getVideoController().isPlayRequested()) {
										Log.d("DEBUGGING", "stopping video : " + i);
									}
									holder.getVideoController().pause();
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any failure, such as a missing child view, is reported with the list's and this
			// method's position counts; firstVis and count stay -1 if it failed before reading
			// them.
			JSONObject errDetails = BONErrorHandler.buildTaskErrorJson(null, "FeedActivity.StartStop");
			try {
				errDetails.put("lv.firstVisible", feedHolder.listView.getFirstVisiblePosition());
				errDetails.put("lv.lastVisible", feedHolder.listView.getLastVisiblePosition());
				errDetails.put("my.firstVisible", firstVis);
				errDetails.put("my.visibleCount", count);
				errDetails.put("lv.count", feedHolder.listView.getCount());
				errDetails.put("lv.childCount?", feedHolder.listView.getChildCount());
			} catch (Exception inEx) { }
			
			BONErrorHandler.reportCrash(this, Thread.currentThread(), new IllegalStateException(ex), errDetails);
		}
	}
		
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Video selection runs on every scroll callback, before paging.
		updateVideoPlayback(false);
		
		
		// A missing hasMoreFeeds tag counts as true and a missing loading tag as false.
		boolean hasMoreFeeds = view.getTag(R.string.tag_hasMoreFeeds) == null ? true 
										: (Boolean) view.getTag(R.string.tag_hasMoreFeeds);
		boolean loading = view.getTag(R.string.tag_loading) == null ? false 
										: (Boolean) view.getTag(R.string.tag_loading);
		// Next page is requested when fewer than 20 rows remain from the first visible one: 50
		// rows with first visible 31 leaves 19, so loadMore runs; an empty list never triggers it.
		if (!loadingMore && !isPaused && hasMoreFeeds && !loading 
                                && totalItemCount > 0 && ((totalItemCount - firstVisibleItem) < 20)) {
			// Set before loadMore so later scroll callbacks skip while the tag stays true.
			view.setTag(R.string.tag_loading, true);
			loadMore();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }

	public void doShowFeedOptions(View v) {
		// Positions past the adapter's end are ignored, and a null actor sends -1 as the user id.
		int position = (Integer) v.getTag(R.string.tag_position);
		if (position < adapter.getCount()) {
			JSONFeedItem item = adapter.getItem(position);
			if (item != null) {
				FeedOptionsDialog.show(getSupportFragmentManager(), v, item.getActor() != null ? item.getActor().getId() : -1, getContextId());
			}
		}
	}

	public void doNoFeedUserSearch(View v) {
		NavigationHelper.openAdvancedUserSearchDefault(this);
	}

	public void doNoFeedFanPageSearch(View v) {
		NavigationHelper.openPageSearch(this);
	}

	public void doViewImage(View v) {
		// Three cases by tag: a video row forwards the tap to that row's video controller, a GIF
		// opens its URL, and anything else opens the image viewer.
		if (v.getTag(R.string.tag_vid) != null && (Boolean) v.getTag(R.string.tag_vid)) {
			int position = (Integer) v.getTag(R.string.tag_position);
			int firstVis = feedHolder.listView.getFirstVisiblePosition();
			// getChildAt takes the on-screen index, e.g. position 12 with first visible 10 is
			// child 2; the row must be on screen.
			FrameLayout container = (FrameLayout) feedHolder.listView.getChildAt(position - firstVis);
			FeedItemHolder holder = (FeedItemHolder) container.getTag();
            holder.getVideoController().onVideoClicked();
            
		} else if (v.getTag(R.string.tag_gif) != null && (Boolean) v.getTag(R.string.tag_gif)) {
			NavigationHelper.openGif(this, (String) v.getTag(R.string.tag_gifUrl));
			
		} else {
			int position = (Integer) v.getTag(R.string.tag_position);
			JSONFeedItem item = adapter.getItem(position);	
			// The URL is empty without a tag, passed as is when it contains v.jpg, and otherwise
			// converted to size F; the photo source is the event type first, then page, then user,
			// by the item's user.
			NavigationHelper.openImageViewerForUrl(this, 
					v.getTag(R.string.tag_imgUrl) == null ? "" : 
                        ((String) v.getTag(R.string.tag_imgUrl)).contains("v.jpg") ? 
                            (String) v.getTag(R.string.tag_imgUrl) 
                            : ImageUrls.imageUrlForSize(ImageSize.F, v.getTag(R.string.tag_imgUrl).toString()),
					v.getTag(R.string.tag_picId) == null ? "" : v.getTag(R.string.tag_picId).toString(), 
					String.valueOf(item.getId()), 
					item.getUser().getIsEvent() ? PhotoSourceType.EVENT_FEED_COMMENT
                        : item.getUser().isPage() ? PhotoSourceType.PAGE_FEED_COMMENT
						: PhotoSourceType.USER_FEED_COMMENT);
		}
	}
	
	public void doViewVideo(View v) {
		int position = (Integer) v.getTag(R.string.tag_position);
		int firstVis = feedHolder.listView.getFirstVisiblePosition();
		FrameLayout container = (FrameLayout) feedHolder.listView.getChildAt(position - firstVis);
		FeedItemHolder holder = (FeedItemHolder) container.getTag();
        holder.getVideoController().onVideoClicked();
	}

	public void doAddComment(View v) {
		try {
			// The tag is read through its string form, so an Integer or String position both
			// parse; any failure, like a missing tag, does nothing.
			JSONFeedItem item = adapter
					.getItem(Integer.parseInt(v.getTag(R.string.tag_position).toString()));

			NavigationHelper.viewComments(this, item.getId(), item.getOwnerId());
		} catch (Exception ex) { }
	}
	
	public void doViewComments(View v) {
		// The comments screen opens the same way whether the user taps add or view.
		doAddComment(v);
	}
	
	public void doAddLike(View v) {
		try {
			int position = (Integer) v.getTag(R.string.tag_position);
			JSONFeedItem item = adapter.getItem(position);
			String itemId = Long.toString(item.getId());
			String creatorId = Long.toString(item.getOwnerId());
			// The task gets the ids as decimal strings plus the row position.
			AddLikeTask2 addTask = new AddLikeTask2(this, this, position);
			addTask.execute(itemId, creatorId);
			
		} catch (Exception ex) { }
	}

	public void doViewLikes(View v) {
		int position = (Integer) v.getTag(R.string.tag_position);
		// Out-of-range positions are dropped here; the int overload below does no check.
		if (position < adapter.getCount()) {
			doViewLikes(position);
		}
	}
	
	public void doViewLikes(int position) {
		JSONFeedItem item = adapter.getItem(position);
		NavigationHelper.openFeedLikes(this, item);
	}
	
	public void doShareFeed(View v) {
		int position = (Integer) v.getTag(R.string.tag_position);
		JSONFeedItem item = adapter.getItem(position);
		// The loading spinner is handed to the share task with the post and owner ids.
		ShareStatusTask2 shareTask = new ShareStatusTask2(this, this, loadingMask, item.getId(), item.getOwnerId());
		shareTask.execute();
	}
	
	public void doSwitchToProfile(View v) {
		try {
			// Page is tested before event; a missing flag or user id tag throws on unboxing, and
			// the catch makes the tap do nothing.
			if ((Boolean) v.getTag(R.string.tag_isPage)) {
				NavigationHelper.openPageFeed(this, (Long) v.getTag(R.string.tag_userId));
			} else if ((Boolean) v.getTag(R.string.tag_isEvent)) {
				NavigationHelper.openEventFeedWithoutJoin(this, (Long) v.getTag(R.string.tag_userId));
			} else {
				NavigationHelper.openUserFeed(this, (Long) v.getTag(R.string.tag_userId));
			}
		} catch (Exception ex) { }
	}
	
	public void doJoinEvent(View v) {
		// A missing tag becomes -1, and only positive ids open the event feed.
		long eventId = v.getTag(R.string.tag_eventId) == null ? -1 : (Long) v.getTag(R.string.tag_eventId);
		if (eventId > 0) {
			NavigationHelper.openEventFeedAlsoJoin(this, eventId);
		}
	}

	/*--------------------------------------------------*/
	/*-------------- Feed Options Interface ------------*/
	/*--------------------------------------------------*/
	public void onComment(View v) {
		// The options dialog's actions reuse the direct row handlers, so both paths behave alike.
		doAddComment(v);
	}

	public void onLike(View v) {
		doAddLike(v);
	}

	public void onShare(View v) {
		doShareFeed(v);
	}
	
	@Override
	public void onDelete(View v) {
		// Deletion runs only through the listener after the user confirms; the listener gets the
		// row view.
		ReportDialogs.showConfirmDialog(this, "Delete Feed", 
                "Are you sure you want to delete this feed?",
				new RemoveFeedItemListener(this, v));
	}
	
	@Override
	public void onHide(View v) {
		// Unlike onDelete, the confirm listener receives the feed item itself, not the view.
		int position = ((Integer) v.getTag(R.string.tag_position)).intValue();
		JSONFeedItem item = adapter.getItem(position);
		ReportDialogs.showConfirmDialog(this, "Hide Feeds", 
                "Are you sure you want to hide all feeds posted by this user?",
				new FeedItemActionListener(this, item));
	}
	
	@Override
	public void onBlockReport(View v) {
		int position = (Integer) v.getTag(R.string.tag_position);
		JSONFeedItem item = adapter.getItem(position);
		
		// Items where isUserFeed() is false go to the report dialog. The rest show the spinner
		// without background, then a block or unblock dialog chosen by the actor's current blocked
		// state.
		if (!item.isUserFeed()) {
			ReportDialogs.showReportDialog(this, item.getActor().getId(), item.getId());
		} else {
			loadingMask.setBackgroundEnabled(false);
			loadingMask.show();
			
			// An already blocked actor's dialog gets hideMaskOnSuccess as its success runnable,
			// others get reloadTask; both get hideMaskOnFail.
			ReloadRunnable reloadTask = new ReloadRunnable(this);
			PendingLoadRunnable hideMaskOnSuccess = new PendingLoadRunnable(this);
			PendingRefreshRunnable hideMaskOnFail = new PendingRefreshRunnable(this);
			
			if (item.getActor().isBlocked()) {
				ReportDialogs.showBlockedUserDialog(this, item.getActor().getId(), item.getId(), 
						false, hideMaskOnSuccess, hideMaskOnFail);
			} else {
				ReportDialogs.showBlockUserDialog(this,  item.getActor().getId(), item.getActor().isFriend(), 
						ContentType.FEED, item.getId(),	
                        reloadTask,
						hideMaskOnFail);
			}
			
		}
	}
	

	
	/**
	 * Subclasses supply requestFeeds and handleFeeds. View targets are weak references so a
	 * running task does not keep them alive, while feedActivity is held strongly; one constructor
	 * targets the spinner and the other the swipe layout, leaving the other reference empty.
	 */
	public static abstract class GetFeeds extends RetryableTask {

		final BaseFeedActivity feedActivity;
		private WeakReference<ListView> listRef;
		private WeakReference<SpinnerOverlay> feedHelperRef;
		private WeakReference<SwipeRefreshLayout> refreshRef;

		protected boolean refresh;
		protected long postId, ownerId;
		protected int position;
		
		public GetFeeds(BaseFeedActivity feedActivity, Activity activity, 
				SpinnerOverlay feedHelper, ListView view, long postId, 
				long ownerId, int position, boolean refresh) {
			super(activity);
			this.feedActivity = feedActivity;
			setTargets(feedHelper, null, view, postId, ownerId, position, refresh);
		}
		
		public GetFeeds(BaseFeedActivity feedActivity, Activity activity, 
				SwipeRefreshLayout refreshLayout, ListView view, long postId, 
				long ownerId, int position, boolean refresh) {
			super(activity);
			this.feedActivity = feedActivity;
			setTargets(null, refreshLayout, view, postId, ownerId, position, refresh);
		}

		/**
		 * Copies targets and request values from another task; the copy gets fresh weak references
		 * to whatever views the old one still reaches.
		 */
		public GetFeeds(BaseFeedActivity feedActivity, GetFeeds copy) {
			super(copy);
			this.feedActivity = feedActivity;
			setTargets(copy.getFeedHelper(), copy.getRefreshLayout(), copy.getListView(), copy.postId, copy.ownerId, copy.position, copy.refresh);
		}
		
		private void setTargets(SpinnerOverlay feedHelper, SwipeRefreshLayout refreshLayout,
				ListView view, long postId, 
				long ownerId, int position, boolean refresh) {
			// A null target yields a reference whose get() returns null, which the getters pass
			// on.
			feedHelperRef = new WeakReference<SpinnerOverlay>(feedHelper);
			refreshRef = new WeakReference<SwipeRefreshLayout>(refreshLayout);
			listRef = new WeakReference<ListView>(view);
			this.postId = postId;
			this.ownerId = ownerId;
			this.position = position;
			this.refresh = refresh;
		}
		
		protected final SpinnerOverlay getFeedHelper() {
			return feedHelperRef == null ? null : feedHelperRef.get();
		}
		
		protected final SwipeRefreshLayout getRefreshLayout() {
			return refreshRef == null ? null : refreshRef.get();
		}

		protected final ListView getListView() {
			return listRef == null ? null : listRef.get();
		}
		
		protected abstract BONResponse requestFeeds();
		protected abstract void handleFeeds(Activity act, JSONObject json, boolean fromCache);
		

		@Override
		protected void onPreExecute() {
			ListView lv = getListView();
			if (lv != null) {
				// Only spinner-driven loads mark the list as loading; with a swipe layout the tag
				// is left alone. With the list gone the task cancels itself.
				if (getRefreshLayout() == null) { 
					lv.setTag(R.string.tag_loading, true);
				}
			} else {
				cancel(true);
			}
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return fetchFeeds((Void[]) params);
		}
		
		protected final Result<BONResponse> fetchFeeds(Void... params) {
			Result<BONResponse> result = null;
			// The parent's work runs first, then the request; a cancelled task returns null.
			super.doInBackground(new Void[0]);
			
			if (!isCancelled()) {
				try {
					BONResponse resp = requestFeeds();
					// Enrichment runs only on a successful response: photo details first, then
					// blocked flags, each rewriting the body. Any exception becomes a failed
					// Result instead of escaping.
					if (!resp.hasError()) {
						resp = attachImageDetails(resp);
						
						resp = attachBlockedUsers(resp, true);
					}
					result = new Result<BONResponse>(resp);
				} catch (Exception err) {
					result = new Result<BONResponse>(err);
				}
			}
			
			return result;					
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// The cast holds because doInBackground returns the Result from fetchFeeds.
			deliverResult((Result<BONResponse>) result);
		}
		
		protected final void deliverResult(Result<BONResponse> result) {
			Activity act = getActivity();
			SpinnerOverlay feedHelper = getFeedHelper();
			SwipeRefreshLayout refreshLayout = getRefreshLayout();
			ListView listView = getListView();
			
			// If the activity, the list, or both loading targets are gone, the result is dropped
			// without a dialog.
			if (act != null && listView != null && (feedHelper != null || refreshLayout != null)) {
				if (result.hasException()) {
					showError(act, result.getValue(), "PostExec$0", result.getException(), null, false);
				} else {
					BONResponse resp = result.getValue();
					if (resp.hasError()) {
						// A server error retries when the task allows it, otherwise shows the
						// retry dialog; a thrown exception shows the plain error dialog.
						if (isTaskRetryable()) {
							retryTask(true);
						} else {
							String errMsg = resp.getErrorMessage();
							showError(act, resp, "PostExec$1", 
									resp.hasException() ? resp.getException() 
											: new IllegalStateException(errMsg), 
									null, true);
						}
					} else {
						try {
							// fromCache is false since this body came from requestFeeds.
							handleFeeds(act, new JSONObject(resp.getBody()), 
									false);
						} catch (Exception ex) {
							showError(act, resp, "PostExec$2", ex, null, false);
						}
					}
				}
			}
		}
		
		private BONResponse attachImageDetails(BONResponse response) {
			JSONObject respObj = null;
			try {
				JSONFeedListItem feedResponse = new JSONFeedListItem(response.getBody());
				// Only items with a positive picture id are looked up, all in one WebApi.getPhotos
				// call.
				ArrayList<Long> picIds = new ArrayList<Long>();
				for (JSONFeedItem cur : feedResponse.getResults()) {
					if (cur.getPicId() > 0) {
						picIds.add(cur.getPicId());
					}
				}
				
				if (picIds.size() > 0) {
					respObj = WebApi.getPhotos(picIds);
					JSONImageDetailsListItem picResponse = new JSONImageDetailsListItem(respObj);
					if (picResponse.getItems() != null && picResponse.getItems().size() > 0) {
						
						for (JSONFeedItem cur : feedResponse.getResults()) {
							for (JSONImageDetailsItem imgDetails : picResponse.getItems()) {
								// Each item takes the first details entry with the same picture
								// id, copied into its first image when one exists.
								if (cur.getPicId() == imgDetails.getPicId()) {
									if (cur.getContent() != null && cur.getContent().getImages() != null 
												&& cur.getContent().getImages().size() > 0 && cur.getContent().getImages().get(0) != null) {
										cur.getContent().getImages().get(0).copyDetails(imgDetails);
									}
									break;
								}
							}
						}					
						// The body is replaced only when details came back; if anything throws
						// before this, the body stays as it was and the error is reported with the
						// photo response.
						response.setBody(feedResponse.toJSONObject().toString());
					}
				}
			} catch (Exception ex) {
				JSONObject taskDetails = getTaskDetailsForErr(response, "GetFeeds.SetImageDetails$0");
				try {
					taskDetails.put("ImageDetailsResponse", respObj);
				} catch (Exception inEx) { }
				
				BONErrorHandler.reportCrash(getActivity(), Thread.currentThread(), 
						ex, taskDetails);
			}
			
			return response;
		}
		
		private BONResponse attachBlockedUsers(BONResponse response, boolean canRetry) {
			BONResponse blockedUserStatus = null;
			
			try {
				JSONFeedListItem feedResponse = new JSONFeedListItem(response.getBody());
				ArrayList<Long> profileIds = new ArrayList<Long>();
				for (JSONFeedItem cur : feedResponse.getResults()) {
					// Users with positive ids are collected; the same user may be listed more than
					// once.
					if (cur.getUser() != null && cur.getUser().getId() > 0) {
						profileIds.add(cur.getUser().getId());
					}
				}
				
				if (profileIds.size() > 0) {
					blockedUserStatus = ApiRequests.getBlockedUserStatus(profileIds);
					JSONObject statusRespObj = new JSONObject(blockedUserStatus.getBody());
					JSONArray userArr = statusRespObj.optJSONArray(BON.getResString(R.string.json_results));
					
					if (userArr != null && userArr.length() > 0) {
						for (JSONFeedItem cur : feedResponse.getResults()) {
							for (int i = 0; i < userArr.length(); i++) {
								// Entries that are not numbers read as -1 and match nothing; a
								// match marks the item's user blocked.
								long userId = userArr.optLong(i, -1);
								if (userId > 0 && cur.getUser() != null && cur.getUser().getId() == userId) {
									cur.getUser().setIsBlocked(true);
									break;
								}
							}
						}
						response.setBody(feedResponse.toJSONObject().toString());
					}
				}
			} catch (Exception ex) {
				// One retry reparses the unchanged body; a second failure reports the crash with
				// the status response, which may still be null.
				if (canRetry) {
					response = attachBlockedUsers(response, false);
				} else {
					JSONObject taskDetails = getTaskDetailsForErr(blockedUserStatus, "GetFeeds.SetBlockedUsers$0");
					BONErrorHandler.reportCrash(getActivity(), Thread.currentThread(), 
							ex, taskDetails);
				}
			}
			
			return response;
		}
		
		protected final void removeInvalidItems(JSONFeedListItem feedItem) {
			JsonItemParser.removeInvalidItems(feedItem);
		}

        protected final void insertFeedAds(JSONFeedListItem feedItem) {
            // adCount takes the value FeedAdapter.insertFeedAds returns after inserting ads into this
            // result list.
            feedActivity.adCount = FeedAdapter.insertFeedAds(feedItem.getResults());
        }
		
		protected void showError(Activity act, RequestState resp, 
				String tag, Exception ex, String displayMsg, boolean canRetry) {
			// ex must not be null, since its trace is printed first. Without a message, the
			// default text gets the tag appended outside production, e.g. ending in (PostExec$1).
			ex.printStackTrace();
			JSONObject taskDetails = getTaskDetailsForErr(resp, "GetFeeds." + tag + "$0");
			BONErrorHandler.reportCrash(act, Thread.currentThread(), 
								new IllegalStateException(ex), taskDetails);
			if (displayMsg == null) {
				displayMsg = "An error has occurred while processing your request. Please try again later."
								+ (BON.isProduction() ? "" : " (" + tag + ")");
			}
			
			FinishClickListener dialogListener = new FinishClickListener(this, act);
			// With canRetry, Cancel goes to FinishClickListener and Retry to RetryClickListener;
			// otherwise a plain error dialog uses the finish listener.
			if (canRetry) {
				ReportDialogs.showRetryDialog(act, displayMsg, 
								"Cancel", "Retry", 
                                dialogListener, 
								new RetryClickListener(this), false);
			
			} else {
				ReportDialogs.showErrorDialog(act, displayMsg, dialogListener);
			}
		}
	}
	
}
