/*
 * Settings screen built from the preferences XML. onCreate binds the screen to a preferences file
 * named by PrefsNameHelper, then attaches click listeners to the location, load-images and
 * usage-logging checkboxes. The location and image listeners share one editor on that file.
 * Location sharing is disabled when location isn't available, and the Extra category is removed
 * for logged-out users.
 */
package mpp.bon.android.settings.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.PrefsNameHelper;

public class SettingsActivity extends PreferenceActivity {
	/**
	 * Name of the preferences file; listeners use it to read the same file the screen persists to.
	 */
	String prefsName;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefsName = PrefsNameHelper.getPrefsName(this);
		// This must come before addPreferencesFromResource, so that the inflated preferences read
		// from and persist to this file instead of the default one.
		getPreferenceManager().setSharedPreferencesName(prefsName);
		addPreferencesFromResource(R.xml.preferences);
		SharedPreferences.Editor editor = getSharedPreferences(prefsName, MODE_PRIVATE).edit();

		CheckBoxPreference userLocationPref = (CheckBoxPreference) findPreference(BON.getResString(R.string.pref_useLocation));
		// findPreference returns null when the key is absent from the XML, hence the checks before
		// each preference is used.
		if (userLocationPref != null) {
			userLocationPref.setOnPreferenceClickListener(
					new LocationPreferenceListener(this, editor, userLocationPref));
		}

		// Disable the location sharing preference when location isn't available.
		if (!BON.isLocationEnabled() && userLocationPref != null) {
			userLocationPref.setSummary(R.string.pref_useLocation_desc_no_location);
			userLocationPref.setEnabled(false);
			userLocationPref.setSelectable(false);
		}

		// Set an onClickListener on the 'load images about user profiles' option.
		CheckBoxPreference loadImagesPref = (CheckBoxPreference) findPreference(BON.getResString(R.string.pref_loadImagesUserDetails));
		if (loadImagesPref != null) {
			loadImagesPref.setOnPreferenceClickListener(
					new ImagesPreferenceListener(this, editor));
		}

		// hiding the "Extra" setting preference if the user is not logged in
		if (!BON.isLoggedIn()) {
			PreferenceCategory extraCategoryPref = (PreferenceCategory) findPreference(
					BON.getResString(R.string.pref_category_extra));
			final PreferenceScreen preferenceScreen = getPreferenceScreen();
			if (extraCategoryPref != null && preferenceScreen != null) {
				preferenceScreen.removePreference(extraCategoryPref);
			}

		} else {
			// set click listener for extra -> pref_extra_usage_logging
			CheckBoxPreference usageLoggingPref = (CheckBoxPreference) findPreference(BON.getResString(R.string.pref_extra_usage_logging));
			if (usageLoggingPref != null) {
				usageLoggingPref.setOnPreferenceClickListener(
						new UsageLoggingPreferenceListener(this));
			}
		}
	}
}
