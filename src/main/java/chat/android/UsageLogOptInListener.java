/*
 * Dialog handler that records the user's consent to usage logging, then starts uploading the
 * message database and closes the dialog.
 */
package chat.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Date;

import app.bon.android.util.MessageDbUploader;

final class UsageLogOptInListener implements DialogInterface.OnClickListener {
  final SharedPreferences preferences;
  final Activity activity;

  UsageLogOptInListener (final SharedPreferences prefs, final Activity act) {
    preferences = prefs;
    activity = act;
  }

  @Override
  public void onClick (final DialogInterface dialog, final int which) {
    // The logging, consent and consent-set flags are all written true along with the current time,
    // through one editor so they are applied together.
    final SharedPreferences.Editor edit = preferences.edit();
    edit.putBoolean(BON.getResString(R.string.pref_extra_usage_logging), true);
    edit.putBoolean(BON.getResString(R.string.pref_extra_usage_logging_user_consent), true);
    edit.putBoolean(BON.getResString(R.string.pref_extra_usage_logging_user_consent_set), true);
    edit.putLong(BON.getResString(R.string.pref_extra_usage_logging_user_consent_timestamp), new Date().getTime());
    // apply writes to disk asynchronously, so the upload below may start before the values are
    // stored.
    edit.apply();

    MessageDbUploader.uploadMessageDb(activity);

    dialog.dismiss();
  }
}
