package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import app.android.user.FriendRequestActivity;
import lanritor.android.gcm.GCMIntentService;
import mpp.bon.android.message.MessageCreateService;
import mpp.bon.android.main.MainActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;
import stubserver.Store;

/** Push notifications through the app as it runs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the GCM service and the message sender for the intents the app has started them with, as Android would. */
	static void runServices() {
		Intent started;
		while ((started = shadowOf(app()).getNextStartedService()) != null)
			if (GCMIntentService.class.getName().equals(started.getComponent().getClassName()))
				Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
			else if (MessageCreateService.class.getName().equals(started.getComponent().getClassName()))
				Robolectric.buildIntentService(MessageCreateService.class, started).create().handleIntent();
	}

	/** Delivers a GCM message the way Android does: a c2dm RECEIVE broadcast with the message's extras. */
	static void deliver(String... extras) throws InterruptedException {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.setPackage(app().getPackageName());
		push.addCategory(app().getPackageName());
		for (int i = 0; i < extras.length; i += 2)
			push.putExtra(extras[i], extras[i + 1]);
		app().sendBroadcast(push);
		AppHost.runUntil(() -> true, 1000);
		runServices();
	}

	/** A friend request push from Ann to the user with the given id. */
	static void friendRequest(long ownerId) throws InterruptedException {
		Store st = StubServer.current().store;
		deliver("type_id", "2", "owner_id", String.valueOf(ownerId), "userId",
				String.valueOf(st.userByEmail("ann@example.com").id), "count", "1");
	}

	static List<Notification> shown() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	/** Signs in and lets the push registration finish. */
	static Activity signIn() throws Exception {
		AppHost.startServer();
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		runServices();
		AppHost.runUntil(() -> registered(demo()), 5000);
		return home;
	}

	static Store.User demo() {
		return StubServer.current().store.userByEmail("demo@example.com");
	}

	static boolean registered(Store.User u) {
		return StubServer.current().store.pushRegistrations.values().stream().anyMatch(p -> p.userId == u.id);
	}

	/** The device registers after login; a friend request push shows a notification that opens the requests. */
	@Test
	public void pushShowsNotificationThatOpensItsScreen() throws Exception {
		signIn();
		Store.User demo = demo();
		assertTrue(registered(demo));
		friendRequest(demo.id);
		assertEquals(1, shown().size());
		Notification n = shown().get(0);
		assertTrue(text(n), text(n).contains("Ann"));
		// A tap starts the notification's intent in a task of its own: the app opens it through the launcher screen.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		Robolectric.buildActivity(lanritor.android.gcm.PushNotificationActivity.class, tap).setup();
		Activity launcher = AppHost.next(5000);
		assertTrue(String.valueOf(launcher), launcher instanceof MainActivity);
		Activity next = AppHost.next(15000);
		assertTrue(String.valueOf(next), next instanceof FriendRequestActivity);
	}

	/** A second push of a type is grouped into a count; dismissing clears the count; a push for another user shows nothing. */
	@Test
	public void groupsCountsAndChecksOwner() throws Exception {
		signIn();
		Store.User demo = demo();
		friendRequest(demo.id);
		friendRequest(demo.id);
		assertEquals(1, shown().size());
		assertTrue(text(shown().get(0)), text(shown().get(0)).contains("2 new friend requests"));
		assertEquals(2, BON.getCurrentNotifsDbHelper().getCount(2));
		app().sendBroadcast(shadowOf(shown().get(0).deleteIntent).getSavedIntent());
		AppHost.runUntil(() -> true, 1000);
		assertEquals(0, BON.getCurrentNotifsDbHelper().getCount(2));
		assertEquals(0, shown().size());
		friendRequest(StubServer.current().store.userByEmail("ann@example.com").id);
		assertEquals(0, shown().size());
	}

	/** A type switched off in the notification preferences shows nothing; the others still show. */
	@Test
	public void preferencesSilenceAType() throws Exception {
		signIn();
		Store.User demo = demo();
		app().getSharedPreferences(app().getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
				.putString(app().getString(R.string.pref_notif_events),
						"{\"" + app().getString(R.string.pref_notif_events_item_friendrequests_value) + "\":false}").commit();
		friendRequest(demo.id);
		assertEquals(0, shown().size());
		deliver("type_id", "5", "owner_id", String.valueOf(demo.id), "userId",
				String.valueOf(StubServer.current().store.userByEmail("ann@example.com").id));
		assertEquals(1, shown().size());
	}

	/** Logging out from the side menu unregisters the device from push. */
	@Test
	public void logoutUnregisters() throws Exception {
		Activity home = signIn();
		assertTrue(registered(demo()));
		((SlidingMenu) home.findViewById(R.id.sm_feed)).showSlidingMenu(null);
		AppHost.runUntil(() -> false, 300);
		home.findViewById(R.id.rl_sm_nav_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.runUntil(() -> !registered(demo()), 10000));
	}

	/** A ping is answered with a pong push, which the app keeps as the hash it sends messages with. */
	@Test
	public void pongFromPingIsRecorded() throws Exception {
		// GCM runs on devices with a Google account; the ping names it.
		shadowOf(AccountManager.get(app())).addAccount(new Account("demo.rider@gmail.com", "com.google"));
		signIn();
		app.bon.android.util.WebApi.pingPush();
		List<Store.Pong> pongs = StubServer.current().store.pongs;
		assertEquals(1, pongs.size());
		deliver("pong", pongs.get(0).hash, "expires", String.valueOf(pongs.get(0).expires * 10000L + 621355968000000000L));
		assertEquals(pongs.get(0).hash, BON.getSendingDbHelper().getValidHash());
	}
}
