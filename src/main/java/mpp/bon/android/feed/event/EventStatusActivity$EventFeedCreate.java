/*
 * Posts a comment to an event feed as a retryable background task.
 * EventStatusActivity.submitWhenReady builds it with the text, media ids and event fields.
 * createFeed sends these through ApiRequests.createFeedPost and wraps the reply or the thrown
 * exception in a Result, which the base class turns into a call to onFeedSuccess or reportFailure.
 * createClone yields a fresh copy for another attempt and carries eventUserId across.
 */
package mpp.bon.android.feed.event;

import android.app.Activity;

import java.util.ArrayList;

import chat.android.RetryableTask;
import lanritor.android.feed.BaseStatusActivity$FeedCreate;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class EventStatusActivity$EventFeedCreate extends BaseStatusActivity$FeedCreate {
	
	final EventStatusActivity activity;
	/**
	 * Event owner id, sent to the server as a string and added to error details.
	 */
	private long eventUserId;
	
	public EventStatusActivity$EventFeedCreate(EventStatusActivity activity, Activity ctx, SpinnerOverlay parent, long targetId, String text, ArrayList<Long> picIds, ArrayList<Long> vidIds, String linkUrl, String eventId, String placeId, String placeName, String actorId, long eventUserId)  {
		super(activity, ctx, parent, targetId, text, picIds, vidIds, linkUrl, eventId, placeId, placeName, actorId);
		
		this.activity = activity;
		this.eventUserId = eventUserId;
	}
	
	/**
	 * Copy constructor used by createClone, so a retry posts the same data, including eventUserId.
	 */
	public EventStatusActivity$EventFeedCreate(EventStatusActivity activity, EventStatusActivity$EventFeedCreate cloneFrom) {
		super(activity, cloneFrom);
		
		this.activity = activity;
		this.eventUserId = cloneFrom.eventUserId;
	}
	
	@Override
	protected Result<BONResponse> createFeed(Void... params) {
		
		Result<BONResponse> res = null;
	
		try {
			res = new Result<BONResponse>(ApiRequests.createFeedPost(
				text, 
				picIds, 
				vidIds, 
				linkUrl,
				eventId,
				foursquareId,
				foursquareName,
				latitude,
				longitude,
				String.valueOf(eventUserId),
				actorId
			));
		}
		catch(Exception ex) {
			// A thrown error becomes the Result's exception instead of escaping the background
			// step.
			res = new Result<BONResponse>(ex);
		}
		
		return(res);
	}

	@Override
	protected void onFeedSuccess(Activity ctx) {
		
		ReportDialogs.showLongCenterToast("Comment posted successfully");
		
		ctx.finish();
	}

	@Override
	protected void reportFailure(Activity ctx, BONResponse response, Exception ex, String errFrom) {
		
		JSONObject errDetails = getTaskDetailsForErr(response, errFrom);
		
		// A Throwable is always reported: a non-null ex is wrapped as the cause, otherwise an
		// IllegalStateException with the text "No err" is used.
		Exception reportEx;
		if(ex != null) {
			reportEx = new IllegalStateException(ex);
		}
		else {
			reportEx = new IllegalStateException("No err");
		}
		
		BONErrorHandler.reportCrash(ctx, Thread.currentThread(), reportEx, errDetails);
		ReportDialogs.showErrorMessage(ctx, "An error has occurred while posting your comment. Please try again later.");
	}

	@Override
	protected JSONObject getTaskDetailsForErr(RequestState response, String errFrom) {

		// errFrom is prefixed so this subclass's reports can be told apart, e.g. "Upload" becomes
		// "Event.Upload"; if the put fails, the details are returned without eventUserId.
		JSONObject err = super.getTaskDetailsForErr(response, "Event." + errFrom);

		try {
			err.put("eventUserId", eventUserId);
		}
		catch(Exception ex) {
		}

		return err;
	}

	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		
		return(new EventStatusActivity$EventFeedCreate(activity, this));
	}
}
