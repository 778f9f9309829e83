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

/** Events (jobs 42-45) through the app as it runs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/** Puts the device in San Diego with location on, signs in and taps Events in the side menu. */
	static Activity openEvents() throws Exception {
		AppHost.startServer();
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
		if (System.getenv("EVDEV") != null) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
			Activity login = AppHost.launch();
			((android.widget.EditText) login.findViewById(R.id.edttxt_auth_un)).setText("demo@example.com");
			((android.widget.EditText) login.findViewById(R.id.edttxt_auth_pw)).setText("demo");
			login.findViewById(R.id.btn_auth_login).performClick();
			AppHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null, 15000);
			app.bon.android.util.NavigationHelper.openEventAttendingWithUser(login, BON.getSessionUserId(), "Your");
			return AppHost.next(5000);
		}
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		SlidingMenu menu = (SlidingMenu) home.findViewById(R.id.sm_feed);
		menu.showSlidingMenu(null);
		AppHost.runUntil(() -> false, 500);
		home.findViewById(R.id.btn_sm_nav_menu_events).performClick();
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
		assertTrue(text + " not shown", list[0] != null && list[0].getAdapter() != null && row[0] < list[0].getAdapter().getCount());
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

	/** Job 42: attending (upcoming, then past), invitations joined and ignored, friends' and nearby rides, leaving. */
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
}
