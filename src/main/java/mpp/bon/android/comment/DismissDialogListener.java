package mpp.bon.android.comment;

import android.content.DialogInterface;

/**
 * Dialog click listener that opens the gallery
 *
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

	final CommentActivity activity;
	
	DismissDialogListener(CommentActivity activity) {
		this.activity = activity;
	}
	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the gallery picker through the activity. The dialog itself is not dismissed here.
		activity.chooseFromGallery();
	}
}
