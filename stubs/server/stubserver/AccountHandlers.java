// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The other ways in: Facebook login, sign-up and its profile answers, forgotten and changed
 * passwords, and the links the backend mails. A mailed link is a go-link (go.rideclub.example/Login/
 * &lt;id&gt;/E/&lt;hash&gt;) kept in Store.goLinks, which auth_go resolves to the page it stands for;
 * the one-time codes in those pages (e-mail validation, password reset, deactivation) are kept in
 * Store.codes. Tests read Store.goLinks as a user reads the mail.
 */
public final class AccountHandlers {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");

	private AccountHandlers() {
	}

	static void register(StubServer s) {
		Store st = s.store;
		s.route("auth_facebook", false, r -> facebook(s, r));
		s.route("auth_signup", false, r -> signup(s, r));
		s.route("auth_profile", true, r -> {
			r.user.isSingle = r.bool("isSingle");
			r.user.ownBike = r.bool("ownBike");
			r.user.isBackseat = r.bool("isBackseat");
			r.user.rideWithOthers = r.bool("rideWithOthers");
			r.user.relationshipQualifierId = (int) r.num("relationshipQualifierId", -1);
			return StubServer.ok();
		});
		s.route("forgot_password", false, r -> {
			Store.User u = st.userByEmail(r.str("email"));
			if (u == null)
				return StubServer.fail("missing_or_invalid_user");
			requestReset(st, u, r.base());
			return StubServer.ok();
		});
		s.route("change_password", false, r -> change(st, r));
		s.route("auth_go", false, r -> {
			String[] link = st.goLinks.get(r.str("id") + "/" + r.str("hash"));
			return link == null ? StubServer.fail("invalid_link") : StubServer.ok("url", link[1], "urlType", link[0]);
		});
		s.route("validate_email", false, r -> validate(st, r));
		s.route("deactivate", false, r -> {
			Store.User u = use(st, r.str("confirmation"), r.str("id"));
			if (u == null)
				return StubServer.fail("invalid_link");
			u.deactivated = true;
			return StubServer.ok();
		});
	}

	/** Logs in the user linked to the Facebook id; an unlinked id fails without facebookExists. */
	private static Object facebook(StubServer s, Request r) {
		String fbId = r.str("facebookId");
		for (Store.User u : s.store.users.values())
			if (fbId != null && fbId.equals(u.facebookId) && r.str("facebookAccessToken") != null)
				return AuthHandlers.result(s, r, u, true);
		return AuthHandlers.failed();
	}

	/** Checks the form, creates the account, mails the validation link and logs the new user in. */
	private static Object signup(StubServer s, Request r) {
		String email = r.str("email"), name = r.str("displayName"), password = r.param("password");
		Long birth = null;
		Matcher m = DATE.matcher(String.valueOf(r.str("birthdate")));
		if (m.find())
			birth = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
					.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
		List<String> errors = new ArrayList<>();
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			errors.add("invalid_email");
		else if (s.store.userByEmail(email) != null)
			errors.add("email_in_use");
		if (name == null || name.length() < 4)
			errors.add("invalid_displayname_length");
		if (birth == null || Period.between(LocalDate.ofEpochDay(birth / 86400000L), LocalDate.now(ZoneOffset.UTC)).getYears() < 18)
			errors.add("invalid_dob");
		if (password == null || password.length() < 8)
			errors.add("invalid_password");
		if (!errors.isEmpty())
			return StubServer.fail(String.join(",", errors));
		Store.User u = s.store.addUser(email, password, name);
		u.isMale = r.bool("isMale");
		u.birthdate = birth;
		u.birthdayPrivate = r.bool("BirthdatePrivate");
		u.countryId = (int) r.num("countryId", 0);
		u.regionId = (int) r.num("regionId", 0);
		u.city = r.str("city");
		u.zip = r.str("zipCode");
		try {
			u.latitude = Double.parseDouble(r.str("latitude"));
			u.longitude = Double.parseDouble(r.str("longitude"));
		} catch (RuntimeException e) {
			// no position sent
		}
		if (r.str("facebookAccessToken") != null)
			u.facebookId = r.str("facebookId");
		u.emailValid = false;
		requestValidation(s.store, u, r.base());
		return AuthHandlers.result(s, r, u, true);
	}

	/** A new password, after the current one (caller from the headers) or with a reset code (xkcd). */
	private static Object change(Store st, Request r) {
		String pw = r.param("newPassword"), xkcd = r.str("xkcd");
		Store.User u = caller(st, r);
		if (xkcd == null && u == null)
			return StubServer.fail("user_mismatch");
		if (xkcd == null && !u.password.equals(r.param("oldPassword")))
			return refused("Your current password is not correct.");
		if (pw == null || pw.length() < 8)
			return refused("Your new password must be at least 8 characters long.");
		if (xkcd != null && (u = use(st, xkcd, null)) == null)
			return refused("This password reset link has expired. Please ask for a new one.");
		u.password = pw;
		return StubServer.ok();
	}

	/** Without an id the caller asks for the validation mail again; with one it follows the link. */
	private static Object validate(Store st, Request r) {
		Store.User u = r.str("id") == null ? caller(st, r) : use(st, r.str("id2"), r.str("id"));
		if (u == null)
			return StubServer.fail(r.str("id") == null ? "missing_auth_id_or_token" : "invalid_link");
		if (r.str("id") == null)
			requestValidation(st, u, r.base());
		else
			u.emailValid = true;
		return StubServer.ok();
	}

	/** Mails the password reset link; returns the link. */
	public static String requestReset(Store st, Store.User u, String base) {
		return mail(st, u, "PwReset", base + "/Login/PwReset?xkcd=" + code(st, u));
	}

	/** Mails the link that confirms the e-mail address; returns the link. */
	public static String requestValidation(Store st, Store.User u, String base) {
		return mail(st, u, "ValidateEmail", base + "/Login/" + u.id + "/Validate/" + code(st, u) + "?token=" + u.id);
	}

	/** What the site's "deactivate my account" form does: mails the confirmation link. */
	public static String requestDeactivation(Store st, Store.User u, String base) {
		return mail(st, u, "Deactivation", base + "/DeactivationConfirmation/?confirmation=" + code(st, u) + "&id=" + u.id);
	}

	/** Mails a go-link standing for the page url of the given type; returns the link. */
	public static String mail(Store st, Store.User u, String urlType, String url) {
		String hash = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
		st.goLinks.put(u.id + "/" + hash, new String[] { urlType, url, u.email });
		return "http://go.rideclub.example/Login/" + u.id + "/E/" + hash;
	}

	private static String code(Store st, Store.User u) {
		String c = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
		st.codes.put(c, u.id);
		return c;
	}

	/** Spends a one-time code; the user it was made for, or null (also when userId is given and differs). */
	private static Store.User use(Store st, String code, String userId) {
		Long id = code == null ? null : st.codes.get(code);
		if (id == null || userId != null && !userId.equals(String.valueOf(id)))
			return null;
		st.codes.remove(code);
		return st.users.get(id);
	}

	/** The user named by the AuthId and AuthToken headers, or null. */
	private static Store.User caller(Store st, Request r) {
		try {
			Store.User u = st.users.get(Long.parseLong(r.header("AuthId").trim()));
			return u != null && u.token.equals(r.header("AuthToken")) ? u : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A request the server understood and turned down: success false with the reason in Err. */
	private static Map<String, Object> refused(String message) {
		Map<String, Object> m = StubServer.ok("Err", message);
		m.put("success", false);
		return m;
	}
}
