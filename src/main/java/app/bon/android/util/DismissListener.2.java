package app.bon.android.util;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Button handler whose sole effect is dismissing the clicked dialog.
		dialog.dismiss();
	}
}
