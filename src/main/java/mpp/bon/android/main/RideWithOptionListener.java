/*
 * Handles a pick in the ride-style dialog by copying the option at the clicked index into the
 * field and closing the dialog.
 */
package mpp.bon.android.main;

import android.content.DialogInterface;

class RideWithOptionListener implements DialogInterface.OnClickListener {
		
	final RegisterProfileFragment fragment;
	final String[] options;
	
	RideWithOptionListener(RegisterProfileFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    fragment.rideWithEdit.setText(options[which]);
	    dialog.dismiss();
	}
}
