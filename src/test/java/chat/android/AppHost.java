package chat.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Test helper doing what Android and the backend do for the app: starts the replacement server on the port the
 * app's url_* resources name, starts the launcher activity from the package's launch intent, runs the main looper
 * while the app's background tasks finish, and reads what the screen shows.
 */
public final class AppHost {

	/** The launcher activity last started or signed in on, whose splash shows the release tutorial. */
	private static Activity launched;

	private AppHost() {
	}

	/** Starts (or reuses) the replacement server on the port of R.string.url_auth_basic. */
	public static StubServer startServer() throws Exception {
		sign();
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_auth_basic)).getPort();
		return StubServer.start(port);
	}

	/** An installed APK is signed: the package gets a certificate standing in for the debug signing one. */
	private static void sign() {
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		info.signatures = new Signature[] { new Signature("30820122") };
	}

	/** Starts the app the way the launcher does and returns the launcher activity. */
	public static Activity launch() {
		sign();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return launched = Robolectric.buildActivity(activityClass(intent), intent).setup().visible().get();
	}

	/** Types the credentials into the login form, taps "Log in" and returns the screen the app opens next, or null. */
	public static Activity signIn(Activity login, String email, String password) throws InterruptedException {
		runUntil(() -> login.findViewById(R.id.btn_auth_login) != null, 5000);
		((EditText) login.findViewById(R.id.edttxt_auth_un)).setText(email);
		((EditText) login.findViewById(R.id.edttxt_auth_pw)).setText(password);
		login.findViewById(R.id.btn_auth_login).performClick();
		launched = login;
		return next(15000);
	}

	/**
	 * Waits until the app starts an activity and starts it as Android would; null if none starts in time. The
	 * release tutorial the launcher shows on a first run is passed with its button, as a user does.
	 */
	public static Activity next(long timeoutMs) throws InterruptedException {
		Intent[] started = new Intent[1];
		runUntil(() -> {
			if (tutorialShown()) {
				launched.findViewById(R.id.btn_tutorial).performClick();
			}
			return (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
		}, timeoutMs);
		return started[0] == null ? null : Robolectric.buildActivity(activityClass(started[0]), started[0]).setup().visible().get();
	}

	/** Whether the launcher shows the release tutorial over its splash. */
	public static boolean tutorialShown() {
		View tutorial = launched == null || launched.isFinishing() ? null : launched.findViewById(R.id.fl_tutorial);
		return tutorial != null && tutorial.getVisibility() == View.VISIBLE;
	}

	/** Runs the main looper until the condition holds or the time runs out; returns whether it holds. */
	public static boolean runUntil(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** The visible texts and hints of the activity's window, top to bottom. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			String text = tv.getText().length() > 0 ? tv.getText().toString() : (tv.getHint() != null ? "[" + tv.getHint() + "]" : "");
			if (!text.isEmpty()) {
				out.add(v.getClass().getSimpleName() + ": " + text);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The visible view of the window showing exactly this text, or null. */
	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the button or list item of the dialog on top that shows the text. */
	public static void tapInDialog(String text) throws InterruptedException {
		assertTrue(text, runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null, 5000));
		Dialog d = ShadowDialog.getLatestDialog();
		View v = find(d.getWindow().getDecorView(), text);
		if (v.getParent() instanceof ListView) {
			ListView list = (ListView) v.getParent();
			list.performItemClick(v, list.getPositionForView(v), 0);
		} else {
			v.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the activity's window into a bitmap. */
	public static Bitmap screenshot(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
