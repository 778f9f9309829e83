/*
 * Dialog button handler that closes the recipient activity, whichever button index is passed,
 * which ends RecipientLoadTask's retry cycle.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * For use with {@link RecipientLoadTask}.
 */
class RecipientFinishListener implements DialogInterface.OnClickListener {
	final RecipientLoadTask task;
	final Activity activity;
	RecipientFinishListener(RecipientLoadTask task, Activity activity)
	{
		this.task = task;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		activity.finish();
	}
}
