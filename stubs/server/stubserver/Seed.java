// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.util.List;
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
		// 221 is the id the app takes for the United States when no country is picked.
		s.countries.put(221, new String[] { "United States", "US", "true" });
		// Its regions in id order from 1, as the app takes a region's id for its place in the list:
		// the states and DC, alphabetical (California 5, Texas 44).
		String[] states = ("AL Alabama,AK Alaska,AZ Arizona,AR Arkansas,CA California,CO Colorado,CT Connecticut,DE Delaware,"
				+ "DC District of Columbia,FL Florida,GA Georgia,HI Hawaii,ID Idaho,IL Illinois,IN Indiana,IA Iowa,KS Kansas,"
				+ "KY Kentucky,LA Louisiana,ME Maine,MD Maryland,MA Massachusetts,MI Michigan,MN Minnesota,MS Mississippi,"
				+ "MO Missouri,MT Montana,NE Nebraska,NV Nevada,NH New Hampshire,NJ New Jersey,NM New Mexico,NY New York,"
				+ "NC North Carolina,ND North Dakota,OH Ohio,OK Oklahoma,OR Oregon,PA Pennsylvania,RI Rhode Island,"
				+ "SC South Carolina,SD South Dakota,TN Tennessee,TX Texas,UT Utah,VT Vermont,VA Virginia,WA Washington,"
				+ "WV West Virginia,WI Wisconsin,WY Wyoming").split(",");
		for (int i = 0; i < states.length; i++)
			s.regions.put(i + 1, new String[] { states[i].substring(3), states[i].substring(0, 2), "221" });
		s.eventTypes.put(1, "Ride");
		s.eventCategories.put(1, "Touring");
		users(s);
		events(s);
		people(s);
		messages(s);
		pages(s);
		feeds(s);
		comments(s);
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

		Store.User ann = s.addUser("ann@example.com", "ann1", "Ann Throttle");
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
		// Signs in with Facebook only.
		s.addUser("fay@example.com", Store.newToken(), "Facebook Fay").facebookId = "100200300";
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
		ride.address = "100 Congress Ave";
		ride.regionId = 44;
		ride.photoIds.add(s.nextId());
		// Demo's own ride in San Diego tomorrow (nearby, a friend attends), a past one it rode and an
		// invitation that expired.
		Store.User demo = s.userByEmail(DEMO_EMAIL);
		Store.Event coast = s.addEvent(demo, "Coast Run", now + DAY, now + DAY + DAY / 4);
		coast.information = "Harbor to La Jolla along the water.";
		coast.address = "1 Harbor Dr";
		coast.city = "San Diego";
		coast.regionId = 5;
		coast.latitude = 32.7157;
		coast.longitude = -117.1711;
		coast.toAddress = "La Jolla Cove";
		coast.toCity = "La Jolla";
		coast.toLatitude = 32.8504;
		coast.toLongitude = -117.2713;
		coast.waypoints.add(new double[] { 32.7157, -117.1711 });
		coast.waypoints.add(new double[] { 32.7920, -117.2540 });
		coast.waypoints.add(new double[] { 32.8504, -117.2713 });
		coast.telephone = "619-555-0100";
		coast.email = "coast@example.com";
		coast.website = "http://coast.example.com";
		coast.typeId = 1;
		coast.categoryId = 1;
		coast.attendees.add(demo.id);
		coast.attendees.add(ann.id);
		Store.Event past = s.addEvent(ann, "Desert Night Ride", now - 10 * DAY, now - 10 * DAY + DAY / 4);
		past.city = "Borrego Springs";
		past.latitude = 33.2559;
		past.longitude = -116.3750;
		past.attendees.add(ann.id);
		past.attendees.add(demo.id);
		Store.Event missed = s.addEvent(ann, "Spring Rally", now - 30 * DAY, now - 29 * DAY);
		missed.city = "Austin";
		missed.latitude = 30.2672;
		missed.longitude = -97.7431;
		missed.invitees.put(demo.id, ann.id);
		Store.Event sprint = s.addEvent(ann, "Canyon Sprint", now + 14 * DAY, now + 14 * DAY + DAY / 4);
		sprint.city = "Austin";
		sprint.latitude = 30.2672;
		sprint.longitude = -97.7431;
		sprint.attendees.add(ann.id);
		sprint.invitees.put(demo.id, ann.id);
	}

	/** Three pages of three types; demo is a fan of the first. Fans joined at set times for the trending order. */
	private static void pages(Store s) {
		s.pageTypes.put(1, "Club");
		s.pageTypes.put(2, "Shop");
		s.pageTypes.put(3, "Venue");
		Store.User demo = s.userByEmail(DEMO_EMAIL), ann = s.userByEmail("ann@example.com");
		Store.User cara = s.userByEmail("cara@example.com"), bob = s.userByEmail("bob@example.com"), lou = s.userByEmail("lou@example.com");
		long now = System.currentTimeMillis();
		Store.Page club = s.addPage(ann, "SoCal Riders", 1);
		club.description = "Group rides around San Diego.";
		club.fans.put(ann.id, now - 90 * DAY);
		club.fans.put(demo.id, now - 30 * DAY);
		Store.Page shop = s.addPage(bob, "Austin Moto Shop", 2);
		shop.description = "Parts and service.";
		shop.phone = "512-555-0101";
		shop.fans.put(bob.id, now - 60 * DAY);
		shop.fans.put(ann.id, now - 50 * DAY);
		shop.fans.put(lou.id, now - 40 * DAY);
		Store.Page cafe = s.addPage(cara, "Canyon Cafe", 3);
		cafe.description = "Coffee stop for riders.";
		cafe.fans.put(cara.id, now - 2 * DAY);
		cafe.fans.put(lou.id, now - DAY);
		for (Store.Page p : new Store.Page[] { club, cafe }) {
			p.countryId = 221;
			p.regionId = 5;
			p.city = "San Diego";
			p.zip = "92101";
			p.latitude = 32.7157;
			p.longitude = -117.1611;
		}
		shop.countryId = 221;
		shop.regionId = 44;
		shop.city = "Austin";
		shop.zip = "73301";
		shop.latitude = 30.2672;
		shop.longitude = -97.7431;
	}

	/** Friends, requests both ways, a block and a hide around the demo user, and a member online now. */
	private static void people(Store s) {
		Store.User demo = s.userByEmail(DEMO_EMAIL), ann = s.userByEmail("ann@example.com");
		Store.User cara = s.addUser("cara@example.com", "cara", "Cara Cruise"), bob = s.addUser("bob@example.com", "bob1", "Bob Backseat");
		Store.User sam = s.addUser("sam@example.com", "sam1", "Spam Sam"), lou = s.addUser("lou@example.com", "lou1", "Loud Lou");
		cara.isMale = false;
		cara.isSingle = true;
		cara.birthdate = 86400000L * 365 * 25;
		cara.lastOnline = System.currentTimeMillis();
		place(cara, 5, "San Diego", "92103", 32.7499, -117.1664);
		bob.isBackseat = true;
		bob.birthdate = 86400000L * 365 * 10;
		place(bob, 44, "Austin", "73301", 30.2672, -97.7431);
		s.befriend(demo.id, ann.id);
		s.befriend(demo.id, lou.id);
		Store.of(s.requests, cara.id).add(demo.id);
		Store.of(s.requests, demo.id).add(bob.id);
		Store.of(s.blocks, demo.id).add(sam.id);
		Store.of(s.hiddenUsers, demo.id).add(lou.id);
	}

	/** A message in each of the demo user's folders: two received (one read), one saved, one sent, one in trash. */
	private static void messages(Store s) {
		Store.User demo = s.userByEmail(DEMO_EMAIL), ann = s.userByEmail("ann@example.com"), lou = s.userByEmail("lou@example.com");
		long now = System.currentTimeMillis();
		Store.Message[] m = { MessageHandlers.send(s, ann, List.of(demo.id), "Riding to the coast on Saturday?", 0),
				MessageHandlers.send(s, lou, List.of(demo.id), "Thanks for the tire tips.", 0),
				MessageHandlers.send(s, ann, List.of(demo.id), "Route for the loop: 290 west, then 16.", 0),
				MessageHandlers.send(s, demo, List.of(ann.id), "Count me in.", 0),
				MessageHandlers.send(s, lou, List.of(demo.id), "Old news about the swap meet.", 0) };
		for (int i = 0; i < m.length; i++)
			m[i].date = now - (m.length - i) * DAY;
		m[1].copies.get(1).read = true;
		m[2].copies.get(1).saved = true;
		m[4].copies.get(1).deleted = true;
	}

	/**
	 * Feed items, oldest first: the demo user's own post, posts by friends Ann (and her joining her ride) and
	 * Lou (hidden by demo), one by Sam (blocked by demo) on Ann's wall, and a post of Ann's page.
	 */
	private static void feeds(Store s) {
		Store.User demo = s.userByEmail(DEMO_EMAIL), ann = s.userByEmail("ann@example.com");
		Store.User lou = s.userByEmail("lou@example.com"), sam = s.userByEmail("sam@example.com");
		Store.Page club = null;
		for (Store.Page p : s.pages.values())
			if (p.ownerId == ann.id && club == null)
				club = p;
		long now = System.currentTimeMillis();
		Object[][] posts = { { demo, demo.id, "New tires on the touring bike." }, { lou, lou.id, "Anyone selling a used tank bag?" },
				{ sam, ann.id, "Cheap parts, message me!" }, { ann, ann.id, "Scouted the Hill Country Loop today." }, { ann, ann.id, null },
				{ ann, club.id, "Group ride Sunday at 8, meet at the harbor." } };
		for (int i = 0; i < posts.length; i++) {
			Store.Feed f = new Store.Feed();
			f.authorId = f.actorId = ((Store.User) posts[i][0]).id;
			f.wallId = (Long) posts[i][1];
			f.text = (String) posts[i][2];
			f.date = now - (posts.length - i) * DAY / 4;
			if (f.text == null)
				for (Store.Event e : s.eventsHostedBy(ann.id))
					if (e.name.equals("Hill Country Loop")) {
						f.eventId = e.id;
						f.type = "EventJoin";
					}
			if (f.wallId == club.id) {
				f.wallKind = f.actorKind = Store.Feed.PAGE;
				f.actorId = club.id;
			} else if (f.wallId != f.authorId) {
				f.type = "StatusForOther";
			}
			FeedHandlers.add(s, f);
		}
	}

	/** Two comments on Ann's Hill Country post, the first liked by Ann and answered by a reply from demo. */
	private static void comments(Store s) {
		Store.User demo = s.userByEmail(DEMO_EMAIL), ann = s.userByEmail("ann@example.com");
		Store.Feed post = null;
		for (Store.Feed f : s.feeds.values())
			if (f.authorId == ann.id && f.wallId == ann.id)
				post = f;
		Store.Comment first = comment(s, post.id, 0, ann, "Roads were dry all the way.", post.date + DAY / 24);
		first.likes.add(ann.id);
		comment(s, post.id, 0, demo, "Which bike did you take?", post.date + DAY / 12);
		comment(s, post.id, first.id, demo, "Count me in next time.", post.date + DAY / 8);
	}

	private static Store.Comment comment(Store s, long feedId, long commentId, Store.User by, String text, long date) {
		Store.Comment c = new Store.Comment();
		c.id = s.nextId();
		c.feedId = feedId;
		c.commentId = commentId;
		c.userId = by.id;
		c.text = text;
		c.date = date;
		s.comments.put(c.id, c);
		return c;
	}

	private static void place(Store.User u, int regionId, String city, String zip, double lat, double lng) {
		u.countryId = 221;
		u.regionId = regionId;
		u.city = city;
		u.zip = zip;
		u.latitude = lat;
		u.longitude = lng;
	}
}
