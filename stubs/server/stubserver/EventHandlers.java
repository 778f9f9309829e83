// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Event routes and the Event shape. Lists are {"results":[...],"resultTotalCount":n}, paged by pg
 * and perPg. An event is upcoming until it ends. Attending, invitation and ignoring are per user:
 * joining clears an invitation, ignoring drops it. Also answers the two map paths the app asks of
 * Google (a static map image and driving directions) from the coordinates of its own events.
 */
final class EventHandlers {

	/** Nearby search defaults when the app sends no radius (metres) or hour window. */
	static final long NEARBY_RADIUS_M = 50000, NEARBY_HOURS = 48;

	private EventHandlers() {
	}

	static void register(StubServer s) {
		Store st = s.store;
		s.route("event_host", true, r -> hosted(s, r));
		s.route("event_get", true, r -> {
			Store.Event e = find(st, r, "eventId");
			return StubServer.ok("result", e == null ? Json.obj() : event(st, r, e));
		});
		s.route("event_attending", true, r -> list(st, r, true, e -> e.attendees.contains(r.num("userId", r.user.id))));
		s.route("event_attended", true, r -> list(st, r, false, e -> e.attendees.contains(r.num("userId", r.user.id))));
		s.route("event_invited_upcoming", true, r -> list(st, r, true, e -> invited(e, r.user.id)));
		s.route("event_invited_expired", true, r -> list(st, r, false, e -> invited(e, r.user.id)));
		s.route("event_friend_attending", true, r -> list(st, r, true,
				e -> e.attendees.stream().anyMatch(Store.of(st.friends, r.user.id)::contains)));
		s.route("event_inviteable", true, r -> {
			long target = r.num("userId", -1);
			return list(st, r, true, e -> member(e, r.user.id) && target != r.user.id && !e.attendees.contains(target)
					&& !e.invitees.containsKey(target) && st.users.containsKey(target));
		});
		s.route("event_nearby", true, r -> nearby(st, r));
		s.route("event_join", true, r -> change(st, r, e -> {
			e.attendees.add(r.user.id);
			e.invitees.remove(r.user.id);
			e.ignored.remove(r.user.id);
			return true;
		}));
		s.route("event_leave", true, r -> change(st, r, e -> e.hostId != r.user.id && e.attendees.remove(r.user.id)));
		s.route("event_ignore", true, r -> change(st, r, e -> {
			e.ignored.add(r.user.id);
			return e.invitees.remove(r.user.id) != null;
		}));
		s.route("event_invite", true, r -> change(st, r, e -> {
			Store.User u = st.users.get(r.num("userId", -1));
			if (u == null || !member(e, r.user.id) || e.attendees.contains(u.id))
				return false;
			e.invitees.put(u.id, r.user.id);
			e.ignored.remove(u.id);
			return true;
		}));
		s.route("user_event_attendees", true, r -> people(st, r, e -> e.attendees));
		s.route("user_event_invitees", true, r -> people(st, r, e -> e.invitees.keySet()));
		s.route("user_event_hosts", true, r -> people(st, r, e -> {
			List<Long> ids = new ArrayList<>(List.of(e.hostId));
			ids.addAll(e.cohosts);
			return ids;
		}));
		s.route("user_event_friendees", true, r -> {
			List<Object> list = new ArrayList<>();
			for (String id : r.params("eventId")) {
				Store.Event e = st.events.get(parse(id));
				if (e != null)
					for (long f : e.attendees)
						if (Store.of(st.friends, r.user.id).contains(f) && st.users.containsKey(f)) {
							Map<String, Object> u = UserHandlers.user(st, r, st.users.get(f));
							u.put("ForeignId", e.id);
							list.add(u);
						}
			}
			return StubServer.ok("results", list, "resultTotalCount", list.size());
		});
		s.route("photo_event", true, r -> {
			Store.Event e = find(st, r, "eventId");
			List<Object> list = new ArrayList<>();
			if (e != null)
				for (long pic : e.photoIds)
					list.add(Json.obj("PicID", pic, "AlbumID", e.id, "ImageWidth", 640, "ImageHeight", 480,
							"Image", UserHandlers.image(r, pic)));
			return StubServer.page(r, list);
		});
		s.route("event_report", true, r -> {
			Store.Event e = r.id == null ? null : st.events.get(r.id);
			if (e == null)
				return StubServer.fail("invalid_call");
			st.reports.add(Json.obj("reporter", r.user.id, "kind", "event", "targetId", e.id, "reason", r.param("reason"),
					"picId", r.str("picId"), "feedId", r.str("feedId"), "msgId", r.str("msgId"), "videoId", r.str("videoId")));
			return StubServer.ok();
		});
		s.route("/maps/api/staticmap", false, r -> staticMap(st, r));
		s.route("/maps/api/directions/json", false, r -> directions(st, r));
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
			if (!e.deleted && e.end > now && invited(e, u.id))
				n++;
		return n;
	}

