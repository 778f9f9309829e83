/*
 * Handles incoming links. It reads the login and event ids from the link path and resolves the
 * link on a background thread through GoLinkHandler. Login callbacks inherited from
 * BONLoginActivity either restart that handling after a login or show an error dialog whose click
 * closes the screen. As a LoginView it closes when progress is hidden or when it is dismissed, and
 * it reports an outcome by posting ShowResultRunnable to the UI thread.
 */
package mpp.bon.android.go;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.main.BONLoginActivity;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import mpp.util.venue.User;

public class GoActivity extends BONLoginActivity implements LoginView {

	/**
	 * Set from the segment after a Login segment, and read on another thread by
	 * GoLinkStartRunnable.
	 */
	String loginPath = null;
	String eventPath = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this screen starts its own task, it shows the splash layout and is finished in
        // onPause. Otherwise a start broadcast is sent.
        if (isTaskRoot()) {
        	setContentView(R.layout.activity_main);
			showSplash(this);
        }
        else {
            BON.sendMhStartBroadcast();
        }


        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
			String scheme = data.getScheme();
			String host = data.getHost();
			int port = data.getPort();
			List<String> segments = data.getPathSegments();

			int size = segments.size();

			// The loop stops one short of the end because each match takes the next segment. For
			// the path /Login/abc/E/7, loginPath is abc and eventPath is 7, and a later match
			// overwrites an earlier one.
			for (int i = 0; i < segments.size() - 1; i++) {
				if (segments.get(i).equals("Login")) {
					loginPath = segments.get(i + 1);
				}
				else if (segments.get(i).equals("E")) {
					eventPath = segments.get(i + 1);
				}
			}

			startLinkHandling();
        }
        else {
			// A launch with no link data just opens the home feed and closes.
			NavigationHelper.openHomeFeedDefault(this);
			finish();
		}
    }

	@Override
	protected void onPause() {
		if (isTaskRoot()) {
			finish();
		}
		super.onPause();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}

	private void startLinkHandling() {
		new Thread(new GoLinkStartRunnable(this)).start();
	}

	private void showErrorDialog(String message) {
		if (message == null) {
			message = "An error has occurred while attempting to authenticate your RideClub account. Please try again later.";
		}

		ReportDialogs.showDialog(this, message, new FinishClickListener(this));
	}

	@Override
	protected void onLoggedIn() {
		startLinkHandling();
	}

	@Override
	protected void showLoginError(String result) {
		showErrorDialog(null);
	}

	@Override
	protected void onFacebookLoginRequired(User user, String result) {
		showErrorDialog(null);
	}

	@Override
	protected void onReactivateRequired(String reactivationLink, String emailAddress) {
		showErrorDialog("It looks like you have deactivated your RideClub account. Please reactivate your RideClub account and try again later.");
	}

	@Override
	protected void onAccountDeactivated(String blockMessage) {
		showErrorDialog(BON.getResString(R.string.dialog_blocked_user));
	}

	/**
	 * {@section LoginView}
	 */
	@Override
	public void setProgressVisible(boolean visible) {
		// Only hiding the progress closes the screen; showing it does nothing here.
		if (!visible) {
			finish();
		}
	}

	@Override
	public void dismiss() {
		finish();
	}

	@Override
	public void setDismissible(boolean isDismissible) {
		runOnUiThread(new ShowResultRunnable(this, isDismissible));
	}

}
