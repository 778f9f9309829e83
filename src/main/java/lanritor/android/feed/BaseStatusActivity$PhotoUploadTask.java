/*
 * Uploads one photo as a multipart request and reports the outcome to an UploadQueue.
 * doInBackground runs the base step, then, unless the task is cancelled, sends the uri to the
 * photo upload url. onPostExecute parses the body into a JSONPictureItem, then tells the queue to
 * finish its head and start the next task. On failure the error is reported, and while retries
 * remain, this task's queue slot is given to a fresh task for the same uri. handleUploadResult
 * marks the task finished whether or not the activity still exists.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.net.Uri;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.JSONMediaItem;
import app.android.json.JSONPictureItem;
import app.bon.android.util.BONResponse;
import app.bon.android.util.MultipartUploader;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

public class BaseStatusActivity$PhotoUploadTask extends BaseStatusActivity$StatusUploadTask
{
    private Uri imageUri;
    /**
     * Stays null until a response body parses; getUploadResult and the error details both read it.
     */
    private JSONPictureItem uploadResult;
    private UploadQueue queue;

    @Override
    protected Object doInBackground(Object[] args)
    {
        // Delegates to uploadPhoto; onPostExecute later casts the same Result back from Object.
        return uploadPhoto((Void[]) args);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result)
    {
        handleUploadResult((Result<BONResponse>) result);
    }

    public BaseStatusActivity$PhotoUploadTask(Activity parent, Uri imageUri, UploadQueue queue)
    {
        super(parent);
        this.imageUri = imageUri;
        this.queue = queue;
    }

    /**
     * Cloning constructor used by createClone. Unlike the three-argument constructor used for a
     * replacement task, it also copies the progress flags and any parsed result.
     */
    public BaseStatusActivity$PhotoUploadTask(BaseStatusActivity$PhotoUploadTask clone)
    {
        super(clone);
        imageUri = clone.imageUri;
        queue = clone.queue;
        uploadResult = clone.uploadResult;
        started = clone.started;
        finished = clone.finished;
    }

    protected Result<BONResponse> uploadPhoto(Void... args)
    {
        Result<BONResponse> result = null;
        // The base background step runs first. If the task is then cancelled, no request is made
        // and null is returned.
        super.doInBackground(args);
        if(!isCancelled())
        {
            try
            {
                // Stored in the inherited field rather than a local, so other members of the task
                // can reach the uploader.
                uploader = new MultipartUploader(getActivity());
                uploader.prepare(imageUri, BON.getResString(R.string.url_photo_upload_feed));
                result = new Result<BONResponse>(uploader.execute());
            }
            catch(Exception ex)
            {
                // An exception becomes a failed Result instead of escaping the background thread.
                result = new Result<BONResponse>(ex);
            }
        }
        return result;
    }

    /**
     * Has an empty body, so calling it does not re-run the upload. Instead, the failure path of
     * handleUploadResult enqueues a new task.
     */
    @Override
    public void retryTask()
    {
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState state, String loc)
    {
        // This prefix and the one the parent adds give the location StatusUpload.Photo.PostExec
        // for the report built in the catch below.
        JSONObject err = super.getTaskDetailsForErr(state, "Photo." + loc);
        try
        {
            err.put("ImageStr", imageUri);
            // While no body has parsed, uploadResult is null. This put then throws and is ignored,
            // leaving only ImageStr.
            err.put("Image", uploadResult.toJSONObject());
        }
        catch(Exception ex){}
        return err;
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone()
    {
        // Builds the copy with the cloning constructor, so parsed result and flags carry over.
        return new BaseStatusActivity$PhotoUploadTask(this);
    }

    protected void handleUploadResult(Result<BONResponse> imageResult)
    {
        Activity parent = getActivity();
        if(parent != null)
        {
            try
            {
                final BONResponse response = imageResult.getValue();

                uploadResult = new JSONPictureItem(response.getBody());
                // Runs only after the body parsed. The queue is told whether this task was
                // cancelled, then moves on to the next task.
                queue.finishHead(isCancelled());
                queue.startNext();
            }
            catch(Exception ex)
            {
                // A null result, an unreadable body and a queue error all land here. The task is
                // replaced by a fresh one for the same uri instead of being retried in place, while
                // isTaskRetryable allows another attempt. After that it stays queued, unstarted, so
                // the post hands the photo to the upload service.
                reportError(imageResult, getTaskDetailsForErr(imageResult.getValue(), "PostExec"));
                // Put a fresh task for this photo back in the queue, counting the attempt
                try
                {
                    if(isTaskRetryable())
                    {
                        // Removing by uri first keeps the uri from having two tasks once the fresh
                        // one is added. If enqueue refuses the fresh task, nothing is started.
                        queue.removeTask(imageUri);
                        BaseStatusActivity$PhotoUploadTask fresh = new BaseStatusActivity$PhotoUploadTask(parent, imageUri, queue);
                        // The count grows with each replacement; for example, a first failure at
                        // numRetries 0 gives the fresh task 1, so isTaskRetryable sees every
                        // attempt.
                        fresh.numRetries = numRetries + 1;
                        if(queue.enqueue(fresh))
                            queue.startNext();
                    }
                }catch(Exception ex2){}
            }
        }
        // Set even when the activity is gone, so isFinished turns true for every result that
        // reaches this method.
        finished = true;
    }

    @Override
    public Uri getUri()
    {
        return imageUri;
    }

    @Override
    public JSONMediaItem getUploadResult()
    {
        return uploadResult;
    }
}
