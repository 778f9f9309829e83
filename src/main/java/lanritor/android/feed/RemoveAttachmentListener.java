package lanritor.android.feed;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Removes one attachment preview. It also stops that attachment's upload, whether it is still
 * queued or already running.
 */
class RemoveAttachmentListener implements View.OnClickListener {
	final oldStatusActivity statusActivity;
	final Uri attachmentUri;
	final RelativeLayout attachmentView;
	
	RemoveAttachmentListener(oldStatusActivity statusActivity, Uri attachmentUri, RelativeLayout attachmentView) {
		this.statusActivity = statusActivity;
		this.attachmentUri = attachmentUri;
		this.attachmentView = attachmentView;
	}
	
	@Override
	public void onClick(View view) {
		
		// Cancel the upload if it is queued
		if (statusActivity.taskQueue.containsUri(attachmentUri, false, false)) {
			statusActivity.taskQueue.removeUpload(attachmentUri); 
		}
		
		// Cancel the running upload task for this attachment
		if (statusActivity.taskQueue.uploadStates.containsKey(attachmentUri)) {
			statusActivity.taskQueue.uploadStates.get(attachmentUri).suspend();
		}
		
		// Remove the preview from the content view
		statusActivity.views.thumbReelLayout.removeView(attachmentView);
		
		// Clear all previews and reset the attachment state
		if (statusActivity.taskQueue.isIdle(true, false)) {
			statusActivity.views.thumbReelLayout.removeAllViews();
			statusActivity.photoAttached = false;
			statusActivity.videoAttached = false;
			statusActivity.refreshAttachButtons(); // Bring the attachment buttons back
		}
	}
}
