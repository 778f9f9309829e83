package lanritor.android.feed;

import android.content.DialogInterface;

/**
 * Dialog button that starts photo capture; which is ignored.
 */
class StatusRetryListener implements DialogInterface.OnClickListener {
	
	final BaseStatusActivity activity;
	
	StatusRetryListener(BaseStatusActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.capturePhoto();
	}

}
