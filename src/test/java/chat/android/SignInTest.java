package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

import app.bon.android.util.Crypto;
import app.bon.android.util.DialogUtil;

import app.bon.android.util.PrefsNameHelper;
import lanritor.android.gcm.GCMIntentService;
import mpp.bon.android.feed.home.HomeFeedActivity;
import mpp.bon.android.main.MainActivity;
import mpp.bon.android.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
/** Sign in, stay signed in, sign out and the rules they rest on. */
public class SignInTest {

	private static final String DEMO = "demo@example.com";

	private static AccountManager accounts() {
		return AccountManager.get(RuntimeEnvironment.getApplication());
	}

	private static Account[] stored() {
		return accounts().getAccountsByType(BON.getResString(R.string.app_authenticator_type));
	}

	/** The message of the dialog on screen, or null. */
	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Keeps the demo user's account on the device, as a login on an earlier run leaves it. */
	private static Store.User storeAccount(StubServer server) {
		Store.User demo = server.store.userByEmail(DEMO);
		Bundle data = new Bundle();
		data.putString(BON.getResString(R.string.auth_userId), String.valueOf(demo.id));
		data.putString(BON.getResString(R.string.auth_token), demo.token);
		accounts().addAccountExplicitly(new Account(DEMO, BON.getResString(R.string.app_authenticator_type)), null, data);
		return demo;
	}

	/** Runs the push service for the registration the app asked for, as Android does. */
	private static void deliverPush() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	/** E-mail and password typed into the login form land on the home feed and store the account. */
	@Test
	public void logsInWithEmailAndPassword() throws Exception {
		StubServer server = AppHost.startServer();
		Activity next = AppHost.signIn(AppHost.launch(), DEMO, "demo");
		assertEquals(1, stored().length);
		assertEquals(DEMO, stored()[0].name);
		assertEquals(server.store.userByEmail(DEMO).token, accounts().getUserData(stored()[0], BON.getResString(R.string.auth_token)));
		assertTrue(String.valueOf(next), next instanceof HomeFeedActivity);
		// A screen rebuilt from its saved state gets the session back whole, my country's name too.
		Bundle saved = new Bundle();
		mpp.bon.android.util.model.activity.ActivityLifecycleHelper.saveState(saved);
		mpp.bon.android.util.model.activity.ActivityLifecycleHelper.restoreState(saved);
		assertEquals("United States", BON.getUserSession().getUser().getUser().getLocation().getCountry().getName());
	}

	/** A wrong password and an empty field stay on the form with the app's message. */
	@Test
	public void refusesWrongPasswordAndEmptyField() throws Exception {
		AppHost.startServer();
		Activity login = AppHost.launch();
		assertNull(AppHost.signIn(login, DEMO, "wrong"));
		assertEquals(BON.getResString(R.string.dialog_login_fail_default), dialogMessage());
		assertNull(AppHost.signIn(login, "", "demo"));
		assertEquals("Invalid login information. Please try again.", dialogMessage());
		assertEquals(0, stored().length);
	}

	/** As the other seeded people: each signs in from the form with the password the README gives, then logs out. */
	@Test
	public void seededPeopleSignIn() throws Exception {
		AppHost.startServer();
		Activity login = AppHost.launch();
		for (String name : new String[] { "ann", "bob", "lou", "sam" }) {
			Activity home = AppHost.signIn(login, name + "@example.com", name + "1");
			assertTrue(name + ": " + home, home instanceof HomeFeedActivity);
			home.findViewById(R.id.btn_title).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			home.findViewById(R.id.rl_sm_nav_logout).performClick();
			AppHost.tapInDialog("Yes");
			login = AppHost.next(5000);
		}
	}

	/** With a stored account the splash logs in by token, lands on the home feed and registers for push. */
	@Test
	public void startsWithStoredAccount() throws Exception {
		StubServer server = AppHost.startServer();
		Store.User demo = storeAccount(server);
		AppHost.launch();
		Activity next = AppHost.next(15000);
		deliverPush();
		assertTrue(AppHost.runUntil(() -> !server.store.pushRegistrations.isEmpty(), 5000));
		assertEquals(demo.id, server.store.pushRegistrations.values().iterator().next().userId);
		assertTrue(String.valueOf(next), next instanceof HomeFeedActivity);
	}

	/** A deactivated account is offered reactivation; Yes logs in again with reactivate. */
	@Test
	public void reactivatesDeactivatedAccount() throws Exception {
		StubServer server = AppHost.startServer();
		assertNull(AppHost.signIn(AppHost.launch(), "dormant@example.com", "dormant"));
		AppHost.tapInDialog("Yes");
		Activity next = AppHost.next(15000);
		assertFalse(server.store.userByEmail("dormant@example.com").deactivated);
		assertTrue(String.valueOf(next), next instanceof HomeFeedActivity);
	}

