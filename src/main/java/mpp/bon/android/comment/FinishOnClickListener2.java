/*
 * Does the same as FinishOnClickListener for bindItemView's error dialog: finishes the adapter's
 * activity, then dismisses the dialog.
 */
package mpp.bon.android.comment;

import android.content.DialogInterface;

/**
 * Finish an activity when clicked
 *
 */
class FinishOnClickListener2 implements DialogInterface.OnClickListener {

	final CommentListAdapter adapter;
	
	FinishOnClickListener2(CommentListAdapter adapter) {
		this.adapter = adapter;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		adapter.activity.finish();
		dialog.dismiss();
	}
}
