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
		public int lookingFor = -1;
		/** Free-text profile answers (AboutMe, Interests, Music...) sent as they are. */
		public final Map<String, Object> about = new LinkedHashMap<>();
		public boolean isSingle, rideSingle, isBackseat, rideWithOthers;
		/** Null when never answered. */
		public Boolean ownBike;
		public boolean publicProfile = true, publicFeed = true, im = true, taggingDisallowed, adminMsgDisallowed;
		public boolean emailMsgOk = true, emailFeedOk = true, emailFrAlertOk = true;
		public int commentAllowed = 2;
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
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	public final Map<Long, User> users = new LinkedHashMap<>();
	/** Session id to user id; older sessions stay valid when new ones are issued. */
	public final Map<String, Long> sessions = new HashMap<>();
	public final Map<Long, PushRegistration> pushRegistrations = new LinkedHashMap<>();
	public final Map<Long, Event> events = new LinkedHashMap<>();
	/** Reference data: country id to {Name, IsoA2, numeric postal code "true"/"false"}, region id to {Name, Abbreviation, country id}. */
	public final Map<Integer, String[]> countries = new LinkedHashMap<>(), regions = new LinkedHashMap<>();
	public final Map<Integer, String> eventTypes = new LinkedHashMap<>(), eventCategories = new LinkedHashMap<>();
	/** When set, authenticated calls also need a known session cookie of the same user. */
	public boolean strictSession;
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

	public List<Event> eventsHostedBy(long userId) {
		List<Event> list = new ArrayList<>();
		for (Event e : events.values())
			if (e.hostId == userId && !e.deleted)
				list.add(e);
		list.sort((a, b) -> Long.compare(a.start, b.start));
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
