package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import mpp.bon.android.page.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;
import stubserver.Store;

/** Fan pages through the app as it runs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	/** Signs in and taps Pages in the side menu. */
	static Activity openPages() throws Exception {
		AppHost.startServer();
		EventsTest.placeDevice();
		return EventsTest.signInAndOpen(R.id.btn_sm_nav_menu_pages);
	}

	static Store.Page page(String name) {
		for (Store.Page p : StubServer.current().store.pages.values())
			if (p.name.equals(name))
				return p;
		throw new AssertionError(name);
	}

	static long demo() {
		return StubServer.current().store.userByEmail("demo@example.com").id;
	}

	/** Taps the positive button of the dialog the app shows. */
	static void confirm() throws InterruptedException {
		AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Recommended and trending orders, joining and leaving, my pages, search by name near me and by zip. */
	@Test
	public void browsesJoinsLeavesAndSearchesPages() throws Exception {
		Activity pages = openPages();
		assertTrue(pages instanceof PageActivity);
		int[] row = { 0 };
		List<String> rec = EventsTest.rows(EventsTest.waitRow(pages, R.id.lv_page_recommended, "Canyon Cafe", row));
		assertTrue(rec.toString(), rec.toString().indexOf("Austin Moto Shop") < rec.toString().indexOf("Canyon Cafe"));
		assertFalse(rec.toString().contains("SoCal Riders"));
		EventsTest.tap(pages, R.id.lv_page_recommended, "Canyon Cafe", R.id.btn_page_item_profile_join);
		assertTrue(AppHost.runUntil(() -> page("Canyon Cafe").fans.containsKey(demo()), 5000));

		pages.findViewById(R.id.btn_page_trending).performClick();
		List<String> trend = EventsTest.rows(EventsTest.waitRow(pages, R.id.lv_page_trending, "Canyon Cafe", row));
		assertEquals(trend.toString(), 0, row[0]);

		pages.findViewById(R.id.btn_page_your).performClick();
		EventsTest.waitRow(pages, R.id.lv_page_your, "Canyon Cafe", row);
		EventsTest.tap(pages, R.id.lv_page_your, "SoCal Riders", R.id.btn_page_item_profile_join);
		confirm();
		assertTrue(AppHost.runUntil(() -> !page("SoCal Riders").fans.containsKey(demo()), 5000));

		pages.findViewById(R.id.btn_page_search).performClick();
		ListView list = EventsTest.waitRow(pages, R.id.lv_page_search, "Search", row);
		// The form as the list lays it out, by my location (the default) within its miles, then by a zip.
		android.view.View form = list.findViewById(R.id.fl_search_page_root);
		((EditText) form.findViewById(R.id.et_search_page_name)).setText("cafe");
		form.findViewById(R.id.btn_search_page_search).performClick();
		List<String> found = EventsTest.rows(EventsTest.waitRow(pages, R.id.lv_page_search, "Canyon Cafe", row));
		assertFalse(found.toString(), found.toString().contains("Moto"));
		pages.findViewById(R.id.btn_page_search_reset).performClick();
		form = EventsTest.waitRow(pages, R.id.lv_page_search, "Search", row).findViewById(R.id.fl_search_page_root);
		((android.widget.Spinner) form.findViewById(R.id.sp_search_page_country)).setSelection(1);
		AppHost.runUntil(() -> false, 300);
		((EditText) form.findViewById(R.id.edttxt_search_page_zip)).setText("73301");
		form.findViewById(R.id.btn_search_page_search).performClick();
		found = EventsTest.rows(EventsTest.waitRow(pages, R.id.lv_page_search, "Austin Moto Shop", row));
		assertFalse(found.toString(), found.toString().contains("Canyon Cafe"));

		// Nothing typed, a country instead of my location and its zip emptied: the app's no-result row.
		pages.findViewById(R.id.btn_page_search_reset).performClick();
		list = EventsTest.waitRow(pages, R.id.lv_page_search, "Search", row);
		form = list.getAdapter().getView(row[0], null, list);
		((android.widget.Spinner) form.findViewById(R.id.sp_search_page_country)).setSelection(1);
		((EditText) form.findViewById(R.id.edttxt_search_page_zip)).setText("");
		form.findViewById(R.id.btn_search_page_search).performClick();
		EventsTest.waitRow(pages, R.id.lv_page_search, "No fan pages found.", row);

		// Another member's pages: my friends, her wall, its More, Fan Pages.
		pages.findViewById(R.id.btn_title).performClick();
		AppHost.runUntil(() -> false, 500);
		pages.findViewById(R.id.btn_sm_nav_menu_friends).performClick();
		Activity friends = AppHost.next(5000);
		EventsTest.tap(friends, R.id.lv_my_friends, "Ann Throttle", R.id.btn_user_item_name);
		Activity wall = AppHost.next(5000);
		EventsTest.tap(wall, R.id.lv_feed, "Ann Throttle", R.id.btn_feed_item_user_profile_more);
		AppHost.tapInDialog("Fan Pages");
		Activity anns = AppHost.next(5000);
		List<String> theirs = EventsTest.rows(EventsTest.waitRow(anns, R.id.lv_page, "SoCal Riders", row));
		assertTrue(theirs.toString(), theirs.toString().contains("Austin Moto Shop") && !theirs.toString().contains("Canyon Cafe"));
	}

	/** A search with results, after one that found nothing, pages on to its last result. */
	@Test
	public void searchPagesOnAfterAnEmptySearch() throws Exception {
		Activity pages = openPages();
		Store store = StubServer.current().store;
		synchronized (store) {
			for (int i = 1; i <= 22; i++) {
				Store.Page p = store.addPage(store.userByEmail("cara@example.com"), "Harbor Shop " + i, 3);
				p.countryId = 221;
				p.regionId = 5;
				p.latitude = 32.7157;
				p.longitude = -117.1611;
			}
		}
		pages.findViewById(R.id.btn_page_search).performClick();
		int[] row = { 0 };
		android.view.View form = EventsTest.waitRow(pages, R.id.lv_page_search, "Search", row).findViewById(R.id.fl_search_page_root);
		((EditText) form.findViewById(R.id.et_search_page_name)).setText("qqxz");
		form.findViewById(R.id.btn_search_page_search).performClick();
		EventsTest.waitRow(pages, R.id.lv_page_search, "No fan pages found.", row);
		pages.findViewById(R.id.btn_page_search_reset).performClick();
		form = EventsTest.waitRow(pages, R.id.lv_page_search, "Search", row).findViewById(R.id.fl_search_page_root);
		((EditText) form.findViewById(R.id.et_search_page_name)).setText("harbor shop");
		form.findViewById(R.id.btn_search_page_search).performClick();
		assertEquals(22, scrollAll(pages, R.id.lv_page_search, "Harbor Shop", 22));
	}

	/** How many rows with the words the list shows once scrolled to its end, at most the count wanted. Robolectric
	 * does not scroll; the list tells its scroll listener that its last rows are on screen. */
	static long scrollAll(Activity pages, int listId, String words, long wanted) throws Exception {
		ListView list = EventsTest.waitRow(pages, listId, words, new int[1]);
		long[] shown = { 0 };
		AppHost.runUntil(() -> {
			int n = list.getAdapter().getCount();
			shadowOf(list).getOnScrollListener().onScroll(list, Math.max(0, n - 5), 5, n);
			shown[0] = EventsTest.rows(list).stream().filter(r -> r.contains(words)).count();
			return shown[0] == wanted;
		}, 10000);
		return shown[0];
	}

	/** Recommended and Trending page on to their last pages, skipping none. */
	@Test
	public void recommendedAndTrendingPageOn() throws Exception {
		AppHost.startServer();
		EventsTest.placeDevice();
		Store store = StubServer.current().store;
		synchronized (store) {
			for (int i = 1; i <= 25; i++)
				store.addPage(store.userByEmail("cara@example.com"), "Dock Shop " + i, 3);
		}
		Activity pages = EventsTest.signInAndOpen(R.id.btn_sm_nav_menu_pages);
		assertEquals(25, scrollAll(pages, R.id.lv_page_recommended, "Dock Shop", 25));
		pages.findViewById(R.id.btn_page_trending).performClick();
		assertEquals(25, scrollAll(pages, R.id.lv_page_trending, "Dock Shop", 25));
	}

	/** A page's profile heads its feed; Fans opens its fans; a post's Options report the page with the chosen reason. */
	@Test
	public void showsAPageItsFansAndReportsIt() throws Exception {
		Activity pages = openPages();
		pages.findViewById(R.id.btn_page_your).performClick();
		EventsTest.tap(pages, R.id.lv_page_your, "SoCal Riders", R.id.btn_page_item_profile_name);
		Activity page = AppHost.next(5000);
		assertTrue(page instanceof mpp.bon.android.feed.page.PageFeedActivity);
		int[] row = { 0 };
		String profile = EventsTest.rows(EventsTest.waitRow(page, R.id.lv_feed, "Group rides around San Diego.", row)).get(row[0]);
		assertTrue(profile, profile.contains("SoCal Riders") && profile.contains("2 Fans"));
		// A post and the placeholders of hidden or pinned posts share a view type, so the list hands either row to the other.
		ListView list = EventsTest.waitRow(page, R.id.lv_feed, "Group ride Sunday", row);
		mpp.bon.android.feed.adapter.PageFeedAdapter adapter = (mpp.bon.android.feed.adapter.PageFeedAdapter) list.getAdapter();
		View post = adapter.getView(row[0], adapter.getPrivatePageView(null), list);
		assertNotNull(post.findViewById(R.id.btn_feed_add_comment));
		assertNull(adapter.getDnePageView(post).findViewById(R.id.btn_feed_add_comment));
		long club = page("SoCal Riders").id;
		EventsTest.tap(page, R.id.lv_feed, "Group rides around San Diego.", R.id.btn_feed_item_page_profile_fans);
		android.content.Intent fans = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(club, fans.getLongExtra(page.getString(R.string.bundle_pageId), -1));

		EventsTest.tap(page, R.id.lv_feed, "Group ride Sunday", R.id.btn_feed_options);
		AppHost.tapInDialog("Block/Report User");
		AppHost.tapInDialog("Spam or Scam");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.runUntil(() -> StubServer.current().store.reports.stream()
				.anyMatch(r -> "page".equals(r.get("kind")) && Long.valueOf(club).equals(r.get("targetId")) && "Spam or Scam".equals(r.get("reason"))), 5000));
	}

	/** Rules: search filters combine, a radius is measured from the zip; joining and leaving change the fan count; orders follow the data. */
	@Test
	public void pageRules() throws Exception {
		AppHost.startServer();
		assertEquals(List.of("Canyon Cafe", "SoCal Riders"), EventsTest.names(EventsTest.call("page_search?countryId=221&regionId=5", null)));
		assertEquals(List.of("Canyon Cafe"), EventsTest.names(EventsTest.call("page_search?pageTypeId=3", null)));
		assertEquals(List.of("Austin Moto Shop"), EventsTest.names(EventsTest.call("page_search?zipCode=73301", null)));
		assertEquals(List.of("Canyon Cafe", "SoCal Riders"), EventsTest.names(EventsTest.call("page_search?zipCode=92103&radius=10", null)));
		assertEquals(List.of("SoCal Riders"), EventsTest.names(EventsTest.call("page_search?fanId=" + demo(), null)));

		long cafe = page("Canyon Cafe").id;
		assertEquals(List.of("Austin Moto Shop", "Canyon Cafe"), EventsTest.names(EventsTest.call("page_recommended", null)));
		assertEquals("Canyon Cafe", EventsTest.names(EventsTest.call("page_trending", null)).get(0));
		assertTrue(EventsTest.call("page_join/" + cafe, "").getBoolean("success"));
		assertEquals(3, EventsTest.call("page_basic/" + cafe, null).getJSONObject("result").getJSONObject("Page").getInt("FanCount"));
		assertEquals(List.of("Austin Moto Shop"), EventsTest.names(EventsTest.call("page_recommended", null)));
		assertTrue(EventsTest.call("page_leave/" + cafe, "").getBoolean("success"));
		assertEquals(2, EventsTest.call("page_basic/" + cafe, null).getJSONObject("result").getJSONObject("Page").getInt("FanCount"));
	}
}
