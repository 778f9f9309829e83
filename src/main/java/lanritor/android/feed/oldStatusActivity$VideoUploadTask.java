/*
 * Uploads one picked video as a multipart request and reports the outcome to the shared upload
 * queue. doInBackground runs the base task's work and then, unless cancelled, posts the uri to the
 * feed video upload URL. onPostExecute parses the body into a video item, marks the queue's
 * current entry finished and starts the next one. On failure it reports the error and, while
 * retries remain, replaces itself in the queue with a fresh task for the same uri.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.net.Uri;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.JSONMediaItem;
import app.android.json.JSONVideoItem;
import app.bon.android.util.BONResponse;
import app.bon.android.util.MultipartUploader;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

public class oldStatusActivity$VideoUploadTask extends oldStatusActivity$StatusUploadTask {

	private Uri videoUri;
	private UploadQueue2 taskQueue;
	private JSONVideoItem response;

	@Override
	protected Result<BONResponse> doInBackground(Void... params) {
		return uploadVideo(params);
	}

	@Override
	protected void onPostExecute(Result<BONResponse> data) {
		handleUploadResult(data);
	}

	public oldStatusActivity$VideoUploadTask(Activity activity, Uri videoUri, UploadQueue2 queue) {
		super(activity);
		this.videoUri =videoUri;
		taskQueue=queue;
	}

	/**
	 * Copy constructor for createClone; besides the uri and queue it carries over the parsed
	 * response and the started and finished flags.
	 */
	public oldStatusActivity$VideoUploadTask(oldStatusActivity$VideoUploadTask t) {
		super(t);
		this.videoUri =t.videoUri;
		this.taskQueue=t.taskQueue;
		this.response=t.response;
		this.started=t.started;
		this.finished=t.finished;
	}

	protected Result<BONResponse> uploadVideo(Void... params) {
		Result<BONResponse> rc=null;
		// The superclass's background work runs first; if the task is cancelled by then, no upload
		// is made and the result stays null.
		super.doInBackground(params);
		if(!isCancelled()) {
			try {
				uploader = new MultipartUploader(getActivity());
				uploader.prepare(videoUri, BON.getResString(R.string.url_video_upload_feed));
				rc=new Result<BONResponse>(uploader.execute());
			} catch(Exception ex) {
				rc=new Result<BONResponse>(ex);
			}
		}
		return rc;
	}

	/**
	 * Overridden with an empty body; failed uploads are requeued by handleUploadResult instead.
	 */
	@Override
	public void retryTask() {
	}

	@Override
	protected JSONObject getTaskDetailsForErr(RequestState state, String loc) {
		// Passes Video.<loc> up, so the superclass tags it StatusUpload.Video.<loc>, for example
		// StatusUpload.Video.PostExec. When response is null, the Video put throws after VideoStr
		// is stored, and the catch keeps that partial object.
		JSONObject rc=super.getTaskDetailsForErr(state, "Video." + loc);
		try {
			rc		.put("VideoStr", videoUri)
					.put("Video", response.toJSONObject());
		} catch(Exception ignored) {}
		return rc;
	}

	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new oldStatusActivity$VideoUploadTask(this);
	}

	protected void handleUploadResult(Result<BONResponse> result) {
		Activity activity=getActivity();
		if(activity!=null) {
			try {
				BONResponse resp=result.getValue();
				// A null value or an unparsable body throws here, which sends control to the
				// failure path before the queue is advanced.
				response = new JSONVideoItem(resp.getBody());
				taskQueue.finishCurrent(isCancelled());
				taskQueue.startNext();
			} catch(Exception ex) {
				JSONObject err=getTaskDetailsForErr(result.getValue(), "PostExec");
				reportError(result, err);
				// Requeue the upload on failure while isTaskRetryable allows another attempt
				try {
					// The old entry is removed before a fresh task for the same uri is queued. A
					// task out of retries stays queued, unstarted.
					if(isTaskRetryable()) {
						taskQueue.removeUpload(videoUri);
						oldStatusActivity$VideoUploadTask fresh = new oldStatusActivity$VideoUploadTask(activity, this.videoUri, taskQueue);
						// Carries the attempt count forward, so each replacement records one more
						// retry than the task it replaces.
						fresh.numRetries = numRetries + 1;
						if(taskQueue.enqueue(fresh)) {
							taskQueue.startNext();
						}
					}
				} catch(Exception ignored) {}
			}
		}
		// Set on every path, whether or not the activity was present and whether or not the upload
		// succeeded.
		finished=true;
	}

	@Override
	public Uri getUri() {
		return videoUri;
	}

	@Override
	public JSONMediaItem getResponse() {
		return response;
	}
}