	static boolean invited(Store.Event e, long userId) {
		return e.invitees.containsKey(userId) && !e.attendees.contains(userId);
	}

	/** Host, co-host or attendee: may invite others. */
	static boolean member(Store.Event e, long userId) {
		return e.hostId == userId || e.cohosts.contains(userId) || e.attendees.contains(userId);
	}

	static boolean visible(Store.Event e, Store.User u) {
		return e.isPublic || member(e, u.id) || e.invitees.containsKey(u.id);
	}

	private static long parse(String id) {
		try {
			return Long.parseLong(id.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The visible, undeleted event named by the field (or the path id), or null. */
	private static Store.Event find(Store st, Request r, String field) {
		Store.Event e = st.events.get(r.id != null ? r.id : r.num(field, -1));
		return e == null || e.deleted || !visible(e, r.user) ? null : e;
	}

	/** Upcoming events (not ended) soonest first, or past ones latest first, that pass the test. */
	private static Object list(Store st, Request r, boolean upcoming, Predicate<Store.Event> test) {
		long now = System.currentTimeMillis();
		List<Store.Event> found = new ArrayList<>();
		for (Store.Event e : st.events.values())
			if (!e.deleted && visible(e, r.user) && (e.end > now) == upcoming && test.test(e))
				found.add(e);
		found.sort(Comparator.comparingLong(e -> upcoming ? e.start : -e.start));
		List<Object> list = new ArrayList<>();
		for (Store.Event e : found)
			list.add(event(st, r, e));
		return StubServer.page(r, list);
	}

	/** A change by the caller to the event of eventId; false from the change answers success:false. */
	private interface Change {
		boolean apply(Store.Event e);
	}

	private static Object change(Store st, Request r, Change c) {
		Store.Event e = find(st, r, "eventId");
		if (e == null)
			return StubServer.fail("not_allowed");
		return c.apply(e) ? StubServer.ok() : StubServer.ok("success", false);
	}

	private interface Ids {
		Collection<Long> of(Store.Event e);
	}

	/** The users of one of the event's id sets, a page of them, with the event. */
	private static Object people(Store st, Request r, Ids ids) {
		Store.Event e = find(st, r, "eventId");
		List<Object> list = new ArrayList<>();
		if (e != null)
			for (long id : ids.of(e))
				if (st.users.containsKey(id) && !st.blockedEitherWay(r.user.id, id))
					list.add(UserHandlers.user(st, r, st.users.get(id)));
		Map<String, Object> page = StubServer.page(r, list);
		if (e != null)
			page.put("event", event(st, r, e));
		return page;
	}

	/**
	 * event_nearby: events not yet ended that start within hourOffset hours, within radius metres
	 * of latitude/longitude, nearest first; cityName is the city of the nearest known place.
	 */
	private static Object nearby(Store st, Request r) {
		double lat = Double.parseDouble(r.param("latitude")), lng = Double.parseDouble(r.param("longitude"));
		long radius = r.num("radius", NEARBY_RADIUS_M), now = System.currentTimeMillis();
		long until = now + r.num("hourOffset", NEARBY_HOURS) * 3600000L;
		List<Store.Event> found = new ArrayList<>();
		String city = null;
		double best = Double.MAX_VALUE;
		for (Store.Event e : st.events.values()) {
			double d = distance(lat, lng, e.latitude, e.longitude);
			if (e.city != null && d < best) {
				best = d;
				city = e.city;
			}
			if (!e.deleted && visible(e, r.user) && e.end > now && e.start <= until && d <= radius)
				found.add(e);
		}
		for (Store.User u : st.users.values())
			if (u.city != null && distance(lat, lng, u.latitude, u.longitude) < best) {
				best = distance(lat, lng, u.latitude, u.longitude);
				city = u.city;
			}
		found.sort(Comparator.comparingDouble(e -> distance(lat, lng, e.latitude, e.longitude)));
		List<Object> list = new ArrayList<>();
		for (Store.Event e : found)
			list.add(event(st, r, e));
		Map<String, Object> page = StubServer.page(r, list);
		page.put("cityName", city);
		return page;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, a)));
	}

