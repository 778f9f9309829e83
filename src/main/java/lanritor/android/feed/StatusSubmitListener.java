package lanritor.android.feed;

import android.content.DialogInterface;

/**
 * Dialog button that calls pickMedia(true, false), the reverse of StatusDiscardListener's flags.
 */
class StatusSubmitListener implements DialogInterface.OnClickListener {
	
	final BaseStatusActivity activity;
	
	StatusSubmitListener(BaseStatusActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.pickMedia(true, false);
	}

}
