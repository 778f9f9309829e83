/*
 * Shows one scrollable list of users, chosen from these contexts: a user's friends, a page's fans
 * or friend-fans, likes on a feed or comment, hidden users, blocked users, and an event's friend
 * attendees, attendees, invitees or co-hosts. onCreate reads the ids from the Intent, settles on a
 * UserListType, logs one analytics screen and starts a first-page loader, while onScroll starts a
 * follow-up loader as the user nears the end. The nested tasks fetch through ApiRequests in the
 * background, then on the UI thread build or extend the adapter and fill the top bar. They share
 * state through the ListView tags tag_loading and tag_hasMoreUsers and through the activity's
 * page, totalCount, empty, userCount and adapter fields. First-page tasks reset that state and
 * follow-up tasks advance it.
 */
package app.android.user;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.ItemType;
import app.android.json.JSONBlockedUserListItem;
import app.android.json.JSONCommentItem;
import app.android.json.JSONFansListItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFriendsListItem;
import app.android.json.JSONLikesListItem;
import app.android.json.JSONListItem;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserListItem;
import app.android.json.JsonItemParser;
import mpp.bon.android.user.adapter.BlockedAdapter;
import mpp.bon.android.user.adapter.FanAdapter;
import mpp.bon.android.user.adapter.FriendRowAdapter;
import mpp.bon.android.user.adapter.LikesListAdapter;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.HtmlLinks;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.view.slidingmenu.SlidingMenu;
import app.util.NumberFormatter;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/*
 * This activity is responsible for showing Users list, such as friends list, fans, likes ect.
 */
public class UserActivity extends UserRowActivity implements AbsListView.OnScrollListener {
	/**
	 * Search box at the top of the screen. onCreate shows it and attaches a UserSearchTextWatcher
	 * only for the BLOCKED_USERS list.
	 */
	private EditText searchField;
	/**
	 * Backs listView. First-page tasks replace it and follow-up tasks append to it. onCreate
	 * reattaches a retained instance from getLastNonConfigurationInstance instead of refetching.
	 */
	ArrayAdapter<JSONListItem> adapter;
	/**
	 * List of IDs whose friends will be retrieved and listed. Set from
	 * Intent bundle.
	 */
	long userId = -1;
	/**
	 * Page whose fans are listed, read from the Intent, or -1. A positive value makes
	 * resolveUserType pick FANS. It is also sent with the fan analytics and passed to the fan
	 * loaders.
	 */
	private long pageId = -1;
	/**
	 * List of Feed IDs whose likes/shares will be retrieved and listed. Set from
	 * Intent bundle.
	 */
	
	long feedId = -1, feedOwnerId = -1;
	
	/**
	 * List of Even IDs whose attendees/invitees will be retrieved and listed. Set from
	 * Intent bundle.
	 */
	long eventId = -1;
	/**
	 * Read from the Intent, or -1. In resolveUserType a negative value selects the co-host list
	 * for an event. It is also handed to the co-host loaders.
	 */
	private long eventUserId = -1;
	/**
	 * Total number of results.<br />
	 * This may be negative if the number is unknown.<br />
	 * Depending on the specific implementation, this can be set
	 * to the number of {@link JSONUserItem} objects
	 * in the list..
	 */
	int userCount = -1;
	/**
	 * <code>JSONUserItem</code> object whose details correspond to the given
	 * <code>userId</code>. The user's friend or fan count is used to determine
	 * the total number of items to be retrieved/displayed.
	 */
	JSONUserItem userItem;
	/**
	 * Feed item passed as a Parcelable under bundle_feedRoot. It is only stored here.
	 */
	JSONFeedItem feedItem;
	
	/**
	 * Comment whose likes are listed, or -1. It is sent with the comment-like requests and with
	 * the COMMENT_LIKES analytics.
	 */
	private long commentId = -1;
	/**
	 * Parcelable root comment. The comment-like loaders use it as the list's root item, and its
	 * like count takes part in the userCount maximum.
	 */
	JSONCommentItem commentItem;
	
