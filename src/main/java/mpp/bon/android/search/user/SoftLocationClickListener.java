/*
 * Dialog button handler for the case where location is permitted but the app preference is off. It
 * turns the preferences on, marks the fragment as using location and applies the current location
 * layout on the spot, without leaving the activity.
 */
package mpp.bon.android.search.user;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import chat.android.BON;
import chat.android.R;

class SoftLocationClickListener implements DialogInterface.OnClickListener {
    final SearchTypeSelectListener parent;
    final SharedPreferences.Editor editor;

    SoftLocationClickListener(SearchTypeSelectListener parent, SharedPreferences.Editor editor) {
        this.parent = parent;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Writes the same two flags as EnableLocationClickListener, through the editor created by
        // SearchTypeSelectListener.
        editor.putBoolean(BON.getResString(R.string.pref_useLocation), true);
        editor.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
        editor.commit();
        // With useLocation set, later selections of position 0 skip the dialogs and apply the layout
        // directly.
        parent.fragment.setUseLocation(true);
        // This layout matches the one SearchTypeSelectListener applies for position 0 when
        // location is already usable, so a change to one needs the same change in the other.
        parent.holder.zipEdit.setText(null);
        parent.holder.zipEdit.setEnabled(false);
        parent.holder.zipEdit.setVisibility(View.GONE);
        parent.holder.radiusSpinner.setEnabled(true);
        parent.holder.radiusSpinner.setVisibility(View.VISIBLE);
        parent.holder.stateSpinner.setEnabled(false);
        parent.holder.stateSpinner.setVisibility(View.GONE);
        parent.holder.orLabelLayout.setVisibility(View.GONE);
        parent.holder.stateLabel.setVisibility(View.GONE);
        parent.holder.withinLabel.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
