/*
 * Listener for the enable button when location is permitted but the saved preference is off. It
 * stores the preference as on and chosen, then restarts the activity at once.
 */
package mpp.bon.android.event.nearby;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import chat.android.BON;
import chat.android.R;

class SoftEnableListener implements DialogInterface.OnClickListener {

    final EventNearbyActivity activity;
    final SharedPreferences.Editor editor;

    SoftEnableListener(final EventNearbyActivity _activity,
                       final SharedPreferences.Editor editor) {
        activity = _activity;
        this.editor = editor;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which) {
        editor.putBoolean(BON.getResString(R.string.pref_useLocation), true);
        editor.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
        // Committed synchronously before the restart, so the new instance reads use-location as
        // true and goes past the dialog.
        editor.commit();
        // Relaunching with the same intent keeps the requested page extra.
        activity.finish();
        activity.startActivity(activity.getIntent());
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
