/*
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
