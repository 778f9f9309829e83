/*
 * Handles the enable button of the soft location dialog. It stores both location prefs as true,
 * marks the activity as using location, then shows the distance layout: zip and state hidden,
 * radius and "within" label visible. Unlike EnableLocationListener, the user stays on the page.
 */
package mpp.bon.android.page.search;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.page.PageActivity;

class SoftLocationListener implements DialogInterface.OnClickListener {
    final CountrySpinnerListener owner;
    final SharedPreferences.Editor editor;
    SoftLocationListener(CountrySpinnerListener owner, SharedPreferences.Editor editor){
        this.owner = owner;
        this.editor = editor;
    }
    @Override
    public void onClick(DialogInterface dialog, int optionIndex) {
        editor.putBoolean(BON.getResString(R.string.pref_useLocation), true);
        editor.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
        // The prefs are committed synchronously before the in-memory flag and layout change.
        editor.commit();
        ((PageActivity) owner.owner.getContext()).setUseLocation(true);
        // Applies the same control states as CountrySpinnerListener's case 0 when location is in
        // use. The two must stay in step.
        owner.holder.zipEdit.setText(null);
        owner.holder.zipEdit.setEnabled(false);
        owner.holder.zipEdit.setVisibility(View.GONE);
        owner.holder.radiusSpinner.setEnabled(true);
        owner.holder.radiusSpinner.setVisibility(View.VISIBLE);
        owner.holder.stateSpinner.setEnabled(false);
        owner.holder.stateSpinner.setVisibility(View.GONE);

        owner.holder.orHolder.setVisibility(View.GONE);
        owner.holder.stateLabel.setVisibility(View.GONE);
        owner.holder.withinLabel.setVisibility(View.VISIBLE);
    }
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
