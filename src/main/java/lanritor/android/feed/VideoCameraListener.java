/*
 * Dialog button handler that starts video capture on the status screen it holds; the pressed
 * button index is ignored.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class VideoCameraListener implements DialogInterface.OnClickListener {
	
	final BaseStatusActivity activity;
	
	VideoCameraListener(BaseStatusActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.captureVideo();
	}

}
