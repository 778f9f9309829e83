/*
 * Click handler for the ride-with field that opens the fragment's ride-style choice dialog.
 */
package mpp.bon.android.main;

import android.view.View;

class RideWithClickListener implements View.OnClickListener {
	final RegisterProfileFragment fragment;
	
	RideWithClickListener(RegisterProfileFragment fragment) {
		this.fragment = fragment;
	}	
	
	@Override
	public void onClick(View v) {
		fragment.doEditRideWith();
	}
}
