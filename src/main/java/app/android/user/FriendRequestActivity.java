package app.android.user;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.user.adapter.FriendsPagerAdapter;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.ContentType;
import app.bon.android.util.ReportDialogs;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

/**
 * The signed-in user's friends screen: three tabs in a pager, in UserListType2 order (my friends,
 * received friend requests, sent requests still pending). The bundle_page extra holds the code of
 * the tab to open. The row buttons of the request tabs answer a request on a worker thread through
 * the request runnables, which remove the row and lower the tab's count afterwards.
 */
public class FriendRequestActivity extends UserRowActivity {

	private Button myFriendsButton, friendRequestsButton, pendingRequestsButton;
	private ViewPager pager;
	FriendsPagerAdapter pagerAdapter;

	/**
	 * Set by the doView methods and by FriendRequestPageListener; the fragments load only when
	 * their tab is the current one.
	 */
	UserListType2 currentTab;

	/**
	 * Received and sent requests still open, shown on the tab buttons. The request runnables
	 * decrement them after each answered row.
	 */
	int friendRequestCount;
	int pendingRequestCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_requests);

		slidingMenu = (SlidingMenu) findViewById(R.id.sm_friend_requests);

		myFriendsButton = (Button) findViewById(R.id.btn_friend_requests_friends);
		friendRequestsButton = (Button) findViewById(R.id.btn_friend_requests_requests);
		pendingRequestsButton = (Button) findViewById(R.id.btn_friend_requests_pending);
		pager = (ViewPager) findViewById(R.id.vp_friend_requests);

		pagerAdapter = new FriendsPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new FriendRequestPageListener(this));

		// The extra is a UserListType2 code, which is also the tab's pager position.
		UserListType2 startTab = UserListType2.MY_FRIENDS;
		if (getIntent() != null && getIntent().getExtras() != null) {
			int code = getIntent().getIntExtra(BON.getResString(R.string.bundle_page), UserListType2.MY_FRIENDS.getCode());
			for (UserListType2 type : UserListType2.values()) {
				if (type.getCode() == code)
					startTab = type;
			}
		}

		switch (startTab) {
			case FRIEND_REQUESTS:
				doViewFriendRequests(null);
				break;
			case PENDING_REQUESTS:
				doViewPendingRequests(null);
				break;
			default:
				doViewMyFriends(null);
				break;
		}
	}

	public UserListType2 getCurrentTab() {
		return currentTab;
	}

	/**
	 * Each doView method does nothing when its tab is already current.
	 */
	public void doViewMyFriends(View inView) {
		showTab(UserListType2.MY_FRIENDS, "/User/Friends");
	}

	public void doViewFriendRequests(View inView) {
		showTab(UserListType2.FRIEND_REQUESTS, "/User/FriendRequests");
	}

	public void doViewPendingRequests(View inView) {
		showTab(UserListType2.PENDING_REQUESTS, "/User/PendingRequests");
	}

	private void showTab(UserListType2 tab, String screen) {
		if (currentTab != tab) {
			currentTab = tab;
			pager.setCurrentItem(tab.getCode());
			// The pager recreates its pages, so the fragment of the new tab loads its list.
			pagerAdapter.notifyDataSetChanged();
			updateTabButtons();
			AnalyticsTracker.trackScreen(screen);
		}
	}

	/**
	 * Recreates the pages; the fragment of the current tab loads its first page again.
	 */
	public void reloadCurrentTab() {
		pagerAdapter.notifyDataSetChanged();
	}

	public void setFriendRequestCount(int count) {
		friendRequestCount = Math.max(count, 0);
		updateTabButtons();
	}

	public void setPendingRequestCount(int count) {
		pendingRequestCount = Math.max(count, 0);
		updateTabButtons();
	}

	/**
	 * The current tab gets the light rounded-top background and bold text, the others are
	 * transparent and normal. The request tabs show their counts.
	 */
	final void updateTabButtons() {
		friendRequestsButton.setText(getString(R.string.friend_requests_tab_requests, friendRequestCount));
		pendingRequestsButton.setText(getString(R.string.friend_requests_tab_pending, pendingRequestCount));
		styleTab(myFriendsButton, currentTab == UserListType2.MY_FRIENDS);
		styleTab(friendRequestsButton, currentTab == UserListType2.FRIEND_REQUESTS);
		styleTab(pendingRequestsButton, currentTab == UserListType2.PENDING_REQUESTS);
	}

	private static void styleTab(Button button, boolean current) {
		button.setBackgroundResource(current ? R.drawable.btn_light_round_top_single : R.drawable.btn_trans_round_single);
		button.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
	}

	/**
	 * The list of the current tab, or null before its fragment exists.
	 */
	private UserListHost getCurrentListHost() {
		return (UserListHost) pagerAdapter.getCachedFragment(currentTab.getCode());
	}

	/**
	 * Row buttons carry the user id and row position in their tags.
	 */
	private static long getTaggedUserId(View v) {
		return v.getTag(R.string.tag_userId) == null ? -1 : (Long) v.getTag(R.string.tag_userId);
	}

	private static int getTaggedPosition(View v) {
		return v.getTag(R.string.tag_position) == null ? -1 : (Integer) v.getTag(R.string.tag_position);
	}

	/**
	 * Accepts a received request (url_friend_add).
	 */
	public void doAcceptRequest(View v) {
		UserListHost listHost = getCurrentListHost();
		if (listHost != null) {
			listHost.getMask().setBackgroundEnabled(false);
			listHost.getMask().show();
			new Thread(new FriendRequestRunnable(this, getTaggedUserId(v), listHost, getTaggedPosition(v))).start();
		}
	}

	/**
	 * Declines a received request (url_friend_decline).
	 */
	public void doDeclineRequest(View v) {
		UserListHost listHost = getCurrentListHost();
		if (listHost != null) {
			listHost.getMask().setBackgroundEnabled(false);
			listHost.getMask().show();
			new Thread(new RemoveFriendRequestRunnable(this, getTaggedUserId(v), listHost, getTaggedPosition(v))).start();
		}
	}

	/**
	 * Cancels a request the user sent (url_friend_cancel).
	 */
	public void doCancelRequest(View v) {
		UserListHost listHost = getCurrentListHost();
		if (listHost != null) {
			listHost.getMask().setBackgroundEnabled(false);
			listHost.getMask().show();
			new Thread(new DeclineFriendRequestRunnable(this, getTaggedUserId(v), listHost, getTaggedPosition(v))).start();
		}
	}

	/**
	 * Blocks the sender of a received request; once the block succeeds the request is declined
	 * and its row removed.
	 */
	public void doBlockRequest(View v) {
		final long userId = getTaggedUserId(v);
		final int position = getTaggedPosition(v);
		ReportDialogs.showBlockUserPromptWithCallback(this, userId, false, ContentType.USER, userId, new Runnable() {
			@Override
			public void run() {
				new Thread(new AcceptFriendRequestRunnable(FriendRequestActivity.this, userId, position)).start();
			}
		});
	}
}
