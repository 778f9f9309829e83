// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

/**
 * The mobile-site pages the app opens in its WebViews (SiteViewerActivity, TermsActivity), as
 * plain HTML naming what they show. Links on them use the site's paths, which the app routes back
 * to its own screens (/m/Event/&lt;id&gt;, /m/User/&lt;id&gt;, /m/Page/&lt;id&gt;).
 */
final class SiteHandlers {

	private SiteHandlers() {
	}

	static void register(StubServer s) {
		Store st = s.store;
		s.route("/m", false, r -> page("RideClub mobile site", "<a href=\"/m/Event/Search\">Search events</a>"));
		s.route("/m/Terms", false, r -> page("Terms of Use", "<p>By using RideClub you agree to these terms.</p>"));
		s.route("/m/Login", false, r -> page("Log in", "<p>Log in to RideClub.</p>"));
		s.route("/m/Profile/Edit", false, r -> page("Edit profile", "<p>Edit your profile.</p>"));
		s.route("/m/Validate/Sms", false, r -> page("Validate your phone", "<p>Enter the code we sent by SMS.</p>"));
		s.route("/m/Signup/Upload", false, r -> page("Upload a profile photo", "<p>Choose a photo.</p>"));
		s.route("/m/Friends/Requests", false, r -> page("Friend requests", ""));
		s.route("/m/Event/Search", false, r -> {
			StringBuilder list = new StringBuilder("<ul>");
			for (Store.Event e : st.events.values())
				if (e.isPublic && !e.deleted && e.end > System.currentTimeMillis())
					list.append("<li><a href=\"/m/Event/").append(e.id).append("\">").append(esc(e.name)).append("</a></li>");
			return page("Search events", list.append("</ul>").toString());
		});
		s.route("/m/User", false, r -> {
			Store.User u = r.id == null ? null : st.users.get(r.id);
			return u == null ? page("Home", "") : page(u.displayName, "<a href=\"/m/User/" + u.id + "/Friends\">Friends</a>");
		});
		s.route("/m/Page", false, r -> {
			Store.Page p = r.id == null ? null : st.pages.get(r.id);
			return page(p == null ? "No such page" : p.name, "");
		});
		s.route("/m/Event", false, r -> {
			Store.Event e = r.id == null ? null : st.events.get(r.id);
			return page(e == null ? "No such event" : e.name, "");
		});
	}

	private static String page(String title, String body) {
		return "<html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}
}
