/*
 * Dialog button handler whose only action is dismissing the dialog.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
