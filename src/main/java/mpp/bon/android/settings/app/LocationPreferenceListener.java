/*
 * Click handler for the share-location checkbox. After the click it reads that setting from the
 * activity's preferences file and picks a dialog. Turning sharing off asks for confirmation, whose
 * OK saves it as off. Turning it on while BON reports location as not permitted offers two
 * buttons: Cancel unchecks the box, and OK saves sharing as on and opens the system location
 * settings.
 */
package mpp.bon.android.settings.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ReportDialogs;

class LocationPreferenceListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity settingsActivity;
	final SharedPreferences.Editor editor;
	final CheckBoxPreference preference;

	LocationPreferenceListener(final SettingsActivity context, final SharedPreferences.Editor editor, final CheckBoxPreference preference) {
		this.settingsActivity = context;
		this.editor = editor;
		this.preference = preference;
	}

	public boolean onPreferenceClick(Preference pref) {
		// If the 'share location' setting has just been turned off, show a warning.
		boolean mShareLoc = settingsActivity.getSharedPreferences(settingsActivity.prefsName, Context.MODE_PRIVATE).getBoolean(BON.getResString(R.string.pref_useLocation), true);
		// The read defaults to true, so an absent key counts as on and can only lead to the
		// permission check.
		if (!mShareLoc) {
			LocationWarningOkListener mDialogListener = new LocationWarningOkListener(this);
			ReportDialogs.showChoiceDialog(settingsActivity, "Warning", BON.getResString(R.string.dialog_location_services_do_disable),
					BON.getResString(R.string.dialog_OK),
					mDialogListener);
		} else {
			// If the "Share Location" option has just been turned on, check if we are allowed to access location?
			if (!BON.isLocationPermitted()) {
				LocationWarningCancelListener cancelListener = new LocationWarningCancelListener(this);
				OpenLocationSettingsListener mGoSettings = new OpenLocationSettingsListener(this); // We should go to location settings
				ReportDialogs.showDialogWithButtons(settingsActivity,
						BON.getResString(R.string.dialog_title_location_services_disabled),
						BON.getResString(R.string.dialog_location_services_disabled_feature_hard),
						BON.getResString(R.string.dialog_cancel),
						BON.getResString(R.string.dialog_OK),
						cancelListener,
						mGoSettings,
						false);
			}
		}
		// Returns false in every branch, so the click is never marked as consumed.
		return false;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