	/** An event as the caller sees it: IsFriend means the caller attends. */
	static Map<String, Object> event(Store store, Request r, Store.Event e) {
		Store.User host = store.users.get(e.hostId);
		long me = r.user == null ? -1 : r.user.id;
		boolean member = e.hostId == me || e.attendees.contains(me);
		Map<String, Object> start = UserHandlers.location(store, 221, e.regionId, e.address, e.city, e.zip, e.latitude, e.longitude);
		List<Object> route = new ArrayList<>();
		for (double[] p : e.waypoints)
			route.add(List.of(String.valueOf(p[0]), String.valueOf(p[1])));
		return Json.obj("Id", e.id, "DisplayName", e.name, "Information", e.information,
				"StartDate", Json.date(e.start), "EndDate", Json.date(e.end), "Location", start, "StartingLocation", start,
				"EndingLocation", e.toAddress == null ? null
						: UserHandlers.location(store, 221, e.regionId, e.toAddress, e.toCity, null, e.toLatitude, e.toLongitude),
				"Waypoints", route, "Business", e.business, "Telephone", e.telephone, "Website", e.website, "Email", e.email,
				"EventType", Json.obj("Id", e.typeId, "Name", store.eventTypes.get(e.typeId)),
				"EventCategory", Json.obj("Id", e.categoryId, "Name", store.eventCategories.get(e.categoryId)),
				"User", host == null ? null : UserHandlers.user(store, r, host), "EventUserId", e.hostId,
				"IsPublic", e.isPublic, "IsFeedPublic", e.isPublic, "IsFeedCommentable", e.isPublic || member,
				"IsFriend", e.attendees.contains(me), "IsInvited", invited(e, me), "IsDeleted", e.deleted,
				"AttendingCount", e.attendees.size(), "InvitedCount", e.invitees.size(), "Image", UserHandlers.image(r, e.picId));
	}

