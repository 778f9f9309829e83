/*
 * Holds the state that the photo and video upload tasks share: the started and finished flags,
 * plus the request and uploader in use. onPreExecute marks a task started, and marks it finished
 * at once if it is already cancelled. Both cancellation callbacks mark the task finished and log
 * before deferring to the base class. Subclasses supply the uri and the parsed result. reportError
 * turns a failed Result into a single crash report.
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

public abstract class BaseStatusActivity$StatusUploadTask extends RetryableTask
{
    /**
     * Read through isStarted and isFinished. The subclasses' cloning constructors copy both flags,
     * so a clone keeps its predecessor's progress.
     */
    protected boolean started;
    protected boolean finished;
    /**
     * When request is null, the request put in getTaskDetailsForErr throws and that key is left
     * out.
     */
    protected AbortableUpload request;
    protected MultipartUploader uploader;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCancelled(Object data)
    {
        // The untyped base passes the result as Object; the cast lets onCancelledResult read its
        // body for the log.
        onCancelledResult((Result<BONResponse>) data);
    }

    public BaseStatusActivity$StatusUploadTask(Activity parent)
    {
        super(parent);
    }

    public BaseStatusActivity$StatusUploadTask(RetryableTask copy)
    {
        super(copy);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        started = true;
        // A task cancelled before it runs counts as finished immediately.
        finished = isCancelled();
    }

    /** Aborts the request and uploader on a new thread and cancels this task. */
    public void cancelUpload()
    {
        // The abort runs on a plain thread, and this task is cancelled right after.
        new Thread(new UploadTaskRunner(this)).start();
        cancel(true);
    }

    protected void onCancelledResult(Result<BONResponse> result)
    {
        finished = true;
        // The log checks for null in order: first the whole Result, then its value, and only then
        // reads the body.
        Log.d("DEBUGGING", "StatusUploadTask cancelled : " + (result==null ? "[null result]" : result.getValue()==null ? "[null result result]" : result.getValue().getBody()));
        super.onCancelled();
    }

    @Override
    protected void onCancelled()
    {
        finished = true;
        Log.d("DEBUGGING", "StatusUploadTask cancelled");
        super.onCancelled();
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState state, String loc)
    {
        JSONObject err = super.getTaskDetailsForErr(state, "StatusUpload." + loc);
        try
        {
            err.put("started", started);
            err.put("finished", finished);
            err.put("request", request.getRequest().getMethod() + ":" + request.getRequest().getURI());
        }
        catch(Exception ex){}
        return err;
    }

    public void reportError(Result<BONResponse> imageResult, JSONObject err)
    {
        // The reported exception is picked in this order: the Result's own exception, then the
        // response's exception, then the response's error text, and finally the fixed text no err.
        BONErrorHandler.reportCrash(getActivity(), Thread.currentThread(),
                imageResult.hasException() ? new IllegalStateException(imageResult.getException()) :
                        imageResult.getValue() != null && imageResult.getValue().hasException() ? new IllegalStateException(imageResult.getValue().getException()) :
                                imageResult.getValue().hasError() ? new IllegalStateException(imageResult.getValue().getErrorText()) :
                                        new IllegalStateException("no err"), err);
    }

    public boolean isStarted(){ return started; }

    public boolean isFinished() { return finished; }

    public abstract Uri getUri();

    public abstract JSONMediaItem getUploadResult();
}
