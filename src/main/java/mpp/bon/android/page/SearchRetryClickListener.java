/*
 * Click handler that resets the search on the given fragment, whichever view was clicked.
 */
package mpp.bon.android.page;

import android.view.View;

class SearchRetryClickListener implements View.OnClickListener {
	
	final SearchPageFragment fragment;
	
	SearchRetryClickListener(SearchPageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View container) {
		fragment.resetSearch();
	}
}
