package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ListView;

import mpp.bon.android.feed.event.EventFeedActivity;
import mpp.bon.android.feed.event.EventStatusActivity;
import app.android.user.UserActivity;
import mpp.bon.android.feed.home.HomeFeedActivity;
import mpp.bon.android.feed.page.PageFeedActivity;
import mpp.bon.android.feed.page.PageStatusActivity;
import mpp.bon.android.feed.home.HomeStatusActivity;
import mpp.bon.android.feed.home.HomeStatusUploadService;
import mpp.bon.android.main.MainActivity;
import mpp.util.service.ErrorReportService;
import app.android.json.JSONFeedItem;
import mpp.bon.android.event.nearby.EventNearbyActivity;
import mpp.bon.android.event.nearby.NearbyMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;
import stubserver.Store;

/** Home feed and posting through the app as it runs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	static HomeFeedActivity home() throws Exception {
		AppHost.startServer();
		Activity next = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		assertTrue(String.valueOf(next), next instanceof HomeFeedActivity);
		return (HomeFeedActivity) next;
	}

	/** The home feed once it shows its rows. */
	static ListView feed(HomeFeedActivity home) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.lv_feed);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3, 10000));
		return list;
	}

	/** The first row whose texts contain the given text, as the list shows it. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text))
				return row;
		}
		throw new AssertionError(text + " not in " + rows(list));
	}

	static Store store() {
		return StubServer.current().store;
	}

	static Store.Feed post(String text) {
		for (Store.Feed f : store().feeds.values())
			if (text.equals(f.text))
				return f;
		throw new AssertionError("no post " + text);
	}

	/**
	 * The home feed shows my posts, my friends' and my pages', newest first, not blocked or hidden users'. With
	 * a photo post the feed is rewritten with the photo details: its page keeps its fans among my friends, and no crash
	 * report is filed.
	 */
	@Test
	public void showsHomeFeed() throws Exception {
		AppHost.startServer();
		MediaTest.addPhotos(store(), post("New tires on the touring bike."), 1);
		ListView list = feed((HomeFeedActivity) AppHost.signIn(AppHost.launch(), "demo@example.com", "demo"));
		List<String> rows = rows(list);
		String all = rows.toString();
		assertTrue(all, rows.get(0).contains("Group ride Sunday at 8, meet at the harbor."));
		assertTrue(all, all.contains("Scouted the Hill Country Loop today.") && all.contains("New tires on the touring bike."));
		assertFalse(all, all.contains("Cheap parts") || all.contains("tank bag"));
		JSONObject fans = ((JSONFeedItem) list.getAdapter().getItem(0)).getActor().toJSONObject().getJSONObject("Actor")
				.getJSONObject("fanFriends");
		assertEquals(1, fans.getInt("resultTotalCount"));
		assertEquals("Ann Throttle", fans.getJSONArray("results").getJSONObject(0).getString("DisplayName"));
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			assertFalse(String.valueOf(s.getExtras()), ErrorReportService.class.getName().equals(s.getComponent().getClassName()));
	}

	/** "What's on your mind?" opens the composer; the post is stored and shows on the refreshed feed. */
	@Test
	public void postsStatus() throws Exception {
		HomeFeedActivity home = home();
		ListView list = feed(home);
		home.findViewById(R.id.btn_feed_status).performClick();
		Activity status = AppHost.next(5000);
		assertTrue(String.valueOf(status), status instanceof HomeStatusActivity);
		((EditText) status.findViewById(R.id.edttxt_status)).setText("Coast run tomorrow, who is in?");
		status.findViewById(R.id.btn_status_post).performClick();
		assertTrue(AppHost.runUntil(status::isFinishing, 10000));
		Store.Feed f = post("Coast run tomorrow, who is in?");
		assertEquals(store().userByEmail("demo@example.com").id, f.wallId);
		shadowOf(home).clickMenuItem(R.id.menu_refresh);
		assertTrue(AppHost.runUntil(() -> rows(list).get(0).contains("Coast run tomorrow, who is in?"), 10000));
	}

	/** A refresh of the shown feed puts two new posts on top, newest first. */
	@Test
	public void refreshPutsNewPostsOnTop() throws Exception {
		HomeFeedActivity home = home();
		ListView list = feed(home);
		EventsTest.call("feed_create", "feedText=Chain+lubed.");
		EventsTest.call("feed_create", "feedText=Tyres+pumped.");
		home.loadFeeds(false);
		assertTrue(AppHost.runUntil(() -> rows(list).toString().contains("Chain lubed."), 10000));
		assertTrue(rows(list).toString(), rows(list).get(0).contains("Tyres pumped.") && rows(list).get(1).contains("Chain lubed."));
	}

	/** Like stores my like and the row counts it; the likes line opens the likers below the post and its photo. */
	@Test
	public void likesPost() throws Exception {
		AppHost.startServer();
		MediaTest.addPhotos(store(), post("Scouted the Hill Country Loop today."), 1);
		HomeFeedActivity home = (HomeFeedActivity) AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		ListView list = feed(home);
		row(list, "Scouted the Hill Country Loop today.").findViewById(R.id.btn_feed_add_like).performClick();
		Store.Feed f = post("Scouted the Hill Country Loop today.");
		assertTrue(AppHost.runUntil(() -> f.likes.contains(store().userByEmail("demo@example.com").id), 10000));
		assertTrue(AppHost.runUntil(() -> texts(row(list, "Scouted the Hill Country Loop today.")).contains("1"), 5000));
		row(list, "Scouted the Hill Country Loop today.").findViewById(R.id.rl_feed_view_likes).performClick();
		Activity likes = AppHost.next(5000);
		assertTrue(String.valueOf(likes), likes instanceof UserActivity);
		assertTrue(AppHost.runUntil(() -> likes.findViewById(R.id.iv_like_root_inner) != null && likes.findViewById(R.id.iv_like_root_inner).isShown(), 10000));
	}

	/** Share re-posts the item on my wall. */
	@Test
	public void sharesPost() throws Exception {
		HomeFeedActivity home = home();
		ListView list = feed(home);
		row(list, "Scouted the Hill Country Loop today.").findViewById(R.id.btn_feed_share).performClick();
		Store.Feed f = post("Scouted the Hill Country Loop today.");
		assertTrue(AppHost.runUntil(() -> f.shareCount == 1, 10000));
		long me = store().userByEmail("demo@example.com").id;
		assertTrue(store().feeds.values().stream().anyMatch(s -> s.wallId == me && s.sharedFeedId == f.id));
	}

	/** The options of my post delete it; of a friend's post hide that user's posts. */
	@Test
	public void deletesAndHides() throws Exception {
		HomeFeedActivity home = home();
		ListView list = feed(home);
		option(list, "New tires on the touring bike.", "Delete Post");
		assertTrue(AppHost.runUntil(() -> post("New tires on the touring bike.").deleted, 10000));
		assertFalse(rows(list).toString().contains("New tires"));
		option(list, "Scouted the Hill Country Loop today.", "Hide User's Posts");
		long ann = store().userByEmail("ann@example.com").id;
		assertTrue(AppHost.runUntil(() -> Store.of(store().hiddenUsers, store().userByEmail("demo@example.com").id).contains(ann), 10000));
	}

	/** Taps Options on the row with the text, then the named option, then confirms. */
	static void option(ListView list, String text, String option) throws Exception {
		row(list, text).findViewById(R.id.btn_feed_options).performClick();
		AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = options.getListView();
		int at = -1;
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (option.equals(String.valueOf(items.getAdapter().getItem(i))))
				at = i;
		assertTrue(option, at >= 0);
		shadowOf(options).clickOnItem(at);
		AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != options, 2000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** From a page's post the page opens; its composer posts on the page's wall. */
	@Test
	public void postsOnPage() throws Exception {
		HomeFeedActivity home = home();
		ListView list = feed(home);
		row(list, "Group ride Sunday at 8, meet at the harbor.").findViewById(R.id.iv_feed_profile).performClick();
		Activity page = AppHost.next(5000);
		assertTrue(String.valueOf(page), page instanceof PageFeedActivity);
		assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(page).toString().contains("Group rides around San Diego."), 5000));
		page.findViewById(R.id.btn_feed_status).performClick();
		Activity status = AppHost.next(5000);
		assertTrue(String.valueOf(status), status instanceof PageStatusActivity);
		((EditText) status.findViewById(R.id.edttxt_status)).setText("See you all Sunday.");
		status.findViewById(R.id.btn_status_post).performClick();
		assertTrue(AppHost.runUntil(status::isFinishing, 10000));
		Store.Feed f = post("See you all Sunday.");
		assertEquals(Store.Feed.PAGE, f.wallKind);
	}

	/** A friend's "is attending" post opens the ride's page; its composer posts on the ride's wall. */
	@Test
	public void postsOnEventWall() throws Exception {
		ListView list = feed(home());
		row(list, "is attending Hill Country Loop").findViewById(R.id.btn_feed_join_event).performClick();
		Activity event = AppHost.next(5000);
		assertTrue(String.valueOf(event), event instanceof EventFeedActivity);
		AppHost.runUntil(() -> false, 3000);
		event.findViewById(R.id.btn_feed_status).performClick();
		Activity status = AppHost.next(5000);
		assertTrue(String.valueOf(status), status instanceof EventStatusActivity);
		((EditText) status.findViewById(R.id.edttxt_status)).setText("Bringing extra water.");
		status.findViewById(R.id.btn_status_post).performClick();
		assertTrue(AppHost.runUntil(status::isFinishing, 10000));
		Store.Feed f = post("Bringing extra water.");
		assertEquals(Store.Feed.EVENT, f.wallKind);
		assertEquals("Hill Country Loop", store().events.get(f.wallId).name);
	}

	/** Shares a photo into the app from outside, signs in and returns the composer once the photo is uploaded. */
	/** Reads of the shared file off the main thread, that is by the uploader. */
	static final AtomicInteger uploads = new AtomicInteger();

	static Activity sharePhoto() throws Exception {
		return sharePhoto(0);
	}

	/** As sharePhoto(); the uploader's first reads of the file fail, as a lost file or link would; it returns once the photo is up or five reads failed. */
	static Activity sharePhoto(int failures) throws Exception {
		uploads.set(0);
		AppHost.startServer();
		File jpg = File.createTempFile("ride", ".jpg");
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(img, "jpg", jpg);
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(jpg));
		// Android's resolver opens the bare path the app keeps as a file; Robolectric's must be told to.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(Uri.parse(jpg.getPath()), () -> {
			try {
				if (Looper.myLooper() != Looper.getMainLooper() && uploads.getAndIncrement() < failures)
					return new InputStream() {
						@Override
						public int available() {
							return 100;
						}

						@Override
						public int read() throws IOException {
							throw new IOException("read failed");
						}
					};
				return new FileInputStream(jpg);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		Activity login = Robolectric.buildActivity(MainActivity.class, send).setup().visible().get();
		Activity status = AppHost.signIn(login, "demo@example.com", "demo");
		assertTrue(String.valueOf(status), status instanceof HomeStatusActivity);
		LinearLayout thumbs = (LinearLayout) status.findViewById(R.id.ll_status_thumb_reel);
		assertTrue(AppHost.runUntil(() -> (!store().media.isEmpty() || uploads.get() >= 5) && thumbs.getChildCount() == 1, 10000));
		AppHost.runUntil(() -> false, 500);
		return status;
	}

	/** Check in opens the composer on the nearby places, which a typed name narrows, and the nearby rides; picking one tags the post with it. */
	@Test
	public void checksInAtPlace() throws Exception {
		EventsTest.placeDevice();
		HomeFeedActivity home = home();
		feed(home);
		home.findViewById(R.id.btn_feed_checkin).performClick();
		Activity status = AppHost.next(5000);
		assertTrue(String.valueOf(status), status instanceof HomeStatusActivity);
		Activity places = AppHost.next(5000);
		ListView list = (ListView) places.findViewById(R.id.lv_event_nearby_places);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && rows(list).toString().contains("Harbor Coffee"), 10000));
		((EditText) places.findViewById(R.id.edttxt_event_nearby_places_search)).setText("harbor");
		assertTrue(AppHost.runUntil(() -> rows(list).toString().contains("Harbor Coffee") && !rows(list).toString().contains("Moto Garage"), 10000));
		row(list, "Harbor Coffee").performClick();
		assertTrue(places.isFinishing());
		shadowOf(status).receiveResult(places.getIntent(), Activity.RESULT_OK, shadowOf(places).getResultIntent());
		((EditText) status.findViewById(R.id.edttxt_status)).setText("Coffee stop.");
		status.findViewById(R.id.btn_status_post).performClick();
		assertTrue(AppHost.runUntil(status::isFinishing, 10000));
		assertEquals("Harbor Coffee", post("Coffee stop.").fsqName);
		// The Events tab lists the ride about to start nearby; picking it tags the next post with it.
		home.findViewById(R.id.btn_feed_checkin).performClick();
		Activity composer = AppHost.next(5000), nearby = AppHost.next(5000);
		nearby.findViewById(R.id.btn_event_nearby_events).performClick();
		assertEquals(NearbyMode.EVENT, ((EventNearbyActivity) nearby).getMode());
		ListView rides = (ListView) nearby.findViewById(R.id.lv_event_nearby_events);
		assertTrue(AppHost.runUntil(() -> rides.getAdapter() != null && rows(rides).toString().contains("Coast Run"), 10000));
		row(rides, "Coast Run").performClick();
		shadowOf(composer).receiveResult(nearby.getIntent(), Activity.RESULT_OK, shadowOf(nearby).getResultIntent());
		((EditText) composer.findViewById(R.id.edttxt_status)).setText("Coast run tomorrow.");
		composer.findViewById(R.id.btn_status_post).performClick();
		assertTrue(AppHost.runUntil(composer::isFinishing, 10000));
		assertEquals(EventsTest.event("Coast Run").id, post("Coast run tomorrow.").eventId);
	}

	/** A search typed again while a cleared search reloads the nearby places keeps its own rows when the reload ends. */
	@Test
	public void searchTypedDuringReloadIsKept() throws Exception {
		EventsTest.placeDevice();
		HomeFeedActivity home = home();
		feed(home);
		StubServer s = StubServer.current();
		StubServer.Handler explore = s.handler("/fsq/venues/explore");
		AtomicInteger calls = new AtomicInteger(), answered = new AtomicInteger();
		java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
		// The first load finds nothing, so no unfiltered list is cached; the reload waits for the test.
		s.route("/fsq/venues/explore", false, r -> {
			if (calls.incrementAndGet() == 1)
				return stubserver.Json.obj("meta", stubserver.Json.obj("code", 200), "response", stubserver.Json.obj());
			release.await(10, java.util.concurrent.TimeUnit.SECONDS);
			Object answer = explore.handle(r);
			answered.incrementAndGet();
			return answer;
		});
		home.findViewById(R.id.btn_feed_checkin).performClick();
		AppHost.next(5000);
		Activity places = AppHost.next(5000);
		ListView list = (ListView) places.findViewById(R.id.lv_event_nearby_places);
		EditText search = (EditText) places.findViewById(R.id.edttxt_event_nearby_places_search);
		assertTrue(AppHost.runUntil(() -> calls.get() == 1 && list.getAdapter() != null, 10000));
		search.setText("harbor");
		assertTrue(AppHost.runUntil(() -> rows(list).toString().contains("Harbor Coffee"), 10000));
		search.setText("");
		assertTrue(AppHost.runUntil(() -> calls.get() == 2, 10000));
		search.setText("harbor");
		release.countDown();
		assertTrue(AppHost.runUntil(() -> answered.get() == 1, 10000));
		AppHost.runUntil(() -> false, 500);
		assertTrue(rows(list).toString(), rows(list).toString().contains("Harbor Coffee") && !rows(list).toString().contains("Moto Garage"));
	}

	/** A photo shared from another app opens the composer after login; the photo uploads and posts with the text. */
	@Test
	public void sharesPhotoFromAnotherApp() throws Exception {
		Activity status = sharePhoto();
		((EditText) status.findViewById(R.id.edttxt_status)).setText("Sunset at the point.");
		status.findViewById(R.id.btn_status_post).performClick();
		assertTrue(AppHost.runUntil(status::isFinishing, 10000));
		Store.Feed f = post("Sunset at the point.");
		assertEquals(new ArrayList<>(store().media.keySet()), f.picIds);
	}

	/** Paging: scrolling down loads older pages below the oldest item shown (maxFeedId) until every post is there once. */
	@Test
	public void pagesByOldestId() throws Exception {
		AppHost.startServer();
		Store.User ann = store().userByEmail("ann@example.com");
		for (int i = 1; i <= 45; i++) {
			Store.Feed f = new Store.Feed();
			f.authorId = f.actorId = f.wallId = ann.id;
			f.text = "Mile " + i;
			f.id = store().nextId();
			f.date = System.currentTimeMillis();
			store().feeds.put(f.id, f);
		}
		Activity next = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		ListView list = feed((HomeFeedActivity) next);
		// Robolectric does not scroll; the list tells its scroll listener that its last rows are on screen.
		assertTrue(AppHost.runUntil(() -> {
			int count = list.getAdapter().getCount();
			((HomeFeedActivity) next).onScroll(list, Math.max(0, count - 5), 5, count);
			return rows(list).toString().contains("New tires on the touring bike.");
		}, 20000));
		String all = rows(list).toString();
		for (int i = 1; i <= 45; i++)
			assertEquals("Mile " + i, all.indexOf("Mile " + i + ","), all.lastIndexOf("Mile " + i + ","));
		assertTrue(all.indexOf("Mile 45,") < all.indexOf("Mile 1,"));
	}

	/** Upload queue: removing the attached photos cancels them, and the post goes without them. */
	@Test
	public void removedPhotosAreNotPosted() throws Exception {
		Activity status = sharePhoto();
		status.findViewById(R.id.ll_status_thumb_reel).performClick();
		((EditText) status.findViewById(R.id.edttxt_status)).setText("Text only after all.");
		status.findViewById(R.id.btn_status_post).performClick();
		assertTrue(AppHost.runUntil(status::isFinishing, 10000));
		assertTrue(post("Text only after all.").picIds.isEmpty());
	}

	/** Upload queue: an upload that fails is queued again and retried, and the post carries the one photo that arrived. */
	@Test
	public void failedUploadIsRetried() throws Exception {
		Activity status = sharePhoto(1);
		((EditText) status.findViewById(R.id.edttxt_status)).setText("Second try.");
		status.findViewById(R.id.btn_status_post).performClick();
		assertTrue(AppHost.runUntil(status::isFinishing, 10000));
		assertEquals(2, uploads.get());
		assertEquals(1, store().media.size());
		assertEquals(new ArrayList<>(store().media.keySet()), post("Second try.").picIds);
	}

	/** Upload queue: an upload that keeps failing is tried five times (isTaskRetryable), then left to the post, whose upload service sends it. */
	@Test
	public void failingUploadIsGivenUp() throws Exception {
		Activity status = sharePhoto(Integer.MAX_VALUE);
		assertEquals(5, uploads.get());
		((EditText) status.findViewById(R.id.edttxt_status)).setText("Photo to follow.");
		status.findViewById(R.id.btn_status_post).performClick();
		assertTrue(AppHost.runUntil(status::isFinishing, 10000));
		runStatusService();
		assertEquals(new ArrayList<>(store().media.keySet()), post("Photo to follow.").picIds);
		assertEquals(1, store().media.size());
	}

	/** Upload service: a post retried from its failure notice keeps the photo that had already uploaded. */
	@Test
	public void retriedPostKeepsUploadedPhoto() throws Exception {
		HomeFeedActivity home = home();
		Store.Media m = new Store.Media();
		m.id = store().nextId();
		store().media.put(m.id, m);
		Intent retry = new Intent(home, HomeStatusActivity.class).putExtra("status", "Harbor loop, take two.").putExtra("picIds", new long[] { m.id });
		Activity status = Robolectric.buildActivity(HomeStatusActivity.class, retry).setup().visible().get();
		status.findViewById(R.id.btn_status_post).performClick();
		assertTrue(AppHost.runUntil(status::isFinishing, 10000));
		runStatusService();
		assertEquals(List.of(m.id), post("Harbor loop, take two.").picIds);
	}

	/** Upload service: after a post whose photo failed to upload, the next post from the same service goes through. */
	@Test
	public void postAfterFailedUploadGoesThrough() throws Exception {
		home();
		long me = store().userByEmail("demo@example.com").id;
		ArrayList<String> lost = new ArrayList<>(List.of("file:///nowhere/lost.jpg"));
		Intent failed = new Intent().putExtra("feedOwnerId", me).putExtra("status", "With a lost photo.")
				.putStringArrayListExtra("fileStrs", lost).putStringArrayListExtra("notif_fileStrs", lost);
		HomeStatusUploadService service = Robolectric.buildIntentService(HomeStatusUploadService.class, failed).create().handleIntent().get();
		// Android hands the next intent to the same running service.
		service.onStartCommand(new Intent().putExtra("feedOwnerId", me).putExtra("status", "Text only now."), 0, 2);
		assertTrue(AppHost.runUntil(() -> store().feeds.values().stream().anyMatch(f -> "Text only now.".equals(f.text)), 20000));
	}

	/** Runs the status upload the composer handed to its service, as Android would. */
	static void runStatusService() {
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (HomeStatusUploadService.class.getName().equals(s.getComponent().getClassName()))
				Robolectric.buildIntentService(HomeStatusUploadService.class, s).create().handleIntent();
	}

	/** The texts each row of the list shows, one string per row. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			FrameLayout host = new FrameLayout(list.getContext());
			host.addView(row);
			out.add(String.valueOf(texts(row)));
		}
		return out;
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
