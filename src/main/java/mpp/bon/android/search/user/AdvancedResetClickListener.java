/*
 * Forwards every click on its view to the fragment's ensureHeaderItem, whichever view was clicked.
 */
package mpp.bon.android.search.user;

import android.view.View;

class AdvancedResetClickListener implements View.OnClickListener {
	final AdvancedFragment fragment;
	
	AdvancedResetClickListener(AdvancedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
	    this.fragment.ensureHeaderItem();
	}

}
