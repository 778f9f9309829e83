/*
 * Runs a feed post as a retryable background task and hands its outcome to hooks that subclasses
 * supply. The constructor stores the post's content and a weak reference to a spinner overlay.
 * onPreExecute shows the spinner, hides the keyboard and samples the location; doInBackground
 * calls createFeed; onPostExecute passes the Result to handleResult. handleResult then calls
 * onFeedSuccess, asks the base class to retry, or calls reportFailure with a tag naming the
 * failing path. The copy constructor carries the same fields into a new task, so a retry posts
 * identical content, and getTaskDetailsForErr adds those fields to error reports.
 */
package lanritor.android.feed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

public abstract class BaseStatusActivity$FeedCreate extends RetryableTask<Integer, Result<BONResponse>>
{
    /**
     * The activity whose statusEdit supplies the window token that onPreExecute uses to hide the
     * keyboard.
     */
    final BaseStatusActivity owner;
    /**
     * Held weakly so the task does not keep the overlay alive. Once the reference is cleared,
     * onPreExecute cancels the task and handleResult does nothing.
     */
    protected WeakReference<SpinnerOverlay> loaderRef;
    protected long ownerId;
    protected String text;
    protected ArrayList<Long> picIds;
    protected ArrayList<Long> vidIds;
    protected String linkUrl;
    protected String eventId;
    protected String foursquareId;
    protected String foursquareName;
    /**
     * Neither constructor sets latitude or longitude. onPreExecute fills them, and until then they
     * hold 0, which is what error details show for a task cancelled before that point.
     */
    protected double latitude;
    protected double longitude;
    protected String actorId;

    @Override
    protected Result<BONResponse> doInBackground(Void... args)
    {
        return createFeed(args);
    }

    @Override
    protected void onPostExecute(Result<BONResponse> result)
    {
        handleResult(result);
    }

    /**
     * Stores the post's fields and leaves the location for onPreExecute. The lists are kept by
     * reference, so later changes by the caller are visible to the task.
     */
    public BaseStatusActivity$FeedCreate(final BaseStatusActivity parent, Activity caller, SpinnerOverlay loader, long ownerId, String text, ArrayList<Long> picIds, ArrayList<Long> vidIds, String linkUrl, String eventId, String foursquareId, String foursquareName, String actorId) {
        super(caller);
        this.owner = parent;
        this.loaderRef = new WeakReference<>(loader);
        this.ownerId = ownerId;
        this.text = text;
        this.picIds = picIds;
        this.vidIds = vidIds;
        this.linkUrl = linkUrl;
        this.eventId = eventId;
        this.foursquareId = foursquareId;
        this.foursquareName = foursquareName;
        this.actorId = actorId;
    }

    /**
     * Builds a task for a retry. It shares the spinner reference and the same list objects with
     * the task it copies.
     */
    public BaseStatusActivity$FeedCreate(final BaseStatusActivity parent, BaseStatusActivity$FeedCreate copy)
    {
        super(copy);
        this.owner = parent;
        this.loaderRef = copy.loaderRef;
        this.ownerId = copy.ownerId;
        this.text = copy.text;
        this.picIds = copy.picIds;
        this.vidIds = copy.vidIds;
        this.linkUrl = copy.linkUrl;
        this.eventId = copy.eventId;
        this.foursquareId = copy.foursquareId;
        this.foursquareName = copy.foursquareName;
        this.actorId = copy.actorId;
    }

    @Override
    protected void onPreExecute()
    {
        // With no reference or no live overlay the task is cancelled. The location is read only on
        // the path that goes on to run.
        if(loaderRef != null)
        {
            SpinnerOverlay loader = loaderRef.get();
            if(loader != null)
            {
                BON.hideSoftKeyboard(owner.layout.statusEdit.getWindowToken());
                loader.show();
                this.latitude = BON.getLatitude();
                this.longitude = BON.getLongitude();
            }
            else
                cancel(true);
        }
        else
            cancel(true);
    }

    /**
     * Reports the outcome of the post, retrying when the error allows it.
     */
    protected void handleResult(Result<BONResponse> postResult)
    {
        if(loaderRef != null)
        {
            final Activity parent = getActivity();
            final SpinnerOverlay loader = loaderRef.get();

            // If the activity or the spinner is gone, the result is dropped and neither hook runs.
            if(parent != null && loader != null)
            {
                // The four tags tell failures apart in reports: $0 means the request threw, $1
                // means a server error that is not retried, $2 means a success flag that is false
                // or missing, and $3 means a body that could not be parsed.
                if(postResult.hasException())
                    reportFailure(parent, postResult.getValue(), postResult.getException(), "PostExec$0");
                else
                {
                    BONResponse postResponse = postResult.getValue();
                    if(postResponse.hasError())
                    {
                        // A retry needs both conditions: the response marks its last error
                        // retryable, and the base class still allows an attempt. Otherwise, when
                        // the response carries no exception, its error text is wrapped in an
                        // IllegalStateException.
                        if(postResponse.isLastErrorRetryable() && isTaskRetryable())
                            retryTask();
                        else
                            reportFailure(parent, postResponse, postResponse.hasException() ? postResponse.getException() : new IllegalStateException(postResponse.getErrorText()), "PostExec$1");
                    }
                    else
                        try
                        {
                            JSONObject resObj = new JSONObject(postResponse.getBody());
                            // optBoolean defaults to false, so a body without the success key
                            // counts as a failure.
                            if(resObj.optBoolean(BON.getResString(R.string.json_success), false))
                                onFeedSuccess(parent);
                            else
                                reportFailure(parent, postResponse, new IllegalStateException("success false"), "PostExec$2");
                        }
                        catch(Exception ex)
                        {
                            reportFailure(parent, postResponse, ex, "PostExec$3");
                        }
                }
            }
        }
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState state, String loc)
    {
        // The prefix makes tags such as FeedCreate.PostExec$2 in the base report.
        JSONObject err = super.getTaskDetailsForErr(state, "FeedCreate." + loc);
        // If any put throws, the remaining puts are skipped and the exception is ignored, so the
        // report keeps whatever keys were added before it.
        try
        {
            err.put("feedOwnerId", ownerId);
            err.put("feedText", text);
            err.put("picIds", picIds);
            err.put("vidIds", vidIds);
            err.put("linkUrl", linkUrl);
            err.put("eventId", eventId);
            err.put("attachedFoursquareId", foursquareId);
            err.put("attachedFoursquareName", foursquareName);
            err.put("actorId", actorId);
            err.put("lati", latitude);
            err.put("longi", longitude);
        }
        catch(Exception ex){}
        return err;
    }

    /**
     * Runs on the background thread; its Result is what handleResult inspects.
     */
    protected abstract Result<BONResponse> createFeed(Void... args);

    /**
     * Called only when the body parsed as JSON with a true success flag.
     */
    protected abstract void onFeedSuccess(Activity caller);

    /**
     * Receives the activity, the response as far as one exists, the exception, and a tag naming
     * the path that failed.
     */
    protected abstract void reportFailure(Activity caller, BONResponse res, Exception ex, String loc);
}
