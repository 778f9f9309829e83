/*
 * OK handler of the disable-location warning. It marks sharing as off and sets the useLocationSet
 * flag, then saves both with apply, which writes them asynchronously.
 */
package mpp.bon.android.settings.app;

import android.content.DialogInterface;

import chat.android.BON;
import chat.android.R;

class LocationWarningOkListener implements DialogInterface.OnClickListener {
	final LocationPreferenceListener parent;

	LocationWarningOkListener(final LocationPreferenceListener locationPreferenceListener) {
		this.parent = locationPreferenceListener;
	}

	public void onClick(DialogInterface di, int i) {
		parent.editor.putBoolean(BON.getResString(R.string.pref_useLocation), false);
		parent.editor.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
		parent.editor.apply();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
