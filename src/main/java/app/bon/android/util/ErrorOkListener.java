/*
 * On OK, deletes the saved error file named by fn_err, then dismisses the dialog.
 */
package app.bon.android.util;

import android.content.DialogInterface;

import chat.android.BON;
import chat.android.R;

final class ErrorOkListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogUtil.deleteFile(BON.getResString(R.string.fn_err));
		dialog.dismiss();
	}
}
