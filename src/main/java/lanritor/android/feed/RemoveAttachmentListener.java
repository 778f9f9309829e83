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
		if (statusActivity.taskQueue.hasUpload(attachmentUri, false, false)) {
			statusActivity.taskQueue.cancelUpload(attachmentUri); 
		}
		
		// Cancel the running upload task for this attachment
		if (statusActivity.taskQueue.uploadTasks.containsKey(attachmentUri)) {
			statusActivity.taskQueue.uploadTasks.get(attachmentUri).cancel();
		}
		
		// Remove the preview from the content view
		statusActivity.views.attachmentContainer.removeView(attachmentView);
		
		// Clear all previews and reset the attachment state
		if (statusActivity.taskQueue.hasUploads(true, false)) {
			statusActivity.views.attachmentContainer.removeAllViews();
			statusActivity.photoAttached = false;
			statusActivity.videoAttached = false;
			statusActivity.refreshAttachButtons(); // Bring the attachment buttons back
		}
	}
}
