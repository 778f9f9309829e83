// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Fan page routes and the Page shape. IsFriend on a page means the caller is a fan; the owner is
 * its admin. Recommended pages are those the caller is no fan of, most fans first; trending pages
 * are ordered by fans who joined within the last week. Search filters by type, name, country,
 * region and a radius in miles around a zip code or a point (a zip alone must match), or lists
 * the pages one user is a fan of.
 */
final class PageHandlers {

	static final long TRENDING_MS = TimeUnit.DAYS.toMillis(7);

	private PageHandlers() {
	}

	static void register(StubServer s) {
		Store st = s.store;
		s.route("page_basic", true, r -> {
			Store.Page p = r.id == null ? null : st.pages.get(r.id);
			return StubServer.ok("result", p == null ? Json.obj() : Json.obj("Page", page(st, r, p)));
		});
		s.route("page_types", true, r -> {
			List<Object> list = new ArrayList<>();
			st.pageTypes.forEach((id, name) -> list.add(Json.obj("Id", id, "Name", name)));
			return StubServer.ok("results", list, "resultTotalCount", list.size());
		});
		s.route("page_search", true, r -> pages(st, r, search(st, r), Comparator.comparing(p -> p.name.toLowerCase())));
		s.route("page_recommended", true, r -> {
			List<Store.Page> found = new ArrayList<>();
			for (Store.Page p : st.pages.values())
				if (!p.fans.containsKey(r.user.id))
					found.add(p);
			return pages(st, r, found, Comparator.comparingInt((Store.Page p) -> -p.fans.size()));
		});
		s.route("page_trending", true, r -> pages(st, r, new ArrayList<>(st.pages.values()),
				Comparator.comparingLong((Store.Page p) -> -recentFans(p)).thenComparingInt(p -> -p.fans.size())));
		s.route("page_fans", true, r -> {
			Store.Page p = st.pages.get(r.num("id", -1));
			List<Object> list = new ArrayList<>();
			if (p != null)
				for (long id : p.fans.keySet())
					if (st.users.containsKey(id) && !st.blockedEitherWay(r.user.id, id)
							&& (!r.bool("friendsOnly") || Store.of(st.friends, r.user.id).contains(id)))
						list.add(UserHandlers.user(st, r, st.users.get(id)));
			return StubServer.page(r, list);
		});
		s.route("user_fan_friends", true, r -> {
			List<Object> list = new ArrayList<>();
			for (String id : r.params("pageId")) {
				Store.Page p = st.pages.get(parse(id));
				if (p != null)
					for (Map<String, Object> u : fanFriends(st, r, p)) {
						u.put("ForeignId", p.id);
						list.add(u);
					}
			}
			return StubServer.ok("results", list, "resultTotalCount", list.size());
		});
		s.route("page_join", true, r -> fan(st, r, true));
		s.route("page_leave", true, r -> fan(st, r, false));
		s.route("page_report", true, r -> {
			Store.Page p = r.id == null ? null : st.pages.get(r.id);
			if (p == null)
				return StubServer.fail("invalid_call");
			st.reports.add(Json.obj("reporter", r.user.id, "kind", "page", "targetId", p.id, "reason", r.param("reason"),
					"picId", r.str("picId"), "feedId", r.str("feedId"), "videoId", r.str("videoId")));
			return StubServer.ok();
		});
	}

