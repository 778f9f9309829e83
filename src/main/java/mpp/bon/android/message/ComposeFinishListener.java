package mpp.bon.android.message;

import android.content.DialogInterface;

/**
 * Cancel button of the "SMS validation required" dialog: closes the compose screen.
 */
class ComposeFinishListener implements DialogInterface.OnClickListener {
	final MessageComposeActivity activity;

	ComposeFinishListener(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