	/** A "lat,lng" pair, or the place of the event whose start or end address the text names; null if none. */
	static double[] place(Store st, String text) {
		String t = text.replaceFirst("^label:[^|]*\\|", "").trim();
		String[] ll = t.split(",");
		try {
			if (ll.length == 2)
				return new double[] { Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()) };
		} catch (NumberFormatException e) {
			// an address: looked up below
		}
		for (Store.Event e : st.events.values()) {
			if (e.address != null && t.contains(e.address))
				return new double[] { e.latitude, e.longitude };
			if (e.toAddress != null && t.contains(e.toAddress))
				return new double[] { e.toLatitude, e.toLongitude };
		}
		return null;
	}

	/** Directions: one route through origin, the waypoints ('|' between them) and destination. */
	private static Object directions(Store st, Request r) {
		List<double[]> pts = new ArrayList<>();
		// A stop becomes a point only if it is a "lat,lng" pair or contains the start or end
		// address of a stored event; otherwise the whole answer is NOT_FOUND. The answer carries
		// just an overview_polyline per route, while the public Directions service geocodes any
		// address and also returns legs, steps and bounds.
		List<String> stops = new ArrayList<>(List.of(r.param("origin") == null ? "" : r.param("origin")));
		if (r.str("waypoints") != null)
			stops.addAll(List.of(r.param("waypoints").split("\\|")));
		if (r.str("destination") != null)
			stops.add(r.param("destination"));
		for (String stop : stops) {
			double[] p = place(st, stop);
			if (p == null)
				return Json.obj("routes", List.of(), "status", "NOT_FOUND");
			pts.add(p);
		}
		return Json.obj("routes", List.of(Json.obj("overview_polyline", Json.obj("points", encode(pts)))), "status", "OK");
	}

	/** The encoded-polyline form of the points (five decimals, zig-zag, 5-bit chunks). */
	static String encode(List<double[]> pts) {
		StringBuilder sb = new StringBuilder();
		long pLat = 0, pLng = 0;
		for (double[] p : pts) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			for (long d : new long[] { lat - pLat, lng - pLng }) {
				long v = d < 0 ? ~(d << 1) : d << 1;
				for (; v >= 0x20; v >>= 5)
					sb.append((char) ((0x20 | (v & 0x1f)) + 63));
				sb.append((char) (v + 63));
			}
			pLat = lat;
			pLng = lng;
		}
		return sb.toString();
	}

	static List<double[]> decode(String enc) {
		List<double[]> pts = new ArrayList<>();
		long[] cur = new long[2];
		for (int i = 0, k = 0; i < enc.length(); k ^= 1) {
			long v = 0;
			int shift = 0, b;
			do {
				b = enc.charAt(i++) - 63;
				v |= (long) (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20 && i < enc.length());
			cur[k] += (v & 1) != 0 ? ~(v >> 1) : v >> 1;
			if (k == 1)
				pts.add(new double[] { cur[0] / 1e5, cur[1] / 1e5 });
		}
		return pts;
	}

	/** A PNG of the markers and the path the request names, scaled to fit its size (WxH). */
	private static Object staticMap(Store st, Request r) throws Exception {
		List<double[]> markers = new ArrayList<>(), path = new ArrayList<>();
		// Each markers value gives at most one point, read after an optional leading label: part,
		// so other style parts or several pipe-separated locations in one value are not honoured
		// here. The public Static Maps service accepts all of these in a single markers value.
		for (String m : r.params("markers"))
			if (place(st, m) != null)
				markers.add(place(st, m));
		String p = r.param("path");
		if (p != null && p.startsWith("enc:"))
			path.addAll(decode(p.substring(4)));
		else if (p != null)
			for (String stop : p.split("\\|"))
				if (place(st, stop) != null)
					path.add(place(st, stop));
		// A missing size falls back to 320x320 here, and each side is clamped to 16..1024. The
		// public Static Maps service requires the size parameter.
		String[] size = (r.str("size") == null ? "320x320" : r.param("size")).split("x");
		int w = Math.max(16, Math.min(1024, (int) parse(size[0]))), h = size.length > 1 ? Math.max(16, Math.min(1024, (int) parse(size[1]))) : w;
		List<double[]> all = new ArrayList<>(markers);
		all.addAll(path);
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (double[] q : all) {
			minLat = Math.min(minLat, q[0]);
			maxLat = Math.max(maxLat, q[0]);
			minLng = Math.min(minLng, q[1]);
			maxLng = Math.max(maxLng, q[1]);
		}
		// Points are placed by a plain linear fit of latitude and longitude around the middle of
		// all points. The span is at least 0.01 degrees, widened by 20%, and any center, zoom or
		// maptype is ignored. The public service draws its map in Web Mercator and honours those
		// parameters.
		double span = Math.max(0.01, Math.max(maxLat - minLat, maxLng - minLng)) * 1.2;
		double cLat = (minLat + maxLat) / 2, cLng = (minLng + maxLng) / 2;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// The picture has only a flat background, the path lines and the marker dots, with no map
		// tiles, labels or roads, unlike the public service's images.
		g.setColor(new Color(0xE8F0E0));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0x3060C0));
		g.setStroke(new BasicStroke(3));
		int[] prev = null;
		for (double[] q : path) {
			int[] xy = { (int) (w / 2 + (q[1] - cLng) / span * w), (int) (h / 2 - (q[0] - cLat) / span * h) };
			if (prev != null)
				g.drawLine(prev[0], prev[1], xy[0], xy[1]);
			prev = xy;
		}
		g.setColor(new Color(0xC02020));
		for (double[] q : markers)
			g.fillOval((int) (w / 2 + (q[1] - cLng) / span * w) - 6, (int) (h / 2 - (q[0] - cLat) / span * h) - 6, 12, 12);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		r.replyType = "image/png";
		return out.toByteArray();
	}
}
