/*
 * Dialog button handler that turns off image loading on the event details screen by storing false
 * under the pref_loadImagesUserDetails key, then rebinding the details.
 */
package mpp.bon.android.event;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.PrefsNameHelper;

class DisableUserImagesListener implements DialogInterface.OnClickListener {
    final EventDetailsActivity activity;

    DisableUserImagesListener(EventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The prefs file name comes from PrefsNameHelper for this activity, not from the default
        // prefs file used by the nearby list.
        SharedPreferences prefs = this.activity.getSharedPreferences(PrefsNameHelper.getPrefsName(this.activity), Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is stored before bindEventDetails runs.
        prefs.edit().putBoolean(BON.getResString(R.string.pref_loadImagesUserDetails), false).commit();

        this.activity.bindEventDetails();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
