// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Photo and video uploads and their serving. An upload keeps the bytes in {@link Store#media} and
 * answers its id; photos come back at /img/&lt;id&gt;.jpg, videos at /vid/&lt;id&gt;.mp4 (with
 * a still at /img/&lt;id&gt;.jpg). A picture id with no upload (a member who never chose a
 * photo) is served a plain grey square, as the site serves its default avatar. A GIF, known by
 * its bytes, is served as image/gif, also at /img/&lt;id&gt;.gif.
 */
final class MediaHandlers {

	private MediaHandlers() {
	}

	static void register(StubServer s) {
		Store st = s.store;
		s.route("photo_upload_feed", true, r -> {
			Store.Media m = photo(st, r, r.files.get("image"));
			return m == null ? StubServer.fail("no_image") : StubServer.ok("picture", details(r, m));
		});
		s.route("photo_upload_profile", true, r -> {
			Store.Media m = photo(st, r, r.files.get("image"));
			if (m == null)
				return StubServer.fail("no_image");
			r.user.defaultPicId = m.id;
			r.user.defaultPicWidth = m.width;
			r.user.defaultPicHeight = m.height;
			return StubServer.ok("picture", details(r, m));
		});
		s.route("video_upload_feed", true, r -> {
			Request.Part p = r.files.get("video");
			if (p == null || p.data.length == 0)
				return StubServer.fail("no_video");
			Store.Media m = add(st, r, p);
			m.video = true;
			return StubServer.ok("video", Json.obj("VideoID", m.id, "UserID", r.user.id, "FeedID", 0));
		});
		s.route("photo_get_multiple", true, r -> {
			List<Object> found = new ArrayList<>();
			for (String id : r.params("picIds")) {
				Store.Media m = id.matches("\\d{1,18}") ? st.media.get(Long.parseLong(id)) : null;
				if (m != null && !m.video)
					found.add(details(r, m));
			}
			return StubServer.ok("results", found, "resultTotalCount", found.size());
		});
		s.route("/img", false, r -> serve(st, r, false));
		s.route("/vid", false, r -> serve(st, r, true));
	}

	/** Keeps an uploaded photo with its size; null when the part is missing or is no image. */
	private static Store.Media photo(Store st, Request r, Request.Part p) throws Exception {
		if (p == null || p.data.length == 0)
			return null;
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(p.data));
		if (img == null)
			return null;
		Store.Media m = add(st, r, p);
		m.width = img.getWidth();
		m.height = img.getHeight();
		if (new String(p.data, 0, Math.min(4, p.data.length), "ISO-8859-1").equals("GIF8"))
			m.type = "image/gif";
		return m;
	}

	private static Store.Media add(Store st, Request r, Request.Part p) {
		Store.Media m = new Store.Media();
		m.id = st.nextId();
		m.ownerId = r.user.id;
		m.albumId = r.user.id;
		m.type = p.type;
		m.data = p.data;
		st.media.put(m.id, m);
		return m;
	}

	/** ImageDetails: the id under both names (the upload answer is tested for "Id"). */
	static Map<String, Object> details(Request r, Store.Media m) {
		return Json.obj("Id", m.id, "PicID", m.id, "AlbumID", m.albumId, "ImageWidth", m.width,
				"ImageHeight", m.height, "Image", UserHandlers.image(r, m.id));
	}

	/** Whether the photo's bytes are a GIF, which the app shows as an animation, not a still. */
	static boolean gif(Store.Media m) {
		return m != null && "image/gif".equals(m.type);
	}

	/** The Gif of a comment with a GIF photo; the GIF is served back at /img/&lt;id&gt;.gif. */
	static Map<String, Object> gif(Request r, Store.Comment c, Store.Media m) {
		return Json.obj("UserID", c.userId, "FeedID", c.feedId, "CommentID", c.id, "Width", m.width,
				"Height", m.height, "GifID", m.id, "GifUrl", r.base() + "/img/" + m.id + ".gif");
	}

	/** The absolute URL of an uploaded video. */
	static String videoUrl(Request r, long id) {
		return r.base() + "/vid/" + id + ".mp4";
	}

	/** /img/&lt;id&gt;.jpg and /vid/&lt;id&gt;.mp4: the stored bytes with their type. */
	private static Object serve(Store st, Request r, boolean video) throws Exception {
		String digits = r.rest == null ? "" : r.rest.replaceAll("\\..*$", "");
		Store.Media m = digits.matches("\\d{1,18}") ? st.media.get(Long.parseLong(digits)) : null;
		if (m != null && m.video == video) {
			r.replyType = m.type == null ? (video ? "video/mp4" : "image/jpeg") : m.type;
			return m.data;
		}
		if (video)
			return StubServer.fail("no_video");
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		r.replyType = "image/jpeg";
		return out.toByteArray();
	}
}
