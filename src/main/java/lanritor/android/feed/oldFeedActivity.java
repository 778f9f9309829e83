/*
 * Hosts a scrolling feed in one of three modes chosen from the launch intent: the home feed, a
 * user's feed or a page's feed. Background tasks such as oldFeedActivity$LoadFeedFriends and
 * oldFeedActivity$LoadPageDetails write their results into this activity's package fields
 * (feedAdapter, noMoreFeeds, exhausted, page, pageFans, totalCount). They coordinate through two
 * list tags: tag_loading marks a load in progress and tag_hasMoreFeeds allows paging. onScroll
 * reads these to fetch the next page and also picks which visible video plays. Row buttons carry
 * their adapter position in tag_position, which click handlers use to find the item.
 */
package lanritor.android.feed;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import mpp.bon.android.feed.layout.FeedItemHolder;
import mpp.bon.android.feed.layout.FeedListHolder;
import app.android.json.JSONFeedItem;
import app.android.json.JSONPageItem;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserListItem;
import mpp.bon.android.photo.oldImageViewerActivity;
import app.android.user.UserActionListener;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ContentType;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.util.model.activity.BONFragmentActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;
import mpp.bon.android.website.SiteViewerActivity;
import app.util.MediaPickerUtils;
import app.util.tls.Result;

import org.json.JSONObject;

import java.util.List;

