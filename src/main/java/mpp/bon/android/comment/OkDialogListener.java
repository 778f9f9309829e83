package mpp.bon.android.comment;

import android.content.DialogInterface;

/**
 * Dialog click listener that starts photo capture
 *
 */
class OkDialogListener implements DialogInterface.OnClickListener {

	final CommentActivity activity;
	
	OkDialogListener(CommentActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Starts photo capture through the activity. The dialog itself is not dismissed here.
		activity.capturePhoto();
	}
}
