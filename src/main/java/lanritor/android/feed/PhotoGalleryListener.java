package lanritor.android.feed;

import android.content.DialogInterface;

/**
 * Dialog button that opens the gallery picker for photos; which is ignored.
 */
class PhotoGalleryListener implements DialogInterface.OnClickListener {
	
	final BaseStatusActivity activity;
	
	PhotoGalleryListener(BaseStatusActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.pickMedia(true, false);
	}
}