public class oldFeedActivity extends BONFragmentActivity
	implements AbsListView.OnScrollListener,
				FeedOptionsListener,
                UserActionListener {

	/**
	 * Replaced whole by the load tasks. Click handlers index into it with positions read from row
	 * tags, so those positions must match this adapter.
	 */
	protected ArrayAdapter<JSONFeedItem> feedAdapter;
	
	FeedListHolder views;
	
	/**
	 * noMoreFeeds is set by the home load on an empty page, and exhausted by the page load for
	 * private or missing pages. Either flag stops onScroll paging, and exhausted also stops the
	 * onResume refresh. refreshFeed sets refreshing.
	 */
	boolean noMoreFeeds = false;
	boolean exhausted = false;
	boolean refreshing = false;
	
	/**
	 * user is read by onPrepareOptionsMenu and by the block and unblock actions, and is null until
	 * assigned. page is set by oldFeedActivity$LoadPageDetails, and refreshFeed reloads the page
	 * details while it is null.
	 */
	JSONUserItem user;
	JSONPageItem page;
	JSONUserListItem pageFans;
	
	/**
	 * onCreate replaces these with Integer.MAX_VALUE and -1 before the first load. pageSize 0 and
	 * onlyFriends false are passed on as strings.
	 */
	long minID = 0l, maxID = 0l;
	int pageSize;
	boolean onlyFriends = false;
	/**
	 * Reset to 0 by refreshFeed. The home load stores here the value returned by
	 * FeedAdapter.insertFeedAds.
	 */
	int totalCount = 0;
	
	/**
	 * The first-visible position and first-child top offset that updateVideoPlayback compares
	 * against; -1 means nothing is recorded.
	 */
	int lastFirstVisible = -1;
	int lastChildTop = -1;
	
	FeedSource2 feedMode;
	long userId = 0l;
	long pageId = 0l;
	/**
	 * Copied from the loaded page and passed to the page status composer.
	 */
	int relationToMe;

    /**
     * Create the feed, get user id.
     * @param savedInstanceState
     */
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_feed );
		views = new FeedListHolder( this );

        // Starts as true so that the first scroll may request more items.
        views.listView.setTag(R.string.tag_hasMoreFeeds, true);
		
		slidingMenu = (SlidingMenu) findViewById(R.id.sm_feed);
		
		new Thread( new PostToUiRunnable( this )).start();
		
        BON.checkUsageLoggingConsent(this);
        BON.checkForcedUpdate(this);
        BON.checkRatePrompt(this);

        //get the ids to check what feed we want to load
		userId = getIntent().getLongExtra( BON.getResString( R.string.bundle_userId ), -1 );
		pageId = getIntent().getLongExtra( BON.getResString( R.string.bundle_pageId ), -1 );

		// A missing extra reads as -1, so with neither id positive the home feed is shown. A
		// positive userId wins even when a pageId is also present. The status editor starts hidden
		// in every mode; the page load may show it later.
		if( userId > 0 ) {
            feedMode = FeedSource2.USER;
            views.statusEdit.setVisibility(View.GONE);
		}
		else if( pageId > 0 ) {
            feedMode = FeedSource2.PAGE;
            views.statusEdit.setVisibility(View.GONE);
		}
		else {
            feedMode = FeedSource2.HOME;
            views.statusEdit.setVisibility(View.GONE);
		}

        // Track the view
        switch(feedMode) {
            case HOME:		AnalyticsTracker.trackScreen("/User/Home/Feed"); break;
            case USER:		AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Feed", userId); break;
            case PAGE:		AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Feed", pageId); break;
            default:		break;
        }
		
		views.listView.setOnScrollListener( this );
		views.listView.setDivider( null );
		views.listView.setDividerHeight( 0 );
		views.listView.setBackgroundColor( Color.TRANSPARENT );
		views.listView.setCacheColorHint( Color.TRANSPARENT );
		
		// Shown with its background until the first load hides it. onPrepareOptionsMenu adds no
		// items while it is shown.
		loadingMask = new SpinnerOverlay( views.maskFrame, views.maskImage);
		loadingMask.setBackgroundEnabled(true);
		loadingMask.show();
		
		// Set the pull to refresh listener
		views.refreshLayout.setOnRefreshListener( new FeedRefreshListener2( this ));
		
		// getLastNonConfigurationInstance returns the object kept across a configuration change,
		// if any. Reusing that adapter skips reloading entirely.
		feedAdapter = (ArrayAdapter<JSONFeedItem>) getLastNonConfigurationInstance();
		if( feedAdapter != null ) {
			views.listView.setAdapter( feedAdapter );
			loadingMask.hide();
		}
		else {
			// First-load values: the home load sends maxID Integer.MAX_VALUE as "2147483647" and
			// sends minID -1 as null, because it is not positive.
			maxID = Integer.MAX_VALUE;
			minID = -1;
			pageSize = 0;
			onlyFriends = false;
			
			views.statusContainer.setVisibility(View.GONE);
			views.statusEdit.setVisibility(View.GONE);
			AsyncTask<String, Void, Result<Boolean>> task = null;
			
			switch( feedMode ) {
			// Only the home feed shows the status container. The HOME and PAGE tasks run with no
			// arguments because they got their values in the constructor, while the USER task
			// receives them as strings below.
			case HOME: views.statusContainer.setVisibility(View.VISIBLE);
					new oldFeedActivity$LoadFeedFriends( this, this, views.listView, loadingMask, minID, maxID, pageSize, onlyFriends ).execute();
					break;
			case USER: task = new UserProfileLoadTask( this, this, views.listView, loadingMask, userId);
					break;
			case PAGE:
					new oldFeedActivity$LoadPageDetails( this, this, views.listView, loadingMask, pageId, String.valueOf( maxID ), String.valueOf( minID ), String.valueOf( pageSize ), String.valueOf( onlyFriends )).execute();
					break;
			default:
					break;
			}
			
			// Example of the USER arguments: "2147483647", "-1", "0", "false".
			if( task != null )
				task.execute(
						Long.toString( maxID ),
						String.valueOf( minID ),
						Integer.toString( pageSize ),
						Boolean.toString( onlyFriends )
						);
		}
	}
	
	/**
	 * Check for new feed items when resuming.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Ads are resumed only for rows now on screen, matching what onPause paused.
		if( feedAdapter != null ) {
			for( PublisherAdView adView : visibleAdViews() )
				adView.resume();
		}

		try {
			// Exhausted feeds are skipped. HOME uses the first item and the other modes the
			// second; in PAGE mode the first row is the page header built by
			// oldFeedActivity$LoadPageDetails. An adapter with too few items throws, and the empty
			// catch then skips the refresh.
			if( feedAdapter != null && !exhausted ) {
				long top = feedAdapter.getItem( feedMode == FeedSource2.HOME ? 0 : 1 ).getId();
				if( views != null && views.listView != null && views.listView.getFirstVisiblePosition() == 0 ) {
				}
				
				// FeedRefreshTask receives that item's id as its starting point.
				new FeedRefreshTask( this, this, views.listView, loadingMask, top, false ).execute();
			}
		}
		catch( Exception e ) {
		}
	}
	
	/**
	 * Clean up the ad views on destroy.
	 */
	@Override protected void onDestroy() {
		// Ad views of rows on screen are destroyed before the activity's own teardown.
		for( PublisherAdView adView : visibleAdViews() )
			adView.destroy();
		
		super.onDestroy();
	}
	
	/** The ad views of the ad rows on screen. */
	private List<PublisherAdView> visibleAdViews() {
		// Casts feedAdapter to chat.android.FeedAdapter, so it requires that adapter type. It asks
		// only for ads between the list's first and last visible positions.
		return ((FeedAdapter)feedAdapter).getAdViews( views.listView.getFirstVisiblePosition(), views.listView.getLastVisiblePosition() );
	}
	
	/**
	 * Pause ads.
	 */
	@Override
	protected void onPause() {
		// Pauses only the ads of rows on screen, before the base class pause.
		for( PublisherAdView adView : visibleAdViews() )
			adView.pause();
		
		super.onPause();
	}
	
	/*
	 * Inflate the menu that fits the feed type, unless the loading mask is shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		MediaPickerUtils.invalidateMenu(this,menu);
		// Items are added only after the mask is hidden. The USER branch reads user, so in USER
		// mode nothing is added until the profile is loaded.
		if (!loadingMask.isShown() && ( feedMode != FeedSource2.USER || user != null ))
		{
			switch( feedMode ) {
			// Blocked users get the blocked-user menu and pages reuse the user menu. Every other
			// mode gets the feed menu.
			case USER: if( user.getIsBlocked() ) {
						getMenuInflater().inflate( R.menu.activity_menu_user_blocked, menu );
					}
					else {
						getMenuInflater().inflate( R.menu.activity_menu_user, menu );
					}
					break;
			case PAGE: getMenuInflater().inflate( R.menu.activity_menu_user, menu );
					break;
			default:
				getMenuInflater().inflate( R.menu.activity_menu_feed, menu );
				break;
			}
		}
		
		// Returns true in every case so the menu is shown, even when nothing was added.
		return true;
	}
	
	/**
	 * Find out which menu item was selected.
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean result = true;

		switch( item.getItemId() ) {		
			case( R.id.menu_refresh ):
				// A refresh from the menu shows the progress overlay.
				refreshFeed( true );
				break;
				
			case( R.id.menu_block_report ):
				switch( feedMode ) {
				// Pages are reported directly. Otherwise the overlay is shown without its
				// background and the block dialog opens for the profile user, with
				// ContentType.USER and item id -1. onBlockReport instead passes ContentType.FEED
				// and the item id. The reload and flush runnables are its two callbacks.
				case PAGE: ReportDialogs.reportPageById( this, pageId );
						break;
				default:	
						loadingMask.setBackgroundEnabled( false );
						loadingMask.show();
						
						ReloadFeedRunnable reload = new ReloadFeedRunnable( this );
						FlushQueueRunnable flush = new FlushQueueRunnable( this );
									
						ReportDialogs.showBlockUserDialog( this,
								user.getId(),
								user.getIsFriend(),
								ContentType.USER,
								-1,
								reload,
								flush
							);
				}
				break;
				
			case( R.id.menu_unblock ):
				// Unblocks the profile user, so it reads user and depends on the profile being
				// loaded.
				new UnblockUserTask( this, this, loadingMask, user.getId() ).execute();
				break;
				
			default:
				result = super.onOptionsItemSelected( item );
				break;
		}
		
		return result;
	}

    /*
	 * ACCESSOR METHODS
	 */

	public long getFeedUserId() {
		return userId;
	}
	
	public long getPageId() {
		return pageId;
	}

    /**
     * Reload the feed in background.
     * @param showProgress
     */
	public void refreshFeed( boolean showProgress ) {
		Boolean.TRUE.equals( views.listView.getTag( R.string.tag_loading ));
		// With showProgress the overlay appears without its background.
		if( showProgress && loadingMask != null ) {
			loadingMask.setBackgroundEnabled( false );
			loadingMask.show();
		}
		
		// Paging state is reset and both tags are set before any task starts. tag_loading true
		// stops onScroll from launching its own load during the refresh, and tag_hasMoreFeeds true
		// allows paging again after an earlier end.
		totalCount = 0;
		refreshing = true;
		views.listView.setTag( R.string.tag_hasMoreFeeds, true );
		views.listView.setTag( R.string.tag_loading, true );
		
		switch( feedMode ) {
			// HOME always reloads with the activity's minID and maxID.
			// oldFeedActivity$LoadFeedFriends advances only its own copy of maxId, so this refresh
			// does not pick up that cursor.
			case HOME: new oldFeedActivity$LoadFeedFriends( this,
					this,
					views.listView,
					loadingMask,
					minID,
					maxID,
					pageSize,
					onlyFriends
					).execute();
					break;
			// USER and PAGE reload their header data when it is missing or a visible refresh was
			// asked for. Otherwise only the feed itself is fetched.
			case USER: if (user == null|| showProgress) {
					new UserProfileLoadTask( this, this, views.listView, loadingMask, userId ).execute(
                            Long.toString( maxID ),
                            String.valueOf( minID ),
                            Integer.toString( pageSize ),
                            Boolean.toString( onlyFriends )
                    );
				}
				else {
					new FeedLoadTask( this, this, views.listView, loadingMask, userId ).execute(
                            Long.toString( maxID ),
                            String.valueOf( minID ),
                            Integer.toString( pageSize ),
                            Boolean.toString( onlyFriends )
                    );
				}
				break;
			case PAGE:
				if( page == null || showProgress )
                {
					new oldFeedActivity$LoadPageDetails( this, this, views.listView, loadingMask, pageId, String.valueOf( maxID ), String.valueOf( minID ), String.valueOf( pageSize ), String.valueOf( onlyFriends )).execute();
                }
				else
                {
					new PageFeedLoadTask(this, this, views.listView, loadingMask, pageId).execute(
                            Long.toString( maxID ),
                            String.valueOf( minID ),
                            Integer.toString( pageSize ),
                            Boolean.toString( onlyFriends )
                    );
                }
				break;
			default:
				break;
		}//end switch
	}

	/**
	 * Chooses at most one visible playable item to play and pauses the rest. With stopAll true, no
	 * item is chosen and every visible player is paused. Items are ranked by their distance from
	 * the screen centre times a weight that grows as less of the row is visible. Any exception is
	 * reported with list positions and swallowed.
	 */
	public void updateVideoPlayback( boolean stopAll ) {
		int firstVisible = -1;
		int visibleCount = -1;
		try {
			if( views != null && views.listView != null && feedAdapter != null ) {
				firstVisible = views.listView.getFirstVisiblePosition();
				visibleCount = ( views.listView.getLastVisiblePosition() - firstVisible ) + 1;
				
				// The ranking is redone when the first visible position differs from
				// lastFirstVisible, or when the first child's top is more than a twentieth of the
				// screen height from lastChildTop, e.g. more than 96 px on a 1920 px screen. An
				// empty list has no child 0 and throws into the catch.
				if( firstVisible != lastFirstVisible || Math.abs( views.listView.getChildAt( 0 ).getTop() - lastChildTop ) > BON.getCurrentScreenHeight() / 20 ) {
				
					// First, determine whose catching the screen most in the middle.
					int closestDist = Integer.MAX_VALUE;
					int closestItem = -1;
					// stopAll skips this loop, leaving closestItem at -1 so the second loop pauses
					// everything. Child views are counted from the first visible position, hence i
					// - firstVisible.
					for( int i = firstVisible; !stopAll && i < firstVisible + visibleCount; i ++ ) {
						if( i < feedAdapter.getCount() ) {
							JSONFeedItem item = feedAdapter.getItem( i );
							
							if( item.hasPlayableContent() ) {
								View itemView = views.listView.getChildAt( i - firstVisible );
								
								FeedItemHolder h = (FeedItemHolder) itemView.getTag();
								if( h != null && h.getVideoController() != null ) {
									// A row fully inside the list counts as 1.0 visible. A row cut
									// at the top or bottom counts its visible pixels over its own
									// height.
									boolean visFullScreen = itemView.getTop() >= views.listView.getTop() && itemView.getBottom() <= views.listView.getBottom();
									boolean visTop = !visFullScreen && itemView.getTop() < views.listView.getTop();
									boolean visBottom = !visFullScreen && itemView.getBottom() > views.listView.getBottom();
									float visHeight = 0.0f;
									if( visFullScreen ) {
										visHeight = 1.0f;
									}
									else {
										if( visTop ) {
											visHeight = itemView.getBottom() - views.listView.getTop();
										}
										else if( visBottom ) {
											visHeight = views.listView.getBottom() - itemView.getTop();
										}
										
										visHeight /= (float) ( itemView.getBottom() - itemView.getTop());
									}
									
									// Worked example: a fully visible row gives 100%, exponent 1
									// and weight 100. A 400 px row with 100 px showing gives 25%,
									// exponent 4 and weight 25^4 = 390625. The 2% floor caps the
									// exponent at 50. A product too large for an int is clamped to
									// Integer.MAX_VALUE and rejected below, so partly visible rows
									// usually lose to fully visible ones.
									float visPercent_temp = visHeight * 100.0f;
									visPercent_temp = Math.max( 2.0f, visPercent_temp );
									float exponentMultiplier = 100.0f / visPercent_temp;
									
									double weight = Math.pow( visPercent_temp, exponentMultiplier );
									
									int itemCenterY = ( itemView.getTop() + itemView.getBottom() ) / 2;
									// Distance is measured from half the current screen height,
									// not from the list's own centre.
									int screenCenterY = BON.getCurrentScreenHeight() / 2;
									int dist = itemCenterY - screenCenterY;
									if( dist < 0 )
										dist *= -1;
									dist = (int) Math.min( weight * dist, (double) Integer.MAX_VALUE );
									
									// Rows entirely outside the list bounds are ignored. On a tie
									// the earlier row stays, since the comparison is strict.
									if( itemView.getBottom() > views.listView.getTop() && itemView.getTop() < views.listView.getBottom() && dist != Integer.MAX_VALUE && dist < closestDist ) {
										closestDist = dist;
										closestItem = i;
									}
								}
							}
						}
					}
					
					// Then, start this one, and stop all others
					for( int i = firstVisible; i < firstVisible + visibleCount; i ++ ) {
						if( i < feedAdapter.getCount() ) {
							JSONFeedItem item = feedAdapter.getItem( i );
							
							if( item.hasPlayableContent() ) {
								View itemView = views.listView.getChildAt( i - firstVisible );
								
								FeedItemHolder h = (FeedItemHolder) itemView.getTag();
								if( h != null && h.getVideoController() != null ) {
									// play and pause are called on every pass. The log lines fire
									// only when the requested state changes.
									if( !stopAll && i == closestItem )
                                    {
										if( !h.getVideoController().isPlayRequested() )
											Log.d( "DEBUGGING", "starting video : " + i );
										h.getVideoController().play();
									}
									else
                                    {
										if( h.getVideoController().isPlayRequested() )
											Log.d( "DEBUGGING", "stopping video : " + i );

                                        h.getVideoController().pause();
                                    }
								}
							}
						}
					}
				}
			}
		}
		catch( Exception ex ) {
			// The diagnostics set the list's own positions and counts beside the values this
			// method computed.
			JSONObject errorDetails = BONErrorHandler.buildTaskErrorJson(null, "FeedActivity.StartStop");
			try {
				errorDetails.put( "lv.firstVisible", views.listView.getFirstVisiblePosition() );
				errorDetails.put( "lv.lastVisible", views.listView.getLastVisiblePosition() );
				errorDetails.put( "my.firstVisible", firstVisible );
				errorDetails.put( "my.visibleCount", visibleCount );
				errorDetails.put( "lv.count", views.listView.getCount() );
				errorDetails.put( "lv.childCount?", views.listView.getChildCount());
			}
			catch( Exception ex2 ) {}
			
			BONErrorHandler.reportCrash(this, Thread.currentThread(), new IllegalStateException( ex ), errorDetails );
		}
	}
	
	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
		// Runs on every scroll callback, so video playback follows the scroll position.
		updateVideoPlayback( false ); // need this for playing and stopping videos when scrolling

        //Check to load more feeds
		boolean hasMoreFeeds = view.getTag( R.string.tag_hasMoreFeeds ) == null ? true : (Boolean) view.getTag( R.string.tag_hasMoreFeeds );
		boolean loading = view.getTag( R.string.tag_loading ) == null ? false : (Boolean) view.getTag( R.string.tag_loading );
		
		// A load starts when fewer than 20 items remain from the first visible one: with 50 items
		// and first visible 35, 50 - 35 = 15 starts a load. tag_loading is set first so that later
		// scroll callbacks do not start a second one.
		if( !noMoreFeeds && !exhausted && hasMoreFeeds && !loading && 
                totalItemCount > 0 && ( totalItemCount - firstVisibleItem ) < 20 )
        {
			view.setTag( R.string.tag_loading, true );

			int finalIndex = feedAdapter.getCount() - 1;
			JSONFeedItem item = feedAdapter.getItem( finalIndex );
			
			// Skip a trailing ad
			if( item.isAd() ) {
				finalIndex --;
				item = feedAdapter.getItem( finalIndex );
			}
			
			// The cursor is the id of the last non-ad item. Only one trailing ad is stepped over.
			long currentFeedId = item.getId();
			
			// The owner filter is the user id in USER mode, the page id in PAGE mode and null for
			// the home feed.
			String ownerFilter = userId > 0 ? Long.toString( userId ) : pageId > 0 ? Long.toString( pageId ) : null;
			
			// Requests items after the cursor, with no lower bound, size "0" and flag "false".
			new FeedListLoadTask(this, this, views.listView ).execute(
					Long.toString( currentFeedId ),
					null,
					Integer.toString( 0 ),
					Boolean.toString( false ),
					ownerFilter
					);
		}//end essentially every if
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState ) {
		
	}
	
	/**
	 * Opens the status composer for the current feed.
	 */
	public void doShowStatus(View v)
	{
		switch( feedMode ) {
			case HOME: NavigationHelper.openHomeStatus( this );
					break;
			case USER: NavigationHelper.openUserStatus( this, userId );
					break;
			// The page composer also receives relationToMe from the page load.
			case PAGE: NavigationHelper.openPageStatus( this, pageId, relationToMe );
					break;
			default:
					break;
		}
	}

    /**
     * Opens up the check in option.
     * @param v The view that was selected
     */
    public void doShowCheckin( View v ) {
	    // Passes userId as read from the intent, which is -1 when that extra is absent.
	    NavigationHelper.openNearbyPlaceStatus(this, userId);
    }
	
	/*
	 * Shows the options dialog for the tapped feed item.
	 */
	public void doShowFeedOptions( View v ) {
		// Positions past the end of the adapter are ignored. The owner passed on is -1 for the
		// home feed, the page id for a page and the user id for a user feed. An item without an
		// actor gives actor id -1.
		final int position = (Integer) v.getTag( R.string.tag_position );
		if( position < feedAdapter.getCount() ) {
			JSONFeedItem feedItem = feedAdapter.getItem( position );
			
			if( feedItem != null ) {
				FeedOptionsDialog.show(
						getSupportFragmentManager(),
						v,
						feedItem.getActor() == null ? -1 : feedItem.getActor().getId(),
						FeedSource2.HOME == feedMode ? -1 : FeedSource2.PAGE == feedMode ? getPageId() : getFeedUserId() );
			}
		}
	}
	
	public void doNoFeedUserSearch( View v ) {
		NavigationHelper.openAdvancedUserSearchDefault( this );
	}
	
	public void doNoFeedFanPageSearch( View v ) {
		NavigationHelper.openPageSearch( this );
	}
	
	public void doViewImage( View v )
	{
		// Video rows toggle the player of the on-screen row, whose child index is the position
		// minus the first visible position. GIFs open from their URL tag. Anything else opens the
		// image viewer, which is told whether the item is not a user feed.
		if( v.getTag( R.string.tag_vid ) != null && (Boolean) v.getTag( R.string.tag_vid ))
		{
			final int position = (Integer) v.getTag( R.string.tag_position );
			final FrameLayout rowView = (FrameLayout) views.listView.getChildAt( position - views.listView.getFirstVisiblePosition() );
			final FeedItemHolder h = (FeedItemHolder) rowView.getTag();
			
			h.getVideoController().toggle();
		}
		else if( v.getTag( R.string.tag_gif ) != null && (Boolean) v.getTag( R.string.tag_gif ))
		{
			String imgUrl = (String) v.getTag( R.string.tag_gifUrl );
			NavigationHelper.openGif( this, imgUrl );
		}
		else
		{
			final int position = (Integer) v.getTag( R.string.tag_position );
			oldImageViewerActivity.prepareLayout( this, v, !feedAdapter.getItem( position ).isUserFeed() );
		}
	}
	
	//Toggles playback of the tapped item's video
	public void doViewVideo( View v ) {
		final int position = (Integer) v.getTag( R.string.tag_position );
		// The row must be on screen, because getChildAt covers only visible rows.
		final FrameLayout rowView = (FrameLayout) views.listView.getChildAt( position - views.listView.getFirstVisiblePosition() );
		final FeedItemHolder h = (FeedItemHolder) rowView.getTag();
		
		h.getVideoController().toggle();
	}

    /**
     * Add a comment to the current item on click.
     * @param v
     */
	public void doAddComment( View v ) {
		try {
			// The position tag is read through toString and parsed, so both Integer and String
			// tags work. Any failure, such as a missing tag, is ignored and nothing opens.
			JSONFeedItem item = feedAdapter.getItem( Integer.parseInt( v.getTag( R.string.tag_position ).toString() ));
			
			NavigationHelper.viewComments( this, item.getId(), item.getOwnerId() );
		}
		catch( Exception e ) {
			
		}
	}

    /**
     * Open up the comments dialog when you press on the comments box.
     * @param v The view that was selected
     */
    public void doViewComments( View v ) {
        doAddComment( v );
    }
	
	public void doAddLike( View v ) {		
		try {
			// AddLikeTask gets the row position plus the item's id and owner id as strings.
			// Failures are ignored.
			final int position = (Integer) v.getTag( R.string.tag_position );
			JSONFeedItem item = feedAdapter.getItem( position );

			final String feedId = Long.toString( item.getId() );
			final String ownerId = Long.toString( item.getOwnerId() );

            //Like the current feed
			new AddLikeTask(
					this,
					this,
					position
					).execute( feedId, ownerId );
		}
		catch( Exception e ) {
			
		}
	}

    /**
     * Go to the feed likes activity when you click the likes button.
     * @param v The view that was selected
     */
    public void doViewLikes( View v ) {
		final int position = (Integer) v.getTag( R.string.tag_position );
		// Only this overload checks bounds; doViewLikes(int) indexes the adapter directly.
		if( position < feedAdapter.getCount() )
			doViewLikes( position );
	}

    /**
     * Go to the feed likes activity.
     * @param position
     */
    public void doViewLikes( int position ) {
		JSONFeedItem feedItem = feedAdapter.getItem( position );
		NavigationHelper.openFeedLikes( this, feedItem );
	}

	/**
	 * Called when user hits share button
	 * @param v The view that was selected
	 */
	public void doShareFeed( View v ) {
		final int position = (Integer) v.getTag(R.string.tag_position);
		JSONFeedItem item = feedAdapter.getItem( position );
		// The share task receives the overlay and the item's id and owner id.
		new ShareStatusTask(this, this, this.loadingMask, item.getId(), item.getOwnerId()).execute();
	}
	
	/**
	 * Called when user taps on another user's name or picture
	 * 
	 * @param v The view that was selected
	 */
	public void doSwitchToProfile( View v ) {
		try {
			// Unboxing a missing isPage or isEvent tag throws and the catch swallows it, so such a
			// view opens nothing. A page tag wins over an event tag, and everything else opens a
			// user feed.
			if( (Boolean)v.getTag( R.string.tag_isPage ) )
				NavigationHelper.openPageFeed( this, (Long) v.getTag( R.string.tag_userId ));
			else if( (Boolean)v.getTag( R.string.tag_isEvent ))
				NavigationHelper.openEventFeedWithoutJoin( this, (Long) v.getTag( R.string.tag_userId ));
			else
				NavigationHelper.openUserFeed( this, (Long) v.getTag( R.string.tag_userId) );
		}
		catch( Exception e ) {}
	}

	public void doJoinEvent( View v ) {
		long eventId;
		if( v.getTag( R.string.tag_eventId ) == null  ) {
			eventId = -1;
		}
		else {
			eventId = (Long) v.getTag( R.string.tag_eventId ) ;
		}

		// A missing tag or an event id that is not positive leaves the tap with no effect.
		if( eventId > 0 ) {
			NavigationHelper.openEventFeedAlsoJoin( this , eventId );
		}
	}

	/**
	 * called when user taps view fans button
	 * @param v The view that was selected
	 */
	public void doViewFans( View v ) {
		NavigationHelper.openFans( this, pageId );
	}
	
	/**
	 * Called when user wants to send msg button
	 * @param v The view that was selected
	 */
	public void doSendMessage( View v ) {
		// A missing user id tag is passed on as -1.
		long id = (Long)( v.getTag( R.string.tag_userId ) == null ? -1L : v.getTag( R.string.tag_userId ));
		onSendMessage( (String) (v.getTag( R.string.tag_imgUrl )), id );
	}

	/**
	 * Called when user wants to accept/add friend button
	 * @param v The view that was selected
	 */
	public void doAddFriend( View v ) {
		long id = (Long)( v.getTag( R.string.tag_userId ) == null ? -1L : v.getTag( R.string.tag_userId ));
		NavigationHelper.doAddFriend( this, id );
	}

	/**
	 * Called when user wants to view friends
	 * @param v The view that was selected
	 */
	public void doViewFriends( View v ) {
		// Missing tags become -1 for the id and the count, and null for the name.
		onViewFriends(
				(Long) (v.getTag( R.string.tag_userId ) == null ? -1L : v.getTag( R.string.tag_userId )),
				(Integer) (v.getTag( R.string.tag_friendCount ) == null ? -1 : v.getTag( R.string.tag_friendCount )),
				(String) (v.getTag( R.string.tag_displayName ) == null ? null : v.getTag( R.string.tag_displayName ))
				);
	}

    /**
     * On tap of more for status lines, show the user friend list.
     * @param v The view that was selected
     */
	public void doViewMore( View v ) {
		// Missing flags read as false and a missing count as -1. The user id comes from the
		// activity, not from the view.
		boolean isFriend = v.getTag( R.string.tag_isFriend ) == null ? false : (Boolean) v.getTag( R.string.tag_isFriend );
		boolean isMyProfile = v.getTag( R.string.tag_isMe ) == null ? false : (Boolean) v.getTag( R.string.tag_isMe );
		boolean isPublic = v.getTag( R.string.tag_isPublic ) == null ? false : (Boolean) v.getTag( R.string.tag_isPublic );
		String profileImage = (String) v.getTag( R.string.tag_imgUrl );
		int friendCount = v.getTag( R.string.tag_friendCount ) == null ? -1 : (Integer) v.getTag( R.string.tag_friendCount );
		String displayName = v.getTag( R.string.tag_displayName ) == null ? null : (String) v.getTag( R.string.tag_displayName );
		
        NavigationHelper.showUserListDialog(
                getSupportFragmentManager(), userId, isFriend, isMyProfile, isPublic, profileImage, friendCount, displayName
        );
	}
	
	/**
	 * When the edit profile button is clicked
	 * @param v The view that was selected
	 */
	public void doEdit( View v ) {
		SiteViewerActivity.launch( this, BON.getResString( R.string.url_mbon_profile_edit ));
	}
	
	/**
	 * When the invite button is clicked
	 * @param v The view that was selected
	 */
	public void doInvite( View v ) {		
		NavigationHelper.openEventInviting( this, userId );
	}

	/***************** Feed row click actions *****************/

	public void onComment( View v ) {
		doAddComment( v );
	}
	
	public void onLike( View v ) {
		doAddLike( v );
	}
	
	public void onShare( View v ) {
		doShareFeed( v );
	}
	
	@Override
	public void onDelete( View v ) {
		// The tapped view goes to the DeleteFeedItemListener attached to the confirm dialog.
		ReportDialogs.showConfirmDialog(
				this,
				"Delete Feed",
				"Are you sure you want to delete this feed?",
				new DeleteFeedItemListener( this, v ));
	}
	
	@Override
	public void onHide( View v ) {
		final int position = (Integer) v.getTag( R.string.tag_position );
		// The whole item goes to the HideUserFeedsListener attached to the confirm dialog.
		final JSONFeedItem item = feedAdapter.getItem( position );
		
		//Show an AlertDialog to confirm
		ReportDialogs.showConfirmDialog( this,
				"Hide Feeds",
				"Are you sure you want to hide all feeds posted by this user?",
				new HideUserFeedsListener( this, item )
			);
	}
	
	@Override
	public void onBlockReport( View v ) {
		final int position = (Integer) v.getTag( R.string.tag_position );
		final JSONFeedItem item = feedAdapter.getItem( position );
		
		// Items that are not user feeds are reported as a page feed item, by actor and item id. For
		// user feeds, page actors are reported and others get the block dialog for this feed item.
		if( !item.isUserFeed()) {
			ReportDialogs.reportPageFeedById( this, item.getActor().getId(), item.getId());
		}
		else {
			
			// The overlay is shown without its background before either dialog opens.
			loadingMask.setBackgroundEnabled( false );
			loadingMask.show();
			
			RefreshFeedRunnable reload = new RefreshFeedRunnable( this );
			FlushPendingRunnable flushPending = new FlushPendingRunnable( this );
			FlushAdapterRunnable flushAdapter = new FlushAdapterRunnable( this  );
						
			// reportUserWithCallbacks receives the pending and adapter flush runnables. The block
			// dialog receives RefreshFeedRunnable and the adapter flush, with ContentType.FEED and
			// the item id.
			if( item.getActor().isPage() ) {
				ReportDialogs.reportUserWithCallbacks( this,
                        item.getActor().getId(),
                        item.getId(),
                        false,
                        flushPending,
                        flushAdapter );
			}
			else {
				ReportDialogs.showBlockUserDialog( this,
                        item.getActor().getId(),
                        item.getActor().isFriend(),
                        ContentType.FEED,
                        item.getId(),
                        reload,
                        flushAdapter
				);
			}
		}
	}
	
	/************* User Action Listeners ***************/
	@Override
	public void onSendMessage( String name, long userId ) {
        // Each UserActionListener callback forwards straight to NavigationHelper with this
        // activity.
        NavigationHelper.openComposeMessage( this, name, userId );
	}

	@Override
	public void onViewFriends( long userId, int friendCount, String displayName ) {
		NavigationHelper.openUserFriends( this, userId, friendCount, displayName);
	}

	@Override
	public void onViewPages( long pageId, String pageName ) {
		NavigationHelper.openPage( this, pageId, pageName );
	}

	@Override
	public void onViewDetails( long userId ) {
		NavigationHelper.openUserDetails( this, userId );
	}

	@Override
	public void onConfirmRemoveFriend( long userId ) {
		NavigationHelper.confirmDeleteFriend( this, userId );
	}

	@Override
	public void onViewPhotos( long userId ) {
		NavigationHelper.openPhotoAlbums( this, userId );
	}

	@Override
	public void onViewEvents( long userId, String displayName ) {
		NavigationHelper.openEventAttendingWithUser( this, userId, displayName );
	}

}
