/*
 * Listener for the enable button when location is not permitted. It records that location use is
 * on and chosen, opens the system location settings, and flags the activity so its onResume
 * restarts the screen on return.
 */
package mpp.bon.android.event.nearby;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import chat.android.BON;
import chat.android.R;

class HardEnableListener implements DialogInterface.OnClickListener {

    final EventNearbyActivity activity;
    final SharedPreferences.Editor editor;

    HardEnableListener(final EventNearbyActivity _activity,
                       final SharedPreferences.Editor editor) {
        activity = _activity;
        this.editor = editor;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which) {

        // Both flags are written so the preference reads as both enabled and explicitly chosen.
        editor.putBoolean(BON.getResString(R.string.pref_useLocation), true);
        editor.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
        // commit writes synchronously, so the values are stored before the settings screen opens
        // and the restarted activity reads them.
        editor.commit();

        activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        // Read in EventNearbyActivity.onResume, which relaunches the activity so the location
        // checks run again.
        activity.returnedFromSettings = true;

    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
