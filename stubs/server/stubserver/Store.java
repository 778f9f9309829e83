// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-memory data. Every handler runs while holding this object's lock, so handlers need no
 * locking of their own. Each area adds its entities here; all of them draw ids from one sequence,
 * which starts above 1000 because the app leaves out user ids of two characters or fewer.
 */
public final class Store {

	/** A member. Privacy flags and account states are plain fields so tests can set them. */
	public static final class User {
		public long id;
		public String email, password, displayName, quickUrl, token, facebookId;
		public boolean isMale = true, emailValid = true, premium, highRisk;
		public int userType;
		/** Birth date in epoch ms, or null. */
		public Long birthdate;
		public boolean birthdayPrivate, birthYearPrivate;
		public int countryId, regionId;
		public String city, zip;
		public double latitude, longitude;
		public String introduction;
		public int lookingFor = -1, relationshipQualifierId = -1;
		/** Free-text profile answers (AboutMe, Interests, Music...) sent as they are. */
		public final Map<String, Object> about = new LinkedHashMap<>();
		public boolean isSingle, rideSingle, isBackseat, rideWithOthers;
		/** Null when never answered. */
		public Boolean ownBike;
		public boolean publicProfile = true, publicFeed = true, im = true, taggingDisallowed, adminMsgDisallowed;
		public boolean emailMsgOk = true, emailFeedOk = true, emailFrAlertOk = true;
		/** Who may comment on the user's posts, as the app's privacy choices: 0 everyone, 1 friends only, 2 nobody. */
		public int commentAllowed;
		public long defaultPicId;
		public int defaultPicWidth, defaultPicHeight;
		/** Account states that login reports: deactivated asks to reactivate, banned is blocked. */
		public boolean deactivated, banned;
		/** The admin content warning must be acknowledged before the app goes on. */
		public boolean warningPending;
		public long lastOnline;
	}

	/** A device registered for push messages; its id is the regId handed back to the app. */
	public static final class PushRegistration {
		public long id, userId, date;
		public String email, deviceId, clientRegId;
	}

	/** A ride event. The events area fills and serves these; attendees and invitees are user ids. */
	public static final class Event {
		public long id, hostId, start, end, picId;
		public String name, information, address, city, zip;
		public double latitude, longitude;
		public int typeId, categoryId;
		public boolean isPublic = true, deleted;
		public final Set<Long> attendees = new LinkedHashSet<>();
		/** Invited user id to the id of who invited them. */
		public final Map<Long, Long> invitees = new LinkedHashMap<>();
		/** Co-hosts besides the host, users who turned the invitation down, and photo ids of the event. */
		public final Set<Long> cohosts = new LinkedHashSet<>(), ignored = new LinkedHashSet<>();
		public final List<Long> photoIds = new ArrayList<>();
		/** Where the ride ends (no address: it ends where it starts), the route's {lat, lng} points and contacts. */
		public String toAddress, toCity, business, telephone, website, email;
		public double toLatitude, toLongitude;
		public int regionId;
		public final List<double[]> waypoints = new ArrayList<>();
	}

	/** A fan page. Fans map to the time they joined, which the trending order reads. */
	public static final class Page {
		public long id, ownerId, picId;
		public String name, description, address, city, zip, phone, website, email;
		public int typeId, countryId, regionId;
		public double latitude, longitude;
		public final Map<Long, Long> fans = new LinkedHashMap<>();
	}

	/**
	 * A comment on feed item feedId, or a reply when commentId names the comment it answers. Likes
	 * are user ids. The feed area counts a feed item's comments with {@link #commentsOn}.
	 */
	public static final class Comment {
		public long id, feedId, commentId, userId, picId, date;
		public String text;
		public final Set<Long> likes = new LinkedHashSet<>();
	}

	/** An uploaded photo or video (served at /img/&lt;id&gt;.jpg or /vid/&lt;id&gt;.mp4). */
	public static final class Media {
		public long id, ownerId, albumId;
		public boolean video;
		public String type;
		public byte[] data;
		public int width, height;
	}

	/** A private message; the sender and each recipient hold their own copy of it. */
	public static final class Message {
		public long id, senderId, parentId, date;
		public String title, text;
		public final List<MessageCopy> copies = new ArrayList<>();
	}

	/** One participant's copy of a message, with that participant's folder state. */
	public static final class MessageCopy {
		public long id, userId, actionDate;
		public Message message;
		public boolean asRecipient, read, saved, deleted;
	}

	/** A pong issued for a push ping; GCM would carry it to the device, which sends with it. */
	public static final class Pong {
		public String hash, deviceId;
		public long userId, expires;
	}

