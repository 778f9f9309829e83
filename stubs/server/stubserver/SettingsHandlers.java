// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Account settings saves: basic profile (POST user_basic without an id), e-mail, location,
 * relationship, introduction and privacy (/User/Privacy). Each stores the values on the user,
 * which user_details, my_details and user_basic then return. Registered after the people area,
 * whose user_basic GET it keeps.
 */
final class SettingsHandlers {

	private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");

	private SettingsHandlers() {
	}

	static void register(StubServer s) {
		Store st = s.store;
		StubServer.Handler userBasic = s.handler("user_basic");
		s.route("user_basic", true, r -> r.id == null && "POST".equals(r.method) ? basic(r) : userBasic.handle(r));
		s.route("user_email", true, r -> email(st, r));
		s.route("user_location", true, r -> {
			Store.User u = r.user;
			if (r.str("latitude") != null && r.str("longitude") != null) {
				u.latitude = Double.parseDouble(r.str("latitude"));
				u.longitude = Double.parseDouble(r.str("longitude"));
			}
			u.countryId = (int) r.num("countryId", u.countryId);
			u.regionId = (int) r.num("regionId", u.regionId);
			u.city = r.str("city");
			u.zip = r.str("zipCode");
			return StubServer.ok();
		});
		s.route("user_relationship", true, r -> {
			Store.User u = r.user;
			u.isSingle = r.bool("isSingle");
			u.relationshipQualifierId = (int) r.num("relationshipQualifierId", -1);
			u.ownBike = r.str("ownBike") == null ? null : r.bool("ownBike");
			u.rideWithOthers = r.bool("rideWithOthers");
			u.isBackseat = r.bool("isBackseat");
			return StubServer.ok();
		});
		s.route("user_introduction", true, r -> {
			r.user.introduction = r.param("introduction");
			return StubServer.ok();
		});
		s.route("/User/Privacy", true, SettingsHandlers::privacy);
	}

	/** displayName, birthdate (yyyy-M-dTHH:mm:ss), BirthdatePrivate, isMale, lookingFor; each when sent. */
	private static Object basic(Request r) {
		Store.User u = r.user;
		String name = r.str("displayName");
		if (name != null && name.length() < 4)
			return StubServer.fail("invalid_displayname_length");
		Matcher m = DATE.matcher(String.valueOf(r.str("birthdate")));
		if (m.find())
			u.birthdate = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
					.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
		if (name != null)
			u.displayName = name;
		if (r.str("BirthdatePrivate") != null)
			u.birthdayPrivate = r.bool("BirthdatePrivate");
		if (r.str("isMale") != null)
			u.isMale = r.bool("isMale");
		u.lookingFor = (int) r.num("lookingFor", u.lookingFor);
		return StubServer.ok();
	}

	/** A new address: well formed and not used by another member; it counts as not yet validated. */
	private static Object email(Store st, Request r) {
		String email = r.str("email");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return refused("The email address is not valid.");
		Store.User other = st.userByEmail(email);
		if (other != null && other != r.user)
			return refused("This email address is already used by another member.");
		r.user.email = email;
		r.user.emailValid = false;
		return StubServer.ok();
	}

	/** The privacy flags that were sent; the others stay. */
	private static Object privacy(Request r) {
		Store.User u = r.user;
		u.publicProfile = flag(r, "IsPublicProfile", u.publicProfile);
		u.publicFeed = flag(r, "IsPublicFeed", u.publicFeed);
		u.commentAllowed = (int) r.num("CommentAllowed", u.commentAllowed);
		u.birthdayPrivate = flag(r, "IsBirthdayPrivate", u.birthdayPrivate);
		u.birthYearPrivate = flag(r, "IsBirthYearPrivate", u.birthYearPrivate);
		u.im = flag(r, "IsIm", u.im);
		u.taggingDisallowed = flag(r, "IsTaggingDisallowed", u.taggingDisallowed);
		u.adminMsgDisallowed = flag(r, "IsAdminMsgDisallowed", u.adminMsgDisallowed);
		u.emailMsgOk = flag(r, "IsEmailMsgOk", u.emailMsgOk);
		u.emailFeedOk = flag(r, "IsEmailFeedOk", u.emailFeedOk);
		u.emailFrAlertOk = flag(r, "IsEmailFrAlertOk", u.emailFrAlertOk);
		return StubServer.ok();
	}

	private static boolean flag(Request r, String name, boolean old) {
		return r.str(name) == null ? old : r.bool(name);
	}

	/** success false with the reason in error and in Err: the e-mail change shows error's text, else Err's. */
	private static Map<String, Object> refused(String message) {
		Map<String, Object> m = StubServer.fail(message);
		m.put("Err", message);
		return m;
	}
}
