package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import mpp.bon.android.message.MessageActivity;
import mpp.bon.android.message.MessageComposeActivity;
import mpp.bon.android.message.MessageCreateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;
import stubserver.StubServer;

/** Messages through the app as it runs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/** Signs in and taps the message badge in the title bar of the screen the app lands on (the unread inbox). */
	static MessageActivity openMessages() throws Exception {
		AppHost.startServer();
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		home.findViewById(R.id.btn_title_notif_message).performClick();
		return (MessageActivity) AppHost.next(5000);
	}

	/** The texts of a folder's rows, as its adapter draws them, once the folder has loaded. */
	static String folder(MessageActivity messages, int listId) throws Exception {
		ListView[] list = new ListView[1];
		assertTrue(AppHost.runUntil(() -> (list[0] = (ListView) messages.findViewById(listId)) != null
				&& list[0].getAdapter() != null && !Boolean.TRUE.equals(list[0].getTag(R.string.tag_loading)), 10000));
		return rows(list[0]);
	}

	static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The inbox lists what others sent me; Saved, Sent and Trash each list their own. */
	@Test
	public void browsesFolders() throws Exception {
		MessageActivity messages = openMessages();
		String unread = folder(messages, R.id.lv_message_inbox);
		assertTrue(unread, unread.contains("Riding to the coast on Saturday?") && !unread.contains("Loud Lou"));
		messages.findViewById(R.id.btn_message_inbox).performClick();
		String inbox = folder(messages, R.id.lv_message_inbox);
		assertTrue(inbox, inbox.contains("Riding to the coast on Saturday?") && inbox.contains("Loud Lou"));
		messages.findViewById(R.id.btn_message_saved).performClick();
		String saved = folder(messages, R.id.lv_message_saved);
		assertTrue(saved, saved.contains("Route for the loop") && !saved.contains("Riding to the coast"));
		messages.findViewById(R.id.btn_message_sent).performClick();
		String sent = folder(messages, R.id.lv_message_sent);
		assertTrue(sent, sent.contains("To:  Ann Throttle") && sent.contains("Count me in."));
		messages.findViewById(R.id.btn_message_trash).performClick();
		String trash = folder(messages, R.id.lv_message_trash);
		assertTrue(trash, trash.contains("Old news about the swap meet.") && !trash.contains("Count me in."));
	}

	/** The body view of the folder row whose text holds the given words, as the list hands it to the activity. */
	static View row(MessageActivity messages, int listId, String words) {
		ListView list = (ListView) messages.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (texts(v).contains(words))
				return v.findViewById(R.id.rl_message_item_body);
		}
		throw new AssertionError("no row with " + words);
	}

	/** Starts the activity from a copy of the intent that went through a Parcel, as Android hands it over. */
	static Activity startParceled(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return Robolectric.buildActivity(MessageComposeActivity.class, copy).setup().visible().get();
	}

	/** The demo user's copy of the seeded message with the given text. */
	static Store.MessageCopy copy(String text) {
		Store store = StubServer.current().store;
		for (Store.MessageCopy c : store.messageCopies.values())
			if (c.message.text.equals(text) && c.userId == store.userByEmail("demo@example.com").id)
				return c;
		return null;
	}

	/** An opened message is shown and Delete trashes it; read state, swipe-undo, restore, destroy and emptying the trash reach the server. */
	@Test
	public void actsOnMessages() throws Exception {
		MessageActivity messages = openMessages();
		messages.findViewById(R.id.btn_message_inbox).performClick();
		folder(messages, R.id.lv_message_inbox);
		Store.MessageCopy coast = copy("Riding to the coast on Saturday?");
		messages.doViewMessage(row(messages, R.id.lv_message_inbox, "Riding to the coast"));
		Activity read = startParceled(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(AppHost.visibleTexts(read).toString().contains("Riding to the coast on Saturday?"));
		read.findViewById(R.id.btn_message_compose_top_bar_delete).performClick();
		assertTrue(AppHost.runUntil(() -> coast.deleted, 5000));

		// The long-press dialog's Mark unread and Mark read.
		Store.MessageCopy tips = copy("Thanks for the tire tips.");
		View body = row(messages, R.id.lv_message_inbox, "tire tips");
		messages.onMarkUnread(body);
		assertTrue(AppHost.runUntil(() -> !tips.read, 5000));
		messages.onMarkRead(body);
		assertTrue(AppHost.runUntil(() -> tips.read, 5000));

		// Swipe-undo: a left swipe saves the row at once, its Undo unsaves it again.
		messages.onSaveMessage(body);
		assertTrue(AppHost.runUntil(() -> tips.saved, 5000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the row's swipe-out animation
		messages.doUndoLeft(((View) body.getParent()).findViewById(R.id.btn_message_item_save_undo));
		assertTrue(AppHost.runUntil(() -> !tips.saved, 5000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		messages.onDeleteMessage(body);
		assertTrue(AppHost.runUntil(() -> tips.deleted, 5000));

		messages.findViewById(R.id.btn_message_trash).performClick();
		folder(messages, R.id.lv_message_trash);
		Store.MessageCopy old = copy("Old news about the swap meet.");
		messages.doRestoreMessage(row(messages, R.id.lv_message_trash, "Old news"));
		assertTrue(AppHost.runUntil(() -> !old.deleted, 5000));
		messages.doDestroyMessage(row(messages, R.id.lv_message_trash, "Riding to the coast"));
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		(sure.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().equals(BON.getResString(R.string.dialog_yes))
				? sure.getButton(AlertDialog.BUTTON_POSITIVE) : sure.getButton(AlertDialog.BUTTON_NEGATIVE)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppHost.runUntil(() -> !StubServer.current().store.messageCopies.containsKey(coast.id), 5000));
		messages.doDestroyAll(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Store store = StubServer.current().store;
		assertTrue(AppHost.runUntil(() -> !store.messageCopies.containsKey(tips.id), 5000));
		assertTrue(store.messageCopies.containsKey(old.id) && store.messages.containsKey(tips.message.id));
	}

	/** The Saved folder pages on as it scrolls, to its last message. */
	@Test
	public void savedFolderPagesOn() throws Exception {
		MessageActivity messages = openMessages();
		Store store = StubServer.current().store;
		synchronized (store) {
			for (int i = 1; i <= 25; i++) {
				Store.Message m = new Store.Message();
				m.id = store.nextId();
				m.senderId = store.userByEmail("ann@example.com").id;
				m.text = "Saved note " + i;
				Store.MessageCopy c = new Store.MessageCopy();
				c.id = store.nextId();
				c.userId = store.userByEmail("demo@example.com").id;
				c.message = m;
				c.asRecipient = c.read = c.saved = true;
				m.copies.add(c);
				store.messages.put(m.id, m);
				store.messageCopies.put(c.id, c);
			}
		}
		messages.findViewById(R.id.btn_message_saved).performClick();
		assertEquals(25, PagesTest.scrollAll(messages, R.id.lv_message_saved, "Saved note", 25));
	}

	/** The texts of all the list's rows. */
	static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		return rows.toString();
	}

	/** Rule: a shorter name in the recipient chooser asks the server again instead of narrowing the list it has. */
	@Test
	public void chooserWidensForAShorterName() throws Exception {
		MessageActivity messages = openMessages();
		messages.findViewById(R.id.btn_title_right).performClick();
		MessageComposeActivity compose = (MessageComposeActivity) AppHost.next(5000);
		((LinearLayout) compose.findViewById(R.id.ll_message_compose_recipients)).getChildAt(1).findViewById(R.id.iv_message_recipient).performClick();
		Activity chooser = AppHost.next(5000);
		EditText search = (EditText) chooser.findViewById(R.id.edttxt_recipient_choose_search);
		ListView list = (ListView) chooser.findViewById(R.id.lv_recipient_choose);
		search.setText("Loud");
		assertTrue(AppHost.runUntil(() -> rows(list).contains("Loud Lou") && !rows(list).contains("Ann Throttle"), 10000));
		search.setText("o");
		assertTrue(AppHost.runUntil(() -> rows(list).contains("Loud Lou") && rows(list).contains("Ann Throttle"), 10000));
	}

	/** Picks a friend in the recipient chooser that the compose screen's add tile opens, and hands the choice back. */
	static void addRecipient(MessageComposeActivity compose, String name) throws Exception {
		LinearLayout strip = (LinearLayout) compose.findViewById(R.id.ll_message_compose_recipients);
		strip.getChildAt(1).findViewById(R.id.iv_message_recipient).performClick();
		Intent asked = shadowOf(compose).peekNextStartedActivityForResult().intent;
		Activity chooser = AppHost.next(5000);
		((EditText) chooser.findViewById(R.id.edttxt_recipient_choose_search)).setText(name);
		ListView list = (ListView) chooser.findViewById(R.id.lv_recipient_choose);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && texts(list.getAdapter().getView(0, null, list)).contains(name), 10000));
		list.getAdapter().getView(0, null, list).performClick();
		assertTrue(chooser.isFinishing());
		shadowOf(compose).receiveResult(asked, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
	}

	/** Runs the sending service the app started, as Android would. */
	static void runStartedService() {
		Intent sending;
		do
			sending = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (sending != null && !sending.getComponent().getClassName().equals(MessageCreateService.class.getName()));
		assertTrue(sending != null);
		Robolectric.buildService(MessageCreateService.class, sending).create().startCommand(0, 1);
	}

	/**
	 * Composes to two friends picked in the chooser; without a body the app says so, with one it is sent to
	 * both. A second message sent at once is held until a pong comes, then goes out with it.
	 */
	@Test
	public void sendsToSeveralFriends() throws Exception {
		// GCM runs on devices with a Google account; the ping for a pong names it.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("demo.rider@gmail.com", "com.google"));
		MessageActivity messages = openMessages();
		PushTest.runServices();
		messages.findViewById(R.id.btn_title_right).performClick();
		MessageComposeActivity compose = (MessageComposeActivity) AppHost.next(5000);
		compose.findViewById(R.id.btn_message_compose_send).performClick();
		assertEquals("Please add at least one recipient.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		addRecipient(compose, "Ann Throttle");
		addRecipient(compose, "Loud Lou");
		compose.findViewById(R.id.btn_message_compose_send).performClick();
		assertEquals("The message body cannot be blank.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) compose.findViewById(R.id.edttxt_message_compose)).setText("Ride Sunday at eight?");
		compose.findViewById(R.id.btn_message_compose_send).performClick();
		assertTrue(AppHost.runUntil(compose::isFinishing, 5000));
		messages.findViewById(R.id.btn_title_right).performClick();
		MessageComposeActivity second = (MessageComposeActivity) AppHost.next(5000);
		addRecipient(second, "Ann Throttle");
		((EditText) second.findViewById(R.id.edttxt_message_compose)).setText("Bring a spare tube.");
		second.findViewById(R.id.btn_message_compose_send).performClick();
		assertTrue(AppHost.runUntil(second::isFinishing, 5000));
		runStartedService();
		assertTrue(AppHost.runUntil(() -> copies("Ride Sunday at eight?") == 3, 10000));
		// Back on the list, shown again, sends what is pending: it asks for a pong, which GCM brings, and the held
		// message goes out with it
		new Instrumentation().callActivityOnResume(messages);
		messages.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Store store = StubServer.current().store;
		assertTrue(AppHost.runUntil(() -> store.pongs.size() == 1, 5000));
		PushTest.deliver("pong", store.pongs.get(0).hash, "expires", String.valueOf(store.pongs.get(0).expires * 10000L + 621355968000000000L));
		assertTrue(AppHost.runUntil(() -> copies("Bring a spare tube.") == 2, 10000));
	}

	/** How many copies of messages with this text the server holds. */
	static int copies(String text) {
		int n = 0;
		for (Store.MessageCopy c : StubServer.current().store.messageCopies.values())
			if (c.message.text.equals(text))
				n++;
		return n;
	}

	/** From a message's menu its sender is reported with a reason, then blocked. */
	@Test
	public void reportsAndBlocksSender() throws Exception {
		MessageActivity messages = openMessages();
		folder(messages, R.id.lv_message_inbox);
		messages.doViewMessage(row(messages, R.id.lv_message_inbox, "Riding to the coast"));
		Activity read = startParceled(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Store store = StubServer.current().store;
		long ann = store.userByEmail("ann@example.com").id, demo = store.userByEmail("demo@example.com").id;
		shadowOf(read).clickMenuItem(R.id.menu_block_report);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(reasons).clickOnItem(0);
		reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.runUntil(() -> store.reports.size() == 1, 5000));
		assertEquals(ann, store.reports.get(0).get("targetId"));
		assertEquals(String.valueOf(copy("Riding to the coast on Saturday?").message.id), store.reports.get(0).get("msgId"));
		shadowOf(read).clickMenuItem(R.id.menu_block_report);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		(prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().equals("Block") ? prompt.getButton(AlertDialog.BUTTON_POSITIVE)
				: prompt.getButton(AlertDialog.BUTTON_NEGATIVE)).performClick();
		assertTrue(AppHost.runUntil(() -> Store.of(store.blocks, demo).contains(ann), 5000));
	}

	/** Rule: each participant files their own copy, and the unread count follows read state in the app and on the server. */
	@Test
	public void copiesAndUnreadCounts() throws Exception {
		MessageActivity messages = openMessages();
		Store store = StubServer.current().store;
		Store.User demo = store.userByEmail("demo@example.com"), ann = store.userByEmail("ann@example.com");
		assertEquals(1, BON.getMessagesUnreadCount());
		messages.findViewById(R.id.btn_message_sent).performClick();
		folder(messages, R.id.lv_message_sent);
		Store.MessageCopy mine = copy("Count me in.");
		messages.onDeleteMessage(row(messages, R.id.lv_message_sent, "Count me in."));
		assertTrue(AppHost.runUntil(() -> mine.deleted, 5000));
		Store.MessageCopy hers = mine.message.copies.get(1);
		assertTrue(hers.userId == ann.id && !hers.deleted && !hers.read);
		assertEquals(1, StubServer.current().badgeCounts.get("messagesUnreadCount").applyAsInt(ann));

		messages.findViewById(R.id.btn_message_inbox).performClick();
		folder(messages, R.id.lv_message_inbox);
		Store.MessageCopy tips = copy("Thanks for the tire tips.");
		messages.onMarkUnread(row(messages, R.id.lv_message_inbox, "tire tips"));
		assertTrue(AppHost.runUntil(() -> !tips.read, 5000));
		assertEquals(2, BON.getMessagesUnreadCount());
		assertEquals(2, StubServer.current().badgeCounts.get("messagesUnreadCount").applyAsInt(demo));
	}

	/** Rule: when a friend blocks me while I write, the others still get the message and the app names the failure. */
	@Test
	public void partialSendReportsUndeliverable() throws Exception {
		MessageActivity messages = openMessages();
		messages.findViewById(R.id.btn_title_right).performClick();
		MessageComposeActivity compose = (MessageComposeActivity) AppHost.next(5000);
		addRecipient(compose, "Ann Throttle");
		addRecipient(compose, "Loud Lou");
		Store store = StubServer.current().store;
		synchronized (store) {
			Store.of(store.blocks, store.userByEmail("ann@example.com").id).add(store.userByEmail("demo@example.com").id);
		}
		((EditText) compose.findViewById(R.id.edttxt_message_compose)).setText("Only Lou gets this.");
		compose.findViewById(R.id.btn_message_compose_send).performClick();
		assertTrue(AppHost.runUntil(compose::isFinishing, 5000));
		runStartedService();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(AppHost.runUntil(() -> shadowOf(nm).getAllNotifications().stream()
				.anyMatch(n -> String.valueOf(n.extras).contains("Some recipients were undeliverable")), 10000));
		assertEquals(2, copies("Only Lou gets this."));
	}
}
