/*
 * Click handler that asks the search fragment to update its header item, whichever view was
 * clicked.
 */
package mpp.bon.android.page;

import android.view.View;

class SearchOptionsClickListener implements View.OnClickListener {
	
	final SearchPageFragment fragment;
	
	SearchOptionsClickListener(SearchPageFragment fragment) {
		this.fragment = fragment;
	}
	

	@Override
	public void onClick(View container) {
		fragment.updateHeaderItem();
	}
}
