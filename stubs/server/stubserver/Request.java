// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One parsed request. Query values are UTF-8; form bodies are ISO-8859-1 unless they name a
 * charset, and a field without '=' reads as empty. Multipart bodies are parsed loosely, as the
 * app's uploader writes them. Chunked bodies arrive already de-chunked from
 * com.sun.net.httpserver.
 */
public final class Request {

	/** One uploaded file of a multipart body. */
	public static final class Part {
		public final String name, filename, type;
		public final byte[] data;

		Part(String name, String filename, String type, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.type = type;
			this.data = data;
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	public final String method, path;
	/** The route key, the last path segment after it (if any) and that segment as a number. */
	public String name, rest;
	public Long id;
	public final byte[] body;
	/** The caller, set by the auth check of routes that need one. */
	public Store.User user;
	public final Map<String, Part> files = new LinkedHashMap<>();
	/** Content type of a byte[] reply. */
	public String replyType = "application/octet-stream";
	final List<String[]> replyHeaders = new ArrayList<>();
	private final Headers headers;
	private final Map<String, List<String>> query = new LinkedHashMap<>();
	private final Map<String, List<String>> form = new LinkedHashMap<>();

	Request(HttpExchange ex, byte[] body) {
		this.method = ex.getRequestMethod();
		this.path = ex.getRequestURI().getRawPath();
		this.headers = ex.getRequestHeaders();
		this.body = body;
		String q = ex.getRequestURI().getRawQuery();
		if (q != null)
			pairs(q, StandardCharsets.UTF_8, query);
		String type = header("Content-Type");
		String lower = type == null ? "" : type.toLowerCase();
		if (lower.startsWith("multipart/"))
			multipart(attribute(type, "boundary"));
		else if (body.length > 0 && !lower.contains("json"))
			pairs(new String(body, StandardCharsets.ISO_8859_1), charset(attribute(type, "charset")), form);
	}

	public String header(String name) {
		return headers.getFirst(name);
	}

	/** The first value of a form or query field, form first; null when absent. */
	public String param(String name) {
		List<String> v = form.containsKey(name) ? form.get(name) : query.get(name);
		return v == null ? null : v.get(0);
	}

	/** Every value of a repeated field, form and query together. */
	public List<String> params(String name) {
		List<String> all = new ArrayList<>(form.getOrDefault(name, Collections.emptyList()));
		all.addAll(query.getOrDefault(name, Collections.emptyList()));
		return all;
	}

	/** The value, or null when it is absent or blank. */
	public String str(String name) {
		String v = param(name);
		return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
	}

	public boolean bool(String name) {
		return "true".equalsIgnoreCase(str(name));
	}

	/** A number, or def when absent, blank, unparsable or -1. */
	public long num(String name, long def) {
		try {
			long v = Long.parseLong(str(name));
			return v == -1 ? def : v;
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The session id sent in the Cookie header, without its name. */
	public String sessionId() {
		String c = header("Cookie");
		int i = c == null ? -1 : c.indexOf("ASP.NET_SessionId=");
		if (i < 0)
			return null;
		String v = c.substring(i + "ASP.NET_SessionId=".length()).split(";", 2)[0].trim();
		return v.isEmpty() ? null : v;
	}

	/** Sends the session cookie in the form the app cuts out ("name=value;"). */
	public void setSession(String sid) {
		replyHeaders.add(new String[] { "Set-Cookie", "ASP.NET_SessionId=" + sid + "; path=/" });
	}

	/** Scheme and host the caller used, for absolute URLs such as images. */
	public String base() {
		String host = header("Host");
		return "http://" + (host == null ? "localhost" : host);
	}

	private static String attribute(String header, String attr) {
		if (header == null)
			return null;
		for (String p : header.split(";")) {
			String[] kv = p.trim().split("=", 2);
			if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(attr))
				return kv[1].trim().replace("\"", "");
		}
		return null;
	}

	private static Charset charset(String name) {
		try {
			return name == null ? StandardCharsets.ISO_8859_1 : Charset.forName(name);
		} catch (RuntimeException e) {
			return StandardCharsets.ISO_8859_1;
		}
	}

	private static void pairs(String s, Charset cs, Map<String, List<String>> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq), cs);
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1), cs);
			into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	/** URL-decodes, leaving a malformed %-escape as it stands. */
	private static String decode(String s, Charset cs) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				out.write(' ');
			} else {
				byte[] b = String.valueOf(c).getBytes(cs);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), cs);
	}

	/**
	 * Splits on the boundary; headers may end with ';' or lack spaces, a part's type may read
	 * "null", and an extra CRLF may precede the closing boundary.
	 */
	private void multipart(String boundary) {
		if (boundary == null)
			return;
		String[] segs = new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary), -1);
		for (int i = 0; i < segs.length; i++) {
			String seg = segs[i];
			if (seg.startsWith("--"))
				break;
			int start = seg.startsWith("\r\n") ? 2 : seg.startsWith("\n") ? 1 : 0;
			int end = seg.indexOf("\r\n\r\n", start);
			int skip = 4;
			if (end < 0) {
				end = seg.indexOf("\n\n", start);
				skip = 2;
			}
			if (end < 0)
				continue;
			String name = null, filename = null, type = null;
			for (String line : seg.substring(start, end).split("\r?\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					Matcher m = NAME.matcher(line);
					name = m.find() ? m.group(1) : null;
					m = FILENAME.matcher(line);
					filename = m.find() ? m.group(1) : null;
				} else if (lower.startsWith("content-type:")) {
					type = line.substring(13).trim();
					type = type.isEmpty() || type.equals("null") ? null : type;
				}
			}
			String data = seg.substring(end + skip);
			// The app writes an extra CRLF after the last part, before the closing boundary.
			boolean last = i + 1 < segs.length && segs[i + 1].startsWith("--");
			for (int n = last ? 2 : 1; n > 0 && data.endsWith("\r\n"); n--)
				data = data.substring(0, data.length() - 2);
			if (name == null)
				continue;
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (filename != null)
				files.put(name, new Part(name, filename, type, bytes));
			else
				form.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(bytes, StandardCharsets.UTF_8).replaceAll("[\r\n]+$", ""));
		}
	}
}
