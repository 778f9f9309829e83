/*
 * Posts a status on a page in the background. It reuses the base create task's fields for text,
 * attachments, link, event, place, location and actor, and adds the target page id. The request's
 * response, or its exception, is wrapped in a Result for the base task to process. On success it
 * shows a toast and closes the activity. On failure it files a crash report that includes the page
 * id and shows an error message.
 */
package mpp.bon.android.feed.page;

import android.app.Activity;

import java.util.ArrayList;

import chat.android.RetryableTask;
import lanritor.android.feed.BaseStatusActivity$FeedCreate;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.UiHelper;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class PageStatusActivity$PageFeedCreate extends BaseStatusActivity$FeedCreate {
    final PageStatusActivity statusActivity;

    private long pageId;

    public PageStatusActivity$PageFeedCreate(PageStatusActivity statusActivity, Activity activity, SpinnerOverlay feedOut, long ownerId, String text, ArrayList picIds,
                                             ArrayList vidIds, String linkUrl, String eventId, String foursquareId, String foursquareName, String actorId, long pageId) {
        // ownerId goes to the base task while pageId is kept here; PageStatusActivity passes its
        // pageId for both.
        super(statusActivity, activity, feedOut, ownerId, text, picIds, vidIds, linkUrl, eventId, foursquareId, foursquareName, actorId);
        this.statusActivity = statusActivity;
        this.pageId = pageId;
    }

    public PageStatusActivity$PageFeedCreate(PageStatusActivity statusActivity, PageStatusActivity$PageFeedCreate task) {
        super(statusActivity, task);
        this.statusActivity = statusActivity;
        // The clone copies pageId so a retry posts to the same page.
        this.pageId = task.pageId;
    }

    @Override
    protected Result<BONResponse> doInBackground(Void... params) {
        return createFeed(params);
    }

    @Override
    protected Result<BONResponse> createFeed(Void... params) {
        Result<BONResponse> r = null;
        try {
            // text, picIds, vidIds, latitude, longitude and the other request fields are read from
            // the base task; pageId is the only value added by this class.
            r = new Result<BONResponse>(ApiRequests.createFeedPost(text, picIds, vidIds, linkUrl, eventId, foursquareId, foursquareName, latitude, longitude, pageId, actorId));
        } catch (Exception e) {
            // An exception from the request becomes a Result with no response value.
            r = new Result<BONResponse>(e);
        }

        return r;
    }

    @Override
    protected void onFeedSuccess(Activity activity) {
        ReportDialogs.showLongCenterToast("Comment posted successfully");
        // Finishing the activity closes the composer once the post succeeds.
        activity.finish();
    }

    @Override
    protected void reportFailure(Activity activity, BONResponse response, Exception e, String errTag) {
        JSONObject data = getTaskDetailsForErr(response, errTag);

        IllegalStateException ex;
        // A null exception is replaced with a placeholder message, so reportCrash always gets a
        // throwable.
        if (e != null) {
            ex = new IllegalStateException(e);
        } else {
            ex = new IllegalStateException("No err");
        }

        BONErrorHandler.reportCrash(activity, Thread.currentThread(), ex, data);
        UiHelper.showMessage(activity, "An error has occurred while posting your comment. Please try again later.");
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState req, String errTag) {
        JSONObject data = super.getTaskDetailsForErr(req, "Page." + errTag);
        try {
            // Adding the page id is best effort, and the details are returned either way.
            data.put("PageId", pageId);
        } catch (Exception e) {
            // We don't really care
        }

        return data;
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new PageStatusActivity$PageFeedCreate(statusActivity, this);
    }
}
