/*
 * Dialog button handler that records location use as both enabled and chosen, then opens the
 * system screen for location source settings.
 */
package mpp.bon.android.event;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import chat.android.BON;
import chat.android.R;

class LocationSettingsClickListener implements DialogInterface.OnClickListener
{
    final SharedPreferences.Editor editor;
    final EventActivity activity;

    LocationSettingsClickListener(EventActivity activity, SharedPreferences.Editor editor)
    {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // this will jump to location settings, let them set location there.
        editor.putBoolean(BON.getResString(R.string.pref_useLocation), true);
        editor.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
        // Committed before leaving, so the values persist while the activity is in the background.
        editor.commit();
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        // Sets the host's reloadOnResume flag while the settings screen is in front.
        activity.reloadOnResume = true;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
