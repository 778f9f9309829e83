package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;

/**
 * Started by the compose screen while the session says the user's e-mail is not validated. It
 * signs in again to refresh that state; if the e-mail is still not validated, a dialog offers to
 * send the validation e-mail again (BackgroundSyncClickListener) or to leave the screen.
 */
class EmailValidationTask extends AsyncTask<Void, Void, Boolean> {
	final MessageComposeActivity composer;
	WeakReference<Activity> activityRef;

	public EmailValidationTask(MessageComposeActivity composer, Activity activity) {
		this.composer = composer;
		this.activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Activity activity = activityRef.get();
		if (activity == null) {
			cancel(true);
			return false;
		}
		try {
			AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
		} catch (Exception ex) {
			// the session state is checked as it is
		}
		return BON.isEmailValid() || BON.isDeviceValid();
	}

	@Override
	protected void onPostExecute(Boolean validated) {
		Activity activity = activityRef.get();
		if (isCancelled() || activity == null || activity.isFinishing()) {
			return;
		}
		if (validated) {
			AnalyticsTracker.trackScreen("/Message/Compose");
		} else {
			ReportDialogs.showDialogWithButtons(activity, "E-mail Validation Required",
					"Please validate your e-mail address before sending messages. Check your inbox for the validation e-mail, or send it again.",
					"Cancel", "Send Again", new ComposeFinishListener(composer), new BackgroundSyncClickListener(this), false);
		}
	}
}
