/*
 * Cancel button of the change-email dialog: it calls cancel on the fragment's mh, hides the soft
 * keyboard, then closes the dialog.
 */
package mpp.bon.android.settings.account;

import android.view.View;
import android.widget.EditText;

import chat.android.BON;

class CancelEmailClickListener implements View.OnClickListener {
	final ChangeEmailClickListener parent;
	final EditText emailField;

	CancelEmailClickListener(final ChangeEmailClickListener changeEmailClickListener, final EditText emailText) {
		parent = changeEmailClickListener;
		emailField = emailText;
	}

	@Override
	public void onClick(View v) {
		parent.fragment.mh.cancel();
		BON.hideSoftKeyboard(emailField.getWindowToken());
		// The dialog field stays null until ChangeEmailClickListener stores the shown dialog, so
		// the check avoids dismissing a missing one.
		if (parent.fragment.dialog != null) parent.fragment.dialog.dismiss();
	}
}
