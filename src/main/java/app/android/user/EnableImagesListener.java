/*
 * Dialog button handler that turns image loading on for the user-details screen. It writes true to
 * the image preference, then redraws the details list so its rows are drawn again after the
 * change.
 */
package app.android.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ListView;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.PrefsNameHelper;

class EnableImagesListener implements DialogInterface.OnClickListener {

    final UserDetailsActivity activity;


    EnableImagesListener(UserDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences prefs = activity.getSharedPreferences(PrefsNameHelper.getPrefsName(activity),
                Context.MODE_PRIVATE);
        // commit() writes the preference synchronously, so the flag is stored before the list is
        // invalidated below.
        prefs.edit().putBoolean(BON.getResString(R.string.pref_loadImagesUserDetails), true).commit();

        // force refresh list for repaint
        ListView list = (ListView) activity.findViewById(R.id.lv_user_details);
        list.invalidateViews();
    }
}
