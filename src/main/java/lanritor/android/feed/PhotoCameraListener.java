/*
 * Dialog button handler that starts photo capture on the status screen it holds; the pressed
 * button index is ignored.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class PhotoCameraListener implements DialogInterface.OnClickListener {
	
	final BaseStatusActivity activity;
	
	PhotoCameraListener(BaseStatusActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.capturePhoto();
	}

}