	/** A stored account with only its e-mail and password, deactivated since: at start Yes logs in again with that password. */
	@Test
	public void reactivatesStoredPasswordAccount() throws Exception {
		StubServer server = AppHost.startServer();
		String email = "dormant@example.com";
		accounts().addAccountExplicitly(new Account(email, BON.getResString(R.string.app_authenticator_type)), Crypto.encrypt(email, "dormant"), null);
		AppHost.launch();
		assertTrue(AppHost.runUntil(() -> String.valueOf(dialogMessage()).contains("like to reactivate"), 15000));
		AppHost.tapInDialog("Yes");
		Activity next = AppHost.next(15000);
		assertFalse(server.store.userByEmail(email).deactivated);
		assertTrue(String.valueOf(next), next instanceof HomeFeedActivity);
	}

	/** The admin content warning must be accepted before the app goes on. */
	@Test
	public void acceptsContentWarning() throws Exception {
		StubServer server = AppHost.startServer();
		assertNull(AppHost.signIn(AppHost.launch(), "warned@example.com", "warned"));
		AppHost.tapInDialog(BON.getResString(R.string.admin_warning_inappropriate_content_accept));
		Activity next = AppHost.next(15000);
		assertFalse(server.store.userByEmail("warned@example.com").warningPending);
		assertTrue(String.valueOf(next), next instanceof HomeFeedActivity);
	}

	/** A banned account stays on the login form with the blocked message. */
	@Test
	public void refusesBannedAccount() throws Exception {
		AppHost.startServer();
		Activity login = AppHost.launch();
		assertNull(AppHost.signIn(login, "banned@example.com", "banned"));
		assertEquals(BON.getResString(R.string.dialog_blocked_user), dialogMessage());
		assertTrue(login.findViewById(R.id.btn_auth_login) != null);
		assertEquals(0, stored().length);
	}

	/** Log out from the sliding menu goes back to the login form, clears the account and unregisters push. */
	@Test
	public void logsOutFromSlidingMenu() throws Exception {
		StubServer server = AppHost.startServer();
		Activity home = AppHost.signIn(AppHost.launch(), DEMO, "demo");
		deliverPush();
		assertTrue(AppHost.runUntil(() -> !server.store.pushRegistrations.isEmpty(), 5000));
		home.findViewById(R.id.btn_title).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		home.findViewById(R.id.rl_sm_nav_logout).performClick();
		AppHost.tapInDialog("Yes");
		Activity login = AppHost.next(5000);
		assertTrue(String.valueOf(login), login instanceof MainActivity);
		assertTrue(AppHost.runUntil(() -> login.findViewById(R.id.btn_auth_login) != null, 5000));
		assertEquals(0, stored().length);
		assertTrue(AppHost.runUntil(() -> server.store.pushRegistrations.isEmpty(), 5000));
	}