	/**
	 * Created only for BLOCKED_USERS in onCreate. The adapters are held through WeakReference, so
	 * a cached entry can be cleared by the garbage collector.
	 */
	Map<String, WeakReference<BlockedAdapter>> adapterCache;
	/**
	 * Number of pages this activity has loaded so far.
	 */
	int page = 1;
	/**
	 * Total number of results retrieved and listed in {@link #adapter}.<br />
	 * This may be negative if the number is unknown.<br />
	 * Depending on the specific implementation, this can be set
	 * to the number of {@link JSONUserItem} objects
	 * retrieved from the API and inserted in the list.
	 */
	int totalCount = 0, adCount = 0;
	/**
	 * This user list activity contains various types of lists:<br />
	 * <ul><li> list of friends for a user. So the user is displayed
	 * at the top of the list.</li>
	 * <li> list of fans for a Page. So the Page is displayed
	 * at the top of the list. These fans might be friends with a particular User, again
	 * this user is displayed at the top of the list.</li>
	 * <li> list of likes for any feed, be it a regular feed or a comment line. So the likes
	 * might not show the user like they do OK the fan and friends lists since the number of
	 * likes is relatively so small</li>
	 * <li> list of attendees, invitees (including co-hosts) for a particular event. The
	 * element displayed is the event creator</li>
	 * <li> list of blocked users. This list involves that the search should be displayed and
	 * activated when text is typed into the EditText on top of the activity/li>
	 * <li> list of hidden users and pages. These can be people or pages whose pictures appear
	 * in your Friends Feed and you chose to remove </li>
	 * <ul>
	 
	 */
	private UserListType userType;
	/**
	 * Carries the paging state in its tags. onScroll reads them and every loader writes them.
	 */
	ListView listView;
	/**
	 * True once a first page came back with no rows and an EMPTY placeholder row was shown. While
	 * it is set, onScroll starts no follow-up load.
	 */
	boolean empty;
	/**
	 * The User that is associated with the list of User that we are
	 * retrieving or trying. It can be
	 * displayed in the top bar if that particular part of the layout
	 * is made visible
	 */
	String displayName;
      /**
       * Defaults to true when the Intent has no such extra. For an event with a non-negative
       * eventUserId it chooses attendees (true) over invitees (false).
       */
      private boolean attending;
	/**
	 * Order matters here. The overlay must exist and be shown before the extras and type are read,
	 * and the type must be known before analytics and the loader switch. On a configuration change
	 * the retained adapter skips all network work.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		slidingMenu = (SlidingMenu)findViewById(R.id.sm_user);
		searchField = (EditText) findViewById(R.id.edttxt_user_top_bar_search);
		listView = (ListView)findViewById(R.id.lv_user);
		listView.setOnScrollListener(this);
		listView.setDivider(null);
	    listView.setDividerHeight(0);
		// Starts true so the first scroll near the end can request more. Loaders clear it once a
		// page comes back shorter than a full page.
		listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(true));
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setCacheColorHint(Color.TRANSPARENT);
		
		FrameLayout fl = (FrameLayout)findViewById(R.id.fl_user_mask);
		ImageView iv = (ImageView)findViewById(R.id.iv_user_mask);
		loadingMask = new SpinnerOverlay(fl, iv);
		loadingMask.setBackgroundEnabled(true);
		// Stays up until the first-page task, or the reattach of a retained adapter, hides it.
		loadingMask.show();
		userId = getIntent().getLongExtra(BON.getResString(R.string.bundle_userId), -1);
		pageId = getIntent().getLongExtra(BON.getResString(R.string.bundle_pageId), -1);		
		feedId = getIntent().getLongExtra(BON.getResString(R.string.bundle_feedId), -1);
		
		feedOwnerId = getIntent().getLongExtra(BON.getResString(R.string.bundle_feedOwnerId), -1);
		
		eventId = getIntent().getLongExtra(BON.getResString(R.string.bundle_event_id), -1);
		eventUserId = getIntent().getLongExtra(BON.getResString(R.string.bundle_event_user_id), -1);
		attending = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_attending), true);
		
		userCount = getIntent().getIntExtra(BON.getResString(R.string.bundle_userCount), -1);
		displayName = getIntent().getStringExtra(BON.getResString(R.string.bundle_displayName));
		commentId = getIntent().getLongExtra(BON.getResString(R.string.bundle_commentId), -1);
		feedItem = getIntent().getParcelableExtra(BON.getResString(R.string.bundle_feedRoot));
		commentItem = getIntent().getParcelableExtra(BON.getResString(R.string.bundle_commentRoot));
		// When the type extra is absent (-1), the type is inferred from the ids by
		// resolveUserType. Otherwise the int is used as an ordinal into UserListType.values(); for
		// example, 0 picks the first constant. The second read sees the same extra as the first,
		// so its default of 8 is not reached.
		userType = getIntent().getIntExtra(BON.getResString(R.string.bundle_user_type), -1) == -1 ? resolveUserType() : UserListType.values()[ getIntent().getIntExtra(BON.getResString(R.string.bundle_user_type), 8)];
		// Logs one analytics path per list type. Friends, likes, comment likes, fans and fan
		// friends send the matching id with the path. Any other type logs nothing.
		switch(userType) {
		case FRIENDS:
			AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Friends", userId);
			break;
		case LIKES:
			AnalyticsTracker.trackPageWithId("/Feed/__ABCXYZ__/Likes", feedId);
			break;
		case COMMENT_LIKES:
			AnalyticsTracker.trackPageWithId("/Comment/__ABCXYZ__/Likes", commentId);
			break;
		case HIDDEN_USERS:
			AnalyticsTracker.trackScreen("/User/Home/FriendsFeedHidden");
			break;
		case BLOCKED_USERS:
			AnalyticsTracker.trackScreen("/User/Home/BlockedUsers");
			break;
		case EVENT_FRIENDEES:
			AnalyticsTracker.trackScreen("/User/EventFriendAttendees");
			break;
		case EVENT_ATTENDEES:
			AnalyticsTracker.trackScreen("/User/EventAttendees");
			break;
		case EVENT_INVITEES:
			AnalyticsTracker.trackScreen("/User/EventInvitees");
			break;
		case EVENT_COHOSTS:
			AnalyticsTracker.trackScreen("/User/EventCohosts");
			break;
		case FANS:
			AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Fans", pageId);
			break;
		case FAN_FRIENDS:
			AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Fans/Friends", pageId);
			break;
		default:
			
		}
		// The unchecked cast trusts that the retained object is this screen's adapter. When
		// present it is shown at once and no loader runs, so paging resumes from whatever page,
		// totalCount and tags the new activity instance holds.
		adapter = (ArrayAdapter<JSONListItem>)getLastNonConfigurationInstance();
		if(adapter != null) {
			listView.setAdapter(adapter);
			loadingMask.hide();
		}else {
			// Some cases store a loader in task, which is started after the switch. Others execute
			// theirs inline. Either way, each listed type starts one first-page loader.
			AsyncTask<Void,?,Result<Boolean>> task = null;
			switch(userType) {
			case FRIENDS:
				new GetUsersFriends(this, this, loadingMask, listView, userId).execute();
				break;
			case LIKES:
				// Likes screens turn off the sliding navigation and turn the right button into an
				// add-like button. The button is bound by method name to doAddLike.
				slidingMenu.disableNav();
				slidingMenu.setRightButtonText(R.string.feed_item_add_like);
				slidingMenu.setRightButtonOnClick(this, "doAddLike");
				task =  new LoadLikesTask(this, this, listView, loadingMask, feedId, feedOwnerId);
				break;
			case COMMENT_LIKES:
				slidingMenu.disableNav();
				slidingMenu.setRightButtonText(R.string.feed_item_add_like);
				slidingMenu.setRightButtonOnClick(this, "doAddLike");
				new LoadUsersCommentLikes(this, this, listView, loadingMask, commentId, feedId).execute();
				break;
			case HIDDEN_USERS:
				task = new LoadHiddenUsersTask(this, this, listView, loadingMask);
				break;
			case BLOCKED_USERS:
				// Only the blocked list gets the adapter cache and the visible search field. The
				// text watcher is given this activity.
				adapterCache = new HashMap<String, WeakReference<BlockedAdapter>>();
				searchField.setVisibility(View.VISIBLE);
				searchField.addTextChangedListener(new UserSearchTextWatcher(this));
				new LoadUsersBlocked(this, this, listView, loadingMask).execute();
				break;
			case EVENT_FRIENDEES:
				slidingMenu.disableNav();
				task = new LoadFriendsTask(this, this, listView, loadingMask, eventId);
				break;
			case EVENT_ATTENDEES:
				slidingMenu.disableNav();
				task = new AttendeesLoadTask(this, this, listView, loadingMask, eventId);
				break;
			case EVENT_INVITEES:
				slidingMenu.disableNav();
				task = new LoadInviteesTask(this, this, listView, loadingMask, eventId);
				break;
			case EVENT_COHOSTS:
				slidingMenu.disableNav();
				new GetCohosts(this, this, loadingMask, listView, eventId, eventUserId).execute();
				break;
			case FAN_FRIENDS:
			case FANS:
				slidingMenu.disableNav();
				// FANS and FAN_FRIENDS share one loader. The boolean makes it load only the user's
				// friends who are fans.
				new LoadUsersFans(this, this, listView, loadingMask, pageId, userType == UserListType.FAN_FRIENDS).execute();
				break;
			default:
			}
			if(task != null)
				task.execute();
		}		
	}	

	/**
	 * Jumps to the first row. It does nothing before onCreate has found the list.
	 */
	public void scrollToTop() {
		if(listView != null)
			listView.setSelection(0);
	}
	
	/**
	 * Starts a follow-up page when fewer than 10 rows remain from the first visible row to the
	 * end. For example, with 30 rows and first visible row 21, 30 - 21 = 9 < 10, so a load starts.
	 * A missing tag counts as false, and loads also need more users, a non-empty list and no load
	 * already running.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean hasMoreUsers = view.getTag(R.string.tag_hasMoreUsers) == null ? false : ((Boolean) view.getTag(R.string.tag_hasMoreUsers)).booleanValue();
		boolean appending = view.getTag(R.string.tag_loading) == null ? false : ((Boolean) view.getTag(R.string.tag_loading)).booleanValue();
			
		if(hasMoreUsers && !empty && (!appending) && totalItemCount > 0 && totalItemCount - firstVisibleItem < 10) {
			AsyncTask<Void,?,Result<Boolean>> task = null;
			// Set before any task starts. Scroll callbacks arrive often, and this keeps them from
			// launching a second load before the first finishes.
			view.setTag(R.string.tag_loading, Boolean.valueOf(true));
			switch(userType) {
			case FRIENDS:
				task = new FriendsLoadTask(this, this, (ListView) view);
				break;
			case LIKES:
				task = new LikesLoadTask(this, this, (ListView) view);
				break;	
			case EVENT_ATTENDEES:
				task = new LoadMoreFriendsTask(this, this, (ListView) view);
				break;
			case EVENT_INVITEES:
				task = new UsersLoadTask(this, this, (ListView) view);
				break;
			case EVENT_COHOSTS:
				// Passes the activity's page and totalCount as they stand at scroll time. The
				// request therefore asks for the page that the previous success advanced to.
				new GetMoreCohosts(this, this, (ListView) view, eventId, eventUserId, page, totalCount).execute();
				break;
			case BLOCKED_USERS:
				new LoadMoreUsersBlocked(this, this, (ListView) view).execute();
				break;
			case COMMENT_LIKES:
				new LoadMoreUsersCommentLikes(this, this, (ListView) view, commentId, feedId).execute();
				break;
			case FANS:
			case FAN_FRIENDS:
				task = new LoadFansTask(this,pageId,this, (ListView) view, userType == UserListType.FAN_FRIENDS);
				break;
			// Types with no follow-up loader, such as HIDDEN_USERS and EVENT_FRIENDEES, clear
			// hasMoreUsers so the end-of-list check stops passing.
			default:
				view.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(false));
			}
			if(task != null)
				task.execute();
		}
	}

	/**
	 * Required by AbsListView.OnScrollListener. Paging is driven from onScroll alone.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	public void gotoFriendRequests(View v) {
		NavigationHelper.openFriendRequests(this);
	}
	
	public void gotoPendingRequests(View v) {}
	
	/**
	 * This point where the user can be searched if the list is empty
	 * @param v
	 */
	public void doNoFeedUserSearch(View v) {
		NavigationHelper.openAdvancedUserSearchDefault(this);
	}
	
	
	/**
	 * Likes the listed feed. feedId and feedOwnerId go to LikeUserTask as decimal strings,
	 * together with the pressed button.
	 */
	public void doAddLike(View v) {
		new LikeUserTask(this, this, ((Button) v)).execute(Long.toString(feedId), Long.toString(feedOwnerId));
	}

	/**
	 * The clicked row must carry an Integer tag_position and a Long tag_userId; an absent tag
	 * fails on unboxing. The overlay is shown without its background, and the work runs on a plain
	 * Thread instead of an AsyncTask.
	 */
	public void doUnhideUser(View user) {
		int position = ((Integer) user.getTag(R.string.tag_position));
		long userId = (Long)user.getTag(R.string.tag_userId);
		loadingMask.setBackgroundEnabled(false);
		loadingMask.show();
		new Thread(new HideUserTask(this, userId, position)).start();
	}


