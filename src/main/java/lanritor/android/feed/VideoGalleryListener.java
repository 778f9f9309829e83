package lanritor.android.feed;

import android.content.DialogInterface;

/**
 * Dialog button that opens the gallery picker for videos; which is ignored.
 */
class VideoGalleryListener implements DialogInterface.OnClickListener {
	
	final BaseStatusActivity activity;
	
	VideoGalleryListener(BaseStatusActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.pickMedia(false, true);
	}
}
