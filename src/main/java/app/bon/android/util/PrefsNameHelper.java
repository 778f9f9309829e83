package app.bon.android.util;

import android.content.Context;

import chat.android.BON;

/**
 * Names the single SharedPreferences file the app keeps its settings in. SettingsActivity hands
 * the same name to its PreferenceManager, so both accessors must return one name.
 */
public class PrefsNameHelper {

	public static String getPrefsName(Context context) {
		return context.getPackageName() + "_preferences";
	}

	public static String getDefaultPrefsName() {
		return getPrefsName(BON.getContext());
	}
}
