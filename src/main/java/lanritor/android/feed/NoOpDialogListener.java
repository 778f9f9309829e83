/*
 * Dialog button handler that does nothing when clicked, so the dialog simply closes.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	
	final BaseStatusActivity activity;
	
	NoOpDialogListener(BaseStatusActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//do nothing
	}

}
