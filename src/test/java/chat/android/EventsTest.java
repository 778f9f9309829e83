package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mpp.bon.android.event.EventActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.Store;

/** Events through the app as it runs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/** Signs in and taps Events in the side menu. */
	static Activity openEvents() throws Exception {
		AppHost.startServer();
		placeDevice();
		return signInAndOpen(R.id.btn_sm_nav_menu_events);
	}

	/** Puts the device in San Diego with location on and allowed in the app's settings. */
	static void placeDevice() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.7157);
		here.setLongitude(-117.1611);
		here.setAccuracy(10);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
		RuntimeEnvironment.getApplication().getSharedPreferences(app.bon.android.util.PrefsNameHelper.getDefaultPrefsName(), 0)
				.edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_useLocation), true).commit();
	}

	/** Signs in as the demo member and taps the side menu's button. */
	static Activity signInAndOpen(int menuButton) throws Exception {
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		SlidingMenu menu = (SlidingMenu) home.findViewById(R.id.sm_feed);
		menu.showSlidingMenu(null);
		AppHost.runUntil(() -> false, 500);
		home.findViewById(menuButton).performClick();
		return AppHost.next(5000);
	}

	/** The rows of a list as its adapter draws them: each row's texts joined by '|'. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder sb = new StringBuilder();
			texts(list.getAdapter().getView(i, null, list), sb);
			out.add(sb.toString());
		}
		return out;
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Waits until the shown list of that id has a row containing the text; returns the list, its row at tapped[0]. */
	static ListView waitRow(Activity a, int listId, String text, int[] row) throws InterruptedException {
		ListView[] list = { null };
		AppHost.runUntil(() -> {
			list[0] = (ListView) a.findViewById(listId);
			if (list[0] == null || list[0].getAdapter() == null)
				return false;
			List<String> r = rows(list[0]);
			for (row[0] = 0; row[0] < r.size(); row[0]++)
				if (r.get(row[0]).contains(text))
					return true;
			return false;
		}, 10000);
		assertTrue(text + " not in " + (list[0] == null || list[0].getAdapter() == null ? "nothing" : rows(list[0])), list[0] != null && list[0].getAdapter() != null && row[0] < list[0].getAdapter().getCount());
		return list[0];
	}

	/** Waits for the row and taps the button with the given id in it. */
	static void tap(Activity a, int listId, String text, int buttonId) throws InterruptedException {
		int[] row = { 0 };
		ListView list = waitRow(a, listId, text, row);
		list.getAdapter().getView(row[0], null, list).findViewById(buttonId).performClick();
	}

	static Store.Event event(String name) {
		for (Store.Event e : StubServer.current().store.events.values())
			if (e.name.equals(name))
				return e;
		throw new AssertionError(name);
	}

	static long demo() {
		return StubServer.current().store.userByEmail("demo@example.com").id;
	}

	/** The list of upcoming rides I attend pages on as it scrolls, to its last ride. */
	@Test
	public void attendingPagesOn() throws Exception {
		Store store = AppHost.startServer().store;
		placeDevice();
		synchronized (store) {
			for (int i = 1; i <= 25; i++)
				store.addEvent(store.userByEmail("ann@example.com"), "Club Ride " + i, System.currentTimeMillis() + i * 86400000L,
						System.currentTimeMillis() + i * 86400000L + 3600000L).attendees.add(store.userByEmail("demo@example.com").id);
		}
		EventActivity events = (EventActivity) signInAndOpen(R.id.btn_sm_nav_menu_events);
		events.onFutureEvents(null);
		assertEquals(25, PagesTest.scrollAll(events, R.id.lv_event_attending, "Club Ride", 25));
	}

	/** All my rides page on through the upcoming ones, then through the past ones from their first page, each once. */
	@Test
	public void allMyRidesPageOn() throws Exception {
		Store store = AppHost.startServer().store;
		placeDevice();
		long now = System.currentTimeMillis(), day = 86400000L;
		synchronized (store) {
			for (int i = 1; i <= 25; i++) {
				store.addEvent(store.userByEmail("ann@example.com"), "Club Ride ahead " + i, now + i * day, now + i * day + 3600000L).attendees.add(demo());
				store.addEvent(store.userByEmail("ann@example.com"), "Club Ride past " + i, now - i * day - 3600000L, now - i * day).attendees.add(demo());
			}
		}
		EventActivity events = (EventActivity) signInAndOpen(R.id.btn_sm_nav_menu_events);
		assertEquals(50, PagesTest.scrollAll(events, R.id.lv_event_attending, "Club Ride", 50));
		List<String> rows = rows((ListView) events.findViewById(R.id.lv_event_attending));
		assertEquals(25, rows.stream().filter(r -> r.contains("Club Ride past")).count());
	}

	/** Attending (upcoming, then past), invitations joined and ignored, friends' and nearby rides, leaving. */
	@Test
	public void browsesJoinsIgnoresAndLeavesEvents() throws Exception {
		Activity events = openEvents();
		assertTrue(events instanceof EventActivity);
		int[] row = { 0 };
		waitRow(events, R.id.lv_event_attending, "Coast Run", row);
		int coast = row[0];
		waitRow(events, R.id.lv_event_attending, "Desert Night Ride", row);
		assertTrue(coast < row[0]);

		events.findViewById(R.id.btn_event_invites).performClick();
		waitRow(events, R.id.lv_event_invited, "Spring Rally", row);
		tap(events, R.id.lv_event_invited, "Hill Country Loop", R.id.btn_event_item_join);
		assertTrue(AppHost.runUntil(() -> event("Hill Country Loop").attendees.contains(demo()), 5000));
		tap(events, R.id.lv_event_invited, "Canyon Sprint", R.id.btn_event_item_ignore);
		assertTrue(AppHost.runUntil(() -> event("Canyon Sprint").ignored.contains(demo()), 5000));
		assertFalse(event("Canyon Sprint").invitees.containsKey(demo()));

		events.findViewById(R.id.btn_event_friends).performClick();
		waitRow(events, R.id.lv_event_friends, "Hill Country Loop", row);

		events.findViewById(R.id.btn_event_nearby).performClick();
		assertFalse(rows(waitRow(events, R.id.lv_event_nearby, "Coast Run", row)).toString().contains("Hill Country Loop"));

		events.findViewById(R.id.btn_event_attending).performClick();
		assertTrue(rows(waitRow(events, R.id.lv_event_attending, "Hill Country Loop", row)).get(row[0]).contains("Leave"));
		tap(events, R.id.lv_event_attending, "Hill Country Loop", R.id.btn_event_item_join);
		assertTrue(AppHost.runUntil(() -> !event("Hill Country Loop").attendees.contains(demo()), 5000));
	}

	/** Joining a private ride I am invited to takes it off the list and lifts the spinner from the screen. */
	@Test
	public void joiningAPrivateRideUnblocksTheScreen() throws Exception {
		Activity events = openEvents();
		event("Hill Country Loop").isPublic = false;
		events.findViewById(R.id.btn_event_invites).performClick();
		tap(events, R.id.lv_event_invited, "Hill Country Loop", R.id.btn_event_item_join);
		assertTrue(AppHost.runUntil(() -> event("Hill Country Loop").attendees.contains(demo()), 5000));
		View mask = events.findViewById(R.id.fl_event_invited_mask);
		assertTrue(AppHost.runUntil(() -> mask.getVisibility() != View.VISIBLE, 5000));
	}

	/** With the app's location setting off, the Nearby tab asks for it and offers the button that turns it on. */
	@Test
	public void nearbyAsksForLocationWhenItIsOff() throws Exception {
		AppHost.startServer();
		placeDevice();
		RuntimeEnvironment.getApplication().getSharedPreferences(app.bon.android.util.PrefsNameHelper.getDefaultPrefsName(), 0)
				.edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_useLocation), false)
				.putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_useLocationSet), true).commit();
		Activity events = signInAndOpen(R.id.btn_sm_nav_menu_events);
		events.findViewById(R.id.btn_event_nearby).performClick();
		int[] row = { 0 };
		ListView list = waitRow(events, R.id.lv_event_nearby, "Location services are disabled", row);
		assertTrue(rows(list).get(row[0]), rows(list).get(row[0]).contains("Enable Location Services"));
	}

	/** A ride's page shows its details and feed; the organiser's phone opens the dialer; the map opens, and directions from it. */
	@Test
	public void showsAnEventPage() throws Exception {
		Activity events = openEvents();
		tap(events, R.id.lv_event_attending, "Coast Run", R.id.btn_event_item_name);
		Activity page = AppHost.next(5000);
		assertTrue(page instanceof mpp.bon.android.feed.event.EventFeedActivity);
		int[] row = { 0 };
		ListView feed = waitRow(page, R.id.lv_feed, "1 Harbor Dr", row);
		String details = rows(feed).get(row[0]);
		assertTrue(details, details.contains("Coast Run") && details.contains("La Jolla Cove") && details.contains("Attending (2)"));
		tap(page, R.id.lv_feed, "1 Harbor Dr", R.id.btn_event_details_phone);
		android.content.Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:619-555-0100", dial.getDataString());
		tap(page, R.id.lv_feed, "1 Harbor Dr", R.id.btn_event_details_email);
		android.content.Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("coast@example.com", ((android.content.Intent) mail.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
		tap(page, R.id.lv_feed, "1 Harbor Dr", R.id.btn_event_details_site);
		assertEquals("http://coast.example.com", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		tap(page, R.id.lv_feed, "1 Harbor Dr", R.id.btn_event_details_location_view_map);
		Activity map = AppHost.next(5000);
		assertTrue(map instanceof mpp.bon.android.map.MapActivity);
		// The navigation icon opens the route; no Directions button shows that does nothing.
		assertTrue(AppHost.find(map.getWindow().getDecorView(), "Directions") == null);
		map.findViewById(R.id.iv_map_addr_nav).performClick();
		String nav = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
		assertTrue(nav, nav.startsWith(map.getString(R.string.url_googlemaps_nav)) && nav.contains("1%20Harbor%20Dr"));

		// The title bar's Join on a ride I am only invited to.
		events.findViewById(R.id.btn_event_invites).performClick();
		tap(events, R.id.lv_event_invited, "Hill Country Loop", R.id.btn_event_item_name);
		Activity hill = AppHost.next(5000);
		waitRow(hill, R.id.lv_feed, "100 Congress Ave", row);
		Button join = (Button) hill.findViewById(R.id.btn_title_right);
		assertEquals("Join", join.getText().toString());
		join.performClick();
		assertTrue(AppHost.runUntil(() -> event("Hill Country Loop").attendees.contains(demo()), 5000));
	}

	/** Join event on a friend's post joins the ride; Leave on its page stays left once the page reloads. */
	@Test
	public void leavesARideJoinedFromAPost() throws Exception {
		ListView feed = FeedTest.feed(FeedTest.home());
		FeedTest.row(feed, "is attending Hill Country Loop").findViewById(R.id.btn_feed_join_event).performClick();
		Activity hill = AppHost.next(5000);
		assertTrue(AppHost.runUntil(() -> event("Hill Country Loop").attendees.contains(demo()), 5000));
		Button leave = (Button) hill.findViewById(R.id.btn_title_right);
		assertTrue(AppHost.runUntil(() -> "Leave".equals(leave.getText().toString()), 5000));
		leave.performClick();
		assertTrue(AppHost.runUntil(() -> !event("Hill Country Loop").attendees.contains(demo()), 5000));
		assertFalse(AppHost.runUntil(() -> event("Hill Country Loop").attendees.contains(demo()), 5000));
	}

	/** Opens Loud Lou's wall from my friends and taps its Invite button; returns the list of my rides Lou can join. */
	static Activity openInvitingLou() throws Exception {
		AppHost.startServer();
		Activity friends = signInAndOpen(R.id.btn_sm_nav_menu_friends);
		tap(friends, R.id.lv_my_friends, "Loud Lou", R.id.btn_user_item_name);
		Activity wall = AppHost.next(5000);
		assertTrue(AppHost.runUntil(() -> wall.findViewById(R.id.btn_feed_item_user_profile_invite) != null
				&& wall.findViewById(R.id.btn_feed_item_user_profile_invite).isShown(), 8000));
		wall.findViewById(R.id.btn_feed_item_user_profile_invite).performClick();
		return AppHost.next(5000);
	}

	/** The Invite button of a friend's wall lists my rides they can join; tapping one invites them. */
	@Test
	public void invitesAFriendToMyRide() throws Exception {
		Activity inviting = openInvitingLou();
		int[] row = { 0 };
		long lou = StubServer.current().store.userByEmail("lou@example.com").id;
		List<String> offered = rows(waitRow(inviting, R.id.lv_event_inviting, "Coast Run", row));
		assertFalse(offered.toString().contains("Hill Country Loop"));
		tap(inviting, R.id.lv_event_inviting, "Coast Run", R.id.btn_event_item_join);
		assertTrue(AppHost.runUntil(() -> Long.valueOf(demo()).equals(event("Coast Run").invitees.get(lou)), 5000));
	}

	/** An invitation the server keeps refusing ends in an error, with the spinner lifted from the screen. */
	@Test
	public void refusedInviteUnblocksTheScreen() throws Exception {
		Activity inviting = openInvitingLou();
		waitRow(inviting, R.id.lv_event_inviting, "Coast Run", new int[1]);
		event("Coast Run").attendees.add(StubServer.current().store.userByEmail("lou@example.com").id);
		tap(inviting, R.id.lv_event_inviting, "Coast Run", R.id.btn_event_item_join);
		String error = "An error has occurred while processing your request. Please try again later.";
		assertTrue(AppHost.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& AppHost.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), error) != null, 15000));
		assertTrue(AppHost.runUntil(() -> inviting.findViewById(R.id.fl_event_inviting_mask).getVisibility() != View.VISIBLE, 5000));
	}

	/** A ride's details opened with the ride itself in the intent show it at once, without the lists of people that only a load brings. */
	@Test
	public void showsEventDetailsPassedIn() throws Exception {
		Activity events = openEvents();
		int[] row = { 0 };
		ListView list = waitRow(events, R.id.lv_event_attending, "Coast Run", row);
		events.startActivity(new android.content.Intent(events, mpp.bon.android.event.EventDetailsActivity.class)
				.putExtra(events.getString(R.string.bundle_eventItem), (app.android.json.JSONEventItem) list.getAdapter().getItem(row[0])));
		Activity details = AppHost.next(5000);
		assertTrue(AppHost.visibleTexts(details).toString(), AppHost.visibleTexts(details).toString().contains("Coast Run"));
		assertEquals(View.GONE, details.findViewById(R.id.tv_event_details_attendees).getVisibility());
	}

	/** The map shows the ride's route drawn by the replacement; the address opens Android's map intent. */
	@Test
	public void showsTheMapAndDirections() throws Exception {
		Activity events = openEvents();
		int[] row = { 0 };
		ListView list = waitRow(events, R.id.lv_event_attending, "Coast Run", row);
		app.bon.android.util.NavigationHelper.viewMap(events, (app.android.json.JSONEventItem) list.getAdapter().getItem(row[0]));
		Activity map = AppHost.next(5000);
		android.webkit.WebView web = (android.webkit.WebView) map.findViewById(R.id.wv_map);
		assertTrue(AppHost.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000));
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		String src = html.substring(html.indexOf("src=\"") + 5, html.indexOf("\"", html.indexOf("src=\"") + 5));
		assertTrue(src, src.startsWith("http://localhost:") && src.contains("path=enc:"));
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(src).openConnection();
		assertEquals("image/png", c.getContentType());
		assertTrue(AppHost.visibleTexts(map).toString(), AppHost.visibleTexts(map).toString().contains("1 Harbor Dr"));
		map.findViewById(R.id.tv_map_addr).performClick();
		android.content.Intent nav = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_VIEW, nav.getAction());
		assertTrue(nav.getDataString(), nav.getDataString().startsWith("http://maps.google.com/maps?&saddr=1%20Harbor%20Dr"));
	}

	/** Calls the replacement as the demo member; a body makes it a form POST. Returns the JSON answer. */
	static org.json.JSONObject call(String path, String form) throws Exception {
		Store.User me = StubServer.current().store.userByEmail("demo@example.com");
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://localhost:"
				+ StubServer.current().port() + "/api/" + path).openConnection();
		c.setRequestProperty("AuthId", String.valueOf(me.id));
		c.setRequestProperty("AuthToken", me.token);
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** The DisplayNames of a list answer. */
	static List<String> names(org.json.JSONObject list) throws Exception {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getJSONArray("results").length(); i++)
			out.add(list.getJSONArray("results").getJSONObject(i).getString("DisplayName"));
		return out;
	}

	/** Rules: a ride is upcoming until it ends; joining clears the invitation, a host cannot leave; nearby keeps to radius and hours. */
	@Test
	public void eventRules() throws Exception {
		AppHost.startServer();
		Store st = StubServer.current().store;
		Store.User ann = st.userByEmail("ann@example.com");
		long now = System.currentTimeMillis(), hour = 3600000L;
		Store.Event going = st.addEvent(ann, "Under Way", now - hour, now + hour);
		going.latitude = 32.80;
		going.longitude = -117.16;
		going.attendees.add(demo());
		assertTrue(names(call("event_attending", null)).contains("Under Way"));
		assertFalse(names(call("event_attended", null)).contains("Under Way"));
		assertTrue(names(call("event_attended", null)).contains("Desert Night Ride"));

		long hill = event("Hill Country Loop").id;
		assertTrue(call("event_join", "eventId=" + hill).getBoolean("success"));
		assertFalse(event("Hill Country Loop").invitees.containsKey(demo()));
		assertFalse(names(call("event_invited_upcoming", null)).contains("Hill Country Loop"));
		assertTrue(call("event_leave", "eventId=" + hill).getBoolean("success"));
		assertFalse(call("event_leave", "eventId=" + event("Coast Run").id).getBoolean("success"));

		// Under Way lies 9.4 km north of the point, Coast Run 0.5 km west; Hill Country Loop is a week out in Texas.
		List<String> near = names(call("event_nearby?latitude=32.7157&longitude=-117.1661&radius=5000&hourOffset=100", null));
		assertEquals(List.of("Coast Run"), near);
		near = names(call("event_nearby?latitude=32.7157&longitude=-117.1661&radius=10000&hourOffset=100", null));
		assertEquals(List.of("Coast Run", "Under Way"), near);
		assertEquals(List.of("Under Way"), names(call("event_nearby?latitude=32.7157&longitude=-117.1661&radius=10000&hourOffset=12", null)));
	}
}
