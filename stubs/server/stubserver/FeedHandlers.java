// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Feed routes: the home feed and the walls of users, pages and events (newest first, paged by
 * the exclusive maxFeedId / minFeedId cursors), posting, deleting, sharing and liking feed items,
 * and the likers of an item. The home feed holds the items on or by the caller and their friends,
 * on pages they are a fan of and on events they attend, less deleted items, items of users
 * blocked either way, and (unless includeHidden) users and pages the caller hid. Also answers
 * the venue searches the app sends to its venue host, from a small venue list of its own.
 */
final class FeedHandlers {

	/** Items per feed page. */
	static final int PER_PAGE = 20;

	/** Venues near the seed cities: id, name, address, city, state, lat, lng, category. */
	private static final String[][] VENUES = {
			{ "v-harbor", "Harbor Coffee", "100 Harbor Dr", "San Diego", "CA", "32.7105", "-117.1680", "Coffee Shop" },
			{ "v-point", "Point Loma Lookout", "1800 Cabrillo Rd", "San Diego", "CA", "32.6722", "-117.2410", "Scenic Lookout" },
			{ "v-moto", "Moto Garage", "42 Gear St", "San Diego", "CA", "32.7510", "-117.1650", "Motorcycle Shop" },
			{ "v-bbq", "Hill Country BBQ", "7 Ranch Rd", "Austin", "TX", "30.2700", "-97.7400", "BBQ Joint" } };

	private FeedHandlers() {
	}

	static void register(StubServer s) {
		Store st = s.store;
		s.route("feed_friends", true, r -> StubServer.ok("results", page(st, r)));
		s.route("feed_get", true, r -> {
			Store.Feed f = st.feeds.get(r.num("feedId", -1));
			return StubServer.ok("result", f == null || f.deleted ? Json.obj() : item(st, r, f));
		});
		s.route("feed_create", true, r -> create(st, r));
		s.route("feed_delete", true, r -> {
			Store.Feed f = st.feeds.get(r.num("feedId", -1));
			if (f == null || f.deleted)
				return StubServer.fail("not_found");
			if (!owns(st, r.user.id, f))
				return StubServer.fail("not_allowed");
			f.deleted = true;
			return StubServer.ok();
		});
		s.route("feed_share", true, r -> share(st, r));
		s.route("feed_like", true, r -> {
			Store.Feed f = st.feeds.get(r.num("feedId", -1));
			if (f == null || f.deleted)
				return StubServer.fail("not_found");
			return Json.obj("success", f.likes.add(r.user.id), "error", "", "LikeCount", f.likes.size());
		});
		s.route("feed_likes", true, r -> {
			Store.Feed f = st.feeds.get(r.num("feedId", -1));
			if (f == null)
				return StubServer.fail("not_found");
			List<Object> likers = new ArrayList<>();
			for (long id : f.likes)
				likers.add(UserHandlers.user(st, r, st.users.get(id)));
			Map<String, Object> page = StubServer.page(r, likers);
			page.put("rootFeed", item(st, r, f));
			return page;
		});
		s.route("/fsq/venues/explore", false, r -> venues(r, true));
		s.route("/fsq/venues/search", false, r -> venues(r, false));
	}

