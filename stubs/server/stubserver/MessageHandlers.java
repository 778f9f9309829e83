// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Private messages. A message has one copy per participant (the sender's and one per recipient);
 * read, saved and trash state live on the copy, so each participant files it on their own. Folders:
 * inbox = received, not saved, not in trash; saved = saved, not in trash; sent = sent, not saved,
 * not in trash; trash = in trash. Actions name a copy by iId (msgId must match it). Items never
 * carry Type. Also answers push_ping with a pong, kept in store.pongs for GCM to deliver.
 */
final class MessageHandlers {

	static final int MAX_TEXT = 5000;
	/** A pong stays valid this long; the app drops pongs more than an hour ahead. */
	static final long PONG_MS = 30 * 60 * 1000L;

	private MessageHandlers() {
	}

	static void register(StubServer s) {
		Store st = s.store;
		s.badgeCounts.put("messagesUnreadCount", u -> folder(st, u.id, c -> c.asRecipient && !c.saved && !c.deleted && !c.read).size());
		s.route("message_inbox", true, r -> {
			String isRead = r.str("isRead");
			long from = r.num("userId", -1);
			return list(st, r, c -> c.asRecipient && !c.saved && !c.deleted
					&& (isRead == null || c.read == Boolean.parseBoolean(isRead))
					&& (from == -1 || c.message.senderId == from));
		});
		s.route("message_saved", true, r -> list(st, r, c -> c.saved && !c.deleted));
		s.route("message_sent", true, r -> list(st, r, c -> !c.asRecipient && !c.saved && !c.deleted));
		s.route("message_trash", true, r -> list(st, r, c -> c.deleted));
		s.route("message_get", true, r -> {
			Store.MessageCopy c = copy(st, r);
			return StubServer.ok("result", c == null ? Json.obj() : item(st, r, c));
		});
		s.route("message_read", true, r -> act(st, r, c -> c.read = true));
		s.route("message_unread", true, r -> act(st, r, c -> c.read = false));
		s.route("message_save", true, r -> act(st, r, c -> c.saved = true));
		s.route("message_unsave", true, r -> act(st, r, c -> c.saved = false));
		s.route("message_delete", true, r -> act(st, r, c -> c.deleted = true));
		s.route("message_restore", true, r -> act(st, r, c -> c.deleted = false));
		s.route("message_destroy", true, r -> act(st, r, c -> destroy(st, c)));
		s.route("message_destroy_all", true, r -> {
			for (Store.MessageCopy c : folder(st, r.user.id, c -> c.deleted))
				destroy(st, c);
			return StubServer.ok();
		});
		s.route("message_create", true, r -> create(st, r));
		s.route("push_ping", true, r -> ping(st, r));
	}

	/** The user's copies that pass the test, newest first. */
	static List<Store.MessageCopy> folder(Store st, long userId, Predicate<Store.MessageCopy> test) {
		List<Store.MessageCopy> list = new ArrayList<>();
		for (Store.MessageCopy c : st.messageCopies.values())
			if (c.userId == userId && test.test(c))
				list.add(c);
		list.sort((a, b) -> Long.compare(b.message.date, a.message.date));
		return list;
	}

	private static Object list(Store st, Request r, Predicate<Store.MessageCopy> test) {
		List<Object> items = new ArrayList<>();
		for (Store.MessageCopy c : folder(st, r.user.id, test))
			items.add(item(st, r, c));
		return StubServer.page(r, items);
	}

	/** The caller's copy named by iId (and msgId when sent), or null. */
	private static Store.MessageCopy copy(Store st, Request r) {
		Store.MessageCopy c = st.messageCopies.get(r.num("iId", -1));
		long msgId = r.num("msgId", -1);
		return c == null || c.userId != r.user.id || msgId != -1 && c.message.id != msgId ? null : c;
	}

	private static Object act(Store st, Request r, Consumer<Store.MessageCopy> change) {
		Store.MessageCopy c = copy(st, r);
		if (c == null)
			return StubServer.fail("not_allowed");
		change.accept(c);
		c.actionDate = System.currentTimeMillis();
		return StubServer.ok();
	}

	private static void destroy(Store st, Store.MessageCopy c) {
		st.messageCopies.remove(c.id);
		c.message.copies.remove(c);
		if (c.message.copies.isEmpty())
			st.messages.remove(c.message.id);
	}

