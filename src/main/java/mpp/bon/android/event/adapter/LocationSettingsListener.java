/*
 * Click handler that turns on location use and sends the user to the system location settings.
 * When they come back, the hosting EventActivity reloads because of its reloadOnResume flag.
 */
package mpp.bon.android.event.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.event.EventActivity;
import app.bon.android.util.PrefsNameHelper;

class LocationSettingsListener implements android.view.View.OnClickListener {
    final EventListAdapter2 adapter;

    LocationSettingsListener(EventListAdapter2 _adapter) {
        adapter = _adapter;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences prefs = adapter.getContext().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(),
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(BON.getResString(R.string.pref_useLocation), true);
        editor.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
        // commit saves both flags before the settings screen opens, so they hold when the activity
        // resumes.
        editor.commit();

        // This only launches the system settings screen; the flag below is set right after, before
        // the user returns.
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        adapter.getContext().startActivity(intent);

        // Flag the activity to reload once it resumes
        ((EventActivity) adapter.getContext()).reloadOnResume = true;
    }
}
