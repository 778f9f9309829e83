/*
 * Receives the outcome of the join started by JoinEventRunnable2 and reaches that runnable's
 * progress and activity through joinTask. Any result, whatever its value, confirms the join with a
 * toast, and a cancel shows an error message; both hide the spinner.
 */
package mpp.bon.android.event;

import android.util.Log;

import app.bon.android.util.ReportDialogs;
import app.bon.android.util.ResultCallback;

class JoinEventCallback implements ResultCallback<Boolean>
{
	final JoinEventRunnable2 joinTask;

	JoinEventCallback(JoinEventRunnable2 joinTask)
	{
		this.joinTask = joinTask;
	}

	@Override
	public void onResult(Boolean result)
	{
		Log.d("DEBUGGING - fb", "fb success : " + result);

		ReportDialogs.showLongCenterToast("You have joined this event.");

		this.joinTask.progress.hide();
	}


	@Override
	public void onCancel()
	{
		Log.d("DEBUGGING - fb", "fb error");

		ReportDialogs.showMessage(joinTask.activity, "An error occurred while contacting Facebook. Sorry for the inconvenience.");
		this.joinTask.progress.hide();
	}
}
