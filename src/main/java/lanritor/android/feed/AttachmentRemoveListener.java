/*
 * Click handler for one thumbnail's remove control. It takes the thumbnail's URI out of the
 * activity's UploadQueue, removes the thumbnail view, and resets the attachment flags and icons
 * once the queue has nothing left to count.
 */
package lanritor.android.feed;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

class AttachmentRemoveListener implements View.OnClickListener {
	
	final BaseStatusActivity activity;
	final Uri uri;
	final RelativeLayout layout;
	
	AttachmentRemoveListener(BaseStatusActivity activity, Uri uri, RelativeLayout layout){
		this.activity = activity;
		this.uri = uri;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		
		// Remove the queued task and pause its upload entry
		if(activity.taskQueue.containsUri(uri, false, false))
			activity.taskQueue.removeTask(uri);
		// Pausing keeps the finished entry in the map, so if the same URI is enqueued again and
		// its entry has a positive media id, enqueue resumes it instead of queuing a new upload.
		if(activity.taskQueue.entries.containsKey(uri))
			activity.taskQueue.entries.get(uri).pause();
		
		activity.layout.thumbReelLayout.removeView(layout);
		
		// Reset the attachment state once nothing is left to upload
		if(activity.taskQueue.isIdle(true, false)) {
			activity.layout.thumbReelLayout.removeAllViews();

			activity.photoAttached = false;
			activity.videoAttached = false;

            activity.updateAttachIcons();
        }
	}
	
}