	/**
	 * Same flow as doUnhideUser, but the id comes from tag_pageId and is handed to UnhideUserTask
	 * together with the row position.
	 */
	public void doUnhidePage(View page) {
		int position = ((Integer) page.getTag(R.string.tag_position));
		long pageId = (Long)page.getTag(R.string.tag_pageId);
		loadingMask.setBackgroundEnabled(false);
		loadingMask.show();
		new Thread(new UnhideUserTask(this, pageId, position)).start();
		
	}


	/**
	 * Reads the row position and user id from the view tags, shows the overlay without background,
	 * and runs UnblockUserTask on its own Thread.
	 */
	public void doUnblockUser(View user) {
		int position = ((Integer) user.getTag(R.string.tag_position));
		long userId = (Long)user.getTag(R.string.tag_userId);
		loadingMask.setBackgroundEnabled(false);
		loadingMask.show();
		new Thread(new UnblockUserTask(this, userId, position)).start();
	}

	
	/**
	 * Returns the user id read from the Intent, or -1.
	 */
	public long getListUserId() {
		return userId;
	}
	public long getFeedId() {
		return feedId;
	}
	public long getEventId() {
		return eventId;
	}
	
	public UserListType getUserType() {
		return this.userType;
	}
	
	/**
	 * Infers the type from which ids are positive, checking event first, then user, page and feed.
	 * For example, eventId 5, userId -1 and eventUserId -1 give EVENT_COHOSTS; eventUserId 7 with
	 * attending false gives EVENT_INVITEES. With no positive id the result is HIDDEN_USERS.
	 */
	@Deprecated
	private UserListType resolveUserType() {
		UserListType userType = UserListType.HIDDEN_USERS;
		if(eventId > 0) {
			if(userId > 0)
				userType = UserListType.EVENT_FRIENDEES;
			else
				userType = eventUserId < 0 ? UserListType.EVENT_COHOSTS : attending ? UserListType.EVENT_ATTENDEES : UserListType.EVENT_INVITEES;
		} else if(userId > 0)
			userType = UserListType.FRIENDS;
		else if(pageId > 0)
			userType = UserListType.FANS;
		else if(feedId > 0)
			userType = UserListType.LIKES;
		return userType;
	}

	/**
	 * tag_isPage picks the page feed or the user feed, and both take their id from tag_userId. Any
	 * exception, such as a missing tag, is caught and ignored, so the click then does nothing.
	 */
	public void doSwitchToProfile(View v) {
		try {
			if((Boolean)v.getTag(R.string.tag_isPage))
				NavigationHelper.openPageFeed(this, ((Long)v.getTag(R.string.tag_userId)));
			else NavigationHelper.openUserFeed(this, ((Long)v.getTag(R.string.tag_userId)));
		} catch(Exception ex) {
			
		}
	}

	/**
	 * Base for the first-page loaders. onPostExecute sends the result to handleResult, which
	 * checks errors, advances the page and calls the subclass's processResult. The overlay and
	 * list are held through WeakReference, so the task does not keep them alive.
	 */
	public abstract static class GetUsers extends RetryableTask<Integer, Result<BONResponse>> {
		private WeakReference<SpinnerOverlay> overlayRef;
		private WeakReference<ListView> listViewRef;

		@Override
		protected void onPostExecute(Result<BONResponse> result) {
			handleResult(result);
		}

		/**
		 * Returns null once the overlay has been collected. Callers must check for that.
		 */
		protected SpinnerOverlay getProgressHolder() {
			return overlayRef == null ? null : overlayRef.get();
		}
		
		/**
		 * Returns null once the list has been collected. onPreExecute cancels the task in that
		 * case.
		 */
		protected ListView getListView() {
			return listViewRef == null ? null : listViewRef.get();
		}

		public GetUsers(Activity activity, SpinnerOverlay overlay, ListView listView) {
			super(activity);
			this.overlayRef = new WeakReference<SpinnerOverlay>(overlay);
			this.listViewRef = new WeakReference<ListView>(listView);
		}

		/**
		 * Used by the subclasses' copy constructors for retries. The clone shares the same weak
		 * references, so it reaches the same views.
		 */
		public GetUsers(GetUsers task) {
			super(task);
			this.overlayRef = task.overlayRef;
			this.listViewRef = task.listViewRef;
		}

		/**
		 * Marks the list as loading so onScroll will not start a parallel load. If the list is
		 * already gone, the task cancels itself before doInBackground runs.
		 */
		@Override
		protected void onPreExecute() {
			Log.d("DEBUGGING", "Get users pre-exec: " + Thread.currentThread());
			ListView listView = this.getListView();
			if(listView != null)
				listView.setTag(R.string.tag_loading, Boolean.valueOf(true));
			else
				cancel(true);
		}
		
		/**
		 * Does nothing once the activity or list is gone. An exception goes straight to a dialog
		 * with no retry. A response error is retried while the task allows it, and otherwise shows
		 * a dialog that offers Retry. Success parses the body and then calls processResult.
		 */
		protected void handleResult(Result<BONResponse> result) {
			Log.d("DEBUGGING", "Get users post-exec: " + Thread.currentThread());
			// Get current activity
			Activity activity = getActivity();
			SpinnerOverlay overlay = getProgressHolder();
			ListView listView = getListView();
			if(activity == null || listView == null) {
				return;
			}
			if(result.hasException()) {
				reportError(activity, result.getValue(), "PostExec$0", result.getException(), null, false);
			}else {
				BONResponse response = result.getValue();
				if(response.hasErrors()) {
					if(this.isTaskRetryable()) {
						retryTask(true);
					}else {
						Exception errException = response.hasConnectionReset() 
								? response.getResetException() : new IllegalStateException(response.getErrorSummary());
						reportError(activity, response, "PostExec$1", errException, null, true);
					}
				}
				else {
					try {
						JSONObject responseJson = new JSONObject(response.getResponseBody());
						// Advances page and updates totalCount before processResult runs. optInt
						// keeps the old total when the key is missing; for example, a total of 40
						// stays 40. Subclasses may set page back to 1 afterwards.
						if(activity instanceof UserActivity) {
							((UserActivity)activity).page++;
							((UserActivity)activity).totalCount = responseJson.optInt(BON.getResString(R.string.json_resultTotalCount), ((UserActivity)activity).totalCount);
						}
						processResult(activity, responseJson, false);
					}catch(Exception ex) {
						this.reportError(activity, response, "PostExec$2", ex, null, false);
					}
				}
			}
		}
		
		/**
		 * Prints the stack trace, reports a crash with task details under
		 * "GetUsers.<signature>$0", then shows a Cancel/Retry dialog or a single confirm. The
		 * non-production suffix is added only to the built-in message, never to a given
		 * defaultMsg.
		 */
		protected void reportError(Activity activity, RequestState requestState, String methodSignature, Exception ex, String defaultMsg, boolean allowRetry) {
			ex.printStackTrace();
			JSONObject requestDetails = getTaskDetailsForErr(requestState, "GetUsers." + methodSignature + "$0");
			BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(ex), requestDetails);
			String msg = defaultMsg != null ? defaultMsg : "An error has occurred while processing your request. Please try again later."
					+ (BON.isProduction() ? "" : " (" + methodSignature + ")");
			FinishGetUsersListener finishListener = new FinishGetUsersListener(this, activity);
			if(allowRetry) {
				ReportDialogs.showDialogWithButtons(activity, msg, "Cancel", "Retry", finishListener, new RetryGetUsersListener(this), false);
			}else {
				ReportDialogs.showConfirm(activity, msg, finishListener);
			}
		}
		
		/**
		 * Copies the adapter's current rows into a list and asks JsonItemParser whether the ids
		 * differ from the response. Only then does it reprocess the response as a paged request. A
		 * null or empty response is ignored.
		 */
		protected void appendItems(FeedAdapter<JSONUserItem> adapter, JSONUserListItem response) {
			if(response != null && response.getItems() != null && response.getItems().size() > 0) {
				ArrayList<JSONUserItem> adapterItems = new ArrayList<JSONUserItem>();
				for(int i = 0; i < adapter.getCount(); i++) {
					adapterItems.add(adapter.getItem(i));
				}
				if (JsonItemParser.isIdListChangedInRange(adapterItems, response.getItems(), false)) {
					this.processResult(getActivity(), response.toJSONObject(), true);
				}
			}
		}
		
