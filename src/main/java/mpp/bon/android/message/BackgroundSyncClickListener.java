/*
 * Starts email validation off the UI thread when a dialog button is pressed, by running a
 * BackgroundSyncRunnable on a new thread.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;

class BackgroundSyncClickListener implements DialogInterface.OnClickListener {
	final EmailValidationTask owner;

	BackgroundSyncClickListener(EmailValidationTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new Thread(new BackgroundSyncRunnable(this)).start();
	}
}
