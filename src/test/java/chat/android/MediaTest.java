package chat.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.sprylab.android.widget.TextureVideoView;

import app.bon.android.util.NavigationHelper;
import app.util.FileCache;
import mpp.bon.android.comment.CommentActivity;
import mpp.bon.android.photo.ChangeProfilePhotoActivity;
import mpp.bon.android.photo.GifActivity;
import mpp.bon.android.photo.NewImageViewerActivity;
import mpp.bon.android.photo.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;
import stubserver.Store;

/** Photos, GIFs, video and the profile photo through the app as it runs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/** Writes a JPEG (or a GIF, by the file's name) of the size to the file, as the device's camera or gallery would hold it. */
	static File photo(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ImageIO.write(img, file.getName().endsWith(".gif") ? "gif" : "jpg", file);
		return file;
	}

	/** The next activity the screen started for a result with the action (the device's picker or camera). */
	static ShadowActivity.IntentForResult forResult(Activity a, String action) {
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(a).getNextStartedActivityForResult()) != null)
			if (action.equals(next.intent.getAction()))
				return next;
		throw new AssertionError("no " + action);
	}

	/** Signs in, opens "change photo" and takes a 300x200 photo with the device's camera. */
	static ChangeProfilePhotoActivity cameraPhoto() throws Exception {
		NavigationHelper.openChangeProfilePhoto(CommentsTest.home());
		ChangeProfilePhotoActivity change = (ChangeProfilePhotoActivity) AppHost.next(5000);
		change.findViewById(R.id.btn_change_profile_photo_camera).performClick();
		ShadowActivity.IntentForResult camera = forResult(change, MediaStore.ACTION_IMAGE_CAPTURE);
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(out.getPath()), 300, 200);
		shadowOf(change).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertEquals(View.VISIBLE, change.findViewById(R.id.ll_change_profile_photo_upload).getVisibility());
		return change;
	}

	static void upload(ChangeProfilePhotoActivity change) {
		for (View v : change.findViewById(R.id.ll_change_profile_photo_upload).getTouchables())
			if ("Upload".equals(((android.widget.Button) v).getText().toString()))
				v.performClick();
	}

	/** Taps the chosen 300x200 photo to crop it, uploads the crop and checks that it became the square profile photo on the server. */
	static void cropsAndUploads(ChangeProfilePhotoActivity change) throws Exception {
		Store.User demo = StubServer.current().store.userByEmail("demo@example.com");
		change.findViewById(R.id.iv_change_profile_photo).performClick();
		ShadowActivity.IntentForResult crop = shadowOf(change).getNextStartedActivityForResult();
		Activity cropper = Robolectric.buildActivity(BONCropImage.class, crop.intent).setup().get();
		shadowOf(change).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		upload(change);
		assertTrue(AppHost.runUntil(() -> demo.defaultPicId > 0, 10000));
		assertTrue(AppHost.runUntil(() -> change.findViewById(R.id.ll_change_profile_photo_upload).getVisibility() == View.GONE, 5000));
		assertEquals(200, demo.defaultPicWidth);
		assertEquals(200, demo.defaultPicHeight);
	}

	/** A camera photo, cropped to a square, becomes the profile photo on the server. */
	@Test
	public void changesProfilePhotoFromCamera() throws Exception {
		cropsAndUploads(cameraPhoto());
	}

	/** From the gallery: the pick comes back as a content URI of the device's media store, which gives the file's path. */
	@Test
	public void changesProfilePhotoFromGallery() throws Exception {
		NavigationHelper.openChangeProfilePhoto(CommentsTest.home());
		ChangeProfilePhotoActivity change = (ChangeProfilePhotoActivity) AppHost.next(5000);
		change.findViewById(R.id.btn_change_profile_photo_gallery).performClick();
		ShadowActivity.IntentForResult pick = forResult(change, Intent.ACTION_GET_CONTENT);
		File picked = photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_0042.jpg"), 300, 200);
		// The device's media store, as far as the app asks it: the picture's file path.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				c.addRow(new Object[] { picked.getPath() });
				return c;
			}
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return "image/jpeg"; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
		Uri content = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 42);
		shadowOf(change).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(content));
		assertEquals(View.VISIBLE, change.findViewById(R.id.ll_change_profile_photo_upload).getVisibility());
		cropsAndUploads(change);
	}

	/** Opens Ann's post's comments, attaches a 400x300 photo picked from the gallery (a file of the name) and posts it with the text. */
	static CommentActivity commentWithPhoto(String name, String text) throws Exception {
		CommentActivity comments = CommentsTest.openComments();
		Store st = StubServer.current().store;
		comments.findViewById(R.id.btn_comment_add_camera).performClick();
		AppHost.tapInDialog(comments.getString(R.string.dialog_gallery));
		AppHost.runUntil(() -> false, 200);
		ShadowActivity.IntentForResult pick = forResult(comments, Intent.ACTION_OPEN_DOCUMENT);
		File picked = photo(new File(comments.getCacheDir(), name), 400, 300);
		shadowOf(comments).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(AppHost.runUntil(() -> st.media.size() == 1, 10000));

		((EditText) comments.findViewById(R.id.edttxt_comment)).setText(text);
		comments.findViewById(R.id.btn_comment_add_light).performClick();
		assertTrue(AppHost.runUntil(() -> CommentsTest.shows(comments, text), 10000));
		return comments;
	}

	/** A gallery photo on a comment is uploaded, and tapping it shows it full screen. */
	@Test
	public void viewsACommentPhotoFullScreen() throws Exception {
		CommentActivity comments = commentWithPhoto("picked.jpg", "Look at this");
		Store st = StubServer.current().store;
		Store.Comment posted = st.comments.values().stream().filter(c -> "Look at this".equals(c.text)).findFirst().get();
		assertEquals(st.media.keySet().iterator().next().longValue(), posted.picId);

		View image = CommentsTest.row(comments, "Look at this").findViewById(R.id.iv_comment_item_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		image.performClick();
		NewImageViewerActivity viewer = (NewImageViewerActivity) AppHost.next(5000);
		assertTrue(AppHost.runUntil(() -> viewer.findViewById(R.id.iv_viewer_loading).getVisibility() == View.GONE, 10000));
		assertTrue(((ImageView) viewer.findViewById(R.id.iv_viewer2)).getDrawable() != null);
	}

	/**
	 * On several photos: a post's photo opens the viewer over the post's three photos; a swipe along the reel to
	 * another thumbnail shows it, and share, "set as" and report act on that photo.
	 */
	@Test
	public void viewsAPostsPhotosSwipesSharesAndReports() throws Exception {
		Store.Feed post = photoPost(3);
		Store st = StubServer.current().store;
		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		ListView feed = (ListView) home.findViewById(R.id.lv_feed);
		assertTrue(AppHost.runUntil(() -> feed.getChildCount() > 0 && ((ViewGroup) feed.getChildAt(0).findViewById(R.id.ll_feed_inner_images)).getChildCount() > 0, 10000));
		((ViewGroup) ((ViewGroup) feed.getChildAt(0).findViewById(R.id.ll_feed_inner_images)).getChildAt(0)).getChildAt(0).performClick();
		NewImageViewerActivity viewer = (NewImageViewerActivity) AppHost.next(5000);
		ViewGroup reel = (ViewGroup) viewer.findViewById(R.id.ll_viewer_reel);
		assertEquals(3, reel.getChildCount());
		int next = 0;
		while (((ViewGroup) reel.getChildAt(next)).getChildAt(1).getVisibility() == View.VISIBLE)
			next++;
		reel.getChildAt(next).performClick();
		assertTrue(AppHost.runUntil(() -> viewer.findViewById(R.id.iv_viewer_loading).getVisibility() == View.GONE, 10000));
		for (int i = 0; i < 3; i++)
			assertEquals(i == next ? View.VISIBLE : View.INVISIBLE, ((ViewGroup) reel.getChildAt(i)).getChildAt(1).getVisibility());

		ViewGroup buttons = (ViewGroup) viewer.findViewById(R.id.ll_viewer_buttons);
		buttons.getChildAt(0).performClick();
		Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		long shown = Long.parseLong(shared.getName().replace(".jpeg", "").substring(String.valueOf(StubServer.current().port()).length()));
		assertTrue(post.picIds.contains(shown) && shown != post.picIds.get(0));
		assertTrue(AppHost.runUntil(() -> shared.length() == st.media.get(shown).data.length, 10000));
		assertArrayEquals(st.media.get(shown).data, Files.readAllBytes(shared.toPath()));
		buttons.getChildAt(1).performClick();
		Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals(Uri.fromFile(shared), setAs.getData());
		assertEquals("image/jpeg", setAs.getType());

		shadowOf(viewer).clickMenuItem(R.id.menu_report);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.runUntil(() -> !st.reports.isEmpty(), 10000));
		assertEquals(post.authorId, st.reports.get(0).get("targetId"));
		assertTrue(st.reports.get(0).containsValue(String.valueOf(shown)));
	}

	/** On one photo: the post's photo shows in the home feed, and tapping it opens the viewer. */
	@Test
	public void viewsAPostsOnePhoto() throws Exception {
		photoPost(1);
		ListView feed = (ListView) AppHost.signIn(AppHost.launch(), "demo@example.com", "demo").findViewById(R.id.lv_feed);
		assertTrue(AppHost.runUntil(() -> feed.getChildCount() > 0 && feed.getChildAt(0).findViewById(R.id.iv_feed_inner).isShown(), 10000));
		feed.getChildAt(0).findViewById(R.id.iv_feed_inner).performClick();
		assertTrue(AppHost.next(5000) instanceof NewImageViewerActivity);
	}

	/** Starts the server with a new post by Ann, the newest in the feed, holding the number of photos. */
	static Store.Feed photoPost(int photos) throws Exception {
		AppHost.startServer();
		Store st = StubServer.current().store;
		Store.Feed post = new Store.Feed();
		post.authorId = post.actorId = post.wallId = st.userByEmail("ann@example.com").id;
		addPhotos(st, post, photos);
		post.id = st.nextId();
		post.date = System.currentTimeMillis();
		st.feeds.put(post.id, post);
		return post;
	}

	/** Stores the number of photos (100x100, 200x200, ...) on the server and adds them to the post. */
	static void addPhotos(Store st, Store.Feed post, int photos) throws Exception {
		for (int i = 1; i <= photos; i++) {
			Store.Media m = new Store.Media();
			m.id = st.nextId();
			m.width = m.height = 100 * i;
			m.data = Files.readAllBytes(photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".jpg"), m.width, m.height).toPath());
			st.media.put(m.id, m);
			post.picIds.add(m.id);
		}
	}

	/** GIFs: a GIF from the gallery on a comment is kept as one; tapping it opens GifActivity, whose WebView loads it from the server. */
	@Test
	public void viewsACommentGif() throws Exception {
		CommentActivity comments = commentWithPhoto("picked.gif", "So funny");
		Store.Media gif = StubServer.current().store.media.values().iterator().next();
		CommentsTest.row(comments, "So funny").findViewById(R.id.iv_comment_item_vid).performClick();
		GifActivity viewer = (GifActivity) AppHost.next(5000);
		String url = "http://localhost:" + StubServer.current().port() + "/img/" + gif.id + ".gif";
		assertTrue(shadowOf((WebView) viewer.findViewById(R.id.wv_gif)).getLastLoadDataWithBaseURL().data.contains("<img src=\"" + url + "\""));
		java.net.URLConnection served = new java.net.URL(url).openConnection();
		assertEquals("image/gif", served.getContentType());
		assertArrayEquals(Files.readAllBytes(new File(comments.getCacheDir(), "picked.gif").toPath()), served.getInputStream().readAllBytes());
	}

	/**
	 * Ann's video post in the home feed plays inline once the display gives its TextureVideoView a surface (Robolectric
	 * draws no hardware layer, so the test delivers it as the display would); tapping it opens the full-screen player,
	 * which reports it.
	 */
	@Test
	public void playsAVideoInlineThenFullScreenAndReportsIt() throws Exception {
		AppHost.startServer();
		Store st = StubServer.current().store;
		Store.Media video = new Store.Media();
		video.id = st.nextId();
		video.video = true;
		video.type = "video/mp4";
		video.data = new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' };
		st.media.put(video.id, video);
		Store.Feed post = new Store.Feed();
		post.id = st.nextId();
		post.date = System.currentTimeMillis();
		post.authorId = post.actorId = post.wallId = CommentsTest.annsPost(st).authorId;
		post.videoIds.add(video.id);
		st.feeds.put(post.id, post);
		String url = "http://localhost:" + StubServer.current().port() + "/vid/" + video.id + ".mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		Activity home = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		ListView feed = (ListView) home.findViewById(R.id.lv_feed);
		assertTrue(AppHost.runUntil(() -> feed.getChildCount() > 0 && feed.getChildAt(0).findViewById(R.id.fl_feed_inner_video_cntnr).getVisibility() == View.VISIBLE, 10000));
		View row = feed.getChildAt(0);
		TextureVideoView inline = (TextureVideoView) row.findViewById(R.id.vv_feed_inner_video);
		inline.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), inline.getWidth(), inline.getHeight());
		assertTrue(AppHost.runUntil(inline::isPlaying, 5000));
		assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
		assertEquals(View.GONE, row.findViewById(R.id.iv_feed_inner_video_placeholder).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_feed_inner_video_play).getVisibility());

		row.findViewById(R.id.fl_feed_inner_video_cntnr).performClick();
		VideoActivity player = (VideoActivity) AppHost.next(5000);
		assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.vv_video)).getVideoPath());
		assertEquals(String.valueOf(video.id), player.getIntent().getStringExtra(BON.getResString(R.string.bundle_vid_id)));
		assertTrue(!inline.isPlaying());
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			assertArrayEquals(video.data, in.readAllBytes());
		}

		int reports = st.reports.size();
		shadowOf(player).clickMenuItem(R.id.menu_report);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.runUntil(() -> st.reports.size() == reports + 1, 10000));
	}

	/** The image cache's size, 2 to 4 MB by the device's memory class, bounds the files kept: saving past it drops the oldest. */
	@Test
	public void imageCacheKeepsWithinItsSize() throws Exception {
		int limit = FileCache.getCacheSize(RuntimeEnvironment.getApplication());
		assertTrue(limit >= 2 << 20 && limit <= 4 << 20);
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "imgs");
		dir.mkdirs();
		for (int i = 0; i < 4; i++) {
			new File(FileCache.saveBytes(dir, new byte[limit / 3], "http://x/img/" + i + ".jpg")).setLastModified(1000L * (i + 1));
		}
		assertEquals(null, FileCache.findFile(dir, "http://x/img/0.jpg"));
		assertTrue(FileCache.findFile(dir, "http://x/img/3.jpg") != null);
		long total = 0;
		for (File f : dir.listFiles())
			total += f.length();
		assertTrue(total < limit);
	}

	/** Crop result: a crop that answers OK without its "data" shows the app's error, and the uncropped photo stays ready to upload. */
	@Test
	public void cropWithoutResultKeepsThePhoto() throws Exception {
		ChangeProfilePhotoActivity change = cameraPhoto();
		change.findViewById(R.id.iv_change_profile_photo).performClick();
		ShadowActivity.IntentForResult crop = shadowOf(change).getNextStartedActivityForResult();
		shadowOf(change).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		assertEquals("An error occurred while editing your photo. Please try again later.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		upload(change);
		Store.User demo = StubServer.current().store.userByEmail("demo@example.com");
		assertTrue(AppHost.runUntil(() -> demo.defaultPicId > 0, 10000));
		assertEquals(300, demo.defaultPicWidth);
	}
}
