/*
 * Starts the stub server, launches the app and checks that MainActivity comes up and, within five
 * seconds, shows the login form's user-name field, password field and login button.
 */
package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import mpp.bon.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** With no stored account the launcher splash hands over to the login form. */
	@Test
	public void startsToLoginForm() throws Exception {
		AppHost.startServer();
		Activity activity = AppHost.launch();
		assertTrue(activity instanceof MainActivity);
		// The form appears some time after launch, so the test polls for the user-name field
		// before checking the other two views.
		assertTrue(AppHost.runUntil(() -> activity.findViewById(R.id.edttxt_auth_un) != null, 5000));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edttxt_auth_pw).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_auth_login).getVisibility());
	}
}
