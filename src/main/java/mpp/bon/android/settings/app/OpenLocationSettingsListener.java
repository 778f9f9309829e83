/*
 * OK handler of the location-permission dialog. It saves sharing as on together with the
 * useLocationSet flag, then starts the system location-source settings screen.
 */
package mpp.bon.android.settings.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import chat.android.BON;
import chat.android.R;

class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
	final LocationPreferenceListener parent;

	OpenLocationSettingsListener(final LocationPreferenceListener locationPreferenceListener) {
		parent = locationPreferenceListener;
	}

	public void onClick(DialogInterface di, int i) {
		parent.editor.putBoolean(BON.getResString(R.string.pref_useLocation), true);
		parent.editor.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
		// Commit writes synchronously, so both values are stored before the settings screen is
		// started.
		parent.editor.commit();
		parent.settingsActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
