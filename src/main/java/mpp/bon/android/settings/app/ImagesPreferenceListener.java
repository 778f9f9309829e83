/*
 * Click handler for the load-images checkbox. After the click it reads that setting from the
 * activity's preferences file. When the setting is on, it shows a one-button warning about data
 * use, and that warning's OK writes the setting as true through the shared editor.
 */
package mpp.bon.android.settings.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ReportDialogs;

class ImagesPreferenceListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity settingsActivity;
	final SharedPreferences.Editor editor;

	ImagesPreferenceListener(final SettingsActivity context, final SharedPreferences.Editor editor) {
		this.settingsActivity = context;
		this.editor = editor;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		// If loading images has just been turned on, warn the user about data usage.
		boolean handled = false;
		// The read defaults to false when the key is absent, so no warning appears in that case.
		boolean mLoadImagesToggle = settingsActivity.getSharedPreferences(settingsActivity.prefsName, Context.MODE_PRIVATE).getBoolean(BON.getResString(R.string.pref_loadImagesUserDetails), false);
		if (mLoadImagesToggle) {
			ImagesWarningOkListener listener = new ImagesWarningOkListener(this);
			ReportDialogs.showAlertDialog(settingsActivity, "Warning", "Enabling this feature may increase the amount of data consumed by RoadPal.",
					"OK",
					listener,false);
			handled = true;
		}
		// True marks the click as consumed, and it is returned only when the warning was shown.
		return handled;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