		protected abstract void processResult(Activity activity, JSONObject result, boolean pagedRequest);
	}
	
	public abstract static class GetMoreUsers extends GetUsers {


		protected GetMoreUsers() {
			super(null);
		}
		
	}
	
	/**
	 * Basic class to retrieve and display the friends of a particular user
	 *
	 */
	static class GetUsersFriends extends GetUsers {
		/**
		 * Direct reference to the activity. processResult writes its count and paging fields and
		 * replaces its adapter.
		 */
		final UserActivity act;
		private long userId;

		public GetUsersFriends(UserActivity act, Activity ctx, SpinnerOverlay overlay, ListView listView, long userId) {
			super(ctx, overlay, listView);
			this.act = act;
			this.userId = userId;
		}
		
		public GetUsersFriends(UserActivity act, GetUsersFriends task) {
			super(task);
			this.act = act;
			this.userId = task.userId;
		}
		
		/**
		 * Calls the inherited doInBackground first. It returns null if the task was cancelled, and
		 * wraps any request exception in the Result for handleResult.
		 */
		@Override
		protected Result<BONResponse> doInBackground(Void... arg0) {
			Result<BONResponse> result = null;
			super.doInBackground();
			if(!isCancelled()) {
				try {
					result = new Result<BONResponse>(ApiRequests.getUserFriends(String.valueOf(userId), null, null));
				}catch(Exception ex) {
					result = new Result<BONResponse>(ex);
				}
			}
			return result;
		}

		/**
		 * A userCount of exactly 0 from the Intent skips parsing and shows only an EMPTY row.
		 * Otherwise an empty response adds the EMPTY row and sets empty. A non-empty one resets
		 * page to 1 and takes totalCount, and a page shorter than def_friends_perPg stops further
		 * paging. Ad rows are inserted before the adapter is built.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void processResult(Activity activity, JSONObject friendsJSON, boolean pagedRequest) {
			JSONFriendsListItem friendsList;
			if (act.userCount != 0) {
				friendsList = new JSONFriendsListItem(friendsJSON);
				int nrItems = friendsList.getItems() == null ? 0: friendsList.getItems().size();
				if (nrItems < 1) {
					act.empty = true;
						
					friendsList.getItems().add(new JSONUserItem(ItemType.EMPTY));
				}else {
					act.empty = false;
					// Overrides the increment done in handleResult, so the next follow-up load
					// starts from page 1.
					act.page = 1;
					act.totalCount = friendsList.getTotalCount();
						
					if(nrItems < BON.getIntegerRes(R.integer.def_friends_perPg)) {
						act.listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(false));
					}
						
				}
				FeedAdapter.insertUserAds(friendsList.getItems());
			}else {
				friendsList = new JSONFriendsListItem();
				friendsList.getItems().add(new JSONUserItem(ItemType.EMPTY));
			}
			LinearLayout topBarLayout = (LinearLayout)activity.findViewById(R.id.ll_user_top_bar);
			TextView tvTopBar = (TextView)act.findViewById(R.id.tv_user_top_bar);
			tvTopBar.setMovementMethod(LinkMovementMethod.getInstance());
			act.userItem = friendsList.getUser();
			// Keeps a name passed in the Intent and falls back to the user item's display name. It
			// stays null if neither exists.
			act.displayName = act.displayName == null ? (act.userItem == null ? null : act.userItem.getDisplayName()) : act.displayName;
			// Takes the largest of the three counts. For example, userCount -1, a list total of
			// 120 and a friend count of 118 give 120.
			act.userCount = Math.max(act.userCount, Math.max(friendsList.getTotalCount(), act.userItem == null ? -1 : act.userItem.getFriendCount()));
			// The session user's own list links to their friend requests. Anyone else's list shows
			// a link to that user named with displayName and followed by "'s Friends".
			if(userId == BON.getSessionUserId()) {
				tvTopBar.setVisibility(View.VISIBLE);
				tvTopBar.setText(HtmlLinks.toPlainSpannable(activity, "<a href=\"" + BON.getResString(R.string.url_mbon_friend_requests) + "\">See Your Friend Requests</a>"));
				tvTopBar.setTextSize(18);
			}else {
				tvTopBar.setVisibility(View.VISIBLE);
				tvTopBar.setText(HtmlLinks.toPlainSpannable(activity,
						"<a href=\"" + BON.getResString(R.string.url_mbon_user) + "/" + userId + "\">" + act.displayName + "</a>'s Friends"));

			}
			topBarLayout.setVisibility(View.VISIBLE);
			
			// The double cast through the raw ArrayAdapter lets the FriendRowAdapter be stored in
			// the activity's ArrayAdapter<JSONListItem> field.
			act.adapter = (ArrayAdapter<JSONListItem>)(ArrayAdapter)new FriendRowAdapter(activity, R.layout.user_item_friend_empty, friendsList.getItems());
			act.listView.setAdapter(act.adapter);				
			//set loading property so that more resources can be loaded if the user scrolls down
			act.listView.setTag(R.string.tag_loading, Boolean.valueOf(false));
			act.loadingMask.hide();
		}

		/**
		 * Adds "Friends." to the signature, so a parse failure is reported as
		 * "GetUsers.Friends.PostExec$2$0".
		 */
		@Override
		protected void reportError(Activity activity, RequestState requestState, String methodSignature, Exception ex, String defaultMsg, boolean allowRetry) {
			super.reportError(activity, requestState, "Friends." + methodSignature, ex, defaultMsg, allowRetry);
		}

		/**
		 * Used for retries. The clone keeps the same activity, views and userId.
		 */
		@Override
		protected RetryableTask<Integer, Result<BONResponse>> createClone() {
			return new GetUsersFriends(act, this);
		}

		
	}
	
	/**
	 * Loads the co-hosts of an event.
	 *
	 */
	static class GetCohosts extends GetUsers {
		final UserActivity act;
		private long eventId;
		private long eventUserId;
		/**
		 * Both page and totalCount must be above zero for a request to count as paged; otherwise
		 * they are sent as null.
		 */
		private int page;
		private int totalCount;
		
		/**
		 * A page and totalCount both above zero make this a follow-up request, which onPreExecute
		 * marks with a loading row.
		 */
		public GetCohosts(UserActivity act,Activity ctx, SpinnerOverlay overlay, ListView listView, long eventId, long eventUserId, int page, int totalCount) {
			super(ctx, overlay, listView);
			this.act = act;
			this.eventId = eventId;
			this.eventUserId = eventUserId;
			this.page = page;
			this.totalCount = totalCount;
		}

		/**
		 * First-load form. Both paging values are -1, so nothing is sent for them and no loading
		 * row is added.
		 */
		public GetCohosts(UserActivity act,Activity ctx, SpinnerOverlay overlay, ListView listView, long eventId, long eventUserId) {
			this(act, ctx, overlay, listView, eventId, eventUserId, -1, -1);
		}
		
		public GetCohosts(UserActivity act, GetCohosts task) {
			super(task);
			this.act = act;
			this.eventId = task.eventId;
			this.eventUserId = task.eventUserId;
			this.page = task.page;
			this.totalCount = task.totalCount;
		}

		// This listener is executed before doInBackground is invoked..
		@SuppressWarnings("unchecked")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!this.isCancelled() && page > 0 && totalCount > 0) {
				FeedAdapter<JSONListItem> adapter = (FeedAdapter<JSONListItem>) this.getListView().getAdapter();
				while(adapter.getCount() > 0 && (adapter.getItem(adapter.getCount() - 1).isLoading() || adapter.getItem(adapter.getCount() - 1).isEmpty())) {
					adapter.removeItem(adapter.getItem(adapter.getCount() - 1));
				}
				JSONUserItem loadingEntry = new JSONUserItem(ItemType.LOADING);
				adapter.addItem(loadingEntry);
			}
		}

		/**
		 * Each paging value is sent on its own terms: it goes as a string when positive and as
		 * null otherwise. The first load, with -1 and -1, sends both as null.
		 */
		@Override
		protected Result<BONResponse> doInBackground(Void... arg0) {
			super.doInBackground();
			
			Result<BONResponse> result = null;
			if(!this.isCancelled()) {			
				try {
					BONResponse response = ApiRequests.getEventHosts(
							String.valueOf(this.eventId),
							page > 0 ? String.valueOf(page) : null,
							totalCount > 0 ? String.valueOf(totalCount) : null);
					result = new Result<BONResponse>(response);
				}catch(Exception ex) {
					result = new Result<BONResponse>(ex);
				}
			}
			return result;
		}

		
		/**
		 * The top bar uses the totalCount that handleResult has just taken from the response. For
		 * example, 1 gives "1 Co-host" and 3 gives "3 Co-hosts". The adapter is replaced outright,
		 * with no empty row or ad rows.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void processResult(Activity activity, JSONObject hostsJson, boolean pagedRequest) {
			LinearLayout topBarLayout = (LinearLayout)activity.findViewById(R.id.ll_user_top_bar);
			TextView tvTopBar = (TextView)this.act.findViewById(R.id.tv_user_top_bar);
			tvTopBar.setText(this.act.totalCount + " Co-host" + (this.act.totalCount == 1 ? "" : "s"));
			topBarLayout.setVisibility(View.VISIBLE);
			tvTopBar.setVisibility(View.VISIBLE);
			
			JSONUserListItem adminList = new JSONUserListItem(hostsJson);
			this.act.adapter = (ArrayAdapter<JSONListItem>) (ArrayAdapter) new FriendRowAdapter(activity, R.layout.user_item_friend_empty, adminList.getItems());
			this.act.listView.setAdapter(this.act.adapter);
			this.act.loadingMask.hide();
			this.act.listView.setTag(R.string.tag_loading, Boolean.valueOf(false));
		}

		@Override
		protected void reportError(Activity activity, RequestState requestState, String methodSignature, Exception ex, String defaultMsg, boolean allowRetry) {
			super.reportError(activity, requestState, "Cohosts." + methodSignature, ex, defaultMsg, allowRetry);
		}

		@Override
		protected RetryableTask<Integer, Result<BONResponse>> createClone() {
			return new GetCohosts(this.act, this);
		}
		
	}
	
	/**
	 * Follow-up loader for co-hosts. It reuses the activity's own overlay and appends rows in
	 * place of replacing the adapter.
	 */
	static class GetMoreCohosts extends GetCohosts {
		final UserActivity act;

		public GetMoreCohosts(UserActivity act,
				Activity ctx, ListView listView, long eventId, long eventUserId,
				int page, int totalCount) {
			// Paging values are passed through, so the base onPreExecute adds the loading row.
			// With page 2 and totalCount 25, the request asks for page "2" of "25".
			super(act, ctx, act.loadingMask, listView, eventId, eventUserId, page, totalCount);
			this.act = act;
		}
		
		public GetMoreCohosts(UserActivity act, GetMoreCohosts task) {
			super(act, task);
			this.act = act;
		}

		/**
		 * A page shorter than def_friends_perPg stops paging, and a full one keeps it on. Ad rows
		 * are inserted into the new items, with their count stored in adCount. Then the trailing
		 * loading rows are dropped, the items are appended and the list is notified.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void processResult(Activity activity, JSONObject hostsJson, boolean pagedRequest) {
			FriendRowAdapter adapter = (FriendRowAdapter) this.getListView().getAdapter();
			JSONUserListItem adminList = new JSONUserListItem(hostsJson);
			int nrItems = adminList.getItems() == null ? 0 : adminList.getItems().size();
			if ((nrItems < 1) || (nrItems < BON.getIntegerRes(R.integer.def_friends_perPg))) {
				this.act.listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(false));
			}else {
				this.act.listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(true));
			}
			this.act.adCount = adapter.insertUserAdsCounted(adminList.getItems());
			
			// Remove all loading spinner entries from adapter
			while (adapter.getCount() > 0 && adapter.getItem(adapter.getCount() - 1).isLoading()) {
				JSONUserItem last = adapter.getItem(adapter.getCount() - 1);
				adapter.removeItem(last);
			} 
			for (int i = 0; i < adminList.getItems().size(); i++) {
				adapter.addItem(adminList.getItems().get(i));
			}
			adapter.notifyDataSetChanged();
			this.act.listView.setTag(R.string.tag_loading, Boolean.valueOf(false));
		}

		@Override
		protected void reportError(Activity activity, RequestState requestState, String methodSignature, Exception ex, String defaultMsg, boolean allowRetry) {
			super.reportError(activity, requestState, "More." + methodSignature, ex, defaultMsg, allowRetry);
		}

		
		@Override
		protected RetryableTask<Integer, Result<BONResponse>> createClone() {
			return new GetMoreCohosts(this.act, this);
		}
		
	}
	
	/**
	 * Blocked-user first-page loader built straight on RetryableTask rather than GetUsers. It
	 * holds the list and overlay through WeakReference and writes to the activity's fields.
	 */
	static class LoadUsersBlocked extends RetryableTask<Integer,Result<BONResponse>> {
		final UserActivity act;
		private WeakReference<ListView> listViewRef;
		private WeakReference<SpinnerOverlay> overlayRef;
		
		
		public LoadUsersBlocked(UserActivity act, Activity ctx, ListView view, SpinnerOverlay spinner) {
			super(ctx);
			this.act = act;
			this.listViewRef = new WeakReference<ListView>(view);
			this.overlayRef = new WeakReference<SpinnerOverlay>(spinner);
		}
		
		public LoadUsersBlocked(UserActivity act,LoadUsersBlocked task) {
			super(task);
			this.act = act;
			this.listViewRef = task.listViewRef;
			this.overlayRef = task.overlayRef;
		}

		/**
		 * Sets the loading tag. If either the reference or the list is gone, it cancels the task.
		 */
		@Override
		protected void onPreExecute() {
			if(this.listViewRef != null) {
				ListView lv = this.listViewRef.get();
				if(lv != null) {
					lv.setTag(R.string.tag_loading, Boolean.valueOf(true));
				}else cancel(true);
			}else
				cancel(true);
		}

		@Override
		protected void onPostExecute(Result<BONResponse> result) {
			this.handleResult(result);
		}

		@Override
		protected Result<BONResponse> doInBackground(Void... params) {
			Result<BONResponse> result = null;
			super.doInBackground();
			if(!this.isCancelled()) {

				try {

					result = new Result<BONResponse>(ApiRequests.getBlockedUsers());
				}catch(Exception ex) {
					result = new Result<BONResponse>(ex);
				}
			}
			return result;
		}
		
		/**
		 * Needs the activity, list and overlay all alive, or nothing happens and the loading tag
		 * stays set. After a live result it always hides the overlay and clears tag_loading, on
		 * success, error and cancel alike.
		 */
		protected void handleResult(Result<BONResponse> result) {
			Activity activity = getActivity();
			ListView listView = listViewRef == null ? null : this.listViewRef.get();
			SpinnerOverlay overlay = this.overlayRef == null ? null : this.overlayRef.get();
			if(activity != null && listView != null && overlay != null) {
				if(!isCancelled())  {
					if(result.hasException()) {
						// An exception is only reported here. No dialog is shown, so the screen is
						// left with whatever the list already held.
						BONErrorHandler.reportError(Thread.currentThread(), result.getException());
					}else {
						BONResponse blockedResponse = result.getValue();
						if(blockedResponse.hasErrors()) {
							if(this.isTaskRetryable()) {
								this.retryTask(true);
							}else {
								this.showLoadError(activity, overlay, "0");
							}
						}else {						
							try {
								JSONBlockedUserListItem blockedUserList = new JSONBlockedUserListItem(blockedResponse.getResponseBody());
								// A page shorter than def_friends_perPg stops paging, and a full
								// page turns it back on. An empty result adds an EMPTY row and
								// sets empty.
								int nrItems = blockedUserList == null ? 0 : blockedUserList.getItems() == null ? 0 : blockedUserList.getItems().size();
								if (nrItems < 1) {
									this.act.empty = true;
									blockedUserList.getItems().add(new JSONUserItem(ItemType.EMPTY));
								}else {
									this.act.empty = false;
									this.act.page = 1;
									this.act.totalCount = blockedUserList.getTotalCount();
									if(nrItems < BON.getIntegerRes(R.integer.def_friends_perPg))
										listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(false));
									else 	listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(true));
										
								}
								// Copies the items through a JSONListItem array into a new
								// ArrayList. This gives the BlockedAdapter a list of the element
								// type it expects.
								ArrayList<JSONListItem> blockedEntries = new ArrayList<JSONListItem>(Arrays.asList(blockedUserList.getItems().toArray(new JSONListItem[0])));
								this.act.adapter = new BlockedAdapter(activity, R.layout.user_item_friend_empty, blockedEntries);
							
								listView.setAdapter(this.act.adapter);
								((LinearLayout)activity.findViewById(R.id.ll_user_top_bar)).setVisibility(View.VISIBLE);
								TextView tvTopBar = ((TextView)activity.findViewById(R.id.tv_user_top_bar));
								tvTopBar.setText("Blocked Users");
								tvTopBar.setVisibility(View.VISIBLE);
								
							}catch(Exception ex) {
								JSONObject requestDetails = getTaskDetailsForErr(blockedResponse, "PostExec$0");
								BONErrorHandler.reportCrash(activity, Thread.currentThread(), ex, requestDetails);
								this.showLoadError(activity, overlay, "1");
							}
						}
					}
				}else {
					overlay.hide();
				}
				overlay.hide();
				listView.setTag(R.string.tag_loading, Boolean.valueOf(false));

			}
		}
		
		/**
		 * Hides the overlay before the Retry/Cancel dialog opens. Outside production the request
		 * code is appended to the message.
		 */
		private void showLoadError(Activity activity, SpinnerOverlay overlay, String req) {
			overlay.hide();
			BlockedRetryListener retryListener = new BlockedRetryListener(this, overlay);
			BlockedCancelListener cancelListener = new BlockedCancelListener(this, activity);
			ReportDialogs.showRetryDialog(activity, "An error has occurred while retrieving blocked users. Please try again later."
					+ (BON.isProduction() ? "" : "(" + req + ")"), 
		 "Cancel", "Retry", cancelListener, retryListener);	
		}

		/**
		 * Adds the class name to the signature used in crash details.
		 */
		@Override
		protected JSONObject getTaskDetailsForErr(RequestState requestState,
				String methodSignature) {
			return super.getTaskDetailsForErr(requestState, "LoadUsersBlocked." + methodSignature);
		}

		@Override
		protected RetryableTask<Integer, Result<BONResponse>> createClone() {
			return new LoadUsersBlocked(this.act, this);
		}
	}
	
	/**
	 * Follow-up loader for blocked users. It appends to the activity's adapter and moves the
	 * activity's page forward.
	 */
	static class LoadMoreUsersBlocked extends RetryableTask<Integer, Result<BONResponse>> {
		final UserActivity act;
		private WeakReference<ListView> listViewRef;
		
		public LoadMoreUsersBlocked(UserActivity act, Activity ctx, ListView view) {
			super(ctx);
			this.act = act;
			this.listViewRef = new WeakReference<ListView>(view);
		}
		
		public LoadMoreUsersBlocked(UserActivity act,LoadMoreUsersBlocked task) {
			super(task);
			this.act = act;
			this.listViewRef = task.listViewRef;
		}

		/**
		 * Adds one LOADING row unless the last row is already one. It reads the last row, so the
		 * adapter must already hold at least one row.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!this.isCancelled()) {
				if(this.listViewRef != null) {
					ListView lv = this.listViewRef.get();
					if(lv != null) {
						lv.setTag(R.string.tag_loading, Boolean.valueOf(true));
						if(!act.adapter.getItem(act.adapter.getCount() - 1).isLoading())
							act.adapter.add(new JSONUserItem(ItemType.LOADING));
					}else cancel(true);
				}else
					cancel(true);
			}
		}
		
		@Override
		protected void onPostExecute(Result<BONResponse> result) {
			this.handleResult(result);
		}

		/**
		 * page is increased on the background thread before the request. For example, page 1 leads
		 * to a request for page "2" with the current totalCount.
		 */
		@Override
		protected Result<BONResponse> doInBackground(Void... params) {
			Result<BONResponse> result = null;
			super.doInBackground(params);
			if(!this.isCancelled()) {
				this.act.page++;		
				try {

					result = new Result<BONResponse>(ApiRequests.getMoreBlockedUsers(
							String.valueOf(this.act.page), String.valueOf(this.act.totalCount)));
				}catch(Exception ex) {
					result = new Result<BONResponse>(ex);
				}
			}
			return result;
		}
		private void showLoadError(Activity activity, String callingMethod) {
			RetryBlockedUsersListener retryListener = new RetryBlockedUsersListener(this);
			FinishBlockedUsersListener cancelListener = new FinishBlockedUsersListener(this, activity);
			ReportDialogs.showRetryDialog(activity, "An error has occurred while retrieving more blocked users. Please try again later."
					+ (BON.isProduction() ? "" : "(" + callingMethod + ")"), 
		 "Cancel", "Retry", cancelListener, retryListener);	
		}
		
		/**
		 * Once the activity and list are alive, tag_loading is cleared at the end whatever the
		 * outcome. An exception is only reported, while a response error retries or shows the
		 * dialog.
		 */
		protected void handleResult(Result<BONResponse> result) {
			if(this.listViewRef != null) {
				Activity activity = getActivity();
				ListView listView = this.listViewRef.get();
				if(activity != null && listView != null)  {
					if(!isCancelled()) {
						if(result.hasException()) {
							JSONObject details = this.getTaskDetailsForErr(null, "PostExec$0");
							BONErrorHandler.reportError(Thread.currentThread(), result.getException(), (details != null ? details.toString() : null));
						}else {
							BONResponse blockedResponse = result.getValue();
							if(blockedResponse.hasErrors()) {
								if(this.isTaskRetryable()) {
									this.retryTask(true);
								}else {
									this.showLoadError(activity, "(0)");
								}
							}else {						
								try {
									JSONBlockedUserListItem blockedUserList = new JSONBlockedUserListItem(blockedResponse.getResponseBody());
									int nrItems = blockedUserList.getItems() == null ? 0 : blockedUserList.getItems().size();
									if(nrItems < 1 || nrItems < BON.getIntegerRes(R.integer.def_friends_perPg)) {
										listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(false));
									}else 	listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(true));
									// Remove all loading spinner entries from adapter
									while (act.adapter.getCount() > 0 && act.adapter.getItem(act.adapter.getCount() - 1).isLoading()) {
										act.adapter.remove(act.adapter.getItem(act.adapter.getCount() - 1));
									} 
									// The cast requires the activity's adapter to be a
									// FeedAdapter. Ad rows are counted into adCount before the new
									// items are appended.
									this.act.adCount = ((FeedAdapter)this.act.adapter).insertUserAdsCounted(blockedUserList.getItems());
									for(JSONUserItem blockedEntry : blockedUserList.getItems()) {
										this.act.adapter.add(blockedEntry);
									}
									this.act.adapter.notifyDataSetChanged();
									
								}catch(Exception ex) {
									JSONObject requestDetails = this.getTaskDetailsForErr(blockedResponse, "PostExec$1");
									BONErrorHandler.reportCrash(activity, Thread.currentThread(), ex, requestDetails);
									this.showLoadError(activity, "(1)");
								}
							}
						}
					}
					listView.setTag(R.string.tag_loading, Boolean.valueOf(false));
				}
			}
		}

		@Override
		protected JSONObject getTaskDetailsForErr(RequestState requestState,
				String methodSignature) {
			return super.getTaskDetailsForErr(requestState, "LoadMoreUsersBlocks." + methodSignature);
		}

		@Override
		protected RetryableTask<Integer, Result<BONResponse>> createClone() {
			return new LoadMoreUsersBlocked(this.act, this);
		}
	}
	
	/**
	 * Loads the fans of a page, or the user's friends among them.
	 *
	 */
	static class LoadUsersFans extends RetryableTask<Integer, Result<BONResponse>> {
		final UserActivity act;
		/**
		 * Total from the friend-fan request. It is filled in only for the plain fans list, and a
		 * value above zero adds a link to the top bar.
		 */
		private int fanFriendCount = 0;
		BONResponse response = null;
		private SoftReference<ListView> listRef;
		private SoftReference<SpinnerOverlay> overlayRef;
		private long pageId;
		private boolean fanFriends;
		public LoadUsersFans(UserActivity act, Activity ctx, ListView listView, SpinnerOverlay overlay,
				long pageId, boolean fanFriends) {
			super(ctx);
			this.act = act;
			this.listRef = new SoftReference<ListView>(listView);
			this.overlayRef = new SoftReference<SpinnerOverlay>(overlay);
			this.pageId = pageId;
			this.fanFriends = fanFriends;
		}
		
		public LoadUsersFans(UserActivity act, LoadUsersFans backer) {
			super(backer);
			this.act = act;
			this.listRef = backer.listRef;
			this.overlayRef = backer.overlayRef;
			this.pageId = backer.pageId;
			this.fanFriends = backer.fanFriends;
		}


		@Override
		protected void onPreExecute() {
			if(this.listRef != null) {
				ListView lv = this.listRef.get();
				if(lv != null)
					lv.setTag(R.string.tag_loading, Boolean.valueOf(true));
				else cancel(true);
			}else 
				cancel(true);
		}

		@Override
		protected void onPostExecute(Result<BONResponse> result) {
			this.handleResult(result);
		}

		/**
		 * Always fetches getPageFans first, and uses that response as the friend-fan list. For
		 * plain fans it also fetches getPageFansDefault and keeps only the first response's total.
		 * A parse failure there is reported but does not fail the load.
		 */
		@Override
		protected Result<BONResponse> doInBackground(Void... params) {
			Result<BONResponse> result = null;
			super.doInBackground(params);
			if(!this.isCancelled()) {
					
				try {
					
					response = ApiRequests.getPageFans(pageId);
					if(fanFriends) {
						result = new Result<BONResponse>(response);
					}else {
						result = new Result<BONResponse>(ApiRequests.getPageFansDefault(String.valueOf(this.pageId)));
						try {
							if(response != null && response.getResponseBody() != null) {
								JSONFansListItem fansList = new JSONFansListItem(response.getResponseBody());
								fanFriendCount = fansList == null ? 0 : fansList.getTotalCount();
							}
						}catch(Exception ex) {
							JSONObject requestDetails = this.getTaskDetailsForErr(response, "DoInBG$0");
							BONErrorHandler.reportCrash(this.act, Thread.currentThread(), ex, requestDetails);
						}
					}
				}catch(Exception ex) {
					// When the second request throws, the first response is attached as the value,
					// so the error details still carry it.
					result = new Result<BONResponse>(ex);
					if(response != null)
						result.setValue(response);
				}
			}
			return result;

		}
		
		/**
		 * Does nothing unless the activity, list and overlay are all alive. Overlay and
		 * tag_loading are reset here only on success; the error paths hide the overlay in
		 * showLoadError.
		 */
		@SuppressWarnings("unchecked")
		protected void handleResult(Result<BONResponse> result) {
			ListView listView = this.listRef == null ? null : this.listRef.get();
			SpinnerOverlay overlay = this.overlayRef == null ? null : this.overlayRef.get();
			Activity activity = this.getActivity();
			if(activity != null && listView != null && overlay != null) {
				if(result.hasException()) {
					JSONObject details = this.getTaskDetailsForErr(result.getValue(), "PostExec$0");
					BONErrorHandler.reportError(Thread.currentThread(), result.getException(), details.toString());
					this.showLoadError(activity, overlay, "PostExec$0");
				}else {
					BONResponse fansResponse = result.getValue();
					if(fansResponse.hasErrors()) {
						if(this.isTaskRetryable()) {
							this.retryTask(true);
						}else {
							this.showLoadError(activity, overlay, "0");
						}
					}else {
						try {
							JSONFansListItem fansList;
							fansList = new JSONFansListItem(fansResponse.getResponseBody());
							int nrItems = fansList.getItems() == null ? 0 : fansList.getItems().size();
							if (nrItems < 1) {
								this.act.empty = true;
								
									fansList.getItems().add(new JSONUserItem(ItemType.EMPTY));

							} else {
								this.act.empty = false;
								this.act.page = 1;
								this.act.totalCount = fansList.getTotalCount();
		        		    		
								// Uses def_fans_perPg, unlike the friend lists. A short page stops
								// further paging.
								if(nrItems < BON.getIntegerRes(R.integer.def_fans_perPg)) {
									listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(false));
								}
									
							}
							LinearLayout topBarLayout = (LinearLayout)activity.findViewById(R.id.ll_user_top_bar);
							TextView tvTopBar = (TextView)this.act.findViewById(R.id.tv_user_top_bar);
							tvTopBar.setMovementMethod(LinkMovementMethod.getInstance());
							// Builds the count label. For example, friend fans with total 1 read
							// "1 Friend Who Is A Fan". Plain fans with total 2500 and
							// fanFriendCount 3 read the formatted 2500, then " Fans (", a link
							// reading "3 Friends", and ")".
							String friendFans = this.fanFriends ? " " + "Friend" + (this.act.totalCount == 1 ? "" : "s") +
									" Who " + (this.act.totalCount == 1 ? "Is A Fan" : "Are Fans") : " " + "Fan" + (this.act.totalCount == 1 ? "" : "s")
									+ ((fanFriendCount > 0 ? " (<a href=\""
											+ BON.getResString(R.string.url_mbon_page)
											+ "/" + pageId
											+ "/FriendFans\">"
											+ NumberFormatter.formatInt(fanFriendCount)
											+ " Friend"
											+ (fanFriendCount == 1 ? "" : "s") + "</a>)" : ""));
							
							tvTopBar.setText(HtmlLinks.toPlainSpannable(activity, NumberFormatter.formatInt(this.act.totalCount) + friendFans));
							topBarLayout.setVisibility(View.VISIBLE);
							tvTopBar.setVisibility(View.VISIBLE);
							this.act.adapter = (ArrayAdapter<JSONListItem>)(ArrayAdapter)new FanAdapter(activity, R.layout.user_item_fan_empty, fansList.getItems());
							listView.setAdapter(this.act.adapter);
							overlay.hide();
							listView.setTag(R.string.tag_loading, Boolean.valueOf(false));					

						}catch(Exception ex) {
							JSONObject requestDetails = this.getTaskDetailsForErr(fansResponse, "PostExec$1");
							BONErrorHandler.reportCrash(activity, Thread.currentThread(), ex, requestDetails);
							this.showLoadError(activity, overlay, requestDetails.toString());
						}
					}
				}	
			}
		}

		/**
		 * Adds PageId and FanFriends to the details. A failed put is ignored and the details are
		 * still returned.
		 */
		@Override
		protected JSONObject getTaskDetailsForErr(RequestState requestState,
				String methodSignature) {
			JSONObject details = super.getTaskDetailsForErr(requestState, "LoadUsersFans." + methodSignature);
			try {
				details.put("PageId", this.pageId);
				details.put("FanFriends", this.fanFriends);
			}catch(Exception ex) {}
			return details;
		}

		@Override
		protected RetryableTask<Integer, Result<BONResponse>> createClone() {
			return new LoadUsersFans(this.act, this);
		}
		
		/**
		 * Hides the overlay and then offers Cancel or Retry. Outside production the given code or
		 * details string is appended.
		 */
		private void showLoadError(Activity activity, SpinnerOverlay overlay, String req) {
			overlay.hide();
			FansRetryListener retryListener = new FansRetryListener(this, overlay);
			FansExitListener exitListener = new FansExitListener(this, activity);
			ReportDialogs.showDialogWithButtons(activity, BON.getResString(R.string.dialog_fan_pages_load_fail)
					+ (BON.isProduction() ? "" : "(" + req + ")"), 
		 "Cancel", "Retry", exitListener, retryListener, false);
		}
	}
	
	/**
	 * First-page loader for a comment's likes. Page and total are sent as null, and the comment is
	 * set as the list's root item.
	 */
	static class LoadUsersCommentLikes extends RetryableTask<Integer, Result<BONResponse>> {
		final UserActivity act;
		private WeakReference<ListView> listViewRef;
		private WeakReference<SpinnerOverlay> overlayRef;
		private long commentId;
		private long feedId;
		
		public LoadUsersCommentLikes(UserActivity act, Activity ctx, ListView listView, SpinnerOverlay overlay, long commentId, long feedId) {
			super(ctx);
			this.act = act;
			this.listViewRef = new WeakReference<ListView>(listView);
			this.overlayRef = new WeakReference<SpinnerOverlay>(overlay);
			this.commentId = commentId;
			this.feedId = feedId;
		}

		public LoadUsersCommentLikes(UserActivity act, LoadUsersCommentLikes owner) {
			super(owner);
			this.act = act;
			this.listViewRef = owner.listViewRef;
			this.overlayRef = owner.overlayRef;
			this.commentId = owner.commentId;
			this.feedId = owner.feedId;
		}

		@Override
		protected void onPreExecute() {
			if(this.listViewRef != null) {
				ListView lv = this.listViewRef.get();
				if(lv != null)
					lv.setTag(R.string.tag_loading, Boolean.valueOf(true));
				else cancel(true);
			}else 
				cancel(true);
		}

		@Override
		protected void onPostExecute(Result<BONResponse> result) {
			this.handleResult(result);
		}

		@Override
		protected Result<BONResponse> doInBackground(Void... params) {
			Result<BONResponse> result = null;
			super.doInBackground();
			if(!this.isCancelled()) {
				try {
					result = new Result<BONResponse>(ApiRequests.getFeedLikes(this.commentId, this.feedId, null, null));
				}catch(Exception ex) {
					result = new Result<BONResponse>(ex);
				}
			}
			return result;
		}
		/**
		 * Retries only when the task allows it and the last error is marked retryable. Every other
		 * failure goes to showLoadError with a connection-reset or summary exception.
		 */
		protected void handleResult(Result<BONResponse> result) {
			if(this.listViewRef != null && this.overlayRef != null) {
				Activity activity = getActivity();
				ListView listView = this.listViewRef.get();
				SpinnerOverlay overlay = this.overlayRef.get();
				if(activity != null && listView != null && overlay != null) {	
					if(result.hasException()) {
						this.showLoadError(activity, result.getValue(), result.getException(), "PostExec$0");
					}else {
						BONResponse response = result.getValue();
						if(response.hasErrors()) {
							if(this.isTaskRetryable() && response.isLastErrorRetryable()) {
								this.retryTask(true);
							}else {
								Exception ex = response.hasConnectionReset() ? response.getResetException() : new IllegalStateException(response.getErrorSummary());
								this.showLoadError(activity, response, ex, "PostExec$1");
							}
						} else {
							try {		
								JSONLikesListItem likesList = new JSONLikesListItem(response.getResponseBody());
								// With a root item and at least one like, a PLACEHOLDER row is put
								// at index 0, ahead of the likers and of the ad rows inserted
								// next.
								likesList.setRootItem(act.commentItem);
								int nrItems = likesList.getItems() == null ? 0 : likesList.getItems().size();
								if (nrItems < 1) {
									act.empty = true;
									likesList.getItems().add(new JSONUserItem(ItemType.EMPTY));

								}else {
									act.empty = false;
									act.page = 1;
									act.totalCount = likesList.getTotalCount();
									// Uses def_likes_perPg as the full-page size. A shorter page
									// stops further paging.
									if(nrItems < BON.getIntegerRes(R.integer.def_likes_perPg)) {
										listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(false));
									}
									if(likesList.getRootItem() != null) {
										likesList.getItems().add(0, new JSONUserItem(ItemType.PLACEHOLDER));
									}
								}
								FeedAdapter.insertUserAds(likesList.getItems());
								act.adapter = new LikesListAdapter(activity, R.layout.user_item_friend_empty, likesList);
								listView.setAdapter(act.adapter);
								LinearLayout topBarLayout = (LinearLayout)activity.findViewById(R.id.ll_user_top_bar);
								// The like count is a long, so the largest value is cast back to
								// int. With no comment item, -1 stands for unknown.
								act.userCount = (int) Math.max(act.userCount, Math.max(likesList.getTotalCount(), act.commentItem == null ? -1L : act.commentItem.getLikeCount()));
								// A negative count hides the top bar. Otherwise it reads, for
								// example, "1 person likes this" or "5 people like this", and
								// shows the likes icon.
								if(act.userCount < 0)
									topBarLayout.setVisibility(View.GONE);
								else {
									topBarLayout.setVisibility(View.VISIBLE);
									TextView tvTopBar = (TextView)activity.findViewById(R.id.tv_user_top_bar);
									tvTopBar.setText(act.userCount + (act.userCount == 1 ? " person likes " : " people like ") + "this");
									tvTopBar.setVisibility(View.VISIBLE);
									((ImageView)activity.findViewById(R.id.iv_user_top_bar_likes)).setVisibility(View.VISIBLE);
								}
								overlay.hide();
								listView.setTag(R.string.tag_loading, Boolean.valueOf(false));
								
							} catch (Exception e) {
								this.showLoadError(activity, response, e, "PostExec$3");
							}
						}	
					}
				}
			}	
		}
		
		/**
		 * Reports a crash under "LoadCommentLines.<method>", then shows a Cancel/Retry dialog with
		 * exit and retry listeners.
		 */
		private void showLoadError(Activity activity, BONResponse response, Exception ex, String callingMethod) {
			JSONObject requestDetails = getTaskDetailsForErr(response, "LoadCommentLines." + callingMethod);
			BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(ex), requestDetails);
			ReportDialogs.showTitledDialogWithButtons(activity, 
					null, "An error hass occured while processing your request. Please try again later.", 
					"Cancel", "Retry", new CommentLikesExitListener(this, activity), new CommentLikesRetryListener(this), false);
		}

		@Override
		protected RetryableTask<Integer, Result<BONResponse>> createClone() {
			return new LoadUsersCommentLikes(this.act, this);
		}
	}
	

	/**
	 * Follow-up loader for comment likes. It appends to the activity's adapter and moves the
	 * shared page counter forward.
	 */
	static class LoadMoreUsersCommentLikes extends RetryableTask<Integer, Result<BONResponse>> {
		final UserActivity act;
		private WeakReference<ListView> listViewRef;
		private long commentId;
		private long feedId;
		
		public LoadMoreUsersCommentLikes(UserActivity act, Activity ctx, ListView listView, long commentId, long feedId) {
			super(ctx);
			this.act = act;
			this.listViewRef = new WeakReference<ListView>(listView);
			this.commentId = commentId;
			this.feedId = feedId;
		}

		public LoadMoreUsersCommentLikes(UserActivity act, LoadMoreUsersCommentLikes backer) {
			super(backer);
			this.act = act;
			this.listViewRef = backer.listViewRef;
			this.commentId = backer.commentId;
			this.feedId = backer.feedId;
		}

		/**
		 * Sets the loading tag and adds one LOADING row unless the last row is already loading.
		 * The adapter must hold at least one row.
		 */
		@Override
		protected void onPreExecute() {
			if(this.listViewRef != null) {
				ListView lv = this.listViewRef.get();
				if(lv != null) {
					lv.setTag(R.string.tag_loading, Boolean.valueOf(true));
					if(!this.act.adapter.getItem(this.act.adapter.getCount() - 1).isLoading())
						this.act.adapter.add(new JSONUserItem(ItemType.LOADING));
				}else cancel(true);
			}else 
				cancel(true);
		}

		@Override
		protected void onPostExecute(Result<BONResponse> result) {
			this.handleResult(result);
		}

		/**
		 * Increments page before the request. For example, page 1 leads to a request for page "2"
		 * with the current totalCount.
		 */
		@Override
		protected Result<BONResponse> doInBackground(Void... params) {
			Result<BONResponse> result = null;
			super.doInBackground();
			if(!this.isCancelled()) {
				this.act.page++;
				try {
					result = new Result<BONResponse>(ApiRequests.getFeedLikes(this.commentId, this.feedId, String.valueOf(this.act.page), String.valueOf(this.act.totalCount)));
				}catch(Exception ex) {
					result = new Result<BONResponse>(ex);
				}
			}
			return result;
		}
		protected void handleResult(Result<BONResponse> result) {
			if(this.listViewRef != null) {
				Activity activity = getActivity();
				ListView listView = this.listViewRef.get();
				if(activity != null && listView != null) {	
					if(result.hasException()) {
						this.showLoadError(activity, result.getValue(), result.getException(), "PostExec$0");
					}else {
						BONResponse response = result.getValue();
						if(response.hasErrors()) {
							if(this.isTaskRetryable() && response.isLastErrorRetryable()) {
								this.retryTask(true);
							}else {
								Exception ex = response.hasConnectionReset() ? response.getResetException() : new IllegalStateException(response.getErrorSummary());
								this.showLoadError(activity, response, ex, "PostExec$1");
							}
						} else {
							try {		
								JSONLikesListItem likesList = new JSONLikesListItem(response.getResponseBody());
								int nrItems = likesList.getItems() == null ? 0 : likesList.getItems().size();
								if(nrItems < 1 || nrItems < BON.getIntegerRes(R.integer.def_likes_perPg)) {
									listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(false));
								}else 	listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(true));
								// Reads commentItem's like count, so this path expects the Intent
								// to have supplied the root comment. userCount only ever grows
								// here.
								this.act.userCount = Math.max(this.act.userCount, Math.max(likesList.getTotalCount(), this.act.commentItem.getLikeCount()));

								this.act.adCount = ((FeedAdapter)this.act.adapter).insertUserAdsCounted(likesList.getItems());
								// Removes every trailing LOADING row after the ad rows are counted
								// and before the new likes are appended, so the spinner does not
								// stay in the middle of the list.
								while(this.act.adapter.getCount() > 0 && this.act.adapter.getItem(this.act.adapter.getCount() - 1).isLoading())
									this.act.adapter.remove(this.act.adapter.getItem(this.act.adapter.getCount() - 1));		    	    		
			    	    		for(JSONUserItem item : likesList.getItems()) {
			    	    			this.act.adapter.add(item);
			    	    		}
			    	    		this.act.adapter.notifyDataSetChanged();
								listView.setTag(R.string.tag_loading, Boolean.valueOf(false));
								
							} catch (Exception e) {
								this.showLoadError(activity, response, e, "PostExec$3");
							}
						}	
					}
				}
			}	
		}
		
		/**
		 * Reports with the same "LoadCommentLines." prefix as the first-page loader, but its
		 * dialog uses this loader's own finish and retry listeners.
		 */
		private void showLoadError(Activity activity, BONResponse response, Exception ex, String callingMethod) {
			JSONObject requestDetails = getTaskDetailsForErr(response, "LoadCommentLines." + callingMethod);
			BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(ex), requestDetails);
			ReportDialogs.showTitledDialogWithButtons(activity, 
					null, "An error hass occured while processing your request. Please try again later.", 
					"Cancel", "Retry", new FinishCommentLikesListener(this, activity), new RetryCommentLikesListener(this), false);
		}

		@Override
		protected RetryableTask<Integer, Result<BONResponse>> createClone() {
			return new LoadMoreUsersCommentLikes(this.act, this);
		}
	}
}
