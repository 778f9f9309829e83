package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.android.json.JSONFeedItem;
import app.android.user.UserActivity;
import app.bon.android.util.NavigationHelper;
import mpp.bon.android.comment.CommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;
import stubserver.Store;

/** Comments, replies and their likes through the app as it runs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	/** Signs in as demo and returns the screen the app lands on. */
	static Activity home() throws Exception {
		AppHost.startServer();
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		assertTrue(String.valueOf(home), home != null);
		return home;
	}

	/** Ann's seeded post that carries two comments. */
	static Store.Feed annsPost(Store st) {
		for (Store.Feed f : st.feeds.values())
			if (!st.commentsOn(f.id).isEmpty())
				return f;
		throw new AssertionError("no commented post");
	}

	static boolean shows(Activity a, String text) {
		return AppHost.visibleTexts(a).stream().anyMatch(t -> t.contains(text));
	}

	/** Taps "Comment" on Ann's post in the home feed the app lands on, and returns the comment screen once it shows them. */
	static CommentActivity openComments() throws Exception {
		Activity home = home();
		ListView feed = (ListView) home.findViewById(R.id.lv_feed);
		View[] post = new View[1];
		long id = annsPost(StubServer.current().store).id;
		assertTrue(String.valueOf(AppHost.visibleTexts(home)), AppHost.runUntil(() -> {
			for (int i = 0; i < feed.getChildCount(); i++) {
				View b = feed.getChildAt(i).findViewById(R.id.btn_feed_add_comment);
				Object pos = b == null ? null : b.getTag(R.string.tag_position);
				if (pos != null && ((JSONFeedItem) feed.getAdapter().getItem(Integer.parseInt(pos.toString()))).getId() == id)
					post[0] = feed.getChildAt(i);
			}
			if (post[0] == null && feed.getChildCount() > 0)
				feed.setSelection(feed.getLastVisiblePosition());
			return post[0] != null;
		}, 10000));
		post[0].findViewById(R.id.btn_feed_add_comment).performClick();
		CommentActivity comments = (CommentActivity) AppHost.next(5000);
		assertTrue(AppHost.runUntil(() -> shows(comments, "Roads were dry all the way."), 10000));
		return comments;
	}

	/** The shown row of the comment or reply with the text. */
	static View row(Activity a, String text) {
		ListView list = (ListView) a.findViewById(R.id.lv_comment);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_comment_item_comment);
			if (t != null && t.getText().toString().equals(text))
				return list.getChildAt(i);
		}
		throw new AssertionError("no row " + text + " in " + AppHost.visibleTexts(a));
	}

	/** The comments of a feed item show; an empty comment gets the app's message; a typed one is stored and shown. */
	@Test
	public void commentsOnAFeedItem() throws Exception {
		CommentActivity comments = openComments();
		Store st = StubServer.current().store;
		Store.Feed post = annsPost(st);
		assertEquals(3, ((ListView) comments.findViewById(R.id.lv_comment)).getAdapter().getCount());

		comments.findViewById(R.id.btn_comment_add_light).performClick();
		assertEquals("Please enter text or attach a photo to post a comment.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) comments.findViewById(R.id.edttxt_comment)).setText("Nice loop!");
		comments.findViewById(R.id.btn_comment_add_light).performClick();
		assertTrue(AppHost.runUntil(() -> st.commentsOn(post.id).size() == 3, 10000));
		assertTrue(AppHost.runUntil(() -> shows(comments, "Nice loop!"), 10000));
	}

	/** "Reply" on a comment opens its thread under the comment; a typed reply is stored and shown. */
	@Test
	public void repliesToAComment() throws Exception {
		CommentActivity comments = openComments();
		Store st = StubServer.current().store;
		Store.Feed post = annsPost(st);
		row(comments, "Roads were dry all the way.").findViewById(R.id.btn_comment_item_reply).performClick();
		CommentActivity thread = (CommentActivity) AppHost.next(5000);
		assertTrue(AppHost.runUntil(() -> shows(thread, "Count me in next time."), 10000));
		assertTrue(shows(thread, "Roads were dry all the way."));

		((EditText) thread.findViewById(R.id.edttxt_comment)).setText("Leaving at nine?");
		thread.findViewById(R.id.btn_comment_add_light).performClick();
		long first = st.commentsOn(post.id).get(0).id;
		assertTrue(AppHost.runUntil(() -> st.repliesTo(first).size() == 2, 10000));
		assertTrue(AppHost.runUntil(() -> shows(thread, "Leaving at nine?"), 10000));
	}

	/** Like on a comment stores the like and counts it, Unlike takes it back; the count opens the likers. */
	@Test
	public void likesAComment() throws Exception {
		CommentActivity comments = openComments();
		Store st = StubServer.current().store;
		Store.Comment first = st.commentsOn(annsPost(st).id).get(0);
		View row = row(comments, "Roads were dry all the way.");
		Button like = (Button) row.findViewById(R.id.btn_comment_item_like);
		TextView count = (TextView) row.findViewById(R.id.tv_comment_item_likes);
		like.performClick();
		assertTrue(AppHost.runUntil(() -> "Unlike".equals(like.getText().toString()), 10000));
		assertEquals("2", count.getText().toString());
		assertEquals(2, first.likes.size());
		like.performClick();
		assertTrue(AppHost.runUntil(() -> "Like".equals(like.getText().toString()), 10000));
		assertEquals("1", count.getText().toString());
		assertEquals(1, first.likes.size());

		row.findViewById(R.id.rl_comment_item_likes).performClick();
		Activity likers = AppHost.next(5000);
		assertTrue(AppHost.runUntil(() -> shows(likers, "Ann Throttle"), 10000));
	}

	/** A comment liked by more than a page of riders lists them all as the likers' list is scrolled. */
	@Test
	public void commentLikersPageOn() throws Exception {
		CommentActivity comments = openComments();
		Store st = StubServer.current().store;
		java.util.Set<String> all = new java.util.TreeSet<>(java.util.List.of("Ann Throttle"));
		synchronized (st) {
			Store.Comment first = st.commentsOn(annsPost(st).id).get(0);
			for (int i = 1; i <= 25; i++) {
				first.likes.add(st.addUser("rider" + i + "@example.com", "rider", "Rider " + i).id);
				all.add("Rider " + i);
			}
		}
		row(comments, "Roads were dry all the way.").findViewById(R.id.rl_comment_item_likes).performClick();
		UserActivity likers = (UserActivity) AppHost.next(5000);
		assertEquals(all, PeopleTest.scrollAll(likers.findViewById(R.id.lv_user), likers, all));
	}

	/** Comments page by id: scrolling down loads the older ones below maxCommentId until all show, each once. */
	@Test
	public void pagesCommentsByMaxId() throws Exception {
		Activity home = home();
		Store st = StubServer.current().store;
		Store.Feed post = annsPost(st);
		for (int i = 0; i < 25; i++) {
			Store.Comment c = new Store.Comment();
			c.id = st.nextId();
			c.feedId = post.id;
			c.userId = post.authorId;
			c.text = "Comment " + i;
			c.date = System.currentTimeMillis() + i;
			st.comments.put(c.id, c);
		}
		NavigationHelper.viewComments(home, post.id, post.wallId);
		CommentActivity comments = (CommentActivity) AppHost.next(5000);
		ListView list = (ListView) comments.findViewById(R.id.lv_comment);
		assertTrue(AppHost.runUntil(() -> shows(comments, "Comment 24"), 10000));
		assertTrue(AppHost.runUntil(() -> {
			list.setSelection(list.getAdapter().getCount() - 3);
			return shows(comments, "Roads were dry all the way.");
		}, 15000));
		assertEquals(1 + 27, list.getAdapter().getCount());
	}

	/** "Already liked": a like the server already holds answers success false; the button turns to Unlike and the count stays. */
	@Test
	public void likingAgainKeepsTheCount() throws Exception {
		CommentActivity comments = openComments();
		Store st = StubServer.current().store;
		Store.Comment first = st.commentsOn(annsPost(st).id).get(0);
		first.likes.add(st.userByEmail("demo@example.com").id);
		View row = row(comments, "Roads were dry all the way.");
		Button like = (Button) row.findViewById(R.id.btn_comment_item_like);
		like.performClick();
		assertTrue(AppHost.runUntil(() -> "Unlike".equals(like.getText().toString()), 10000));
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_comment_item_likes)).getText().toString());
		assertEquals(2, first.likes.size());
	}
}
