// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.util.concurrent.TimeUnit;

/**
 * The data a fresh server starts with. All of it is made here; each area adds its own seed method
 * and calls it from fill.
 */
public final class Seed {

	public static final String DEMO_EMAIL = "demo@example.com", DEMO_PASSWORD = "demo";

	private static final long DAY = TimeUnit.DAYS.toMillis(1);

	private Seed() {
	}

	static void fill(Store s) {
		s.countries.put(1, new String[] { "United States", "US", "true" });
		s.regions.put(5, new String[] { "California", "CA", "1" });
		s.regions.put(44, new String[] { "Texas", "TX", "1" });
		s.eventTypes.put(1, "Ride");
		s.eventCategories.put(1, "Touring");
		users(s);
		events(s);
	}

	private static void users(Store s) {
		Store.User demo = s.addUser(DEMO_EMAIL, DEMO_PASSWORD, "Demo Rider");
		demo.birthdate = 86400000L * 365 * 16;
		place(demo, 5, "San Diego", "92101", 32.7157, -117.1611);
		demo.introduction = "Weekend rider, always up for a coast run.";
		demo.lookingFor = 1;
		demo.ownBike = true;
		demo.rideWithOthers = true;
		demo.about.put("AboutMe", "Rides a touring bike.");
		demo.about.put("Interests", "Touring, camping");

		Store.User ann = s.addUser("ann@example.com", "ann", "Ann Throttle");
		ann.isMale = false;
		ann.birthdate = 86400000L * 365 * 22;
		ann.birthYearPrivate = true;
		ann.isSingle = true;
		ann.ownBike = true;
		place(ann, 44, "Austin", "73301", 30.2672, -97.7431);

		// One user for each account state that login reports.
		s.addUser("dormant@example.com", "dormant", "Dormant Dan").deactivated = true;
		s.addUser("banned@example.com", "banned", "Banned Bo").banned = true;
		s.addUser("warned@example.com", "warned", "Warned Wren").warningPending = true;
	}

	private static void events(Store s) {
		Store.User ann = s.userByEmail("ann@example.com");
		long now = System.currentTimeMillis();
		Store.Event ride = s.addEvent(ann, "Hill Country Loop", now + 7 * DAY, now + 7 * DAY + DAY / 4);
		ride.information = "Meet at the coffee shop, leave at nine.";
		ride.city = "Austin";
		ride.latitude = 30.2672;
		ride.longitude = -97.7431;
		ride.typeId = 1;
		ride.categoryId = 1;
		ride.attendees.add(ann.id);
		ride.invitees.put(s.userByEmail(DEMO_EMAIL).id, ann.id);
	}

	private static void place(Store.User u, int regionId, String city, String zip, double lat, double lng) {
		u.countryId = 1;
		u.regionId = regionId;
		u.city = city;
		u.zip = zip;
		u.latitude = lat;
		u.longitude = lng;
	}
}
