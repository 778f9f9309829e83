package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.concurrent.TimeUnit;

import app.android.json.JSONUserItem;
import app.android.user.MyFriendsFragment;
import app.android.user.UserActivity;
import app.android.user.UserDetailsActivity;
import app.bon.android.util.NavigationHelper;
import mpp.bon.android.event.EventActivity;
import mpp.bon.android.message.MessageComposeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;
import stubserver.StubServer;

/** Profiles, friends and requests, people search, blocks and hides. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	private Store store;

	private Activity home() throws Exception {
		store = AppHost.startServer().store;
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		assertNotNull(home);
		return home;
	}

	private long id(String email) {
		return store.userByEmail(email).id;
	}

	private long me() {
		return id("demo@example.com");
	}

	/** Opens the sliding menu with the title bar's menu button, taps the item and returns the screen it opens. */
	static Activity menu(Activity a, int item) throws Exception {
		a.findViewById(R.id.btn_title).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		a.findViewById(item).performClick();
		return AppHost.next(5000);
	}

	private static boolean shows(Activity a, String text) throws Exception {
		boolean shown = AppHost.runUntil(() -> AppHost.visibleTexts(a).stream().anyMatch(t -> t.contains(text)), 8000);
		if (!shown)
			System.out.println("NOT SHOWN " + text + " on " + a.getClass().getSimpleName() + ": " + AppHost.visibleTexts(a));
		return shown;
	}

	/** Taps the button, which must show, of the list row that shows the name. */
	private static void tapInRow(Activity a, String name, int button) {
		View v = AppHost.find(a.getWindow().getDecorView(), name);
		assertNotNull(name, v);
		while (v.findViewById(button) == null)
			v = (View) v.getParent();
		assertTrue(name, v.findViewById(button).isShown());
		v.findViewById(button).performClick();
	}

	/** Opens the friends list from the menu and taps a friend's name: that friend's wall. */
	private Activity profileOfAnn(Activity home) throws Exception {
		Activity friends = menu(home, R.id.btn_sm_nav_menu_friends);
		assertTrue(shows(friends, "Ann Throttle"));
		AppHost.find(friends.getWindow().getDecorView(), "Ann Throttle").performClick();
		Activity wall = AppHost.next(5000);
		assertTrue(shows(wall, "Ann Throttle"));
		return wall;
	}

	/** A friend's wall shows their profile with the actions on a friend; blocking from its menu. */
	@Test
	public void profileWallAndBlock() throws Exception {
		Activity wall = profileOfAnn(home());
		assertTrue(shows(wall, "Austin, Texas"));
		assertEquals(View.VISIBLE, wall.findViewById(R.id.btn_feed_item_user_profile_more).getVisibility());
		assertEquals(View.GONE, wall.findViewById(R.id.btn_feed_item_user_profile_add).getVisibility());
		// A post and a hidden post's placeholder share a view type, so the list hands either row to the other.
		int[] row = { 0 };
		ListView list = EventsTest.waitRow(wall, R.id.lv_feed, "Scouted the Hill Country Loop today.", row);
		mpp.bon.android.feed.adapter.UserFeedAdapter adapter = (mpp.bon.android.feed.adapter.UserFeedAdapter) list.getAdapter();
		View post = adapter.getView(row[0], adapter.getPrivateUserView(null), list);
		assertNotNull(post.findViewById(R.id.btn_feed_add_comment));
		assertNull(adapter.getPrivateUserView(post).findViewById(R.id.btn_feed_add_comment));
		shadowOf(wall).clickMenuItem(R.id.menu_block_report);
		AppHost.tapInDialog("Block");
		assertTrue(AppHost.runUntil(() -> Store.of(store.blocks, me()).contains(id("ann@example.com")), 5000));
		assertFalse(Store.of(store.friends, me()).contains(id("ann@example.com")));
		assertTrue(shows(wall, "posts are private"));
	}

	/** Reporting a user from their wall with a reason, which records the report and blocks them. */
	@Test
	public void reportUser() throws Exception {
		Activity wall = profileOfAnn(home());
		shadowOf(wall).clickMenuItem(R.id.menu_block_report);
		AppHost.tapInDialog("Report");
		AppHost.tapInDialog("Spam or Scam");
		AppHost.tapInDialog("Report");
		long ann = id("ann@example.com");
		assertTrue(AppHost.runUntil(() -> !store.reports.isEmpty(), 5000));
		assertEquals(ann, store.reports.get(0).get("targetId"));
		assertEquals("Spam or Scam", store.reports.get(0).get("reason"));
		assertTrue(AppHost.runUntil(() -> Store.of(store.blocks, me()).contains(ann), 5000));
	}

	/** Someone's friends from their wall, every one of the second page too, then a person's details and their header's actions. */
	@Test
	public void friendsOfSomeoneAndDetails() throws Exception {
		Activity wall = profileOfAnn(home());
		// 33 friends: the second page, of 13, always gets an ad row.
		java.util.Set<String> all = befriendRiders(id("ann@example.com"), 32, "Demo Rider");
		synchronized (store) {
			store.userByEmail("rider1@example.com").about.put("AboutMe", "Rides a touring bike.");
		}
		wall.findViewById(R.id.btn_feed_item_user_profile_more).performClick();
		AppHost.tapInDialog("Friends");
		UserActivity friends = (UserActivity) AppHost.next(5000);
		assertEquals(all, scrollAll(friends.findViewById(R.id.lv_user), friends, all));
		tapInRow(friends, "Rider 1", R.id.btn_user_item_more);
		AppHost.tapInDialog("More Info");
		Activity details = AppHost.next(5000);
		assertTrue(shows(details, "Rides a touring bike."));
		tapInRow(details, "Rider 1", R.id.btn_feed_item_user_profile_invite);
		assertTrue(AppHost.next(5000) instanceof EventActivity);
	}

	/** The server answers the first request for that page of the route with the reply, as a busy backend may. */
	private static void failOnce(String route, long page, Object reply) {
		StubServer s = StubServer.current();
		StubServer.Handler h = s.handler(route);
		boolean[] failed = { false };
		s.route(route, true, r -> !failed[0] && r.num("pg", 1) == page && (failed[0] = true) ? reply : h.handle(r));
	}

	/** Makes riders 1 to count friends of the user; returns their names with the user's other friends. */
	private java.util.Set<String> befriendRiders(long userId, int count, String... others) {
		java.util.Set<String> all = new java.util.TreeSet<>(java.util.List.of(others));
		synchronized (store) {
			for (int i = 1; i <= count; i++) {
				store.befriend(userId, store.addUser("rider" + i + "@example.com", "rider", "Rider " + i).id);
				all.add("Rider " + i);
			}
		}
		return all;
	}

	/** Scrolls the list to its end until it shows every name; returns the names it shows. Robolectric does not
	 * scroll, so the list tells its scroll listener that its last rows are on screen. */
	static java.util.Set<String> scrollAll(ListView list, AbsListView.OnScrollListener pager, java.util.Set<String> all) throws Exception {
		java.util.Set<String> names = new java.util.TreeSet<>();
		AppHost.runUntil(() -> {
			names.clear();
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (((JSONUserItem) list.getAdapter().getItem(i)).getDisplayName() != null)
					names.add(((JSONUserItem) list.getAdapter().getItem(i)).getDisplayName());
			if (list.getAdapter() != null)
				pager.onScroll(list, Math.max(0, list.getAdapter().getCount() - 5), 5, list.getAdapter().getCount());
			return names.equals(all);
		}, 10000);
		return names;
	}

	/** Someone's second page of friends fails once with a server error; the retry still lists all of them. */
	@Test
	public void friendsPageRetried() throws Exception {
		Activity wall = profileOfAnn(home());
		java.util.Set<String> all = befriendRiders(id("ann@example.com"), 32, "Demo Rider");
		failOnce("user_friends", 2, StubServer.fail("unexpected_error"));
		wall.findViewById(R.id.btn_feed_item_user_profile_more).performClick();
		AppHost.tapInDialog("Friends");
		UserActivity friends = (UserActivity) AppHost.next(5000);
		assertEquals(all, scrollAll(friends.findViewById(R.id.lv_user), friends, all));
	}

	/** The second page of my friends gets an error page once; the retry asks for that page again. */
	@Test
	public void myFriendsPageRetried() throws Exception {
		Activity home = home();
		java.util.Set<String> all = befriendRiders(me(), 30, "Ann Throttle", "Loud Lou");
		failOnce("user_friends", 2, "<html><body>Service busy</body></html>");
		Activity requests = menu(home, R.id.btn_sm_nav_menu_friends);
		MyFriendsFragment tab = null;
		for (Object f : ((android.support.v4.app.FragmentActivity) requests).getSupportFragmentManager().getFragments())
			if (f instanceof MyFriendsFragment)
				tab = (MyFriendsFragment) f;
		assertEquals(all, scrollAll(requests.findViewById(R.id.lv_my_friends), tab, all));
	}

	/** The photo albums page of a user, from the More options of their wall. */
	@Test
	public void photoAlbums() throws Exception {
		Activity wall = profileOfAnn(home());
		wall.findViewById(R.id.btn_feed_item_user_profile_more).performClick();
		AppHost.tapInDialog("Photos");
		Activity site = AppHost.next(5000);
		assertTrue(site.getIntent().getDataString() + site.getIntent().getExtras(),
				String.valueOf(site.getIntent().getExtras()).contains("/m/Photos/Albums/" + id("ann@example.com")));
	}

	/** Search people by name, add one as a friend; an unknown name shows the app's message. */
	@Test
	public void searchByNameAndAddFriend() throws Exception {
		Activity search = menu(home(), R.id.btn_sm_nav_menu_search_user);
		((EditText) search.findViewById(R.id.edttxt_search_user_display_name)).setText("cruise");
		assertTrue(shows(search, "Cara Cruise"));
		tapInRow(search, "Cara Cruise", R.id.btn_user_item_add);
		// Cara had asked first, so adding her accepts her request.
		assertTrue(AppHost.runUntil(() -> Store.of(store.friends, me()).contains(id("cara@example.com")), 5000));
		((EditText) search.findViewById(R.id.edttxt_search_user_display_name)).setText("nobody here");
		assertTrue(shows(search, "No friends found"));
		// A search that finds more than a page, after one that the server found nothing for, still pages on.
		java.util.Set<String> riders = befriendRiders(id("lou@example.com"), 32);
		EditText name = search.findViewById(R.id.edttxt_search_user_display_name);
		name.setText("");
		assertTrue(AppHost.runUntil(() -> !AppHost.visibleTexts(search).toString().contains("No friends found"), 5000));
		name.setText("qqxzqqxz");
		assertTrue(shows(search, "No friends found"));
		name.setText("rider");
		assertTrue(shows(search, "Rider 1"));
		ListView list = search.findViewById(R.id.lv_search_user_display_name);
		assertEquals(riders, scrollAll(list, shadowOf(list).getOnScrollListener(), riders));
	}

	/** Removing a friend from their wall after confirming. */
	@Test
	public void removeFriend() throws Exception {
		Activity wall = profileOfAnn(home());
		wall.findViewById(R.id.btn_feed_item_user_profile_more).performClick();
		AppHost.tapInDialog("Remove Friend");
		AppHost.tapInDialog("OK");
		assertTrue(AppHost.runUntil(() -> !Store.of(store.friends, me()).contains(id("ann@example.com")), 5000));
	}

	/** My friends, whose rows open a message, an invitation and the options; a received request accepted and a sent one cancelled. */
	@Test
	public void friendRequests() throws Exception {
		Activity requests = menu(home(), R.id.btn_sm_nav_menu_friends);
		assertTrue(shows(requests, "Ann Throttle"));
		tapInRow(requests, "Ann Throttle", R.id.btn_user_item_message_l);
		assertTrue(AppHost.next(5000) instanceof MessageComposeActivity);
		tapInRow(requests, "Ann Throttle", R.id.btn_user_item_invite);
		assertTrue(AppHost.next(5000) instanceof EventActivity);
		tapInRow(requests, "Ann Throttle", R.id.btn_user_item_more);
		AppHost.tapInDialog("More Info");
		assertTrue(AppHost.next(5000) instanceof UserDetailsActivity);
		requests.findViewById(R.id.btn_friend_requests_requests).performClick();
		assertTrue(shows(requests, "Cara Cruise"));
		tapInRow(requests, "Cara Cruise", R.id.btn_user_item_friend_request_accept);
		assertTrue(AppHost.runUntil(() -> Store.of(store.friends, me()).contains(id("cara@example.com")), 5000));
		requests.findViewById(R.id.btn_friend_requests_pending).performClick();
		assertTrue(shows(requests, "Bob Backseat"));
		tapInRow(requests, "Bob Backseat", R.id.btn_user_item_pending_request_cancel);
		assertTrue(AppHost.runUntil(() -> Store.of(store.requests, me()).isEmpty(), 5000));
	}

	/** The online tab lists who is online now. */
	@Test
	public void onlineSearch() throws Exception {
		Activity search = menu(home(), R.id.btn_sm_nav_menu_search_user);
		search.findViewById(R.id.btn_search_user_online).performClick();
		assertTrue(shows(search, "Cara Cruise"));
		assertFalse(AppHost.visibleTexts(search).contains("Button: Bob Backseat"));
	}

	/** The site's link to who is online opens the search on its online tab. */
	@Test
	public void onlineLinkOpensOnlineTab() throws Exception {
		NavigationHelper.openOnlineUserSearch(home());
		assertTrue(shows(AppHost.next(5000), "Cara Cruise"));
	}

	/**
	 * The advanced search form, single women in Texas; checks the list's rows, as an ad row may push one off
	 * screen. Edit shows the form again with Texas chosen, which the app selects at its region id's place in the list.
	 */
	@Test
	public void advancedSearch() throws Exception {
		Activity search = menu(home(), R.id.btn_sm_nav_menu_search_user);
		search.findViewById(R.id.btn_search_user_advanced).performClick();
		ListView list = search.findViewById(R.id.lv_search_user_advanced);
		assertTrue(AppHost.runUntil(() -> list.findViewById(R.id.sp_search_user_advanced_country) != null
				&& ((Spinner) list.findViewById(R.id.sp_search_user_advanced_country)).getCount() > 1, 5000));
		Spinner state = list.findViewById(R.id.sp_search_user_advanced_state);
		((Spinner) list.findViewById(R.id.sp_search_user_advanced_sex)).setSelection(2);
		((Spinner) list.findViewById(R.id.sp_search_user_advanced_relat)).setSelection(1);
		((Spinner) list.findViewById(R.id.sp_search_user_advanced_country)).setSelection(1);
		// Choosing the country loads its regions into the state spinner.
		assertTrue(AppHost.runUntil(() -> state.getCount() > 44 && "Texas".equals(state.getItemAtPosition(44)), 5000));
		state.setSelection(44);
		ShadowLooper.idleMainLooper();
		list.findViewById(R.id.btn_search_user_advanced_search).performClick();
		java.util.List<String> names = new java.util.ArrayList<>();
		assertTrue(AppHost.runUntil(() -> {
			names.clear();
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (((app.android.json.JSONUserSearchResultsItem) list.getAdapter().getItem(i)).getDisplayName() != null)
					names.add(((app.android.json.JSONUserSearchResultsItem) list.getAdapter().getItem(i)).getDisplayName());
			return !names.isEmpty();
		}, 8000));
		// Of the seeded single women, Ann lives in Texas and Cara in California.
		assertEquals(java.util.Arrays.asList("Ann Throttle"), names);
		search.findViewById(R.id.btn_search_user_advanced_edit).performClick();
		assertTrue(AppHost.runUntil(() -> list.findViewById(R.id.sp_search_user_advanced_state) != null, 5000));
		assertEquals("Texas", ((Spinner) list.findViewById(R.id.sp_search_user_advanced_state)).getSelectedItem());
	}

	/** The blocked list, and unblocking from it. */
	@Test
	public void blockedList() throws Exception {
		Activity blocked = menu(home(), R.id.btn_sm_nav_menu_profile_blocked);
		assertTrue(shows(blocked, "Spam Sam"));
		tapInRow(blocked, "Spam Sam", R.id.btn_user_item_blocked_user_unblock);
		assertTrue(AppHost.runUntil(() -> Store.of(store.blocks, me()).isEmpty(), 5000));
		assertTrue(AppHost.runUntil(() -> AppHost.find(blocked.getWindow().getDecorView(), "Spam Sam") == null, 5000));
	}

	/** A blocked list longer than a page loads the rest as it is scrolled. */
	@Test
	public void blockedListPagesOn() throws Exception {
		Activity home = home();
		java.util.Set<String> all = new java.util.TreeSet<>(java.util.List.of("Spam Sam"));
		synchronized (store) {
			for (int i = 1; i <= 25; i++) {
				Store.of(store.blocks, me()).add(store.addUser("rider" + i + "@example.com", "rider", "Rider " + i).id);
				all.add("Rider " + i);
			}
		}
		UserActivity blocked = (UserActivity) menu(home, R.id.btn_sm_nav_menu_profile_blocked);
		assertEquals(all, scrollAll(blocked.findViewById(R.id.lv_user), blocked, all));
	}

	/** The hidden list, and unhiding a user from it. */
	@Test
	public void hiddenList() throws Exception {
		Activity hidden = menu(home(), R.id.btn_sm_nav_menu_profile_hidden);
		assertTrue(shows(hidden, "Loud Lou"));
		tapInRow(hidden, "Loud Lou", R.id.btn_user_item_hidden_user_unhide);
		assertTrue(AppHost.runUntil(() -> Store.of(store.hiddenUsers, me()).isEmpty(), 5000));
	}

	/** The names in a user search through the app's own client; null filters are not sent. */
	private static java.util.List<String> search(String isMale, String isSingle, String regionId, String lat, String lng,
			String radius, String friendsOnly, String onlineOnly) throws Exception {
		org.json.JSONArray results = app.bon.android.util.WebApi.searchUsers(null, null, isMale, isSingle, null, null, regionId,
				null, lat, lng, radius, friendsOnly, onlineOnly, null, null).getJSONArray("results");
		java.util.List<String> names = new java.util.ArrayList<>();
		for (int i = 0; i < results.length(); i++)
			names.add(results.getJSONObject(i).getString("DisplayName"));
		return names;
	}

	/** Adding accepts a request the other side sent, else sends one; declining and cancelling drop only the request. */
	@Test
	public void requestStates() throws Exception {
		home();
		long cara = id("cara@example.com"), bob = id("bob@example.com"), ann = id("ann@example.com");
		app.bon.android.util.WebApi.declineFriend(cara);
		assertFalse(Store.of(store.requests, cara).contains(me()));
		assertFalse(Store.of(store.friends, me()).contains(cara));
		app.bon.android.util.WebApi.cancelFriendRequest(bob);
		assertTrue(Store.of(store.requests, me()).isEmpty());
		app.bon.android.util.WebApi.addFriend(bob);
		app.bon.android.util.WebApi.addFriend(bob);
		assertEquals(1, Store.of(store.requests, me()).size());
		assertFalse(Store.of(store.friends, me()).contains(bob));
		app.bon.android.util.WebApi.deleteFriend(ann);
		assertFalse(Store.of(store.friends, ann).contains(me()));
	}

	/** Each filter of the advanced and online search narrows the people found; the searcher is never among them. */
	@Test
	public void searchFilters() throws Exception {
		home();
		assertEquals(java.util.Arrays.asList("Ann Throttle", "Cara Cruise"), search("false", "true", null, null, null, null, null, null));
		assertEquals(java.util.Arrays.asList("Ann Throttle", "Bob Backseat"), search(null, null, "44", null, null, null, null, null));
		assertEquals(java.util.Arrays.asList("Cara Cruise"), search(null, null, null, "32.7157", "-117.1611", "10 mi", null, null));
		assertEquals(java.util.Arrays.asList("Ann Throttle", "Loud Lou"), search(null, null, null, null, null, null, "true", null));
		assertEquals(java.util.Arrays.asList("Cara Cruise"), search(null, null, null, null, null, null, null, "true"));
	}

	/** A block ends the friendship, keeps both out of each other's searches and requests, and unblocking lifts only the block. */
	@Test
	public void blockFiltering() throws Exception {
		home();
		long ann = id("ann@example.com");
		assertTrue(app.bon.android.util.WebApi.doBlockUser(ann).getBoolean("success"));
		assertFalse(Store.of(store.friends, ann).contains(me()));
		assertFalse(search(null, null, null, null, null, null, null, null).contains("Ann Throttle"));
		assertFalse(app.bon.android.util.WebApi.addFriend(ann).optBoolean("success"));
		app.bon.android.util.WebApi.doUnblockUser(ann);
		assertTrue(search(null, null, null, null, null, null, null, null).contains("Ann Throttle"));
		assertFalse(Store.of(store.friends, me()).contains(ann));
	}
}
