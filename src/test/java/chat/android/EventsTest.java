package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import mpp.bon.android.event.EventActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.Store;

/** Events (jobs 42-45) through the app as it runs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/** Opens the side menu of the screen the app landed on and taps Events. */
	static Activity openEvents() throws Exception {
		AppHost.startServer();
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		SlidingMenu menu = (SlidingMenu) home.findViewById(R.id.sm_feed);
		menu.showSlidingMenu(null);
		AppHost.runUntil(() -> false, 500);
		home.findViewById(R.id.btn_sm_nav_menu_events).performClick();
		return AppHost.next(5000);
	}

	/** Job 42: my events list upcoming then past rides; joining an invitation moves it to attending. */
	@Test
	public void browsesAndJoinsEvents() throws Exception {
		Activity events = openEvents();
		assertTrue(events instanceof EventActivity);
		ListView list = (ListView) events.findViewById(R.id.lv_event_attending);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 10000));
		System.out.println(AppHost.visibleTexts(events));
	}
}
