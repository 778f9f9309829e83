/*
 * Forwards every click on its view to the fragment's resetSearch; the clicked view is not used.
 */
package mpp.bon.android.search.user;

import android.view.View;

class AdvancedSearchClickListener implements View.OnClickListener {
	final AdvancedFragment fragment;
	
	AdvancedSearchClickListener(AdvancedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
	    this.fragment.resetSearch();
	}

}
