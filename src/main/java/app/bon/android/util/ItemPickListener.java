/*
 * Copies the picked list item's text into an input field and closes the dialog.
 */
package app.bon.android.util;

import android.content.DialogInterface;
import android.widget.EditText;

final class ItemPickListener implements DialogInterface.OnClickListener {
	final EditText input;
	final String[] items;

	ItemPickListener(EditText input, String[] items) {
		this.input = input;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		// The clicked position indexes items directly, so the dialog must list this array in the
		// same order.
		input.setText(items[item]);
		dialog.dismiss();
	}
}
