/*
 * Base for the photo and video upload tasks held in the upload queue. It tracks started and
 * finished flags through the task's lifecycle and keeps the upload request and uploader for
 * subclasses. It adds those flags and the request to error details, and turns a failed result into
 * a crash report. Subclasses supply the uri and the parsed response that the queue reads back.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import chat.android.RetryableTask;
import app.android.json.JSONMediaItem;
import app.bon.android.util.AbortableUpload;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.MultipartUploader;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

public abstract class oldStatusActivity$StatusUploadTask extends RetryableTask<Integer, Result<BONResponse>> {
    /**
     * started is set in onPreExecute; finished is set on cancellation and by subclasses after
     * handling a result, so a task cancelled before it ran counts as finished as soon as it
     * starts.
     */
    protected boolean started, finished;
	protected AbortableUpload request;
	protected MultipartUploader uploader;

    @Override
    protected void onCancelled(Result<BONResponse> data) {
        logCancellation(data);
    }

    public oldStatusActivity$StatusUploadTask(Activity activity) {
		super(activity);
	}

	public oldStatusActivity$StatusUploadTask(RetryableTask t) {
		super(t);
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        started=true;
        finished=isCancelled();
    }

    /**
     * Cleanup runs on its own thread, which is started before cancel(true) interrupts the task.
     */
    public void cancelUpload() {
        new Thread(new TaskCleanupRunnable(this)).start();
        cancel(true);
    }

    protected void logCancellation(Result<BONResponse> data) {
    	finished=true;
        Log.d("DEBUGGING", "StatusUploadTask cancelled : "+(data==null ? "[null result]" : data.getValue()==null ? "[null result result]" : data.getValue().getBody()));
        // Calls the superclass's no-argument onCancelled, not this class's override, so the
        // cancellation is not logged twice.
        super.onCancelled();
    }

    @Override
    protected void onCancelled() {
        finished=true;
        Log.d("DEBUGGING", "StatusUploadTask cancelled");
        super.onCancelled();
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState state, String loc) {
    	// Prefixes StatusUpload. to loc. If request is null, the request put throws after started
    	// and finished are stored, and the catch keeps those two keys.
    	JSONObject rc=super.getTaskDetailsForErr(state, "StatusUpload." + loc);
    	try {
	    	rc	.put("started", started)
	    		.put("finished", finished)
	    		.put("request", request.getRequest().getMethod() + ":" + request.getRequest().getURI());
    	} catch(Exception ignored) {}
    	return rc;
    }

    /**
     * Picks the cause in this order: the result's exception, the response's exception, the
     * response's error text, else a no err placeholder. Each cause is wrapped in an
     * IllegalStateException.
     */
    public void reportError(Result<BONResponse> resp, JSONObject details) {
        BONErrorHandler.reportCrash(
    		getActivity(),
	        Thread.currentThread(),
	        (
                resp.hasException() ?
                    new IllegalStateException(resp.getException()) :
                    resp.getValue()!=null && resp.getValue().hasException() ?
                        new IllegalStateException(resp.getValue().getException()) :
                        resp.getValue().hasErrors() ?
    	                    new IllegalStateException(resp.getValue().getErrorText()) :
    	                    new IllegalStateException("no err")
                ),
	        details);
    }

    public boolean isStarted() {
    	return started;
    }

    public boolean isFinished() {
    	return finished;
    }

	public abstract Uri getUri();

	public abstract JSONMediaItem getResponse();
}
