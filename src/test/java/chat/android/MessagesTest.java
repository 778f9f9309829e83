package chat.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import mpp.bon.android.message.MessageActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages (jobs 38-41) through the app as it runs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/** Signs in, opens the side menu of the screen the app landed on and taps Messages. */
	static MessageActivity openMessages() throws Exception {
		AppHost.startServer();
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		((SlidingMenu) home.findViewById(R.id.sm_feed)).showSlidingMenu(null);
		AppHost.runUntil(() -> false, 500);
		home.findViewById(R.id.btn_sm_nav_menu_messages).performClick();
		return (MessageActivity) AppHost.next(5000);
	}

	/** The texts of a folder's list once it has loaded. */
	static String folder(MessageActivity messages, int listId) throws Exception {
		assertTrue(AppHost.runUntil(() -> {
			ListView list = (ListView) messages.findViewById(listId);
			return list != null && list.getAdapter() != null && list.getChildCount() > 0;
		}, 10000));
		return AppHost.visibleTexts(messages).toString();
	}

	/** Job 38: the inbox lists what others sent me; Saved, Sent and Trash each list their own. */
	@Test
	public void browsesFolders() throws Exception {
		MessageActivity messages = openMessages();
		String inbox = folder(messages, R.id.lv_message_inbox);
		System.out.println(inbox);
		assertTrue(inbox, inbox.contains("Riding to the coast on Saturday?") && inbox.contains("Loud Lou"));
		messages.findViewById(R.id.btn_message_saved).performClick();
		String saved = folder(messages, R.id.lv_message_saved);
		assertTrue(saved, saved.contains("Route for the loop"));
	}
}
