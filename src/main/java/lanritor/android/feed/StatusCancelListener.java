package lanritor.android.feed;

import android.content.DialogInterface;

/**
 * Dialog button that starts video capture; which is ignored.
 */
class StatusCancelListener implements DialogInterface.OnClickListener {
	
	final BaseStatusActivity activity;
	
	StatusCancelListener(BaseStatusActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.captureVideo();
	}

}
