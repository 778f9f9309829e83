/*
 * Click handler for the own-bike field that opens the fragment's own-bike choice dialog.
 */
package mpp.bon.android.main;

import android.view.View;

class OwnBikeClickListener implements View.OnClickListener {
	final RegisterProfileFragment fragment;
	
	OwnBikeClickListener(RegisterProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.doEditOwnBike();
	}
	
}
