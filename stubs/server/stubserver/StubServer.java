// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

/**
 * An in-memory HTTP server on com.sun.net.httpserver, bound to the loopback address. The app's
 * url_* resources point at http://localhost:&lt;port&gt;/api/&lt;name&gt;; a route is registered
 * under that name (or under a path starting with '/' for pages outside /api/). One trailing slash
 * is ignored, and a last path segment after a known route is handed over as {@link Request#rest}
 * (and as {@link Request#id} when numeric). Every answer is HTTP 200 with compact JSON; an unknown
 * route answers invalid_call and is logged. Each area registers its routes from its own *Handlers
 * class, listed in AREAS.
 */
public final class StubServer {

	/** Answers one request with a Map/List (sent as JSON), a String or a byte[]. */
	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	private static final class Route {
		final boolean auth;
		final Handler handler;

		Route(boolean auth, Handler handler) {
			this.auth = auth;
			this.handler = handler;
		}
	}

	/** The areas whose handlers are registered at start; add a line per new *Handlers class. */
	private static final List<Consumer<StubServer>> AREAS = List.of(
			AuthHandlers::register,
			AccountHandlers::register,
			GeoHandlers::register,
			UserHandlers::register,
			EventHandlers::register,
			PageHandlers::register,
			PeopleHandlers::register,
			PushHandlers::register,
			MessageHandlers::register,
			MediaHandlers::register,
			FeedHandlers::register,
			// After the feed area: it hands feed item likes to the feed_like/unlike/likes routes before it.
			CommentHandlers::register,
			// After the people area: it keeps the user_basic GET of that area.
			SettingsHandlers::register,
			ReportHandlers::register,
			SiteHandlers::register);

	private static StubServer running;

	public final Store store = new Store();
	/** Badge counts sent with every login result, by key; areas replace the ones they own. */
	public final Map<String, ToIntFunction<Store.User>> badgeCounts = new LinkedHashMap<>();
	private final Map<String, Route> routes = new HashMap<>();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		Seed.fill(store);
		for (Consumer<StubServer> area : AREAS)
			area.accept(this);
	}

	/** Starts a fresh server with seeded data on the port, stopping one that runs already. */
	public static synchronized StubServer start(int port) throws IOException {
		stop();
		running = new StubServer(port);
		running.http.start();
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running.pool.shutdownNow();
			running = null;
		}
	}

	/** The running server, or null. */
	public static synchronized StubServer current() {
		return running;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Registers a route; with auth the caller must be resolved from AuthId and AuthToken. */
	public void route(String name, boolean auth, Handler handler) {
		routes.put(name, new Route(auth, handler));
	}

	/** The handler registered under the name, or null; an area may pass requests on to it. */
	public Handler handler(String name) {
		Route r = routes.get(name);
		return r == null ? null : r.handler;
	}

	/** A success body: {"success":true,"error":"", ...pairs}. */
	public static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = Json.obj("success", true, "error", "");
		m.putAll(Json.obj(kv));
		return m;
	}

	public static Map<String, Object> fail(String code) {
		return Json.obj("success", false, "error", code);
	}

	/** One page of a list, by the pg (1-based) and perPg query values, with the full count. */
	public static Map<String, Object> page(Request r, List<?> all) {
		int per = (int) Math.max(1, r.num("perPg", 20));
		int from = (int) Math.min(all.size(), (Math.max(1, r.num("pg", 1)) - 1) * per);
		return ok("results", new ArrayList<>(all.subList(from, Math.min(all.size(), from + per))),
				"resultTotalCount", all.size());
	}

	private void serve(HttpExchange ex) throws IOException {
		Request r = null;
		Object out;
		try {
			r = new Request(ex, ex.getRequestBody().readAllBytes());
			Route route = resolve(r);
			if (route == null) {
				log("invalid_call: " + r.method + " " + ex.getRequestURI());
				out = fail("invalid_call");
			} else {
				synchronized (store) {
					out = route.auth ? authorize(r) : null;
					if (out == null)
						out = route.handler.handle(r);
				}
			}
		} catch (Exception e) {
			log("unexpected_error: " + ex.getRequestURI() + ": " + e);
			out = fail("unexpected_error");
		}
		byte[] bytes = out instanceof byte[] ? (byte[]) out
				: (out instanceof String ? (String) out : Json.write(out)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] && r != null ? r.replyType
				: out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		if (r != null)
			for (String[] h : r.replyHeaders)
				ex.getResponseHeaders().add(h[0], h[1]);
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private Route resolve(Request r) {
		String p = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
		String key = p.startsWith("/api/") ? p.substring(5) : p;
		Route route = routes.get(key);
		int slash = key.lastIndexOf('/');
		if (route == null && slash > 0) {
			route = routes.get(key.substring(0, slash));
			r.rest = key.substring(slash + 1);
			if (r.rest.matches("\\d{1,18}"))
				r.id = Long.valueOf(r.rest);
			key = key.substring(0, slash);
		}
		r.name = key;
		return route;
	}

	/** Resolves the caller into r.user, or returns the error body. The cookie is not needed. */
	private Object authorize(Request r) {
		String id = r.header("AuthId"), token = r.header("AuthToken");
		if (id == null || id.isEmpty() || token == null || token.isEmpty())
			return fail("missing_auth_id_or_token");
		Store.User u;
		try {
			u = store.users.get(Long.parseLong(id.trim()));
		} catch (NumberFormatException e) {
			return fail("malformed_auth_id");
		}
		if (u == null || !token.equals(u.token))
			return fail("user_mismatch");
		if (store.strictSession) {
			String sid = r.sessionId();
			if (sid == null)
				return fail("missing_session");
			if (!Long.valueOf(u.id).equals(store.sessions.get(sid)))
				return fail("session_expired");
		}
		u.lastOnline = System.currentTimeMillis();
		r.user = u;
		return null;
	}

	static void log(String msg) {
		System.err.println("[stubserver] " + msg);
	}

	/** Runs the server alone: port from the first argument, -Dstub.port, or 8080. */
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
		StubServer s = start(port);
		System.out.println("Stub backend on http://localhost:" + s.port() + "/api/<name>; log in as "
				+ Seed.DEMO_EMAIL + " / " + Seed.DEMO_PASSWORD);
	}
}
