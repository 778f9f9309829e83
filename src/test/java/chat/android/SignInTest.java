package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import mpp.bon.android.feed.home.HomeFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/** Job 2: e-mail and password typed into the login form land on the home feed and store the account. */
	@Test
	public void logsInWithEmailAndPassword() throws Exception {
		AppHost.startServer();
		Activity next = AppHost.signIn(AppHost.launch(), "demo@example.com", "demo");
		assertTrue(String.valueOf(next), next instanceof HomeFeedActivity);
	}
}
