// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * People routes: profiles, friends and friend requests, blocks, hides, reports, user search and
 * the countries and regions the search forms offer. A block drops the friendship and requests
 * between the two users and hides each from the other's lists and searches.
 */
final class PeopleHandlers {

	/** A user counts as online when seen within this time. */
	static final long ONLINE_MS = TimeUnit.MINUTES.toMillis(15);

	private PeopleHandlers() {
	}

	static void register(StubServer s) {
		Store st = s.store;
		s.route("user_basic", true, r -> basic(s, r));
		s.route("user_get_multiple_blocked", true, r -> StubServer.ok("results",
				r.params("userIds").stream().filter(id -> Store.of(st.blocks, r.user.id).contains(parse(id))).map(PeopleHandlers::parse).collect(Collectors.toList())));
		s.route("user_friends", true, r -> friends(s, r));
		s.route("friend_requests", true, r -> StubServer.page(r, users(st, r, requestersOf(st, r.user.id))));
		s.route("pending_requests", true, r -> StubServer.page(r, users(st, r, Store.of(st.requests, r.user.id))));
		s.route("friend_add", true, r -> befriend(st, r));
		s.route("friend_delete", true, r -> change(st, r, u -> {
			Store.of(st.friends, r.user.id).remove(u.id);
			Store.of(st.friends, u.id).remove(r.user.id);
		}));
		s.route("friend_decline", true, r -> change(st, r, u -> Store.of(st.requests, u.id).remove(r.user.id)));
		s.route("friend_cancel", true, r -> change(st, r, u -> Store.of(st.requests, r.user.id).remove(u.id)));
		s.route("user_blocked", true, r -> StubServer.page(r, users(st, r, Store.of(st.blocks, r.user.id))));
		s.route("user_blockadd", true, r -> change(st, r, u -> {
			Store.of(st.blocks, r.user.id).add(u.id);
			for (long[] p : new long[][] { { r.user.id, u.id }, { u.id, r.user.id } }) {
				Store.of(st.friends, p[0]).remove(p[1]);
				Store.of(st.requests, p[0]).remove(p[1]);
			}
		}));
		s.route("user_blockdelete", true, r -> change(st, r, u -> Store.of(st.blocks, r.user.id).remove(u.id)));
		s.route("user_report", true, r -> change(st, r, u -> st.reports.add(Json.obj("reporter", r.user.id, "kind", "user",
				"targetId", u.id, "reason", r.param("reason"), "picId", r.str("picId"), "feedId", r.str("feedId"),
				"msgId", r.str("msgId"), "videoId", r.str("videoId")))));
		s.route("user_hide_feeds", true, r -> change(st, r, u -> Store.of(st.hiddenUsers, r.user.id).add(u.id)));
		s.route("user_unhide_feeds", true, r -> change(st, r, u -> Store.of(st.hiddenUsers, r.user.id).remove(u.id)));
		s.route("page_hide_feeds", true, r -> hidePage(st, r, true));
		s.route("page_unhide_feeds", true, r -> hidePage(st, r, false));
		s.route("friends_feed_hidden", true, r -> {
			List<Object> hidden = users(st, r, Store.of(st.hiddenUsers, r.user.id));
			for (long id : Store.of(st.hiddenPages, r.user.id))
				if (st.pages.containsKey(id))
					hidden.add(PageHandlers.page(st, r, st.pages.get(id)));
			return StubServer.page(r, hidden);
		});
		s.route("user_search", true, r -> search(s, r));
		s.route("geo_countries", false, r -> {
			List<Object> list = new ArrayList<>();
			st.countries.forEach((id, c) -> list.add(Json.obj("Id", id, "Name", c[0], "IsoA2", c[1],
					"IsNumericPostalCode", Boolean.parseBoolean(c[2]))));
			return StubServer.ok("results", list, "resultTotalCount", list.size());
		});
		s.route("geo_regions", false, r -> {
			List<Object> list = new ArrayList<>();
			st.regions.forEach((id, g) -> {
				if (g[2].equals(String.valueOf(r.num("countryId", -1))))
					list.add(Json.obj("Id", id, "Name", g[0], "Abbreviation", g[1]));
			});
			return StubServer.ok("results", list, "resultTotalCount", list.size());
		});
		s.route("/m/Photos/Albums", false, r -> {
			Store.User u = r.id == null ? null : st.users.get(r.id);
			return u == null ? "<html><body><p>No such member.</p></body></html>"
					: "<html><body><h1>" + u.displayName.replace("<", "&lt;") + "'s photo albums</h1></body></html>";
		});
		s.badgeCounts.put("friendRequestsInPendingCount", u -> requestersOf(st, u.id).size());
		s.badgeCounts.put("friendRequestsOutPendingCount", u -> Store.of(st.requests, u.id).size());
	}

