// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.Map;

/**
 * User profile routes and the shared User, Image and Location shapes. FriendCount, IsFriend and
 * IsBlocked come from the friendships and blocks the people area keeps.
 */
final class UserHandlers {

	private UserHandlers() {
	}

	static void register(StubServer s) {
		s.route("user_details", true, r -> details(s, r));
		s.route("my_details", true, r -> mine(s, r));
	}

	/** user_details/&lt;id&gt;: the public profile; an unknown or closed account has no User. */
	private static Object details(StubServer s, Request r) {
		Store.User u = r.id == null ? r.user : s.store.users.get(r.id);
		if (u == null || u != r.user && (u.deactivated || u.banned))
			return StubServer.ok("result", Json.obj());
		Map<String, Object> res = Json.obj("User", user(s.store, r, u), "Introduction", u.introduction,
				"LookingFor", u.lookingFor);
		res.putAll(u.about);
		return StubServer.ok("result", res);
	}

	/** my_details: the caller's own settings. BirthDate is bare epoch ms, which the app parses as is. */
	private static Object mine(StubServer s, Request r) {
		Store.User u = r.user;
		long fb = u.facebookId != null && u.facebookId.matches("\\d{1,18}") ? Long.parseLong(u.facebookId) : -1;
		return StubServer.ok("result", Json.obj("User", user(s.store, r, u),
				"BirthDate", u.birthdate == null ? null : String.valueOf(u.birthdate), "Email", u.email,
				"FacebookId", fb, "DefaultPicId", u.defaultPicId, "DefaultPicWidth", u.defaultPicWidth,
				"DefaultPicHeight", u.defaultPicHeight, "CleanDisplayName", u.displayName, "IsIm", u.im,
				"IsAdminMsgDisallowed", u.adminMsgDisallowed, "IsBirthdayPrivate", u.birthdayPrivate,
				"IsBirthYearPrivate", u.birthYearPrivate, "IsEmailFeedOk", u.emailFeedOk,
				"IsEmailFrAlertOk", u.emailFrAlertOk, "IsEmailMsgOk", u.emailMsgOk,
				"IsPublicProfile", u.publicProfile, "IsPublicFeed", u.publicFeed,
				"IsTaggingDisallowed", u.taggingDisallowed, "CommentAllowed", u.commentAllowed));
	}

	/** A user as the caller (r.user) may see them; private age and birthday are left out. */
	static Map<String, Object> user(Store store, Request r, Store.User u) {
		boolean self = r.user != null && r.user.id == u.id;
		Map<String, Object> m = Json.obj("Id", u.id, "DisplayName", u.displayName, "QuickUrl", u.quickUrl,
				"Image", image(r, u.defaultPicId), "Gender", Json.obj("HasValue", true, "Value", u.isMale ? "Male" : "Female"));
		if (u.birthdate != null) {
			int age = Period.between(LocalDate.ofInstant(Instant.ofEpochMilli(u.birthdate), ZoneOffset.UTC),
					LocalDate.now(ZoneOffset.UTC)).getYears();
			m.put("AgeRange", age < 25 ? "18-24" : age < 35 ? "25-34" : age < 45 ? "35-44" : age < 55 ? "45-54" : "55+");
			if (self || !u.birthYearPrivate)
				m.put("SecureAge", age);
			if (self || !u.birthdayPrivate)
				m.put("SecureBirthdate", Json.date(u.birthdate));
		}
		m.putAll(Json.obj("IsBirthdayPrivate", u.birthdayPrivate, "IsBirthYearPrivate", u.birthYearPrivate,
				"Location", location(store, u.countryId, u.regionId, null, u.city, u.zip, u.latitude, u.longitude),
				"SecureLastOnline", u.lastOnline > 0 ? Json.date(u.lastOnline) : null,
				"FriendCount", Store.of(store.friends, u.id).size(),
				"IsFriend", r.user != null && Store.of(store.friends, r.user.id).contains(u.id),
				"IsBlocked", r.user != null && Store.of(store.blocks, r.user.id).contains(u.id),
				"IsPublic", u.publicProfile, "IsFeedPublic", u.publicFeed, "IsFeedCommentable", self || u.commentAllowed == 0
						|| u.commentAllowed == 1 && r.user != null && Store.of(store.friends, u.id).contains(r.user.id),
				"AmRelationshipSingle", u.isSingle, "RelationshipQualifier", GeoHandlers.qualifier(u.relationshipQualifierId),
				"AmRideSingle", u.rideSingle, "AmBackseat", u.isBackseat,
				"RideWithOthers", u.rideWithOthers, "OwnBike", u.ownBike == null ? Json.obj("HasValue", false)
						: Json.obj("HasValue", true, "Value", u.ownBike ? "Yes" : "No"), "IsUser", true));
		return m;
	}

	/** An image reference with an absolute URL on this server (served by the media area). */
	static Map<String, Object> image(Request r, long picId) {
		return Json.obj("id", picId, "Default", r.base() + "/img/" + picId + ".jpg", "DefaultRelative", "/img/" + picId + ".jpg");
	}

	static Map<String, Object> location(Store store, int countryId, int regionId, String address, String city,
			String zip, double lat, double lng) {
		String[] c = store.countries.get(countryId), g = store.regions.get(regionId);
		return Json.obj("Address", address, "City", city, "ZIPCode", zip, "Latitude", lat, "Longitude", lng,
				"Region", g == null ? null : Json.obj("Id", regionId, "Name", g[0], "Abbreviation", g[1]),
				"Country", c == null ? null : Json.obj("Id", countryId, "Name", c[0], "IsoA2", c[1],
						"IsNumericPostalCode", Boolean.parseBoolean(c[2])));
	}
}
