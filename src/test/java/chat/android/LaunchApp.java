package chat.android;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, against the replacement server, prints the texts of the screen it settles on
 * and writes a PNG of it (target/screen.png, or -Dscreenshot=FILE). Run by scripts/start-app; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		AppHost.startServer();
		Activity activity = AppHost.launch();
		AppHost.runUntil(() -> false, Long.getLong("settle.ms", 3000));
		System.out.println("Screen: " + activity.getClass().getName());
		for (String text : AppHost.visibleTexts(activity)) {
			System.out.println("  " + text);
		}
		String file = System.getProperty("screenshot", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			AppHost.screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}
