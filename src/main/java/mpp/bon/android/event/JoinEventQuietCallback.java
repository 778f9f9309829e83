/*
 * Join callback that hides the spinner and toasts only when the result is true; a false result or
 * a cancel leaves the spinner showing.
 */
package mpp.bon.android.event;

import app.bon.android.util.ReportDialogs;
import app.bon.android.util.ResultCallback;
import app.bon.android.util.SpinnerOverlay;

class JoinEventQuietCallback implements ResultCallback<Boolean>
{
	final JoinEventTask2 owner;
	final SpinnerOverlay progress;

	JoinEventQuietCallback(JoinEventTask2 owner, SpinnerOverlay progress)
	{
		this.owner = owner;
		this.progress = progress;
	}

	@Override
	public void onResult(Boolean result)
	{
		// Unboxes the Boolean, so a null result throws.
		if (result) {
			this.progress.hide();
			ReportDialogs.showLongCenterToast("You have joined this event.");

		}
	}


	@Override
	public void onCancel()
	{
	}

}