	/** A title bar laid out with hideNav shows no badges, and its logo closes the screen instead of opening the menu. */
	@Test
	public void titleBarWithHideNavClosesTheScreen() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TitleBar bar = new TitleBar(a, Robolectric.buildAttributeSet().addAttribute(R.attr.hideNav, "true").build());
		assertEquals(View.GONE, bar.findViewById(R.id.ll_title_notifs).getVisibility());
		bar.findViewById(R.id.btn_title).performClick();
		assertTrue(a.isFinishing());
	}

	/** An account banned since the last run is logged out at start: login form, blocked message, no account. */
	@Test
	public void logsOutBannedAccountAtStart() throws Exception {
		StubServer server = AppHost.startServer();
		storeAccount(server).banned = true;
		AppHost.launch();
		Activity again = AppHost.next(15000);
		assertTrue(String.valueOf(again), again instanceof MainActivity);
		assertTrue(AppHost.runUntil(() -> again.findViewById(R.id.btn_auth_login) != null, 5000));
		assertEquals(BON.getResString(R.string.dialog_blocked_user), dialogMessage());
		assertEquals(0, stored().length);
	}

	/** The home feed asks for usage-logging consent once; Enable records it and uploads the push log, each row once. */
	@Test
	public void asksUsageLoggingConsent() throws Exception {
		AppHost.startServer();
		Activity home = AppHost.signIn(AppHost.launch(), DEMO, "demo");
		assertEquals("Help make TrailMates better by automatically sending basic usage data.", dialogMessage());
		AppHost.tapInDialog(BON.getResString(R.string.dialog_enable));
		assertTrue(home.getSharedPreferences(PrefsNameHelper.getPrefsName(home), 0)
				.getBoolean(BON.getResString(R.string.pref_extra_usage_logging_user_consent), false));
		assertTrue(AppHost.runUntil(() -> usageEvents().equals(List.of("register")), 5000));
		deliverPush();
		// Back uploads again: only the row recorded since, the completed registration
		home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(String.valueOf(usageEvents()), AppHost.runUntil(() -> usageEvents().equals(List.of("register", "on_registered")), 5000));
	}

	/** The usage events the analytics stand-in has logged, by action. */
	private static List<String> usageEvents() {
		return ShadowLog.getLogsForTag("GAv4").stream().filter(l -> l.msg.contains("&ec=Usage"))
				.map(l -> l.msg.replaceAll(".*&ea=([^,}]*).*", "$1")).collect(Collectors.toList());
	}

	/** A release's first start shows its tutorial over the splash, going on only from its button; then never again. */
	@Test
	public void showsTutorialOnceARelease() throws Exception {
		storeAccount(AppHost.startServer());
		Activity splash = AppHost.launch();
		assertTrue(AppHost.runUntil(AppHost::tutorialShown, 15000));
		assertTrue(((ImageView) splash.findViewById(R.id.iv_tutorial)).getDrawable() != null);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		Activity next = AppHost.next(5000);
		assertTrue(String.valueOf(next), next instanceof HomeFeedActivity);
		assertFalse(BON.shouldShowTutorial(next));
	}

	/** After a week and seven uses the home feed asks for a rating; Rate opens the store's page and records it. */
	@Test
	public void asksForRatingAfterAWeek() throws Exception {
		AppHost.startServer();
		String file = BON.getResString(R.string.fn_rate);
		BON.createRateRecord(file);
		JSONObject record = DialogUtil.loadJson(file);
		record.put(BON.getResString(R.string.json_rate_firstTimestamp), new Date(System.currentTimeMillis() - 8 * 86400000L).toString());
		record.put(BON.getResString(R.string.json_rate_useCount), 7);
		DialogUtil.saveText(record.toString(), file);
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BON.getContext().getPackageName()));
		ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new ActivityInfo();
		storeApp.activityInfo.packageName = "store";
		storeApp.activityInfo.name = "store.Details";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
		AppHost.signIn(AppHost.launch(), DEMO, "demo");
		assertTrue(String.valueOf(dialogMessage()), dialogMessage().startsWith("Do you enjoy"));
		AppHost.tapInDialog(BON.getResString(R.string.dialog_rate));
		assertEquals(store.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
		assertTrue(DialogUtil.loadJson(file).getBoolean(BON.getResString(R.string.json_rate_appRated)));
	}

	/** A login reply whose version_min_allow is above the app's version blocks the home feed with the update dialog. */
	@Test
	public void forcesUpdateBelowMinAllow() throws Exception {
		AppHost.startServer().store.versionMinAllow = BON.getVersionCode() + 1;
		AppHost.signIn(AppHost.launch(), DEMO, "demo");
		assertEquals(BON.getResString(R.string.dialog_update_disallowed), dialogMessage());
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
	}

	/** Rule: below version_min_prompt (but not min_allow) the optional prompt shows once a run; at or above both, none. */
	@Test
	public void promptsOptionalUpdateOnce() throws Exception {
		AppHost.startServer();
		Activity home = AppHost.signIn(AppHost.launch(), DEMO, "demo");
		int v = BON.getVersionCode();
		BON.setUpdatePrompted(false);
		BON.storeMinVersions(v + 1, v);
		BON.checkForcedUpdate(home);
		assertEquals(BON.getResString(R.string.dialog_update_prompt), dialogMessage());
		AppHost.tapInDialog(BON.getResString(R.string.dialog_ignore));
		BON.checkForcedUpdate(home);
		assertNull(dialogMessage());
		BON.setUpdatePrompted(false);
		BON.storeMinVersions(v, v);
		BON.checkForcedUpdate(home);
		assertNull(dialogMessage());
	}

	/** Rule: a call answered session_expired logs in again by token and is repeated with the new session. */
	@Test
	public void reauthenticatesOnSessionExpired() throws Exception {
		StubServer server = AppHost.startServer();
		AppHost.signIn(AppHost.launch(), DEMO, "demo");
		server.store.strictSession = true;
		String old = BON.getSessionId();
		synchronized (server.store) {
			server.store.sessions.clear();
		}
		BON.setUserProfile(null);
		Thread t = new Thread(BON::resumeSession);
		t.start();
		t.join(10000);
		assertFalse(old.equals(BON.getSessionId()));
		assertEquals(1, server.store.sessions.size());
		assertEquals("Demo Rider", BON.getUserProfile().getUser().getDisplayName());
	}
}
