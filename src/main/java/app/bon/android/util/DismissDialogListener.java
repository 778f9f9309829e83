/*
 * Dismisses the dialog when its button is clicked and does nothing more.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
