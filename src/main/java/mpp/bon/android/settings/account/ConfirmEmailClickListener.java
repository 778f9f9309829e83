/*
 * Confirm button of the change-email dialog. It checks the typed address with the fragment's
 * validateEmail and, if the address passes, closes the dialog, hides the keyboard and runs
 * ProfileFragment$ChangeEmail with that address.
 */
package mpp.bon.android.settings.account;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import chat.android.BON;
import app.bon.android.util.ReportDialogs;

class ConfirmEmailClickListener implements View.OnClickListener {
	final ChangeEmailClickListener parent;
	final EditText emailField;

	ConfirmEmailClickListener(final ChangeEmailClickListener changeEmailClickListener, final EditText emailText) {
		parent = changeEmailClickListener;
		emailField = emailText;
	}

	@Override
	public void onClick(final View v) {
		String text = emailField.getText().toString();
		if (parent.fragment.validateEmail(text)) {
			// The null check covers a dialog not yet stored by ChangeEmailClickListener.
			if (parent.fragment.dialog != null) parent.fragment.dialog.dismiss();
			BON.hideSoftKeyboard(emailField.getWindowToken());
			new ProfileFragment$ChangeEmail(parent.fragment, parent.fragment.getActivity(), parent.fragment.mh, emailField.getText().toString())
					.execute();
		} else {
			// On failure the dialog is left open, so the user can correct the address after
			// reading this message.
			ReportDialogs.showMessage((Context)
							parent.fragment.getActivity(),
					"Invalid Email Address", "The email address you have submitted does not appear to" +
							" be a valid email address. Please ensure that you have entered the address" +
							" correctly and try again.");
		}
	}
}
