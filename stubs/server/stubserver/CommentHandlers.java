// Stand-in for the app's own backend, which could not be had (in-memory test server).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Comments on feed items, replies to comments, and likes on both, kept in {@link Store#comments}
 * by feed item id. Comments page newest first below maxCommentId; replies oldest first above
 * afterReplyId. A like names its target by replyId, else commentId; a like without either is a
 * like of the feed item and goes to the route registered before this one (the feed area's), as
 * do feed_unlike and feed_likes. Liking twice answers success false with an empty error ("already
 * liked"); unliking what is not liked answers success false too.
 */
final class CommentHandlers {

	private CommentHandlers() {
	}

	static void register(StubServer s) {
		Store st = s.store;
		s.route("feed_comments", true, r -> {
			long max = r.num("maxCommentId", Long.MAX_VALUE);
			List<Object> page = new ArrayList<>();
			List<Store.Comment> on = st.commentsOn(r.num("feedId", -1));
			Collections.reverse(on);
			for (Store.Comment c : on)
				if (c.id < max && page.size() < r.num("perPg", 20))
					page.add(comment(st, r, c));
			return StubServer.ok("results", page, "resultTotalCount", on.size());
		});
		s.route("feed_replies", true, r -> {
			long after = r.num("afterReplyId", 0);
			List<Object> page = new ArrayList<>();
			List<Store.Comment> to = st.repliesTo(r.num("commentId", -1));
			for (Store.Comment c : to)
				if (c.id > after && page.size() < r.num("perPg", 20))
					page.add(comment(st, r, c));
			return StubServer.ok("results", page, "resultTotalCount", to.size());
		});
		s.route("feed_comment", true, r -> r.method.equals("POST")
				? add(st, r, r.num("feedId", -1), 0, r.str("comment"))
				: one(st, r, st.comments.get(r.num("commentId", -1)), false));
		s.route("feed_reply", true, r -> {
			if (!r.method.equals("POST"))
				return one(st, r, st.comments.get(r.num("replyId", -1)), true);
			Store.Comment to = st.comments.get(r.num("commentId", -1));
			return to == null || to.commentId != 0 ? StubServer.fail("not_found") : add(st, r, to.feedId, to.id, r.str("reply"));
		});
		StubServer.Handler feedLike = s.handler("feed_like"), feedUnlike = s.handler("feed_unlike"),
				feedLikes = s.handler("feed_likes");
		s.route("feed_like", true, r -> like(st, r, true, feedLike));
		s.route("feed_unlike", true, r -> like(st, r, false, feedUnlike));
		s.route("feed_likes", true, r -> {
			Store.Comment c = st.comments.get(r.num("commentId", -1));
			if (c == null)
				return feedLikes == null ? StubServer.fail("not_found") : feedLikes.handle(r);
			List<Object> likers = new ArrayList<>();
			for (long id : c.likes)
				likers.add(UserHandlers.user(st, r, st.users.get(id)));
			Map<String, Object> page = StubServer.page(r, likers);
			page.put("rootComment", comment(st, r, c));
			return page;
		});
	}

	private static Object one(Store st, Request r, Store.Comment c, boolean reply) {
		if (c == null || reply == (c.commentId == 0))
			return StubServer.fail("not_found");
		return StubServer.ok("result", comment(st, r, c));
	}

	/** Stores a comment (commentId 0) or a reply; it needs text or an uploaded photo. */
	private static Object add(Store st, Request r, long feedId, long commentId, String text) {
		long picId = r.num("picId", 0);
		Store.Media pic = st.media.get(picId);
		if (feedId <= 0)
			return StubServer.fail("not_found");
		if (text == null && (pic == null || pic.video))
			return StubServer.fail("comment_empty");
		Store.Comment c = new Store.Comment();
		c.id = st.nextId();
		c.feedId = feedId;
		c.commentId = commentId;
		c.userId = r.user.id;
		c.text = text;
		c.picId = pic == null || pic.video ? 0 : picId;
		c.date = System.currentTimeMillis();
		st.comments.put(c.id, c);
		return StubServer.ok("result", comment(st, r, c));
	}

	/** Likes or unlikes the reply or comment named, or hands a feed item like to the feed area. */
	private static Object like(Store st, Request r, boolean like, StubServer.Handler feed) throws Exception {
		long id = r.num("replyId", r.num("commentId", -1));
		if (id == -1)
			return feed == null ? StubServer.fail("not_found") : feed.handle(r);
		Store.Comment c = st.comments.get(id);
		if (c == null)
			return StubServer.fail("not_found");
		boolean changed = like ? c.likes.add(r.user.id) : c.likes.remove(r.user.id);
		return Json.obj("success", changed, "error", "", "LikeCount", c.likes.size());
	}

	/** The Comment shape; a reply adds ReplyID and ReplyToID. */
	static Map<String, Object> comment(Store st, Request r, Store.Comment c) {
		Store.Media pic = st.media.get(c.picId);
		Map<String, Object> m = Json.obj("Id", c.id, "FeedID", c.feedId,
				"User", UserHandlers.user(st, r, st.users.get(c.userId)), "IsUser", true, "Text", c.text,
				"Date", Json.date(c.date), "LikeCount", c.likes.size(), "PicID", c.picId,
				"Image", pic == null || MediaHandlers.gif(pic) ? null : MediaHandlers.details(r, pic),
				"Gif", MediaHandlers.gif(pic) ? MediaHandlers.gif(r, c, pic) : null,
				"Replies", c.commentId == 0 ? st.repliesTo(c.id).size() : 0);
		if (c.commentId != 0)
			m.putAll(Json.obj("ReplyID", c.id, "ReplyToID", c.commentId));
		return m;
	}
}
