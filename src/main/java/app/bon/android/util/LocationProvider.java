/*
 * Wraps LocationHelper so a user preference can switch location off. Each getter reads
 * pref_useLocation from the default shared preferences on every call, so a change takes effect on
 * the next call, and only when it is on does it ask the base class.
 */
package app.bon.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import chat.android.BON;
import chat.android.R;
import app.util.LocationHelper;
import app.util.LocationStatus;

public class LocationProvider extends LocationHelper {

	public LocationProvider(Context context) {
		super(context);
	}

	// Double.MAX_VALUE is returned when the user turned location off
	@Override
	public double getLongitude() {
		SharedPreferences prefs = BON.getContext().getSharedPreferences(
				PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE);
		// A missing preference reads as true, so location stays on until the user turns it off.
		boolean use = prefs.getBoolean(BON.getResString(R.string.pref_useLocation), true);
		return use ? super.getLongitude() : Double.MAX_VALUE;
	}

	@Override
	public double getLatitude() {
		SharedPreferences prefs = BON.getContext().getSharedPreferences(
				PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE);
		boolean use = prefs.getBoolean(BON.getResString(R.string.pref_useLocation), true);
		// Returns the same Double.MAX_VALUE sentinel as getLongitude, so callers can test either
		// coordinate.
		return use ? super.getLatitude() : Double.MAX_VALUE;
	}

	@Override
	public LocationStatus getStatus() {
		SharedPreferences prefs = BON.getContext().getSharedPreferences(
				PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE);
		// As in the coordinate getters, an unset preference counts as enabled, so status and
		// coordinates agree.
		boolean use = prefs.getBoolean(BON.getResString(R.string.pref_useLocation), true);
		if (!use) {
			// The inherited status field is set as well as returned, so later reads of the field
			// match this result.
			status = LocationStatus.SOFT_DISABLED;
			return status;
		}
		status = super.getStatus();
		return status;
	}
}
