/*
 * Handles a pick in the own-bike dialog: writes the chosen text into the field and, when "Single"
 * is selected, shows the backseat checkbox with wording that follows the bike answer.
 */
package mpp.bon.android.main;

import android.content.DialogInterface;
import android.view.View;

class OwnBikeOptionListener implements DialogInterface.OnClickListener {
		
	final RegisterProfileFragment fragment;
	final String[] options;
	
	OwnBikeOptionListener(RegisterProfileFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}	
		
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Second-to-last is "Single" in both status lists: count 3 with "--" gives position 1,
		// count 2 without it gives position 0.
		if (fragment.relationSpinner.getSelectedItemPosition() == fragment.relationSpinner.getCount() - 2) {
			fragment.backseatCheck.setVisibility(View.VISIBLE);
			fragment.backseatCheck.setText(options[which].contains("do not") ?
				"I am looking to ride on the back of someone else's bike" :
				"I am looking for someone to ride on the back of my bike");
		}
		
	    fragment.ownBikeEdit.setText(options[which]);
	    dialog.dismiss();
	}
}