	/** A copy as its owner sees it: User is the other party (for a sent copy, the first recipient). */
	static Map<String, Object> item(Store st, Request r, Store.MessageCopy c) {
		Store.Message m = c.message;
		long otherId = m.senderId;
		int recipients = 0;
		for (Store.MessageCopy o : m.copies)
			if (o.asRecipient) {
				if (recipients++ == 0 && !c.asRecipient)
					otherId = o.userId;
			}
		Store.User other = st.users.get(otherId);
		String text = m.text == null ? "" : m.text;
		return Json.obj("Id", c.id, "MsgID", m.id, "InstanceID", c.id, "ParentMsgID", m.parentId,
				"SafeTitle", m.title, "SafeText", text, "ShortText", text.length() > 80 ? text.substring(0, 80) : text,
				"Date", Json.date(m.date), "ActionDate", Json.date(c.actionDate > 0 ? c.actionDate : m.date),
				"IsRead", c.read, "IsSaved", c.saved, "IsReply", m.parentId > 0, "IsDeleted", c.deleted,
				"AmRecipient", c.asRecipient, "RecipientCount", recipients,
				"DisplayName", other == null ? null : other.displayName,
				"Image", other == null ? null : UserHandlers.image(r, other.defaultPicId),
				"User", other == null ? null : UserHandlers.user(st, r, other));
	}

	/** Stores a message with the sender's copy and one per recipient. */
	static Store.Message send(Store st, Store.User from, List<Long> to, String text, long parentId) {
		Store.Message m = new Store.Message();
		m.id = st.nextId();
		m.senderId = from.id;
		m.parentId = parentId;
		m.text = text;
		m.date = System.currentTimeMillis();
		st.messages.put(m.id, m);
		addCopy(st, m, from.id, false).read = true;
		for (long id : to)
			addCopy(st, m, id, true);
		return m;
	}

	private static Store.MessageCopy addCopy(Store st, Store.Message m, long userId, boolean asRecipient) {
		Store.MessageCopy c = new Store.MessageCopy();
		c.id = st.nextId();
		c.userId = userId;
		c.message = m;
		c.asRecipient = asRecipient;
		m.copies.add(c);
		st.messageCopies.put(c.id, c);
		return c;
	}

	/**
	 * userIds (CSV) and text. A recipient who is unknown, closed, the sender, or blocked either way
	 * fails; the others get the message. Any failure makes success false, with the ids in failedList;
	 * a partial delivery has an empty error, one that reached nobody vau_no_user.
	 */
	private static Object create(Store st, Request r) {
		String csv = r.str("userIds"), text = r.param("text");
		if (csv == null)
			return bulk(false, "vau_missing_recipient", List.of(), List.of());
		if (!csv.matches("\\d{1,18}(,\\d{1,18})*,?"))
			return bulk(false, "vau_invalid_list", List.of(), List.of());
		if (text == null || text.trim().isEmpty())
			return bulk(false, "vau_message_too_short", List.of(), List.of());
		if (text.length() > MAX_TEXT)
			return bulk(false, "vau_message_too_long", List.of(), List.of());
		if (r.user.highRisk)
			return bulk(false, "vau_high_risk", List.of(), List.of());
		Set<Long> ok = new LinkedHashSet<>(), failed = new LinkedHashSet<>();
		for (String id : csv.split(",")) {
			Store.User u = st.users.get(Long.parseLong(id));
			boolean good = u != null && u.id != r.user.id && !u.deactivated && !u.banned && !st.blockedEitherWay(r.user.id, u.id);
			(good ? ok : failed).add(Long.parseLong(id));
		}
		if (!ok.isEmpty())
			send(st, r.user, new ArrayList<>(ok), text, 0);
		return bulk(failed.isEmpty(), ok.isEmpty() ? "vau_no_user" : "", ok, failed);
	}

	private static Map<String, Object> bulk(boolean success, String error, Set<Long> ok, Set<Long> failed) {
		return Json.obj("success", success, "allowed", true, "error", error,
				"successList", new ArrayList<>(ok), "failedList", new ArrayList<>(failed));
	}

	private static Map<String, Object> bulk(boolean success, String error, List<Long> ok, List<Long> failed) {
		return bulk(success, error, new LinkedHashSet<>(ok), new LinkedHashSet<>(failed));
	}

	/**
	 * email, deviceId (the device's push token) and regId (the registration id, "-1" when none).
	 * Answers the registration with a pong hash as messageId; the pong is kept for the device.
	 */
	private static Object ping(Store st, Request r) {
		String email = r.str("email"), device = r.str("deviceId");
		if (email == null || !email.contains("@"))
			return StubServer.fail("invalid_or_missing_email");
		if (device == null)
			return StubServer.fail("invalid_or_missing_device_id");
		Store.PushRegistration reg = null;
		for (Store.PushRegistration p : st.pushRegistrations.values())
			if (device.equals(p.deviceId) || String.valueOf(p.id).equals(r.str("regId")))
				reg = p;
		if (reg == null || reg.userId != r.user.id)
			return StubServer.fail("missing_reg_id");
		Store.Pong pong = new Store.Pong();
		pong.hash = UUID.randomUUID().toString().replace("-", "");
		pong.deviceId = reg.deviceId;
		pong.userId = r.user.id;
		pong.expires = System.currentTimeMillis() + PONG_MS;
		st.pongs.add(pong);
		return StubServer.ok("regId", reg.id, "messageId", pong.hash, "canonicalDeviceId",
				reg.deviceId.equals(device) ? "" : reg.deviceId);
	}
}
