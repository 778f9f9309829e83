package mpp.bon.android.settings.app;

import android.content.Context;
import android.preference.Preference;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.MessageDbUploader;

class UsageLoggingPreferenceListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity settingsActivity;

	UsageLoggingPreferenceListener(final SettingsActivity context) {
		this.settingsActivity = context;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		// If the "Upload Message Logs" setting has just been switched on, initiate an upload of database
		// logs.
		boolean usageLogging = settingsActivity.getSharedPreferences(settingsActivity.prefsName, Context.MODE_PRIVATE).getBoolean(BON.getResString(R.string.pref_extra_usage_logging), false);
		// Only switching on triggers an upload; switching off does nothing here.
		if (usageLogging) {
			// upload message database
			MessageDbUploader.uploadMessageDb(settingsActivity);
		}

		return false;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
