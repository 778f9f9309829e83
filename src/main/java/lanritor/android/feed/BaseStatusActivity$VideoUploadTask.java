/*
 * Uploads one video as a multipart request and reports the outcome to an UploadQueue.
 * doInBackground runs the base step, then, unless the task is cancelled, posts the uri to the
 * video upload url. onPostExecute parses the body into a JSONVideoItem and advances the queue.
 * When parsing or the queue fails, the error is reported, and while retries are allowed, the
 * queue's task for this uri is replaced by a fresh one whose retry count is one higher. finished
 * is set at the end of handleUploadResult, even if the activity is gone.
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

public class BaseStatusActivity$VideoUploadTask extends BaseStatusActivity$StatusUploadTask
{
    private Uri videoUri;
    /**
     * Null until the body of a response parses; getUploadResult and the error details depend on
     * it.
     */
    private JSONVideoItem uploadResult;
    private UploadQueue taskQueue;

    @Override
    protected Object doInBackground(Object[] args)
    {
        // Hands off to uploadVideo; its Result reaches onPostExecute as Object and is cast back
        // there.
        return uploadVideo((Void[]) args);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result)
    {
        handleUploadResult((Result<BONResponse>) result);
    }

    /**
     * Used by createClone. It copies the progress flags and the parsed result, which the
     * three-argument constructor used for replacement tasks leaves at their defaults.
     */
    public BaseStatusActivity$VideoUploadTask(BaseStatusActivity$VideoUploadTask clone)
    {
        super(clone);
        videoUri = clone.videoUri;
        taskQueue = clone.taskQueue;
        uploadResult = clone.uploadResult;
        started = clone.started;
        finished = clone.finished;
    }

    public BaseStatusActivity$VideoUploadTask(Activity parent, Uri vidUri, UploadQueue taskQueue)
    {
        super(parent);
        videoUri = vidUri;
        this.taskQueue = taskQueue;
    }

    protected Result<BONResponse> uploadVideo(Void... params)
    {
        Result<BONResponse> result = null;
        // The base background step runs before the upload. A cancelled task makes no request and
        // returns null.
        super.doInBackground(params);
        if(!isCancelled())
        {
            try
            {
                // The uploader goes into the inherited field, so other members of the task can
                // reach it.
                uploader = new MultipartUploader(getActivity());
                uploader.prepare(videoUri, BON.getResString(R.string.url_video_upload_feed));
                result = new Result<BONResponse>(uploader.execute());
            }
            catch(Exception ex)
            {
                // Failures are wrapped in a Result, so the background thread never throws.
                result = new Result<BONResponse>(ex);
            }
        }
        return result;
    }

    /**
     * Empty, so a retry requested this way sends nothing. The catch in handleUploadResult enqueues
     * a replacement task instead.
     */
    @Override
    public void retryTask()
    {
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState state, String loc)
    {
        // With the parent's prefix, the location becomes StatusUpload.Video.PostExec in reports
        // from the catch below.
        JSONObject err = super.getTaskDetailsForErr(state, "Video." + loc);
        try
        {
            err.put("VideoStr", videoUri);
            // Throws and is ignored while uploadResult is null, so the report then has only
            // VideoStr.
            err.put("Video", uploadResult.toJSONObject());
        }
        catch(Exception ex){}
        return err;
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone()
    {
        return new BaseStatusActivity$VideoUploadTask(this);
    }

    protected void handleUploadResult(Result<BONResponse> vidResult)
    {
        Activity parent = getActivity();
        if(parent != null)
        {
            try
            {
                final BONResponse response = vidResult.getValue();

                uploadResult = new JSONVideoItem(response.getBody());
                // Reached only once the body has parsed. The queue gets this task's cancelled
                // state, then starts the next upload.
                taskQueue.finishHead(isCancelled());
                taskQueue.startNext();
            }
            catch(Exception ex)
            {
                // A null result, an unreadable body and a queue error all land here. The task is
                // replaced by a fresh one for the same uri instead of being retried in place, while
                // isTaskRetryable allows another attempt. After that it stays queued, unstarted, so
                // the post hands the video to the upload service.
                reportError(vidResult, getTaskDetailsForErr(vidResult.getValue(), "PostExec"));
                // Put a fresh task for this video back in the queue, counting the attempt
                try
                {
                    if(isTaskRetryable())
                    {
                        // The old task is removed by uri before the fresh one is added, so the uri
                        // is never queued twice. If enqueue refuses the fresh task, nothing
                        // starts.
                        taskQueue.removeTask(videoUri);
                        BaseStatusActivity$VideoUploadTask fresh = new BaseStatusActivity$VideoUploadTask(parent, videoUri, taskQueue);
                        // For example, a task at numRetries 1 is replaced by one at 2, so
                        // isTaskRetryable counts every replacement.
                        fresh.numRetries = numRetries + 1;
                        if(taskQueue.enqueue(fresh))
                            taskQueue.startNext();
                    }
                }catch(Exception ex2){}
            }
        }
        // Set on every path through this method, including when the activity is gone.
        finished = true;
    }

    @Override
    public Uri getUri()
    {
        return videoUri;
    }

    @Override
    public JSONMediaItem getUploadResult()
    {
        return uploadResult;
    }
}
