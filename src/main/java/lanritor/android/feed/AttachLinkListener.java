/*
 * Dialog button handler that asks the owning status activity to start attaching a link, ignoring
 * which button was pressed.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class AttachLinkListener implements DialogInterface.OnClickListener {
	
	final BaseStatusActivity activity;
	
	AttachLinkListener(BaseStatusActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.doAttachLink();
	}

}
