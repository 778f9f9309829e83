/*
 * Handles the enable button of the hard location dialog. It stores both location prefs as true,
 * opens the system location settings screen and finishes the current activity.
 */
package mpp.bon.android.page.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import chat.android.BON;
import chat.android.R;

class EnableLocationListener implements DialogInterface.OnClickListener {
    final CountrySpinnerListener owner;
    final SharedPreferences.Editor editor;
    EnableLocationListener(CountrySpinnerListener owner, SharedPreferences.Editor editor){
        this.owner = owner;
        this.editor = editor;
    }
    @Override
    public void onClick(DialogInterface dialog, int optionIndex) {
        // Both flags are written through the editor from CountrySpinnerListener. commit writes
        // synchronously, so they are saved before the activity finishes.
        editor.putBoolean(BON.getResString(R.string.pref_useLocation), true);
        editor.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
        editor.commit();

        // owner.owner is the SearchPageAdapter, whose context is the activity that gets finished
        // below.
        owner.owner.getContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        ((Activity)owner.owner.getContext()).finish();
    }
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
