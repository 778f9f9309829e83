// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.util.Map;

/**
 * Crash and error reports: error_create (sent with the session headers, which may be those of a
 * logged-out app) and /Error/Create (the report service's address, sent with the device headers).
 * Each report is kept in Store.errorReports with the fields it carried.
 */
final class ReportHandlers {

	private static final String[] FIELDS = { "userId", "osVersion", "exceptionType", "className", "appName",
			"appVersion", "phoneMake", "phoneModel", "phoneCarrier", "stackTrace", "extras" };

	private ReportHandlers() {
	}

	static void register(StubServer s) {
		s.route("error_create", false, r -> record(s.store, r));
		s.route("/Error/Create", false, r -> record(s.store, r));
	}

	private static Object record(Store st, Request r) {
		if (r.str("exceptionType") == null && r.str("stackTrace") == null)
			return StubServer.fail("missing_report");
		Map<String, Object> report = Json.obj("route", r.name, "AuthId", r.header("AuthId"));
		for (String f : FIELDS)
			report.put(f, r.param(f));
		st.errorReports.add(report);
		return StubServer.ok();
	}
}
