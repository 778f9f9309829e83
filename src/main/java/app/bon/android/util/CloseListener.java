/*
 * Button handler that closes its dialog and does nothing else.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class CloseListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