	private static long parse(String id) {
		try {
			return Long.parseLong(id.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** Fans who joined within the trending window. */
	static long recentFans(Store.Page p) {
		long since = System.currentTimeMillis() - TRENDING_MS;
		return p.fans.values().stream().filter(t -> t >= since).count();
	}

	/** page_join/&lt;id&gt; and page_leave/&lt;id&gt;; the owner stays a fan of its own page. */
	private static Object fan(Store st, Request r, boolean join) {
		Store.Page p = r.id == null ? null : st.pages.get(r.id);
		if (p == null || !join && p.ownerId == r.user.id)
			return StubServer.fail("not_allowed");
		if (join)
			p.fans.putIfAbsent(r.user.id, System.currentTimeMillis());
		else
			p.fans.remove(r.user.id);
		return StubServer.ok();
	}

	/** The pages matching page_search's filters: all of them must hold; fanId alone lists a fan's pages. */
	static List<Store.Page> search(Store st, Request r) {
		long fan = r.num("fanId", -1), type = r.num("pageTypeId", -1), country = r.num("countryId", -1),
				region = r.num("regionId", -1);
		String name = r.str("name"), zip = r.str("zipCode");
		double radius = r.num("radius", -1) * 1609.344;
		double[] center = radius <= 0 ? null : zip != null ? zipPlace(st, zip) : point(r);
		List<Store.Page> found = new ArrayList<>();
		for (Store.Page p : st.pages.values()) {
			if (fan > 0 ? !p.fans.containsKey(fan)
					: type > 0 && p.typeId != type || name != null && !p.name.toLowerCase().contains(name.toLowerCase())
							|| country > 0 && p.countryId != country || region > 0 && p.regionId != region
							|| zip != null && center == null && !zip.equals(p.zip)
							|| center != null && EventHandlers.distance(center[0], center[1], p.latitude, p.longitude) > radius)
				continue;
			found.add(p);
		}
		return found;
	}

	/** The latitude/longitude sent, or null when absent or off the globe (the app's "no location" value). */
	static double[] point(Request r) {
		try {
			double lat = Double.parseDouble(r.param("latitude")), lng = Double.parseDouble(r.param("longitude"));
			return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] { lat, lng } : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Where a zip code lies, from the pages and members known there; null when none is. */
	static double[] zipPlace(Store st, String zip) {
		for (Store.Page p : st.pages.values())
			if (zip.equals(p.zip))
				return new double[] { p.latitude, p.longitude };
		for (Store.User u : st.users.values())
			if (zip.equals(u.zip))
				return new double[] { u.latitude, u.longitude };
		return null;
	}

	private static Object pages(Store st, Request r, List<Store.Page> found, Comparator<Store.Page> order) {
		found.sort(order);
		List<Object> list = new ArrayList<>();
		for (Store.Page p : found)
			list.add(page(st, r, p));
		return StubServer.page(r, list);
	}

	/** The caller's friends who are fans of the page. */
	static List<Map<String, Object>> fanFriends(Store st, Request r, Store.Page p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (long f : p.fans.keySet())
			if (Store.of(st.friends, r.user.id).contains(f) && st.users.containsKey(f))
				list.add(UserHandlers.user(st, r, st.users.get(f)));
		return list;
	}

	/** A page as the caller sees it, with its fans among the caller's friends. */
	static Map<String, Object> page(Store st, Request r, Store.Page p) {
		Store.User owner = st.users.get(p.ownerId);
		List<Map<String, Object>> friends = fanFriends(st, r, p);
		return Json.obj("Id", p.id, "DisplayName", p.name, "Description", p.description,
				"PageType", Json.obj("Id", p.typeId, "Name", st.pageTypes.get(p.typeId)), "FanCount", p.fans.size(),
				"Address", p.address, "Phone", p.phone, "Website", p.website, "Email", p.email,
				"Location", UserHandlers.location(st, p.countryId, p.regionId, p.address, p.city, p.zip, p.latitude, p.longitude),
				"Image", UserHandlers.image(r, p.picId), "User", owner == null ? null : UserHandlers.user(st, r, owner),
				"IsFriend", p.fans.containsKey(r.user.id), "IsBlocked", false, "IsPublic", true, "IsFeedPublic", true,
				"IsFeedCommentable", true, "RelationToMe", p.ownerId == r.user.id ? 2 : 0,
				"QuickUrl", p.name.toLowerCase().replaceAll("[^a-z0-9]+", "-"),
				"fanFriends", Json.obj("results", friends, "resultTotalCount", friends.size()));
	}
}
