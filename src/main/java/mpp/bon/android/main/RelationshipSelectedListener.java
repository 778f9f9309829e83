/*
 * Reacts to a relationship status pick: sets the backseat checkbox visibility and text, rebuilds
 * the qualifier list, and on the first real pick removes the "--" placeholder.
 */
package mpp.bon.android.main;

import android.view.View;
import android.widget.AdapterView;

class RelationshipSelectedListener implements AdapterView.OnItemSelectedListener {

	final RegisterProfileFragment fragment;
	
	RelationshipSelectedListener(RegisterProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int pos, long id) {
		String selectedItem = null;
		// A negative position leaves selectedItem null, which the string comparisons below treat
		// as neither status.
		if (pos > -1) {
			selectedItem = (String) fragment.relationSpinner.getItemAtPosition(pos);
		}
		
		if ("In a relationship".equalsIgnoreCase(selectedItem)) {
			fragment.backseatCheck.setVisibility(View.GONE);
		} else if (fragment.ownBikeEdit.getText().length() > 0) {
			fragment.backseatCheck.setVisibility(View.VISIBLE);
			fragment.backseatCheck.setText(fragment.ownBikeEdit.getText().toString().contains("do not") ?
				"I am looking to ride on the back of someone else's bike" :
				"I am looking for someone to ride on the back of my bike");
		} else {
			fragment.backseatCheck.setVisibility(View.GONE);
		}
		
		if ("Single".equals(selectedItem)) {
			fragment.initExtraSpinner(false);
		} else {
			fragment.initExtraSpinner(true);
		}
		
		//Ensure we don't show the default choice
		if (fragment.relationSpinner.getCount() > 2) {
			if (!fragment.relationSpinner.getSelectedItem().toString().contains("-")) {
				fragment.fillSpinner(fragment.relationSpinner, fragment.buildRelationChoices(false));
				fragment.relationSpinner.setSelection(pos - 1);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
