/*
 * Edits the account settings and app settings through their screens against the stub server, then
 * checks the demo user's record in the server's Store or the app's stored preferences.
 * openFromMenu signs in or reuses a screen, opens the sliding menu, taps an item and returns the
 * next activity. section, save, choose, ticked and lookingFor then drive the account screen's
 * spinner, save button, spinners and Looking-for boxes. demo() looks the user up on every call, so
 * polls passed to runUntil see each saved field once the server applies it. The last test calls
 * the notification-preference migration directly, without any screen.
 */
package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.bon.android.util.PrefsNameHelper;
import lanritor.android.gcm.GCMHandler;
import lanritor.android.gcm.NotificationType;
import mpp.bon.android.settings.account.AccountPage;
import mpp.bon.android.settings.account.AccountSettingsActivity;
import mpp.bon.android.settings.app.SettingsActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;
import stubserver.Store;

/** Account settings and app settings through the app as it runs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Signs in, opens the side menu of the screen the app landed on and taps the item. */
	static Activity openFromMenu(int item) throws Exception {
		// Signs the demo user in first; callers that already have a screen use the two-argument
		// form instead, as ReportsTest does.
		return openFromMenu(AppHost.signIn(AppHost.launch(), "demo@example.com", "demo"), item);
	}

	static Activity openFromMenu(Activity home, int item) throws Exception {
		((SlidingMenu) home.findViewById(R.id.sm_feed)).showSlidingMenu(null);
		// Lets the menu finish opening before its item is clicked.
		AppHost.runUntil(() -> false, 300);
		home.findViewById(item).performClick();
		// Returns whichever activity starts within 5 s; callers check its type.
		return AppHost.next(5000);
	}

	static Store.User demo() {
		// A fresh lookup each call, so a lambda polling a field reads the current record.
		return StubServer.current().store.userByEmail("demo@example.com");
	}

	/** Shows a section through the section spinner and waits for its view. */
	static void section(Activity a, AccountPage page, int viewId) throws Exception {
		((Spinner) a.findViewById(R.id.sp_account_settings_section)).setSelection(page.getCode());
		// The section's code is used as the spinner position, so codes must follow the spinner's
		// order. The wait is needed because the section's view appears after the selection takes
		// effect.
		assertTrue(AppHost.runUntil(() -> a.findViewById(viewId) != null, 5000));
	}

	static void save(Activity a) {
		a.findViewById(R.id.btn_account_settings_save).performClick();
	}

	/** Each section (profile, introduction, privacy, relationship, location) saves what was typed and chosen on the user. */
	@Test
	public void editsAccountSettings() throws Exception {
		AppHost.startServer();
		Activity a = openFromMenu(R.id.btn_sm_nav_menu_profile_settings);
		assertTrue(String.valueOf(a), a instanceof AccountSettingsActivity);
		// The screen opens on the profile section, so its display-name field is awaited before
		// typing.
		assertTrue(AppHost.runUntil(() -> a.findViewById(R.id.et_update_profile_disp_name) != null, 5000));
		((EditText) a.findViewById(R.id.et_update_profile_disp_name)).setText("Demo Rider");
		save(a);
		assertTrue(AppHost.runUntil(() -> "Demo Rider".equals(demo().displayName), 10000));

		section(a, AccountPage.EDIT_INTRODUCTION, R.id.et_update_intro_introduction);
		((EditText) a.findViewById(R.id.et_update_intro_introduction)).setText("Weekend tourer.");
		save(a);
		assertTrue(AppHost.runUntil(() -> "Weekend tourer.".equals(demo().introduction), 10000));

		// Unticking "online" and picking the second feed option are saved together and checked as
		// im and publicFeed.
		section(a, AccountPage.EDIT_PRIVACY, R.id.cb_update_privacy_online);
		((CheckBox) a.findViewById(R.id.cb_update_privacy_online)).setChecked(false);
		((Spinner) a.findViewById(R.id.sp_update_privacy_view_feed)).setSelection(1);
		save(a);
		assertTrue(AppHost.runUntil(() -> !demo().im, 10000));
		assertFalse(demo().publicFeed);
		// publicProfile stays true, showing the save changed the chosen fields without turning off
		// the profile too.
		assertTrue(demo().publicProfile);

		section(a, AccountPage.EDIT_RELATIONSHIP, R.id.et_update_relat_own_bike);
		// The own-bike field opens a list dialog; its second item sets ownBike to false.
		a.findViewById(R.id.et_update_relat_own_bike).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		save(a);
		// Boolean.FALSE.equals separates a stored false from a null ownBike.
		assertTrue(AppHost.runUntil(() -> Boolean.FALSE.equals(demo().ownBike), 10000));

		section(a, AccountPage.EDIT_LOCATION, R.id.et_update_location_zip);
		((EditText) a.findViewById(R.id.et_update_location_zip)).setText("92103");
		// Placed after typing the zip and before saving, so the save carries the device position
		// checked below.
		EventsTest.placeDevice();
		save(a);
		assertTrue(AppHost.runUntil(() -> "92103".equals(demo().zip), 10000));
		assertEquals(32.7157, demo().latitude, 1e-6);
	}

	/** E-mail: a malformed address gets the app's own message, another member's the server's sentence; a good one is stored. */
	@Test
	public void changesEmail() throws Exception {
		AppHost.startServer();
		// Held once: this same Store object is read after each try, so it shows whether the
		// address changed.
		Store.User demo = demo();
		Activity a = openFromMenu(R.id.btn_sm_nav_menu_profile_settings);
		assertTrue(AppHost.runUntil(() -> a.findViewById(R.id.et_update_profile_email) != null, 5000));
		a.findViewById(R.id.et_update_profile_email).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = dialog.findViewById(R.id.et_dialog_update_profile_email);
		field.setText("not-an-address");
		dialog.findViewById(R.id.btn_dialog_update_profile_yes).performClick();
		// Gives the app's own check time to show its message dialog.
		AppHost.runUntil(() -> false, 300);
		// The message comes from the app's own address check; no save happens, so the stored
		// address is unchanged.
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("does not appear to be a valid email"));
		assertEquals("demo@example.com", demo.email);
		// The same dialog's field and button are used again for each try.
		field.setText("ann@example.com");
		dialog.findViewById(R.id.btn_dialog_update_profile_yes).performClick();
		// This sentence is the server's reply for an address another member already has.
		assertTrue(AppHost.runUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
				.equals("This email address is already used by another member."), 10000));
		assertEquals("demo@example.com", demo.email);
		field.setText("rider@example.com");
		dialog.findViewById(R.id.btn_dialog_update_profile_yes).performClick();
		assertTrue(AppHost.runUntil(() -> "rider@example.com".equals(demo.email), 10000));
		// The new address is stored with emailValid false.
		assertFalse(demo.emailValid);
	}

	/** What a section saved, Looking-for choices among it, comes back from the server when the app starts again and loads the profile; the details name the choice. */
	@Test
	public void savedSectionsReload() throws Exception {
		AppHost.startServer();
		// The privacy menu item opens the account screen on its privacy section.
		Activity a = openFromMenu(R.id.btn_sm_nav_menu_profile_privacy);
		assertTrue(AppHost.runUntil(() -> a.findViewById(R.id.cb_update_privacy_tagging) != null, 5000));
		((CheckBox) a.findViewById(R.id.cb_update_privacy_tagging)).setChecked(true);
		((Spinner) a.findViewById(R.id.sp_update_privacy_can_comment)).setSelection(1);
		((Spinner) a.findViewById(R.id.sp_update_privacy_birthday)).setSelection(1);
		save(a);
		// A ticked tagging box is stored as taggingDisallowed true.
		assertTrue(AppHost.runUntil(() -> demo().taggingDisallowed, 10000));
		section(a, AccountPage.EDIT_INTRODUCTION, R.id.et_update_intro_introduction);
		((EditText) a.findViewById(R.id.et_update_intro_introduction)).setText("Sport bikes only.");
		save(a);
		assertTrue(AppHost.runUntil(() -> "Sport bikes only.".equals(demo().introduction), 10000));
		section(a, AccountPage.EDIT_RELATIONSHIP, R.id.sp_update_relat_relat_extra);
		// Chosen by text, since the spinners' items load after the section appears.
		choose(a.findViewById(R.id.sp_update_relat_relat), "Single");
		choose(a.findViewById(R.id.sp_update_relat_relat_extra), "Divorced");
		save(a);
		assertTrue(AppHost.runUntil(() -> demo().relationshipQualifierId == 5, 10000));
		section(a, AccountPage.EDIT_PROFILE, R.id.ll_update_profile_looking_for);
		// Each call ticks exactly these labels, saves and waits for the combined value the server
		// keeps for them.
		lookingFor(a, 2, "Friends");
		lookingFor(a, 4, "Riding Partners");
		lookingFor(a, 5, "Relationship", "Riding Partners");

		// A new launch. The wait for its next screen runs the start-up sign-in and profile load,
		// so the reopened screen shows server data.
		AppHost.launch();
		Activity b = openFromMenu(AppHost.next(15000), R.id.btn_sm_nav_menu_profile_privacy);
		assertTrue(AppHost.runUntil(() -> b.findViewById(R.id.cb_update_privacy_tagging) != null, 5000));
		assertTrue(((CheckBox) b.findViewById(R.id.cb_update_privacy_tagging)).isChecked());
		assertEquals(1, ((Spinner) b.findViewById(R.id.sp_update_privacy_can_comment)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) b.findViewById(R.id.sp_update_privacy_birthday)).getSelectedItemPosition());
		section(b, AccountPage.EDIT_INTRODUCTION, R.id.et_update_intro_introduction);
		assertEquals("Sport bikes only.", ((TextView) b.findViewById(R.id.et_update_intro_introduction)).getText().toString());
		section(b, AccountPage.EDIT_RELATIONSHIP, R.id.sp_update_relat_relat_extra);
		// Polled because the spinner's list, and so its selection, is filled only after loading.
		assertTrue(AppHost.runUntil(() -> "Divorced".equals(((Spinner) b.findViewById(R.id.sp_update_relat_relat_extra)).getSelectedItem()), 5000));
		section(b, AccountPage.EDIT_PROFILE, R.id.ll_update_profile_looking_for);
		// After reloading, a box with the combined label is ticked alongside the two chosen ones.
		assertEquals(List.of("Relationship", "Riding Partners", "Relationship Riding Partners"), ticked(b));
		EventsTest.tap(PeopleTest.menu(b, R.id.btn_sm_nav_menu_profile), R.id.lv_feed, "Demo Rider", R.id.btn_feed_item_user_profile_name);
		// The user's details list names the saved choice in words.
		EventsTest.waitRow(AppHost.next(5000), R.id.lv_user_details, "Riding partners or relationship", new int[1]);
	}

	/** The labels of the ticked Looking-for boxes, once the choices have loaded. */
	static List<String> ticked(Activity a) throws Exception {
		ViewGroup boxes = a.findViewById(R.id.ll_update_profile_looking_for);
		// Waits for all seven boxes, which are added after the choices load; an earlier read would
		// miss ticks.
		assertTrue(AppHost.runUntil(() -> boxes.getChildCount() == 7, 5000));
		List<String> out = new ArrayList<>();
		// Reads the boxes in their on-screen order, which is the order the lists in the tests use.
		for (int i = 0; i < boxes.getChildCount(); i++)
			if (((CheckBox) boxes.getChildAt(i)).isChecked())
				out.add(((CheckBox) boxes.getChildAt(i)).getText().toString());
		return out;
	}

	/** Ticks only the Looking-for boxes with these labels, saves, and waits for the value on the server. */
	static void lookingFor(Activity a, int value, String... labels) throws Exception {
		// Called only for its wait until the boxes exist; the result is dropped.
		ticked(a);
		ViewGroup boxes = a.findViewById(R.id.ll_update_profile_looking_for);
		for (int i = 0; i < boxes.getChildCount(); i++)
			((CheckBox) boxes.getChildAt(i)).setChecked(List.of(labels).contains(((CheckBox) boxes.getChildAt(i)).getText().toString()));
		save(a);
		assertTrue(AppHost.runUntil(() -> demo().lookingFor == value, 10000));
	}

	/** Selects the spinner's item showing the text once its list holds it. */
	static void choose(Spinner spinner, String text) throws Exception {
		// An array, because the lambda cannot assign a local variable.
		int[] at = { -1 };
		assertTrue(text, AppHost.runUntil(() -> {
			// Scans all items, so if a text appears twice the last position wins. Items must equal
			// the text as objects, which holds for String items.
			for (int i = 0; i < spinner.getCount(); i++)
				if (text.equals(spinner.getItemAtPosition(i)))
					at[0] = i;
			return at[0] >= 0;
		}, 5000));
		spinner.setSelection(at[0]);
		// Lets the selection's listener run before the caller saves.
		AppHost.runUntil(() -> false, 300);
	}

	/**
	 * The per-type list shows each type as its pushes behave and OK keeps them; turning notifications off in
	 * the settings screen: a friend request push then shows nothing.
	 */
	@Test
	public void notificationsOffInSettings() throws Exception {
		AppHost.startServer();
		Activity s = openFromMenu(R.id.rl_sm_nav_settings);
		assertTrue(String.valueOf(s), s instanceof SettingsActivity);
		// Runs the services the app started, so they are done before preferences change.
		PushTest.runServices();
		ListView list = s.findViewById(android.R.id.list);
		// The root adapter lists preferences and categories in the same flattened order as the
		// ListView, so its positions are valid for clicks.
		ListAdapter items = ((PreferenceActivity) s).getPreferenceScreen().getRootAdapter();
		shadowOf(list).performItemClick(position(items, "Notify me about"));
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		AppHost.runUntil(() -> false, 300);
		// A fresh install has every type ticked, so every row of the dialog must be checked.
		for (int i = 0; i < types.getListView().getCount(); i++)
			assertTrue(String.valueOf(types.getListView().getItemAtPosition(i)), types.getListView().isItemChecked(i));
		types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (NotificationType t : NotificationType.values())
			assertTrue(t.name(), t.getLabel() == null || GCMHandler.isNotifEnabled(s, t));
		// The last row titled "Notifications" is the switch itself rather than a category of the
		// same name; clicking it turns notifications off.
		shadowOf(list).performItemClick(position(items, "Notifications"));
		PushTest.friendRequest(demo().id);
		// With notifications off, the friend request push shows nothing.
		assertEquals(0, PushTest.shown().size());
	}

	/** The position of the last preference with this title in the settings list (a category may go by it too). */
	private static int position(ListAdapter items, String title) {
		// Stays -1 when no title matches.
		int pos = -1;
		// No early exit, so a later match overwrites an earlier one and the last row with the
		// title is returned.
		for (int i = 0; i < items.getCount(); i++)
			if (title.equals(String.valueOf(((Preference) items.getItem(i)).getTitle())))
				pos = i;
		return pos;
	}

	/** The old multi-select value of the per-type notifications becomes the JSON the app reads now. */
	@Test
	public void migratesNotificationPrefs() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = c.getSharedPreferences(PrefsNameHelper.getPrefsName(c), Context.MODE_PRIVATE);
		String sep = c.getString(R.string.pref_multiselectlistpref_separator);
		// The old format joins type values with the resource separator. The extra "x" is not a
		// known type, and migration must still succeed with it present.
		prefs.edit().putString(c.getString(R.string.pref_notif_events),
				c.getString(R.string.pref_notif_events_item_friendrequests_value) + sep + "x").commit();
		BON.migrateNotificationPrefs();
		JSONObject json = new JSONObject(prefs.getString(c.getString(R.string.pref_notif_events), null));
		assertTrue(json.getBoolean(c.getString(R.string.pref_notif_events_item_friendrequests_value)));
		// getBoolean needs the key, so migration writes known types missing from the old value as
		// false rather than leaving them out.
		assertFalse(json.getBoolean(c.getString(R.string.pref_notif_events_item_messages_value)));
		assertTrue(GCMHandler.isNotifEnabled(c, NotificationType.FRIEND_REQUEST));
		assertFalse(GCMHandler.isNotifEnabled(c, NotificationType.MESSAGE_RECEIVE));
		// Types absent from the old value read as disabled through GCMHandler as well.
		assertFalse(GCMHandler.isNotifEnabled(c, NotificationType.EVENT_INVITE));
	}
}
