/*
 * Posts a status to a given user's feed, specializing the base feed-create task with a target user
 * id. Its overrides send the post with that id, show a toast and close the screen on success, and
 * on failure file a crash report and show an error. Error details are tagged with the user id.
 * createClone makes a retry copy through the second constructor, which carries userId over.
 */
package mpp.bon.android.feed.user;

import android.app.Activity;

import java.util.ArrayList;

import chat.android.RetryableTask;
import lanritor.android.feed.BaseStatusActivity$FeedCreate;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

public class UserStatusActivity$UserFeedCreate extends BaseStatusActivity$FeedCreate {
    
    // members
    final UserStatusActivity activity;
    private long userId;
    
    // constructor
    public UserStatusActivity$UserFeedCreate(UserStatusActivity activity, Activity context, SpinnerOverlay spinner,
            long ownerId, String text, ArrayList pics, ArrayList vids, String link,
            String eventId, String foursquareId, String foursquareName, String actorId,
            long userId) {
        super(activity, context, spinner, ownerId, text, pics, vids, link, eventId,
                foursquareId, foursquareName, actorId);

        this.activity = activity;
        this.userId = userId;
    }
    
    public UserStatusActivity$UserFeedCreate(UserStatusActivity activity, UserStatusActivity$UserFeedCreate retryTask) {
        super(activity, retryTask);
        this.activity = activity;
        userId = retryTask.userId;
    }

    @Override
    protected Result<BONResponse> createFeed(Void... params) {
        try {
            // The text, media ids, location and place fields come from the base task, and userId
            // goes last as the feed target. Any exception is wrapped in the Result rather than
            // thrown, so the failure path can still see it.
            return new Result<>(ApiRequests.createFeedPost(text, picIds, vidIds, linkUrl, eventId, foursquareId, foursquareName, latitude, longitude, userId));
        } catch (Exception e) {
            // return result with exception set to allow error handling
            return new Result<>(e);
        }
    }

    @Override
    protected void onFeedSuccess(Activity ctxt) {
        ReportDialogs.showLongCenterToast("Comment posted successfully");

        // done with activity--close
        ctxt.finish();
    }

    @Override
    protected void reportFailure(Activity ctxt, BONResponse resp, Exception e, String loc) {
        JSONObject dict = getTaskDetailsForErr(resp, loc);
        // The report always gets a throwable. If no exception came with a failed response, a
        // placeholder one with "No err" is made.
        Throwable t = (e != null) ? new IllegalStateException(e) : new IllegalStateException("No err");

        // this is a caught throwable
        BONErrorHandler.reportCrash(ctxt, Thread.currentThread(), t, dict);
        ReportDialogs.showErrorMessage(ctxt, "An error has occurred while posting your comment. Please try again later.");
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState result, String loc) {
        // The location is prefixed, so for example "post" becomes "User.post". If the put fails,
        // dict is still returned without UserId.
        JSONObject dict = super.getTaskDetailsForErr(result, "User."+loc);
        try {
            dict.put("UserId",userId);
        } catch (Exception ignored) { }

        return dict;
    }

    @Override
    protected RetryableTask<Integer,Result<BONResponse>> createClone() {
        // The copy keeps the same activity and userId, and the base copy constructor is given this
        // task.
        return new UserStatusActivity$UserFeedCreate(activity,this);
    }
}
