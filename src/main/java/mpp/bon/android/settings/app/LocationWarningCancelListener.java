/*
 * Cancel handler of the location-permission dialog. It unchecks the parent's checkbox, undoing the
 * click that turned sharing on, then dismisses the dialog.
 */
package mpp.bon.android.settings.app;

import android.content.DialogInterface;

class LocationWarningCancelListener implements DialogInterface.OnClickListener {
	final LocationPreferenceListener parent;

	LocationWarningCancelListener(final LocationPreferenceListener locationPreferenceListener) {
		this.parent = locationPreferenceListener;
	}

	public void onClick(DialogInterface di, int i) {
		parent.preference.setChecked(false);
		di.dismiss();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
