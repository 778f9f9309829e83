package lanritor.android.feed;

import android.content.DialogInterface;

/**
 * Dialog button that calls pickMedia(false, true), the reverse of StatusSubmitListener's flags.
 */
class StatusDiscardListener implements DialogInterface.OnClickListener {
	
	final BaseStatusActivity activity;
	
	StatusDiscardListener(BaseStatusActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.pickMedia(false, true);
	}

}
