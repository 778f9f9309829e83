// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Reference lists of the sign-up and profile forms: populated places (the backend's proxy of a
 * GeoNames-style search, over the small list shipped here) by name or nearest to a point, the
 * "looking for" choices and the relationship qualifiers.
 */
final class GeoHandlers {

	/** geonameId, name, country code and name, admin code and name, lat, lng. */
	private static final Object[][] PLACES = {
			{ 5391811, "San Diego", "US", "United States", "CA", "California", 32.7157, -117.1611 },
			{ 5368361, "Los Angeles", "US", "United States", "CA", "California", 34.0522, -118.2437 },
			{ 5391959, "San Francisco", "US", "United States", "CA", "California", 37.7749, -122.4194 },
			{ 4671654, "Austin", "US", "United States", "TX", "Texas", 30.2672, -97.7431 },
			{ 4684888, "Dallas", "US", "United States", "TX", "Texas", 32.7767, -96.797 },
			{ 4699066, "Houston", "US", "United States", "TX", "Texas", 29.7604, -95.3698 },
			{ 5308655, "Phoenix", "US", "United States", "AZ", "Arizona", 33.4484, -112.074 },
			{ 5419384, "Denver", "US", "United States", "CO", "Colorado", 39.7392, -104.9903 },
			{ 5809844, "Seattle", "US", "United States", "WA", "Washington", 47.6062, -122.3321 },
			{ 6167865, "Toronto", "CA", "Canada", "08", "Ontario", 43.7001, -79.4163 } };

	/** Id, name, for singles (AmSingle), for men (IsMale); "Widow"/"Widower" differ by gender. */
	private static final Object[][] QUALIFIERS = {
			{ 1, "Married", false, true }, { 2, "Married", false, false }, { 3, "Engaged", false, true },
			{ 4, "Engaged", false, false }, { 5, "Divorced", true, true }, { 6, "Divorced", true, false },
			{ 7, "Widower", true, true }, { 8, "Widow", true, false } };

	/**
	 * Values 1, 2 and 4, and the sums of their combinations named by joining their names; the user details read them so.
	 * The app shows each name space-cased as a check box, strips the spaces of the ticked ones, and takes the first
	 * name equal to one tick or containing every tick.
	 */
	private static final String[] LOOKING_FORS = { "Relationship", "Friends", "RelationshipFriends", "RidingPartners",
			"RelationshipRidingPartners", "FriendsRidingPartners", "RelationshipFriendsRidingPartners" };

	private GeoHandlers() {
	}

	static void register(StubServer s) {
		s.route("geo_places_by_name", false, r -> {
			String q = String.valueOf(r.str("query")).toLowerCase(), bias = r.str("countryBias");
			List<Object[]> hits = new ArrayList<>();
			for (Object[] p : PLACES)
				if (((String) p[1]).toLowerCase().contains(q))
					hits.add(p);
			hits.sort(Comparator.comparing(p -> !p[2].equals(bias)));
			return places(r, hits);
		});
		s.route("geo_places_by_lati_longi", false, r -> {
			double lat = dbl(r, "lat"), lng = dbl(r, "lng");
			List<Object[]> near = new ArrayList<>(List.of(PLACES));
			near.sort(Comparator.comparingDouble(p -> Math.hypot((double) p[6] - lat, (double) p[7] - lng)));
			return places(r, near);
		});
		s.route("looking_fors", false, r -> {
			List<Object> out = new ArrayList<>();
			for (int i = 0; i < LOOKING_FORS.length; i++)
				out.add(Json.obj("value", i + 1, "name", LOOKING_FORS[i]));
			return StubServer.page(r, out);
		});
		s.route("relationship_qualifiers", false, r -> {
			List<Object> out = new ArrayList<>();
			for (Object[] q : QUALIFIERS)
				out.add(Json.obj("Id", q[0], "Name", q[1], "AmSingle", q[2], "IsMale", q[3]));
			return StubServer.page(r, out);
		});
	}

	/** The qualifier with the id as user JSON carries it, or null for none. */
	static Map<String, Object> qualifier(int id) {
		for (Object[] q : QUALIFIERS)
			if (q[0].equals(id))
				return Json.obj("Id", id, "Name", q[1]);
		return null;
	}

	private static Map<String, Object> places(Request r, List<Object[]> list) {
		List<Object> out = new ArrayList<>();
		for (Object[] p : list)
			out.add(Json.obj("geonameId", p[0], "name", p[1], "toponymName", p[1], "countryCode", p[2],
					"countryName", p[3], "adminCode1", p[4], "adminName1", p[5], "lat", p[6], "lng", p[7]));
		return StubServer.page(r, out);
	}

	private static double dbl(Request r, String name) {
		try {
			return Double.parseDouble(r.str(name));
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
