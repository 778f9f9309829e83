/*
 * Dialog handler that records the user's refusal of usage logging and closes the dialog.
 */
package chat.android;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Date;

final class UsageLogOptOutListener implements DialogInterface.OnClickListener {
  final SharedPreferences preferences;

  UsageLogOptOutListener (final SharedPreferences prefs) {
    preferences = prefs;
  }

  @Override
  public void onClick (final DialogInterface dialog, final int which) {
    final SharedPreferences.Editor edit = preferences.edit();
    // Logging and consent are set false while consent-set is set true with a timestamp, marking
    // that the user has answered; no upload happens.
    edit.putBoolean(BON.getResString(R.string.pref_extra_usage_logging), false);
    edit.putBoolean(BON.getResString(R.string.pref_extra_usage_logging_user_consent), false);
    edit.putBoolean(BON.getResString(R.string.pref_extra_usage_logging_user_consent_set), true);
    edit.putLong(BON.getResString(R.string.pref_extra_usage_logging_user_consent_timestamp), new Date().getTime());
    edit.apply();

    dialog.dismiss();
  }
}