	/**
	 * A feed item on the wall of a user, page or event (wallKind / actorKind: USER, PAGE, EVENT).
	 * Type is a content-type name the app knows (Status, StatusForOther, EventFeedItem...).
	 */
	public static final class Feed {
		public static final int USER = 0, PAGE = 1, EVENT = 2;
		public long id, wallId, actorId, authorId, eventId, sharedFeedId, date;
		public int wallKind, actorKind;
		public String type = "Status", text, linkUrl, fsqId, fsqName;
		public final List<Long> picIds = new ArrayList<>(), videoIds = new ArrayList<>();
		/** User ids who liked the item. */
		public final Set<Long> likes = new LinkedHashSet<>();
		public int shareCount;
		public boolean deleted;
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	public final Map<Long, User> users = new LinkedHashMap<>();
	/** Session id to user id; older sessions stay valid when new ones are issued. */
	public final Map<String, Long> sessions = new HashMap<>();
	public final Map<Long, PushRegistration> pushRegistrations = new LinkedHashMap<>();
	public final Map<Long, Event> events = new LinkedHashMap<>();
	/** Comments and replies by id, and uploaded photos and videos by id. */
	public final Map<Long, Comment> comments = new LinkedHashMap<>();
	public final Map<Long, Media> media = new LinkedHashMap<>();
	/** Feed items by id; ids grow with time, which feed paging relies on. */
	public final Map<Long, Feed> feeds = new LinkedHashMap<>();
	public final Map<Long, Page> pages = new LinkedHashMap<>();
	/** Messages and their copies by id; a destroyed copy is removed, and a message with no copy left. */
	public final Map<Long, Message> messages = new LinkedHashMap<>();
	public final Map<Long, MessageCopy> messageCopies = new LinkedHashMap<>();
	public final List<Pong> pongs = new ArrayList<>();
	/** Reference data: country id to {Name, IsoA2, numeric postal code "true"/"false"}, region id to {Name, Abbreviation, country id}. */
	public final Map<Integer, String[]> countries = new LinkedHashMap<>(), regions = new LinkedHashMap<>();
	public final Map<Integer, String> eventTypes = new LinkedHashMap<>(), eventCategories = new LinkedHashMap<>(),
			pageTypes = new LinkedHashMap<>();
	/** User id to friend ids (both ways), to the ids it asked to be friends, blocked, or hid from its feed. */
	public final Map<Long, Set<Long>> friends = new HashMap<>(), requests = new HashMap<>(), blocks = new HashMap<>(),
			hiddenUsers = new HashMap<>();
	/** User id to the page ids it hid from its feed. */
	public final Map<Long, Set<Long>> hiddenPages = new HashMap<>();
	/** Reports as they were sent: reporter, kind (user, page, event), target id, reason and item ids. */
	public final List<Map<String, Object>> reports = new ArrayList<>();
	/** Crash and error reports as they were received: the route they came to and their form fields. */
	public final List<Map<String, Object>> errorReports = new ArrayList<>();
	/** Links mailed to users: "id/hash" of a go-link to {urlType, url, e-mail}; one-time codes in them to the user id. */
	public final Map<String, String[]> goLinks = new LinkedHashMap<>();
	public final Map<String, Long> codes = new HashMap<>();
	/** When set, authenticated calls also need a known session cookie of the same user. */
	public boolean strictSession;
	/** The app versionCodes below which login asks to update (prompt) or allows no use (allow). */
	public int versionMinPrompt, versionMinAllow;
	private long lastId = 1000;

	public long nextId() {
		return ++lastId;
	}

	public User addUser(String email, String password, String displayName) {
		User u = new User();
		u.id = nextId();
		u.email = email;
		u.password = password;
		u.displayName = displayName;
		u.quickUrl = displayName.toLowerCase().replaceAll("[^a-z0-9]+", "-");
		u.token = newToken();
		users.put(u.id, u);
		return u;
	}

	public User userByEmail(String email) {
		for (User u : users.values())
			if (email != null && u.email.equalsIgnoreCase(email.trim()))
				return u;
		return null;
	}

	public Event addEvent(User host, String name, long start, long end) {
		Event e = new Event();
		e.id = nextId();
		e.hostId = host.id;
		e.name = name;
		e.start = start;
		e.end = end;
		events.put(e.id, e);
		return e;
	}

	public Page addPage(User owner, String name, int typeId) {
		Page p = new Page();
		p.id = nextId();
		p.ownerId = owner.id;
		p.name = name;
		p.typeId = typeId;
		p.fans.put(owner.id, System.currentTimeMillis());
		pages.put(p.id, p);
		return p;
	}

	public List<Event> eventsHostedBy(long userId) {
		List<Event> list = new ArrayList<>();
		for (Event e : events.values())
			if ((e.hostId == userId || e.cohosts.contains(userId)) && !e.deleted)
				list.add(e);
		list.sort((a, b) -> Long.compare(a.start, b.start));
		return list;
	}

	/** The id set of a user in one of the relation maps, made on first use. */
	public static Set<Long> of(Map<Long, Set<Long>> rel, long userId) {
		return rel.computeIfAbsent(userId, k -> new LinkedHashSet<>());
	}

	/** Whether either user has blocked the other. */
	public boolean blockedEitherWay(long a, long b) {
		return of(blocks, a).contains(b) || of(blocks, b).contains(a);
	}

	/** Makes two users friends and drops the requests between them. */
	public void befriend(long a, long b) {
		of(friends, a).add(b);
		of(friends, b).add(a);
		of(requests, a).remove(b);
		of(requests, b).remove(a);
	}

	/** The comments (not replies) on a feed item, oldest first. */
	public List<Comment> commentsOn(long feedId) {
		List<Comment> list = new ArrayList<>();
		for (Comment c : comments.values())
			if (c.feedId == feedId && c.commentId == 0)
				list.add(c);
		return list;
	}

	/** The replies to a comment, oldest first. */
	public List<Comment> repliesTo(long commentId) {
		List<Comment> list = new ArrayList<>();
		for (Comment c : comments.values())
			if (c.commentId == commentId)
				list.add(c);
		return list;
	}

	/** Opens a new session for the user and returns its id. */
	public String newSession(User u) {
		String sid = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36) + Long.toString(u.id, 36);
		sessions.put(sid, u.id);
		return sid;
	}

	/** 44 characters of Base64, as the app derives a 32-byte key from it. */
	public static String newToken() {
		byte[] b = new byte[32];
		RANDOM.nextBytes(b);
		return Base64.getEncoder().encodeToString(b);
	}
}
