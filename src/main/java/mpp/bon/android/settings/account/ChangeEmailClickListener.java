/*
 * Opens the change-email dialog. It inflates the dialog layout, fills the text field with the
 * current email, and hands that field to the confirm and cancel listeners. The dialog it shows is
 * stored in fragment.dialog, where both listeners look it up to dismiss it.
 */
package mpp.bon.android.settings.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ReportDialogs;

class ChangeEmailClickListener implements View.OnClickListener {

	final ProfileFragment fragment;

	ChangeEmailClickListener(final ProfileFragment profileFragment) {
		this.fragment = profileFragment;
	}

	@Override
	public void onClick(View v) {
		View dialogView = fragment.getLayoutInflater(Bundle.EMPTY).inflate(R.layout.dialog_update_profile_email, null);
		Button yesButton = (Button) dialogView.findViewById(R.id.btn_dialog_update_profile_yes);
		Button noButton = (Button) dialogView.findViewById(R.id.btn_dialog_update_profile_no);
		EditText editText = (EditText) dialogView.findViewById(R.id.et_dialog_update_profile_email);

		editText.setText(BON.getEmail());

		// Both listeners keep this instance to reach the fragment, its dialog and its mh.
		yesButton.setOnClickListener(new ConfirmEmailClickListener(this, editText));
		noButton.setOnClickListener(new CancelEmailClickListener(this, editText));

		// open dialog
		fragment.dialog = ReportDialogs.showViewDialog(fragment.getActivity(),
				dialogView
				, "Change Email Address", 5);
	}
}