	/** One page of the home feed or of the wall named by userId (+ isPage / isEvent). */
	static List<Object> page(Store st, Request r) {
		long me = r.user.id, max = r.num("maxFeedId", Long.MAX_VALUE), min = r.num("minFeedId", 0);
		long wall = r.num("userId", -1);
		boolean hidden = r.bool("includeHidden");
		int kind = r.bool("isPage") ? Store.Feed.PAGE : r.bool("isEvent") ? Store.Feed.EVENT : Store.Feed.USER;
		if (kind == Store.Feed.EVENT && !st.events.containsKey(wall))
			for (Store.Event e : st.eventsHostedBy(wall))
				wall = e.id;
		Store.User owner = kind == Store.Feed.USER ? st.users.get(wall) : null;
		boolean closed = owner != null && owner.id != me && !owner.publicFeed && !Store.of(st.friends, me).contains(owner.id);
		List<Store.Feed> all = new ArrayList<>(st.feeds.values());
		List<Object> out = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0 && out.size() < PER_PAGE && !closed; i--) {
			Store.Feed f = all.get(i);
			if (f.deleted || f.id >= max || f.id <= min || st.blockedEitherWay(me, f.authorId))
				continue;
			if (wall > 0 ? f.wallKind != kind || f.wallId != wall : !onHome(st, me, f, hidden))
				continue;
			out.add(item(st, r, f));
		}
		return out;
	}

	/** Whether the item belongs on the caller's home feed. */
	private static boolean onHome(Store st, long me, Store.Feed f, boolean includeHidden) {
		Set<Long> friends = Store.of(st.friends, me);
		if (!includeHidden && (Store.of(st.hiddenUsers, me).contains(f.authorId)
				|| f.wallKind == Store.Feed.PAGE && Store.of(st.hiddenPages, me).contains(f.wallId)
				|| f.actorKind == Store.Feed.PAGE && Store.of(st.hiddenPages, me).contains(f.actorId)))
			return false;
		if (f.authorId == me || friends.contains(f.authorId))
			return true;
		switch (f.wallKind) {
			case Store.Feed.PAGE:
				Store.Page p = st.pages.get(f.wallId);
				return p != null && p.fans.containsKey(me);
			case Store.Feed.EVENT:
				Store.Event e = st.events.get(f.wallId);
				return e != null && !e.deleted && (e.hostId == me || e.attendees.contains(me));
			default:
				return f.wallId == me || friends.contains(f.wallId);
		}
	}

	/** The author, or whoever owns the wall (the user, the page's owner, the event's host). */
	private static boolean owns(Store st, long me, Store.Feed f) {
		if (f.authorId == me)
			return true;
		switch (f.wallKind) {
			case Store.Feed.PAGE:
				Store.Page p = st.pages.get(f.wallId);
				return p != null && p.ownerId == me;
			case Store.Feed.EVENT:
				Store.Event e = st.events.get(f.wallId);
				return e != null && e.hostId == me;
			default:
				return f.wallId == me;
		}
	}

	/**
	 * feed_create: the wall is feedOwnerId (a page with isPage, an event or its host with
	 * isEvent); the actor is the page when actorId names a page the caller owns, else the caller.
	 */
	private static Object create(Store st, Request r) {
		Store.Feed f = new Store.Feed();
		f.authorId = f.actorId = r.user.id;
		f.wallId = r.num("feedOwnerId", r.user.id);
		f.text = r.str("feedText");
		f.linkUrl = r.str("linkUrl");
		f.fsqId = r.str("foursquareId");
		f.fsqName = r.str("foursquareName");
		f.eventId = Math.max(0, r.num("eventId", 0));
		for (String key : new String[] { "picId", "videoId" })
			for (String id : r.str(key) == null ? new String[0] : r.str(key).split(","))
				if (id.trim().matches("\\d{1,18}") && st.media.containsKey(Long.valueOf(id.trim())))
					(key.equals("picId") ? f.picIds : f.videoIds).add(Long.valueOf(id.trim()));
		if (f.text == null && f.linkUrl == null && f.fsqId == null && f.eventId == 0 && f.picIds.isEmpty() && f.videoIds.isEmpty())
			return StubServer.fail("feed_empty");
		if (r.bool("isPage")) {
			Store.Page p = st.pages.get(f.wallId);
			if (p == null)
				return StubServer.fail("not_found");
			f.wallKind = Store.Feed.PAGE;
			if (p.ownerId == r.user.id && r.num("actorId", -1) == p.id) {
				f.actorKind = Store.Feed.PAGE;
				f.actorId = p.id;
			}
			f.type = "Status";
		} else if (r.bool("isEvent")) {
			Store.Event e = st.events.get(f.wallId);
			if (e == null)
				e = st.events.get(f.eventId);
			if (e == null || e.deleted)
				return StubServer.fail("not_found");
			f.wallKind = Store.Feed.EVENT;
			f.wallId = e.id;
			f.type = "EventFeedItem";
		} else {
			Store.User owner = st.users.get(f.wallId);
			if (owner == null)
				return StubServer.fail("not_found");
			if (owner.id != r.user.id && (st.blockedEitherWay(owner.id, r.user.id)
					|| owner.commentAllowed == 2 || owner.commentAllowed == 1 && !Store.of(st.friends, owner.id).contains(r.user.id)))
				return StubServer.fail("not_allowed");
			f.type = owner.id == r.user.id ? "Status" : "StatusForOther";
		}
		add(st, f);
		return StubServer.ok("result", item(st, r, f));
	}

	/** feed_share: a new Status on the caller's wall that points at the shared item. */
	private static Object share(Store st, Request r) {
		Store.Feed orig = st.feeds.get(r.num("feedId", -1));
		if (orig == null || orig.deleted)
			return StubServer.fail("not_found");
		Store.Feed f = new Store.Feed();
		f.authorId = f.actorId = f.wallId = r.user.id;
		f.text = orig.text;
		f.linkUrl = orig.linkUrl;
		f.eventId = orig.eventId;
		f.picIds.addAll(orig.picIds);
		f.videoIds.addAll(orig.videoIds);
		f.sharedFeedId = orig.sharedFeedId > 0 ? orig.sharedFeedId : orig.id;
		orig.shareCount++;
		add(st, f);
		return StubServer.ok();
	}

	static Store.Feed add(Store st, Store.Feed f) {
		f.id = st.nextId();
		if (f.date == 0)
			f.date = System.currentTimeMillis();
		st.feeds.put(f.id, f);
		return f;
	}

	/** The FeedItem shape (api.md §7.8-7.9) as the caller sees it. */
	static Map<String, Object> item(Store st, Request r, Store.Feed f) {
		Store.User author = st.users.get(f.authorId);
		Map<String, Object> wall = actor(st, r, f.wallKind, f.wallId), actor = actor(st, r, f.actorKind, f.actorId);
		List<Object> images = new ArrayList<>();
		for (long id : f.picIds) {
			Store.Media m = st.media.get(id);
			images.add(Json.obj("id", id, "url", UserHandlers.image(r, id).get("Default"), "ImageWidth", m.width, "ImageHeight", m.height));
		}
		Store.Media video = f.videoIds.isEmpty() ? null : st.media.get(f.videoIds.get(0));
		Store.Event evt = st.events.get(f.eventId);
		// Items about an event (added, joined) name the event as their content.
		boolean about = evt != null && f.type.matches("(Event|Ride)(Added|Join)");
		Map<String, Object> content = Json.obj("id", about ? evt.id : f.id, "author", f.authorId,
				"name", about ? evt.name : author.displayName,
				"status", f.text, "owner", Json.obj("id", f.wallId, "name", name(wall)),
				"page", f.wallKind == Store.Feed.PAGE ? Json.obj("id", f.wallId, "name", name(wall)) : null,
				"images", images.isEmpty() ? null : images,
				"lnk", f.linkUrl == null ? null : link(f.linkUrl),
				"evt", evt != null ? Json.obj("id", evt.id, "name", evt.name)
						: f.fsqName != null ? Json.obj("id", 0, "name", f.fsqName) : null,
				"video", video == null ? null : Json.obj("id", video.id, "movie", MediaHandlers.videoUrl(r, video.id),
						"jpg", UserHandlers.image(r, video.id).get("Default"), "status", 1, "pendingconversion", 0,
						"moderationrequired", 0));
		List<Object> comments = new ArrayList<>(), likes = new ArrayList<>();
		List<Store.Comment> on = st.commentsOn(f.id);
		for (Store.Comment c : on.subList(Math.max(0, on.size() - 3), on.size()))
			comments.add(CommentHandlers.comment(st, r, c));
		for (long id : f.likes)
			if (likes.size() < 3)
				likes.add(UserHandlers.user(st, r, st.users.get(id)));
		Store.Feed shared = st.feeds.get(f.sharedFeedId);
		return Json.obj("Id", f.id, "OwnerId", f.wallId, "IsUser", f.wallKind == Store.Feed.USER,
				"IsPage", f.wallKind == Store.Feed.PAGE, "IsEvent", f.wallKind == Store.Feed.EVENT,
				"Actor", actor, "User", UserHandlers.user(st, r, author), "Author", UserHandlers.user(st, r, author),
				"AuthorId", f.authorId, "Type", Json.obj("HasValue", true, "Value", f.type), "Content", content,
				"Date", Json.date(f.date), "PicId", f.picIds.isEmpty() ? -1 : f.picIds.get(0), "EventId", evt == null ? -1 : evt.id,
				"CommentCount", on.size(), "LikeCount", f.likes.size(), "ShareCount", f.shareCount,
				"Comments", Json.obj("results", comments, "resultTotalCount", on.size()),
				"Likes", Json.obj("results", likes, "resultTotalCount", f.likes.size()),
				"AllowComments", true, "IsUserOwner", owns(st, r.user.id, f),
				"SharedActor", shared == null ? null : actor(st, r, shared.actorKind, shared.actorId),
				"SharedFeedId", shared == null ? null : shared.id, "IsAd", false);
	}

	/** An Actor: {IsUser|IsPage|IsEvent: true, Actor: the user, page or event}. */
	private static Map<String, Object> actor(Store st, Request r, int kind, long id) {
		if (kind == Store.Feed.PAGE && st.pages.containsKey(id))
			return Json.obj("IsPage", true, "Actor", PageHandlers.page(st, r, st.pages.get(id)));
		if (kind == Store.Feed.EVENT && st.events.containsKey(id))
			return Json.obj("IsEvent", true, "Actor", EventHandlers.event(st, r, st.events.get(id)));
		return Json.obj("IsUser", true, "Actor", UserHandlers.user(st, r, st.users.get(id)));
	}

	@SuppressWarnings("unchecked")
	private static String name(Map<String, Object> actor) {
		return (String) ((Map<String, Object>) actor.get("Actor")).get("DisplayName");
	}

	/** A link preview built from the URL itself; YouTube links carry their video id. */
	static Map<String, Object> link(String url) {
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("(?:youtube\\.com/watch\\?v=|youtu\\.be/|youtube\\.com/embed/)([\\w-]{6,})").matcher(url);
		String host = url.replaceFirst("^\\w+://", "").replaceFirst("[/?#].*$", "");
		return Json.obj("url", url, "title", host, "desc", url, "vid", m.find() ? m.group(1) : null);
	}

	/** The venue host's explore (groups of items) or search (venues) answer, nearest first. */
	private static Object venues(Request r, boolean explore) {
		String[] ll = r.param("ll") == null ? new String[0] : r.param("ll").split(",");
		double lat = ll.length == 2 ? Double.parseDouble(ll[0]) : 0, lng = ll.length == 2 ? Double.parseDouble(ll[1]) : 0;
		String q = r.str("query") == null ? "" : r.str("query").toLowerCase();
		List<Map<String, Object>> found = new ArrayList<>();
		for (String[] v : VENUES) {
			double d = EventHandlers.distance(lat, lng, Double.parseDouble(v[5]), Double.parseDouble(v[6]));
			if (!v[1].toLowerCase().contains(q))
				continue;
			found.add(Json.obj("id", v[0], "name", v[1], "location", Json.obj("address", v[2], "city", v[3], "state", v[4],
					"country", "United States", "cc", "US", "lat", Double.parseDouble(v[5]), "lng", Double.parseDouble(v[6]),
					"distance", (int) d), "contact", Json.obj(), "categories", List.of(Json.obj("id", v[7].toLowerCase().replace(' ', '-'),
							"name", v[7], "pluralName", v[7] + "s", "shortName", v[7])),
					"stats", Json.obj("checkinsCount", 0, "usersCount", 0, "tipCount", 0)));
		}
		found.sort((a, b) -> Integer.compare((Integer) ((Map<?, ?>) a.get("location")).get("distance"),
				(Integer) ((Map<?, ?>) b.get("location")).get("distance")));
		if (!explore)
			return Json.obj("meta", Json.obj("code", 200), "response", Json.obj("venues", found));
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> v : found)
			items.add(Json.obj("venue", v));
		return Json.obj("meta", Json.obj("code", 200), "response", Json.obj("totalResults", found.size(),
				"numResults", found.size(), "groups", List.of(Json.obj("type", "Recommended Places", "name", "recommended", "items", items))));
	}
}