	private static long parse(String id) {
		try {
			return Long.parseLong(id.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** An action on the user named by the path id. */
	private interface Change {
		void apply(Store.User target);
	}

	/** Applies the change to the user of the path id; unknown ids and the caller itself fail. */
	private static Object change(Store st, Request r, Change c) {
		Store.User u = r.id == null ? null : st.users.get(r.id);
		if (u == null || u.id == r.user.id)
			return StubServer.fail("invalid_call");
		c.apply(u);
		return StubServer.ok();
	}

	/** page_hide_feeds/&lt;id&gt; and page_unhide_feeds/&lt;id&gt;: the caller's hidden pages. */
	private static Object hidePage(Store st, Request r, boolean hide) {
		if (r.id == null)
			return StubServer.fail("invalid_call");
		if (hide)
			Store.of(st.hiddenPages, r.user.id).add(r.id);
		else
			Store.of(st.hiddenPages, r.user.id).remove(r.id);
		return StubServer.ok();
	}

	/** friend_add/&lt;id&gt;: accepts the other user's request, or sends one; blocked pairs may not. */
	private static Object befriend(Store st, Request r) {
		Store.User u = r.id == null ? null : st.users.get(r.id);
		if (u == null || u.id == r.user.id)
			return StubServer.fail("invalid_call");
		if (st.blockedEitherWay(r.user.id, u.id))
			return StubServer.fail("not_allowed");
		if (Store.of(st.requests, u.id).contains(r.user.id))
			st.befriend(r.user.id, u.id);
		else if (!Store.of(st.friends, r.user.id).contains(u.id))
			Store.of(st.requests, r.user.id).add(u.id);
		return StubServer.ok();
	}

	/** user_basic/&lt;id&gt;: one user as the caller sees them; an unknown or closed account has no Id. */
	private static Object basic(StubServer s, Request r) {
		Store.User u = r.id == null ? r.user : s.store.users.get(r.id);
		if (u == null || u != r.user && (u.deactivated || u.banned))
			return StubServer.ok("result", Json.obj());
		return StubServer.ok("result", UserHandlers.user(s.store, r, u));
	}

	/** user_friends?id=: a user's friends by name, filtered by name and leaving out the exclude ids. */
	private static Object friends(StubServer s, Request r) {
		Store.User owner = s.store.users.get(r.num("id", r.user.id));
		if (owner == null)
			return StubServer.page(r, new ArrayList<>());
		String name = r.str("name");
		Set<Long> exclude = new HashSet<>();
		for (String id : (r.str("exclude") == null ? "" : r.str("exclude")).split(","))
			exclude.add(parse(id));
		List<Store.User> list = new ArrayList<>();
		for (long id : Store.of(s.store.friends, owner.id)) {
			Store.User f = s.store.users.get(id);
			if (f != null && !exclude.contains(id) && (name == null || f.displayName.toLowerCase().contains(name.toLowerCase())))
				list.add(f);
		}
		Map<String, Object> page = StubServer.page(r, shapes(s.store, r, list));
		page.put("user", UserHandlers.user(s.store, r, owner));
		return page;
	}

	/** user_search: every open account the caller may see that passes the filters sent. */
	private static Object search(StubServer s, Request r) {
		Store st = s.store;
		String name = r.str("name");
		long ageMin = r.num("ageMin", 0), ageMax = r.num("ageMax", Long.MAX_VALUE);
		double lat = num(r.str("latitude")), lng = num(r.str("longitude")), radius = num(r.str("radius"));
		// The app sends Double.MAX_VALUE when it knows no location: no point, no radius filter.
		if (Math.abs(lat) > 90 || Math.abs(lng) > 180)
			lat = Double.NaN;
		long now = System.currentTimeMillis();
		List<Store.User> list = new ArrayList<>();
		for (Store.User u : st.users.values()) {
			if (u.id == r.user.id || u.deactivated || u.banned || st.blockedEitherWay(r.user.id, u.id))
				continue;
			Integer age = u.birthdate == null ? null : Period.between(LocalDate.ofInstant(Instant.ofEpochMilli(u.birthdate),
					ZoneOffset.UTC), LocalDate.now(ZoneOffset.UTC)).getYears();
			boolean ok = (name == null || u.displayName.toLowerCase().contains(name.toLowerCase()))
					&& (!r.bool("friendsOnly") || Store.of(st.friends, r.user.id).contains(u.id))
					&& (age == null || age >= ageMin && age <= ageMax)
					&& (r.str("isMale") == null || u.isMale == r.bool("isMale"))
					&& (!r.bool("isSingle") || u.isSingle) && (!r.bool("isBackseat") || u.isBackseat)
					&& (r.num("countryId", 0) == 0 || u.countryId == r.num("countryId", 0))
					&& (r.num("regionId", 0) == 0 || u.regionId == r.num("regionId", 0))
					&& (r.str("zipCode") == null || r.str("zipCode").equals(u.zip))
					&& (Double.isNaN(lat + lng + radius) || miles(lat, lng, u.latitude, u.longitude) <= radius)
					&& (!r.bool("onlineOnly") || now - u.lastOnline <= ONLINE_MS);
			if (ok)
				list.add(u);
		}
		return StubServer.page(r, shapes(st, r, list));
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in miles. */
	static double miles(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 3958.8 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** The users who asked this user to be friends. */
	static List<Long> requestersOf(Store st, long userId) {
		List<Long> ids = new ArrayList<>();
		st.requests.forEach((from, to) -> {
			if (to.contains(userId))
				ids.add(from);
		});
		return ids;
	}

	/** The open accounts among the ids, by name, in the user shape. */
	private static List<Object> users(Store st, Request r, Iterable<Long> ids) {
		List<Store.User> list = new ArrayList<>();
		for (long id : ids) {
			Store.User u = st.users.get(id);
			if (u != null)
				list.add(u);
		}
		return shapes(st, r, list);
	}

	private static List<Object> shapes(Store st, Request r, List<Store.User> list) {
		list.sort(Comparator.comparing(u -> u.displayName.toLowerCase()));
		List<Object> out = new ArrayList<>();
		for (Store.User u : list)
			if (!u.deactivated && !u.banned)
				out.add(UserHandlers.user(st, r, u));
		return out;
	}
}
