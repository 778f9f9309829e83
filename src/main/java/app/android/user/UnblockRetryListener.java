/*
 * Try-again handler for the unblock retry dialog: it starts the prepared copy of the failed
 * unblock task, which keeps that task's references, user id and retry count.
 */
package app.android.user;

import android.content.DialogInterface;

class UnblockRetryListener implements DialogInterface.OnClickListener {
	
	final UnblockUserTask2 originalTask;
	final UnblockUserTask2 retryTask;
	
	UnblockRetryListener(UnblockUserTask2 original, UnblockUserTask2 retryTask){
		this.originalTask = original;
		this.retryTask = retryTask;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {
		try {
			this.retryTask.execute();
		}
		catch (Exception ex) {
			//ignore
		}
	}
}
