/*
 * Dialog button handler that switches the location preferences on, opens the system location
 * settings and finishes the current activity.
 */
package mpp.bon.android.search.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import chat.android.BON;
import chat.android.R;

class EnableLocationClickListener implements DialogInterface.OnClickListener {
    final SearchTypeSelectListener parent;
    final SharedPreferences.Editor editor;

    EnableLocationClickListener(SearchTypeSelectListener parent, SharedPreferences.Editor editor) {
        this.parent = parent;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both flags become true. SearchTypeSelectListener reads useLocation, so once the user
        // returns, choosing position 0 can apply the current location layout with no dialog.
        editor.putBoolean(BON.getResString(R.string.pref_useLocation), true);
        editor.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
        // commit() writes synchronously, so the values are stored before the activity is left.
        editor.commit();
        parent.fragment.getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        parent.fragment.getActivity().finish(); //the user is sent to the location settings
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
