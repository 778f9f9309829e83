// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Event routes and the Event shape. Lists are {"results":[...],"resultTotalCount":n}, paged by pg
 * and perPg.
 */
final class EventHandlers {

	private EventHandlers() {
	}

	static void register(StubServer s) {
		s.route("event_host", true, r -> hosted(s, r));
		s.badgeCounts.put("eventInvitesInPendingCount", u -> invitesPending(s.store, u));
	}

	/** event_host?userId=: the events a user hosts (the caller when absent), soonest first. */
	private static Object hosted(StubServer s, Request r) {
		List<Object> list = new ArrayList<>();
		for (Store.Event e : s.store.eventsHostedBy(r.num("userId", r.user.id)))
			if (visible(e, r.user))
				list.add(event(s.store, r, e));
		return StubServer.page(r, list);
	}

	/** Upcoming events the user is invited to and has not joined. */
	static int invitesPending(Store store, Store.User u) {
		int n = 0;
		long now = System.currentTimeMillis();
		for (Store.Event e : store.events.values())
			if (!e.deleted && e.end > now && e.invitees.containsKey(u.id) && !e.attendees.contains(u.id))
				n++;
		return n;
	}

	static boolean visible(Store.Event e, Store.User u) {
		return e.isPublic || e.hostId == u.id || e.attendees.contains(u.id) || e.invitees.containsKey(u.id);
	}

	/** An event as the caller sees it: IsFriend means the caller attends. */
	static Map<String, Object> event(Store store, Request r, Store.Event e) {
		Store.User host = store.users.get(e.hostId);
		long me = r.user == null ? -1 : r.user.id;
		boolean member = e.hostId == me || e.attendees.contains(me);
		return Json.obj("Id", e.id, "DisplayName", e.name, "Information", e.information,
				"StartDate", Json.date(e.start), "EndDate", Json.date(e.end),
				"Location", UserHandlers.location(store, 0, 0, e.address, e.city, e.zip, e.latitude, e.longitude),
				"EventType", Json.obj("Id", e.typeId, "Name", store.eventTypes.get(e.typeId)),
				"EventCategory", Json.obj("Id", e.categoryId, "Name", store.eventCategories.get(e.categoryId)),
				"User", host == null ? null : UserHandlers.user(store, r, host), "EventUserId", e.hostId,
				"IsPublic", e.isPublic, "IsFeedPublic", e.isPublic, "IsFeedCommentable", e.isPublic || member,
				"IsFriend", e.attendees.contains(me), "IsInvited", e.invitees.containsKey(me), "IsDeleted", e.deleted,
				"AttendingCount", e.attendees.size(), "InvitedCount", e.invitees.size(), "Image", UserHandlers.image(r, e.picId));
	}
}
