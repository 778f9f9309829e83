// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.util.Map;

/**
 * Login and session routes. A successful login answers
 * {"loginResult":{...},"success":true,"error":""} with a fresh Set-Cookie ASP.NET_SessionId each
 * time; older sessions stay valid. com.sun.net.httpserver writes that header name as "Set-cookie",
 * so loginResult.sessionId carries the same cookie for readers that compare the name case-
 * sensitively. A deactivated or banned account still gets a success body (the login screen needs
 * the text success":true to read the flags), with loginResult.success false and deactivated or
 * blocked set.
 */
final class AuthHandlers {

	private AuthHandlers() {
	}

	static void register(StubServer s) {
		for (String key : new String[] { "messagesUnreadCount", "friendRequestsInPendingCount",
				"friendRequestsOutPendingCount", "eventInvitesInPendingCount" })
			s.badgeCounts.put(key, u -> 0);
		s.route("auth_basic", false, r -> basic(s, r));
		s.route("auth_token", false, r -> token(s, r));
		s.route("auth_acknowledge_warning", true, r -> {
			r.user.warningPending = false;
			return StubServer.ok();
		});
	}

	/** username + password; reactivate=true lifts a deactivation. */
	private static Object basic(StubServer s, Request r) {
		Store.User u = s.store.userByEmail(r.param("username"));
		if (u == null || !u.password.equals(r.param("password")))
			return failed();
		if (u.deactivated && r.bool("reactivate"))
			u.deactivated = false;
		return result(s, r, u, true);
	}

	/** Re-authentication from the AuthId and AuthToken headers; extras=true adds the extras. */
	private static Object token(StubServer s, Request r) {
		Store.User u = null;
		try {
			u = s.store.users.get(Long.parseLong(r.header("AuthId").trim()));
		} catch (RuntimeException e) {
			// no or malformed id: not a known user
		}
		if (u == null || !u.token.equals(r.header("AuthToken")))
			return failed();
		return result(s, r, u, r.bool("extras"));
	}

	static Map<String, Object> failed() {
		Map<String, Object> m = StubServer.fail("invalid_or_missing_user");
		m.put("loginResult", Json.obj("success", false, "version_min_prompt", 0, "version_min_allow", 0));
		return m;
	}

	/** The login answer for a user whose credentials matched; opens a session on success. */
	static Map<String, Object> result(StubServer s, Request r, Store.User u, boolean extras) {
		Map<String, Object> login = Json.obj("success", !u.banned && !u.deactivated, "blocked", u.banned,
				"deactivated", u.deactivated, "version_min_prompt", s.store.versionMinPrompt,
				"version_min_allow", s.store.versionMinAllow);
		if (u.banned || u.deactivated)
			return StubServer.ok("loginResult", login);
		String sid = s.store.newSession(u);
		r.setSession(sid);
		u.lastOnline = System.currentTimeMillis();
		login.putAll(Json.obj("premium", u.premium, "email", u.email, "emailValid", u.emailValid,
				"deviceValid", true, "userType", u.userType, "highRisk", u.highRisk, "token", u.token,
				"tokenExpires", 30.0, "version", 0, "dataCollectionRequested", true, "userId", u.id,
				"facebookExists", u.facebookId != null, "sharingEnabled", u.warningPending,
				"sessionId", "ASP.NET_SessionId=" + sid));
		s.badgeCounts.forEach((key, count) -> login.put(key, count.applyAsInt(u)));
		if (extras)
			login.put("extras", Json.obj("foursquareId", "stub-foursquare-id",
					"foursquareSecret", "stub-foursquare-secret", "defaultAdInterval", 0));
		return StubServer.ok("loginResult", login);
	}
}
