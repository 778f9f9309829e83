/*
 * Drives the running app under Robolectric against the stub server to check two things. First,
 * crash reports and task error reports reach the server's store, and a crash report that could not
 * be sent is kept in a file until a later screen sends it. Second, site pages and links inside the
 * app open the right screens. Most tests start the server and sign in the demo user through
 * AppHost first. The three helpers read the report file's name, scan the store's errorReports list
 * and run the report service by hand, since Robolectric only records started services. Waits go
 * through AppHost.runUntil because uploads land on later looper turns.
 */
package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.DialogUtil;
import app.bon.android.util.HtmlLinks;
import mpp.bon.android.feed.event.EventFeedActivity;
import mpp.bon.android.feed.home.HomeFeedActivity;
import mpp.bon.android.feed.page.PageFeedActivity;
import mpp.bon.android.feed.user.UserFeedActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;
import mpp.bon.android.website.SiteViewerActivity;
import mpp.bon.android.website.TermsActivity;
import mpp.util.service.ErrorReportService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.Store;

/** Crash and error reports, in-app web pages and links through the app as it runs, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	static String errFile() {
		// The name comes from a string resource, so the test reads the same file the handler
		// writes through DialogUtil.
		return RuntimeEnvironment.getApplication().getString(R.string.fn_err);
	}

	/**
	 * True when any stored report has this route and exception type IllegalStateException, the
	 * type every test here throws. The crash handler's uploads are checked under "error_create"
	 * and the service's under "/Error/Create".
	 */
	static boolean reported(String route) {
		for (Map<String, Object> r : StubServer.current().store.errorReports)
			if (route.equals(r.get("route")) && "java.lang.IllegalStateException".equals(r.get("exceptionType")))
				return true;
		// Also false while nothing has arrived yet, which is why callers poll it with runUntil.
		return false;
	}

	/** Runs the report service for the first intent the app started it with, as Android would. */
	static void runReportService() {
		// getNextStartedService pops intents in start order, so the loop drops intents for other
		// services until it reaches the report service's. If that service was never started, the
		// null intent ends the loop with a NullPointerException and fails the test.
		Intent service;
		do
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!ErrorReportService.class.getName().equals(service.getComponent().getClassName()));
		// handleIntent runs onHandleIntent on the test thread, so the taskError test checks the
		// store right after without waiting.
		Robolectric.buildIntentService(ErrorReportService.class, service).create().handleIntent();
	}

	/** An uncaught exception is kept in the report file, sent to the server and marked as sent; the next start says so. */
	@Test
	public void uncaughtExceptionIsReported() throws Exception {
		// The handler is called directly rather than by throwing, so the test thread survives to
		// check the results.
		AppHost.startServer();
		AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		new BONErrorHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertTrue(AppHost.runUntil(() -> reported("error_create"), 10000));
		// Waited for separately: the file is marked sent only after the upload, so its flag can
		// lag the store.
		assertTrue(AppHost.runUntil(() -> DialogUtil.loadJson(errFile()).optBoolean("reported"), 5000));
		// The exception's message appears in the saved stack trace, showing the report file holds
		// the real exception text.
		assertTrue(DialogUtil.loadJson(errFile()).getString("stackTrace").contains("boom"));
		// A second launch; during the wait for the next screen, the start-up check finds the sent
		// report and shows the recovery dialog.
		AppHost.launch();
		AppHost.next(15000);
		String offer = RuntimeEnvironment.getApplication().getString(R.string.dialog_uncaught_exception_recovery);
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& offer.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
	}

	/** A report the server could not take stays in the file, and the next screen opened sends it. */
	@Test
	public void reportKeptUntilSent() throws Exception {
		AppHost.startServer();
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		// With the server down, the handler's upload fails and the report must stay in the file.
		StubServer.stop();
		new BONErrorHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("offline"));
		// A condition that is never true just runs the looper for 3 s, giving the failed attempt
		// time to finish.
		AppHost.runUntil(() -> false, 3000);
		assertTrue(DialogUtil.fileExists(errFile()));
		// getBoolean rather than optBoolean: a missing key would throw, so this also proves the
		// flag is written as false.
		assertFalse(DialogUtil.loadJson(errFile()).getBoolean("reported"));
		AppHost.startServer();
		// Opening a screen from the existing home screen is what triggers the resend of the kept
		// report.
		SettingsTest.openFromMenu(home, R.id.btn_sm_nav_menu_profile_settings);
		assertTrue(AppHost.runUntil(() -> reported("error_create"), 10000));
		assertTrue(AppHost.runUntil(() -> DialogUtil.loadJson(errFile()).optBoolean("reported"), 5000));
	}

	/** Errors a task reports go through the report service to the report address. */
	@Test
	public void taskErrorGoesThroughReportService() throws Exception {
		AppHost.startServer();
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		BONErrorHandler.reportCrash(home, Thread.currentThread(), new IllegalStateException("task failed"), null);
		runReportService();
		assertTrue(reported("/Error/Create"));
	}

	/** Both reports carry the device's position, its latitude as latitude: the crash report's and a task error's. */
	@Test
	public void reportsCarryThePosition() throws Exception {
		AppHost.startServer();
		// Puts the device at 32.7157, -117.1611 before sign-in, so the app's position is known
		// when both reports are built.
		EventsTest.placeDevice();
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		assertTrue(AppHost.runUntil(() -> BON.getLatitude() == 32.7157, 5000));
		new BONErrorHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
		assertTrue(AppHost.runUntil(() -> reported("error_create"), 10000));
		BONErrorHandler.reportCrash(home, Thread.currentThread(), new IllegalStateException("task failed"), null);
		runReportService();
		for (Map<String, Object> r : StubServer.current().store.errorReports) {
			JSONObject extras = new JSONObject(String.valueOf(r.get("extras")));
			// The two report paths name the keys differently. A route of "error_create" reads
			// "Latitude" and "Longitude"; any other route reads "Lati" and "Longi".
			String lat = "error_create".equals(r.get("route")) ? "Latitude" : "Lati";
			// The whole extras JSON is the failure message, so a wrong key shows what was actually
			// sent.
			assertEquals(extras.toString(), 32.7157, extras.getDouble(lat), 1e-6);
			assertEquals(extras.toString(), -117.1611, extras.getDouble(lat.equals("Lati") ? "Longi" : "Longitude"), 1e-6);
		}
		// Exactly two reports, one per path, so the loop above checked both and neither path sent
		// a duplicate.
		assertEquals(2, StubServer.current().store.errorReports.size());
	}

	/** "Search events" opens the site's page in the WebView; its event link opens the event screen. */
	@Test
	public void sitePageLinksBackToTheApp() throws Exception {
		AppHost.startServer();
		Store st = StubServer.current().store;
		// Starts 86400000 ms (24 h) from now and ends 90000000 ms (25 h) from now, so the event is
		// upcoming and shows in the search.
		Store.Event ride = st.addEvent(st.userByEmail("ann@example.com"), "Coast Run", System.currentTimeMillis() + 86400000L,
				System.currentTimeMillis() + 90000000L);
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		((SlidingMenu) home.findViewById(R.id.sm_feed)).showSlidingMenu(null);
		// Lets the menu's opening run before its button is clicked.
		AppHost.runUntil(() -> false, 300);
		home.findViewById(R.id.btn_sm_nav_menu_search_event).performClick();
		Activity site = AppHost.next(5000);
		assertTrue(String.valueOf(site), site instanceof SiteViewerActivity);
		WebView wv = site.findViewById(R.id.wv_site);
		String url = shadowOf(wv).getLastLoadedUrl();
		assertEquals(site.getString(R.string.url_mbon_event_search), url);
		String html;
		// Robolectric's WebView renders nothing, so the page is fetched straight from the stub
		// server to check its content.
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(html, html.contains("Search events") && html.contains("Coast Run"));
		// Resolving the path against the page URL gives an absolute link on the same host, as a
		// tap in the page would produce.
		String link = new URL(new URL(url), "/m/Event/" + ride.id).toString();
		assertTrue(html.contains("/m/Event/" + ride.id));
		// True means the app handles the link itself instead of letting the WebView load it; the
		// started activity shows where it went.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EventFeedActivity.class.getName(), next.getComponent().getClassName());
		// A mail link on a device with no mail app: the app says so instead of stopping.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "mailto:ann@example.com"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** A post's page link on the home feed opens the page, its bare www address the browser; which links open which screen. */
	@Test
	public void postLinksRouteToScreens() throws Exception {
		AppHost.startServer();
		Store.Feed post = FeedTest.post("Scouted the Hill Country Loop today.");
		// Replaces the post's text with an anchor to a page's URL plus a bare www address, giving
		// one marked-up link and one plain one.
		post.text = "Scouted it with <a href=\"" + RuntimeEnvironment.getApplication().getString(R.string.url_mbon_page) + "/"
				+ PagesTest.page("SoCal Riders").id + "\">SoCal Riders</a>, photos at www.example.org";
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		// The row is found by its rendered text, with the anchor markup already turned into plain
		// words.
		TextView shown = FeedTest.row(FeedTest.feed((HomeFeedActivity) home), "Scouted it with SoCal Riders, photos at www.example.org")
				.findViewById(R.id.tv_feed_comment);
		ClickableSpan[] links = ((Spanned) shown.getText()).getSpans(0, shown.length(), ClickableSpan.class);
		// Two spans: the anchor and the detected bare address, in text order.
		assertEquals(shown.getText().toString(), 2, links.length);
		links[0].onClick(shown);
		assertEquals(PageFeedActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		links[1].onClick(shown);
		assertEquals("http://www.example.org", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		String user = home.getString(R.string.url_mbon_user), page = home.getString(R.string.url_mbon_page),
				event = home.getString(R.string.url_mbon_event);
		// Each case pairs a link with what it must start: an app screen's class name, or the view
		// action for an outside address.
		String[][] cases = { { user + "/1005", UserFeedActivity.class.getName() }, { page + "/1100", PageFeedActivity.class.getName() },
				{ event + "/1200", EventFeedActivity.class.getName() }, { "https://example.org/ride", Intent.ACTION_VIEW } };
		for (String[] c : cases) {
			SpannableStringBuilder text = HtmlLinks.linkify(home, "See <a href=\"" + c[0] + "\">this</a>", false);
			ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
			assertEquals(c[0], 1, spans.length);
			spans[0].onClick(home.findViewById(R.id.sm_feed));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// App links pass on their component's class; the outside link passes on its action,
			// with its data kept exactly as given.
			assertTrue(c[0] + " -> " + next, next != null && (c[1].equals(next.getAction()) && c[0].equals(next.getDataString())
					|| next.getComponent() != null && c[1].equals(next.getComponent().getClassName())));
		}
	}

	/** "Terms" in the About dialog opens the terms page of the site in the terms screen. */
	@Test
	public void termsFromAbout() throws Exception {
		AppHost.startServer();
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		((SlidingMenu) home.findViewById(R.id.sm_feed)).showSlidingMenu(null);
		AppHost.runUntil(() -> false, 300);
		home.findViewById(R.id.rl_sm_nav_about).performClick();
		// The About dialog's positive button is the one that leads to the terms screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity terms = AppHost.next(5000);
		assertTrue(String.valueOf(terms), terms instanceof TermsActivity);
		String url = shadowOf((WebView) terms.findViewById(R.id.wv_terms)).getLastLoadedUrl();
		assertEquals(terms.getString(R.string.url_mbon_terms), url);
		// Fetched directly for the same reason as the site page: the shadowed WebView loads
		// nothing.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Terms of Use</h1>"));
		}
	}
}
