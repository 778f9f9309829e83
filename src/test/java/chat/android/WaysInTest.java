/*
 * Drives the app's ways in under Robolectric against a StubServer started through AppHost:
 * Facebook sign-in, three-step registration, password reset and change, mailed links handled by
 * GoActivity, the system account authenticator and another app's LOGIN intent. Each test acts on
 * views and dialogs, polls with AppHost.runUntil, then asserts on dialog text, started intents and
 * the server's Store records. The helpers share ShadowDialog's latest-dialog state: message()
 * reads whichever dialog is newest, so helpers that expect a reply first wait for the latest
 * dialog to change. The @After hook resets process-wide state so tests do not see each other's
 * sign-ins.
 */
package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;

import java.util.ArrayList;

import app.android.json.JSONGeoNameItem;
import app.android.user.FriendRequestActivity;
import mpp.bon.android.acct.AccountActivity;
import mpp.bon.android.acct.AccountService;
import mpp.bon.android.acct.BonAuthenticator;
import mpp.bon.android.feed.home.HomeFeedActivity;
import mpp.bon.android.go.GoActivity;
import mpp.bon.android.main.ExternalLoginActivity;
import mpp.bon.android.main.MainActivity;
import mpp.bon.android.main.RegisterActivity;
import mpp.bon.android.main.RegisterLocationFragment;
import mpp.bon.android.main.RegisterProfileFragment;
import mpp.bon.android.main.SignupFragment;
import mpp.bon.android.main.UnsupportedActivity;
import mpp.bon.android.photo.ChangeProfilePhotoActivity;
import mpp.bon.android.settings.account.ChangePasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountHandlers;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WaysInTest {

	/** Each test runs as a new process: no other app served and no Facebook user signed in. */
	@After
	public void endProcess() {
		// Clearing BON's data-loaded flag makes the next test start as if the app had not loaded
		// data yet.
		BON.setDataLoaded(false);
		// The Facebook SDK's current token is process-wide and facebookSignIn sets it, so without
		// this reset later tests would run with a Facebook user signed in.
		AccessToken.setCurrentAccessToken(null);
	}

	/** Without a Facebook user the app says so; a linked Facebook user lands on the home feed. */
	@Test
	public void facebookSignIn() throws Exception {
		AppHost.startServer();
		Activity login = AppHost.launch();
		// Waits for the login form before clicking its manual Facebook button.
		assertTrue(AppHost.runUntil(() -> login.findViewById(R.id.btn_auth_fb_manual) != null, 5000));
		login.findViewById(R.id.btn_auth_fb_manual).performClick();
		// With no current token the click should bring up the failure dialog; the wait is not
		// asserted, but if no dialog appears, message() fails on the next line.
		AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);
		assertEquals(login.getString(R.string.dialog_login_fail_facebook), message());
		// the Facebook app signs the user in and hands its token to the SDK; an unlinked user is offered registration
		AccessToken.setCurrentAccessToken(new AccessToken("fb-token-9", "999"));
		login.findViewById(R.id.btn_auth_fb_manual).performClick();
		// The lookup goes to the server, so the test polls up to ten seconds for the dialog
		// offering registration to an unlinked user.
		assertTrue(AppHost.runUntil(() -> message() != null && message().contains("not yet linked"), 10000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the offer starts RegisterActivity with the Facebook id and token under the
		// keys named by the bundle_fbId and bundle_fbToken string resources.
		Intent register = started(5000);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("999", register.getStringExtra(login.getString(R.string.bundle_fbId)));
		assertEquals("fb-token-9", register.getStringExtra(login.getString(R.string.bundle_fbToken)));
		// This id is expected to be linked to an account in the stub store, so the sign-in goes
		// straight to the home feed.
		AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1", "100200300"));
		login.findViewById(R.id.btn_auth_fb_manual).performClick();
		// AppHost.next yields the next activity the app opens; the assert message prints it when
		// it is of the wrong class.
		Activity home = AppHost.next(15000);
		assertTrue(String.valueOf(home), home instanceof HomeFeedActivity);
	}

	/** The three sign-up steps create an account, with the relationship chosen, that is stored on the device and opens the photo step. */
	@Test
	public void registerInThreeSteps() throws Exception {
		StubServer server = AppHost.startServer();
		// A last-known GPS fix is planted so the location step has coordinates to look up; the
		// test later expects latitude 32.72 within 0.01 on the stored user.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.72);
		here.setLongitude(-117.16);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Activity login = AppHost.launch();
		assertTrue(AppHost.runUntil(() -> login.findViewById(R.id.btn_auth_register) != null, 5000));
		login.findViewById(R.id.btn_auth_register).performClick();
		// The register button opens RegisterActivity, a FragmentActivity whose pager holds one
		// fragment per step.
		FragmentActivity register = (FragmentActivity) AppHost.next(5000);
		View signup = page(register, SignupFragment.class);
		((EditText) signup.findViewById(R.id.et_register_signup_email)).setText("new@example.com");
		((EditText) signup.findViewById(R.id.et_register_signup_password)).setText("secret123");
		((EditText) signup.findViewById(R.id.et_register_signup_display_name)).setText("New Rider");
		signup.findViewById(R.id.et_register_signup_gender).performClick();
		// Gender is chosen from a list dialog by clicking its first item.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		signup.findViewById(R.id.et_register_signup_birthdate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so this sets 15 May 1990.
		date.updateDate(1990, 4, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the date dialog's callback time to fill the birthdate before Continue is pressed.
		AppHost.runUntil(() -> false, 300);
		click(signup, "Continue");

		View location = page(register, RegisterLocationFragment.class);
		location.findViewById(R.id.et_register_location_city).performClick();
		// Comparing against the date dialog detects that the city-suggestion dialog has replaced
		// it.
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != date, 5000));
		ListView places = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_edit_location);
		// The first suggestion returned for the planted location must be San Diego.
		assertEquals("San Diego", ((JSONGeoNameItem) places.getItemAtPosition(0)).getName());
		// Picking it sets the city and coordinates that the asserts below find on the created
		// user.
		shadowOf(places).performItemClick(0);
		((EditText) location.findViewById(R.id.et_register_location_zip)).setText("92101");
		click(location, "Continue");

		View profile = page(register, RegisterProfileFragment.class);
		((Spinner) profile.findViewById(R.id.sp_register_profile_relat)).setSelection(2);
		// The pause lets the dependent qualifier spinner update after relationship choice 2 is
		// selected.
		AppHost.runUntil(() -> false, 300);
		Spinner extra = (Spinner) profile.findViewById(R.id.sp_register_profile_relat_extra);
		// Selecting by label rather than by index keeps the test independent of the order of the
		// qualifier list.
		extra.setSelection(((ArrayAdapter<String>) extra.getAdapter()).getPosition("Engaged"));
		profile.findViewById(R.id.et_register_profile_own_bike).performClick();
		// The own-bike and ride-with dialogs each get their first item, which the asserts below
		// expect to set both flags true.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		profile.findViewById(R.id.et_register_profile_ride_with).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// Create Profile sends the data of all three steps to the server.
		click(profile, "Create Profile");

		// Success shows as the app starting ChangeProfilePhotoActivity; 15 seconds are allowed for
		// the server round trip.
		assertEquals(ChangeProfilePhotoActivity.class.getName(), started(15000).getComponent().getClassName());
		// The rest checks the record the stub server stored and the account added to Android's
		// AccountManager under the app's authenticator type.
		Store.User user = server.store.userByEmail("new@example.com");
		assertEquals("New Rider", user.displayName);
		assertEquals("San Diego", user.city);
		assertEquals(32.72, user.latitude, 0.01);
		assertTrue(!user.isSingle && user.ownBike && user.rideWithOthers);
		assertEquals(3, user.relationshipQualifierId); // Engaged, for a man in a relationship
		assertEquals("new@example.com", AccountManager.get(register).getAccountsByType(register.getString(R.string.app_authenticator_type))[0].name);
	}

	/** The reset dialog mails a reset link to a known address and names an unknown one. */
	@Test
	public void forgotPasswordMailsResetLink() throws Exception {
		StubServer server = AppHost.startServer();
		Activity login = AppHost.launch();
		assertTrue(AppHost.runUntil(() -> login.findViewById(R.id.btn_auth_forgot) != null, 5000));
		// Text that is not an address gets the invalid-input dialog, and the form's mask overlay
		// must be hidden again afterwards.
		assertEquals("The information you have entered appears to be invalid. Please try again", requestReset(login, "not-an-address"));
		assertEquals(View.GONE, login.findViewById(R.id.fl_auth_mask).getVisibility());
		// Only the opening sentence of the unknown-address reply is fixed, so it is matched by
		// prefix.
		assertTrue(requestReset(login, "nobody@example.com").startsWith("We have no account on file with this e-mail address."));
		assertEquals("You should be receiving an email shortly. Please check your inbox.", requestReset(login, "demo@example.com"));
		// Each goLinks entry is a String array; index 0 holds the link kind and index 2 the
		// address it was sent to.
		assertTrue(server.store.goLinks.values().stream().anyMatch(l -> l[0].equals("PwReset") && l[2].equals("demo@example.com")));
	}

	/**
	 * Opens the forgot-password dialog, types the address into its first visible text field,
	 * presses OK and returns the text of the dialog that replaces it. Keeping the form reference
	 * lets the wait tell the reply apart from the form; the wait is not asserted, so after a
	 * timeout the result is read from the form itself and may be null.
	 */
	private static String requestReset(Activity login, String email) throws InterruptedException {
		login.findViewById(R.id.btn_auth_forgot).performClick();
		AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
		field(form.getWindow().getDecorView()).setText(email);
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != form, 5000);
		return message();
	}

	/** The mailed reset link logs out and opens the password form, which sets the new password. */
	@Test
	public void resetLinkSetsNewPassword() throws Exception {
		StubServer server = AppHost.startServer();
		Store.User demo = server.store.userByEmail("demo@example.com");
		// AccountHandlers builds the mailed reset link directly, with the local server port as its
		// base, instead of going through the dialog.
		String link = AccountHandlers.requestReset(server.store, demo, "http://localhost:" + server.port());
		open(link);
		// GoActivity handles the link by starting MainActivity; Robolectric only records started
		// activities, so the test builds MainActivity from that intent itself.
		Intent main = started(10000);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, main).setup();
		Activity form = AppHost.next(5000);
		assertEquals(ChangePasswordActivity.class, form.getClass());
		// The old-password field is hidden because a reset needs no current password.
		assertEquals(View.GONE, form.findViewById(R.id.et_change_password_old).getVisibility());
		((EditText) form.findViewById(R.id.et_change_password_new)).setText("newsecret1");
		((EditText) form.findViewById(R.id.et_change_password_confirm)).setText("newsecret1");
		form.findViewById(R.id.btn_change_password_submit).performClick();
		// Reads the password straight from the stub store's user object, polling until the server
		// has applied the change.
		assertTrue(AppHost.runUntil(() -> "newsecret1".equals(demo.password), 10000));
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
		assertEquals("Your password has been changed.", message());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dismissing the success dialog must finish the form.
		assertTrue(AppHost.runUntil(form::isFinishing, 2000));
	}

	/** A signed-in user's links validate the e-mail address and confirm a deactivation. */
	@Test
	public void linksValidateEmailAndDeactivate() throws Exception {
		StubServer server = AppHost.startServer();
		Store.User demo = server.store.userByEmail("demo@example.com");
		// Marking the address unvalidated first makes the later check that it is true meaningful.
		demo.emailValid = false;
		// The validation and deactivation links act for the signed-in user, so the test logs in
		// first.
		logIn("demo@example.com", "demo");
		open(AccountHandlers.requestValidation(server.store, demo, "http://localhost:" + server.port()));
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
		assertEquals("Your email has been validated.", message());
		assertTrue(demo.emailValid);
		// open returns the GoActivity built for the link; it must still be running once the
		// deactivation message shows.
		Activity go = open(AccountHandlers.requestDeactivation(server.store, demo, "http://localhost:" + server.port()));
		assertTrue(AppHost.runUntil(() -> demo.deactivated, 10000));
		assertTrue(AppHost.runUntil(() -> "Your account has been deactivated.".equals(message()), 5000));
		assertTrue(!go.isFinishing());
		// A generic mailed link of kind FriendRequest pointing at the friend-requests path must
		// start FriendRequestActivity.
		open(AccountHandlers.mail(server.store, demo, "FriendRequest", "http://localhost:" + server.port() + "/Friends/Requests"));
		assertEquals(FriendRequestActivity.class.getName(), started(10000).getComponent().getClassName());
	}

	/** A link cut off after its last marker shows the error dialog. */
	@Test
	public void cutLinkShowsError() throws Exception {
		AppHost.startServer();
		// open also asserts that the manifest routes this host to GoActivity, which must then show
		// the generic error.
		open("http://go.rideclub.example/Login/1/E");
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
		assertEquals("An error has occurred while processing this request. Please try again later.", message());
	}

	/** A purchase link opens the screen that sends the user to the desktop site. */
	@Test
	public void purchaseLinkOpensUnsupported() throws Exception {
		StubServer server = AppHost.startServer();
		Store.User demo = server.store.userByEmail("demo@example.com");
		open(AccountHandlers.mail(server.store, demo, "BonBucksPurchase", "http://localhost:" + server.port() + "/BonBucks/Purchase"));
		// Unlike started, AppHost.next yields the activity itself, so its message view can be
		// read.
		Activity screen = AppHost.next(10000);
		assertEquals(UnsupportedActivity.class, screen.getClass());
		assertTrue(((TextView) screen.findViewById(R.id.tv_unsupported_message)).getText().toString().contains("BON bucks"));
	}

	/** Android's "add account" reaches the app's authenticator, whose login form stores the account. */
	@Test
	public void addAccountFromSettings() throws Exception {
		StubServer server = AppHost.startServer();
		Intent bind = new Intent("android.accounts.AccountAuthenticator");
		// The first service answering the authenticator bind action must be AccountService, the
		// one Android's account settings bind to.
		ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0);
		assertEquals(AccountService.class.getName(), service.serviceInfo.name);
		String type = RuntimeEnvironment.getApplication().getString(R.string.app_authenticator_type);
		// The authenticator is built around a created AccountService and asked to add an account
		// of the app's type.
		Bundle reply = new BonAuthenticator(Robolectric.buildService(AccountService.class).create().get())
				.addAccount(null, type, type, null, null);
		// Rather than an account, the reply carries under KEY_INTENT the login form to show.
		Intent formIntent = reply.getParcelable(AccountManager.KEY_INTENT);
		// The form is built from that intent and made visible so its views take clicks.
		Activity form = Robolectric.buildActivity(AccountActivity.class, formIntent).setup().visible().get();
		((EditText) form.findViewById(R.id.edttxt_auth_un)).setText("demo@example.com");
		((EditText) form.findViewById(R.id.edttxt_auth_pw)).setText("demo");
		form.findViewById(R.id.btn_auth_login).performClick();
		assertTrue(AppHost.runUntil(form::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		AccountManager accounts = AccountManager.get(form);
		Account account = accounts.getAccountsByType(type)[0];
		assertEquals("demo@example.com", account.name);
		// The stored account keeps the server's token as user data under the auth_token key.
		assertEquals(server.store.userByEmail("demo@example.com").token, accounts.getUserData(account, form.getString(R.string.auth_token)));
	}

	/** Another app's LOGIN request gets the form and, once signed in, the user id and token back. */
	@Test
	public void loginForAnotherApp() throws Exception {
		StubServer server = AppHost.startServer();
		Intent request = new Intent("mpp.bon.android.action.LOGIN");
		// The LOGIN action must resolve to ExternalLoginActivity.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0);
		assertEquals(ExternalLoginActivity.class.getName(), target.activityInfo.name);
		Activity login = Robolectric.buildActivity(ExternalLoginActivity.class, request).setup().visible().get();
		assertTrue(AppHost.runUntil(() -> login.findViewById(R.id.btn_auth_login) != null, 5000));
		((EditText) login.findViewById(R.id.edttxt_auth_un)).setText("demo@example.com");
		((EditText) login.findViewById(R.id.edttxt_auth_pw)).setText("demo");
		login.findViewById(R.id.btn_auth_login).performClick();
		assertTrue(AppHost.runUntil(login::isFinishing, 10000));
		Store.User demo = server.store.userByEmail("demo@example.com");
		Intent result = shadowOf(login).getResultIntent();
		// The result intent carries the user id and token under bundle keys; -1 is the value read
		// when the id extra is absent.
		assertEquals(demo.id, result.getLongExtra(login.getString(R.string.bundle_userId), -1));
		assertEquals(demo.token, result.getStringExtra(login.getString(R.string.bundle_token)));
	}

	/** A mistyped address in the other app's reset dialog asks again and takes the mask off the form. */
	@Test
	public void loginForAnotherAppRetriesBadResetAddress() throws Exception {
		AppHost.startServer();
		// Here the form is built straight from the LOGIN action, without resolving it first.
		Activity login = Robolectric.buildActivity(ExternalLoginActivity.class, new Intent("mpp.bon.android.action.LOGIN")).setup().visible().get();
		assertTrue(AppHost.runUntil(() -> login.findViewById(R.id.btn_auth_forgot) != null, 5000));
		// requestReset is shared with the main login form; here text without an @ must give the
		// invalid-input message.
		assertEquals("The information you have entered appears to be invalid. Please try again", requestReset(login, "demo at example"));
		assertEquals(View.GONE, login.findViewById(R.id.fl_auth_mask).getVisibility());
	}

	/** Sign-up rules: the first step lists every field that fails its check and stays on that step. */
	@Test
	public void signupStepChecksFields() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
		// No server is started, so the expected messages come from the first step's own checks.
		FragmentActivity register = (FragmentActivity) Robolectric.buildActivity(RegisterActivity.class, intent).setup().visible().get();
		View signup = page(register, SignupFragment.class);
		((EditText) signup.findViewById(R.id.et_register_signup_email)).setText("not-an-address");
		((EditText) signup.findViewById(R.id.et_register_signup_password)).setText("short");
		((EditText) signup.findViewById(R.id.et_register_signup_display_name)).setText("Al");
		click(signup, "Continue");
		// Failures are listed in field order and separated by blank lines; gender and birthdate
		// were never set, so both are reported.
		assertEquals("Please enter a valid Email address\n\nPassword must contain at least 8 characters\n\n"
				+ "Display Name must contain at least 4 characters\n\nPlease select your Gender\n\n"
				+ "Please select your Birthdate", message());
		// Page index 0 shows that the pager stayed on the first step.
		assertEquals(0, ((ViewPager) register.findViewById(R.id.vp_register)).getCurrentItem());
	}

	/** Password rules: a change needs the current password; a reset code works once and needs none. */
	@Test
	public void changeNeedsCurrentPasswordAndResetCodeWorksOnce() throws Exception {
		StubServer server = AppHost.startServer();
		Store.User demo = server.store.userByEmail("demo@example.com");
		logIn("demo@example.com", "demo");
		// A null code builds the plain change form, with no reset-code extra.
		Activity form = changePasswordForm(null);
		// submit waits for a new dialog, so message() reads the reply to this submission.
		submit(form, "wrong", "newsecret1");
		assertEquals("Your current password is not correct.", message());
		submit(form, "demo", "newsecret1");
		assertEquals("Your password has been changed.", message());
		assertEquals("newsecret1", demo.password);

		AccountHandlers.requestReset(server.store, demo, "http://localhost:" + server.port());
		// Index 1 of a goLinks entry holds the page URL, and the reset code is its xkcd query
		// parameter.
		String page = server.store.goLinks.values().stream().filter(l -> l[0].equals("PwReset")).findFirst().get()[1];
		String code = Uri.parse(page).getQueryParameter("xkcd");
		// With a code there is no current password, so submit leaves the old-password field alone.
		submit(changePasswordForm(code), null, "resetpass1");
		assertEquals("resetpass1", demo.password);
		// A second form with the same code must be refused and must keep the password set by the
		// first reset.
		submit(changePasswordForm(code), null, "resetpass2");
		assertEquals("This password reset link has expired. Please ask for a new one.", message());
		assertEquals("resetpass1", demo.password);
	}

	/** After a change, the password kept for signing in again is the new one, for an e-mail typed with a capital. */
	@Test
	public void changedPasswordIsKeptForSigningInAgain() throws Exception {
		AppHost.startServer();
		// The capital D checks that the stored account is still updated when the typed address
		// differs in case from the server's.
		logIn("Demo@example.com", "demo");
		submit(changePasswordForm(null), "demo", "newsecret1");
		assertEquals("Your password has been changed.", message());
		AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
		Account account = am.getAccountsByType(RuntimeEnvironment.getApplication().getString(R.string.app_authenticator_type))[0];
		// decrypt is given the account name and the stored password, and must yield the new
		// password.
		assertEquals("newsecret1", app.bon.android.util.Crypto.decrypt(account.name, am.getPassword(account)));
	}

	/**
	 * Builds a visible ChangePasswordActivity; a non-null code goes in under the bundle_xkcd key,
	 * as the reset tests need.
	 */
	private static Activity changePasswordForm(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class);
		if (code != null)
			intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.bundle_xkcd), code);
		return Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().visible().get();
	}

	/**
	 * Fills and sends the change form, leaving the old-password field untouched when current is
	 * null. It records the newest dialog before clicking and asserts that a different one appears
	 * within ten seconds, so callers can then read message().
	 */
	private static void submit(Activity form, String current, String password) throws InterruptedException {
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		if (current != null)
			((EditText) form.findViewById(R.id.et_change_password_old)).setText(current);
		((EditText) form.findViewById(R.id.et_change_password_new)).setText(password);
		((EditText) form.findViewById(R.id.et_change_password_confirm)).setText(password);
		form.findViewById(R.id.btn_change_password_submit).performClick();
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != before, 10000));
	}

	/** Opens a link as the browser does: the VIEW intent goes to the activity the manifest names for it. */
	private static Activity open(String link) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		// Fails the test if the manifest does not route the link to GoActivity; setup then runs
		// the lifecycle so the activity handles the link.
		assertEquals(GoActivity.class.getName(), target.activityInfo.name);
		return Robolectric.buildActivity(GoActivity.class, view).setup().get();
	}

	/** Logs in through the login form and returns the intent of the screen it opens. */
	private static Intent logIn(String email, String password) throws InterruptedException {
		Activity login = AppHost.launch();
		// The wait is not asserted; if the form never appears, the lookups below fail instead.
		AppHost.runUntil(() -> login.findViewById(R.id.btn_auth_login) != null, 5000);
		((EditText) login.findViewById(R.id.edttxt_auth_un)).setText(email);
		((EditText) login.findViewById(R.id.edttxt_auth_pw)).setText(password);
		login.findViewById(R.id.btn_auth_login).performClick();
		// Allows 15 seconds for the sign-in round trip and returns null if nothing has started by
		// then.
		return started(15000);
	}

	/** The view of the pager page held by a fragment of the given class. */
	private static View page(FragmentActivity activity, Class<?> type) throws InterruptedException {
		// Pauses first so the pager has attached its fragments; returns null when no fragment of
		// that class is attached.
		AppHost.runUntil(() -> false, 300);
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f.getView();
		return null;
	}

	/** Clicks the button with the given word in the view tree. */
	private static void click(View root, String word) throws InterruptedException {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches text that contains the word, ignoring case, and the first
		// match is clicked; with no match, get(0) throws.
		root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// The pause lets the click's effects, such as a page change, run before the caller goes
		// on.
		AppHost.runUntil(() -> false, 300);
	}

	/** The next screen the app starts, as the intent it sends (for screens of other areas). */
	private static Intent started(long ms) throws InterruptedException {
		Intent[] in = new Intent[1];
		// The one-element array lets the lambda keep the polled intent; getNextStartedActivity
		// removes each intent it returns, so each call consumes one.
		AppHost.runUntil(() -> (in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
		return in[0];
	}

	/**
	 * Reads the message text of the newest dialog, or null when it has no android.R.id.message
	 * view; it throws if no dialog has been shown.
	 */
	private static String message() {
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		return text == null ? null : text.getText().toString();
	}

	/** The first shown text field in the view tree. */
	private static EditText field(View v) {
		// Searches depth-first in child order, returning a visible EditText itself or else
		// searching each child of a ViewGroup; only the field's own visibility is checked, not its
		// parents'.
		if (v instanceof EditText && v.getVisibility() == View.VISIBLE)
			return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = field(((ViewGroup) v).getChildAt(i));
			if (e != null)
				return e;
		}
		return null;
	}
}
