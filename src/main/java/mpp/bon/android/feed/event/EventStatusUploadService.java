/*
 * Background upload service for event posts, built on the generic status upload service.
 * onHandleIntent copies the event id, owner id and post-as-event flag from each work intent into
 * fields before handing the intent to the base class. buildPostParams, successIntent,
 * failureIntent and buildErrorReport read those fields to add the event data to the request, the
 * notification intents and the error reports.
 */
package mpp.bon.android.feed.event;

import android.content.Intent;

import java.util.List;

import chat.android.BON;
import chat.android.R;
import lanritor.android.feed.BaseStatusUploadService;
import lanritor.android.feed.FeedSource;
import lanritor.android.feed.NewStatusNotifActivity;
import app.bon.android.util.BONResponse;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EventStatusUploadService extends BaseStatusUploadService {
	
	private long eventId;
	private long eventUserId;
	private boolean postAsEvent;

	@Override
	protected FeedSource getUploadInfo() {
		
		return(FeedSource.EVENT);
	}
	
	@Override
	protected void onHandleIntent(Intent workIntent) {
		
		// Missing extras fall back to -1 and false; the fields are set before super.onHandleIntent
		// so the overrides below read this intent's values.
		this.eventId = workIntent.getLongExtra(BON.getResString(R.string.bundle_event_id), -1);
		this.eventUserId = workIntent.getLongExtra(BON.getResString(R.string.bundle_event_user_id), -1);
		this.postAsEvent = workIntent.getBooleanExtra(BON.getResString(R.string.bundle_postAsEvent), false);
		
		super.onHandleIntent(workIntent);
	}
	
	@Override
	protected List<NameValuePair> buildPostParams() {
		
		List<NameValuePair> params = super.buildPostParams();
		
		// isEvent is sent as the literal "true" regardless of postAsEvent.
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_isEvent), "true"));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_eventId), String.valueOf(this.eventId)));
		
		return(params);
	}

	@Override
	protected Intent successIntent() {
		
		Intent notif = super.successIntent();
		
		// Adds the event id to the base success intent so the notification can identify the event.
		notif.putExtra(BON.getResString(R.string.bundle_event_id), this.eventId);

		return(notif);
	}
	
	@Override
	protected Intent failureIntent() {
		
		Intent baseIntent = super.failureIntent();
		
		// The failure notification opens NewStatusNotifActivity with the base extras plus a JSON
		// string of the three event fields under the bundle_jsonStr key; if building the JSON
		// fails, only the base extras are sent.
		Intent failIntent = new Intent(this, NewStatusNotifActivity.class);
		
		failIntent.putExtras(baseIntent.getExtras());
		
		try {
			JSONObject params = new JSONObject();
			
			params.put(BON.getResString(R.string.bundle_event_id), this.eventId);
			params.put(BON.getResString(R.string.bundle_event_user_id), this.eventUserId);
			params.put(BON.getResString(R.string.bundle_postAsEvent), this.postAsEvent);
			
			failIntent.putExtra(BON.getResString(R.string.bundle_jsonStr), params.toString());
		}
		catch(Exception ex) {
		}
		
		return(failIntent);
	}
	
	@Override
	protected JSONObject buildErrorReport(BONResponse response, String errFrom) {

		// The source is prefixed with "Event." before the event fields are appended; put failures
		// are ignored.
		JSONObject err = super.buildErrorReport(response, "Event." + errFrom);

		try {
			err.put("eventId", this.eventId);
			err.put("eventUserId", this.eventUserId);
			err.put("postasevent", this.postAsEvent);
		}
		catch(Exception ex) {
		}

		return(err);
	}
}
