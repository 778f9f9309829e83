/*
 * Forwards spinner selections to the owning activity, which switches to the section at the chosen
 * position; losing the selection does nothing.
 */
package mpp.bon.android.settings.account;

import android.view.View;
import android.widget.AdapterView;

class AccountSpinnerListener implements AdapterView.OnItemSelectedListener {

	/*
	 * FIELDS
	 */

	// reference to parent activity
	final AccountSettingsActivity activity;

	/*
	 * CONSTRUCTORS
	 */

	AccountSpinnerListener(AccountSettingsActivity activity) {
		this.activity = activity;
	}

	/*
	 * CALLBACK METHODS
	 */

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// pos is passed unchanged as the section index.
		this.activity.showSection(pos);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }
}
