package chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WaysInTest {

	/** Job 5: the reset dialog mails a reset link to a known address and names an unknown one. */
	@Test
	public void forgotPasswordMailsResetLink() throws Exception {
		StubServer server = AppHost.startServer();
		Activity login = AppHost.launch();
		assertTrue(AppHost.runUntil(() -> login.findViewById(R.id.btn_auth_forgot) != null, 5000));
		assertTrue(requestReset(login, "nobody@example.com").startsWith("We have no account on file with this e-mail address."));
		assertEquals("You should be receiving an email shortly. Please check your inbox.", requestReset(login, "demo@example.com"));
		assertTrue(server.store.goLinks.values().stream().anyMatch(l -> l[0].equals("PwReset") && l[2].equals("demo@example.com")));
	}

	private static String requestReset(Activity login, String email) throws InterruptedException {
		login.findViewById(R.id.btn_auth_forgot).performClick();
		AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
		field(form.getWindow().getDecorView()).setText(email);
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != form, 5000);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** The first shown text field in the view tree. */
	private static EditText field(View v) {
		if (v instanceof EditText && v.getVisibility() == View.VISIBLE)
			return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = field(((ViewGroup) v).getChildAt(i));
			if (e != null)
				return e;
		}
		return null;
	}
}
