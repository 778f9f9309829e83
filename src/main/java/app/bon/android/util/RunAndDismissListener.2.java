package app.bon.android.util;

import android.content.DialogInterface;

final class RunAndDismissListener implements DialogInterface.OnClickListener {
	final Runnable action;

	RunAndDismissListener(Runnable action) {
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null action is allowed; dismiss runs only if action returns normally.
		if (action != null) action.run();
		dialog.dismiss();
	}
}
