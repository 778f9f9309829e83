/*
 * Screen for writing a status post on an event's feed. onCreate reads the event id, event owner id
 * and post-as-event flag from the retained EventStatusHolder after a configuration change, or from
 * the launching intent otherwise. These three fields then feed the status parameters, error
 * reports and the EventFeedCreate task started in submitWhenReady. The event and place attach
 * buttons are hidden and their prepare hooks do nothing, while the camera, video and clearState
 * hooks log page views tagged with the event id.
 */
package mpp.bon.android.feed.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import chat.android.BON;
import chat.android.R;
import lanritor.android.feed.BaseStatusActivity;
import lanritor.android.feed.FeedType;
import app.bon.android.util.AnalyticsTracker;

import org.json.JSONObject;

public class EventStatusActivity extends BaseStatusActivity {
	
	// Saved event info
	long eventUserId = -1;
	/**
	 * Both ids stay -1 when neither the retained state nor the intent supplies them.
	 */
	long eventId = -1;
	boolean postAsEvent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Check if state was saved
		EventStatusHolder state = (EventStatusHolder)getLastNonConfigurationInstance();
		
		// A non-null holder means the activity was recreated, and its values take precedence over
		// the intent.
		if(state != null) { 
			eventId = state.targetEventId;
			eventUserId = state.eventUserId;
			postAsEvent = state.postAsEvent;
		}
		else {
			eventId = getIntent().getLongExtra(BON.getResString(R.string.bundle_event_id), -1);
			eventUserId = getIntent().getLongExtra(BON.getResString(R.string.bundle_event_user_id), -1);
			postAsEvent = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_postAsEvent), false);

			// The ids may have been passed as int extras
			if (eventId < 0) {
			    // getLongExtra returns the -1 default when the extra was stored as an int, so the
			    // int form is tried next; e.g. an int extra of 57 yields 57 here.
			    eventId = getIntent().getIntExtra(BON.getResString(R.string.bundle_event_id), -1);
			}

			if (eventUserId < 0) {
			    eventUserId = getIntent().getIntExtra(BON.getResString(R.string.bundle_event_user_id), -1);
			}
		}
		
		// Track this page view
		AnalyticsTracker.trackPageWithId("/Event/__ABCXYZ__/Status", eventId);
	}

	/**
	 * Hides the attach buttons that are not used for event posts.
	 */
	@Override
	protected void updateAttachIcons() {
		// The base class sets up the icons first; the two buttons are then hidden, which matches
		// the empty prepareEvent and preparePlace hooks below.
		super.updateAttachIcons();

		getLayout().attachEventButton.setVisibility(View.GONE);
		getLayout().attachPlaceButton.setVisibility(View.GONE);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {

		// Returned to onCreate through getLastNonConfigurationInstance when the activity is
		// recreated.
		return(new EventStatusHolder(this));
	}

	@Override
	protected Intent createServiceIntent() {
		
		return(new Intent(this, EventStatusUploadService.class));
	}

	@Override
	protected JSONObject buildStatusParams() {
		
		JSONObject params = super.buildStatusParams();
		
		try {
			params.put(BON.getResString(R.string.bundle_postAsEvent), postAsEvent);
			// The actor is the event owner when posting as the event and the signed-in user
			// otherwise; e.g. postAsEvent true with eventUserId 42 gives actorId 42. A failing put
			// is swallowed and the params built so far are returned.
			params.put(BON.getResString(R.string.bundle_actorId), postAsEvent ? eventUserId : BON.getSessionUserId());
			params.put(BON.getResString(R.string.bundle_event_user_id), eventUserId);
			params.put(BON.getResString(R.string.bundle_event_id), eventId);
		}
		catch(Exception ex) {
		}
		
		return(params);
	}
	
	@Override
	public JSONObject createErrorReport(String errFrom) {
		
		// Prefixes the source with "Event." and appends the three event fields; a failing put
		// leaves the report without the remaining fields.
		JSONObject err = super.createErrorReport("Event." + errFrom);
		
		try {
			err.put("EventUserId", eventUserId);
			err.put("PostAsEvent", postAsEvent);
			err.put("EventId", eventId);
		}
		catch(Exception ex) {
		}
		
		return(err);
	}

	@Override
	public long getFeedOwnerId() {

		// Returns -1 when no owner id was received.
		return(this.eventUserId);
	}

	@Override
	public FeedType getStatusType() {
		
		return(FeedType.EVENT);
	}

	@Override
	protected String getHintText() {
		
		return (BON.getResString(R.string.status_updatetxt_empty_event));
	}
	
	@Override
	protected String getScreenName() {
		
		return("Comment post in progress. Check your notifications for more information.");
	}

	@Override
	protected void prepareCamera() {
		
		AnalyticsTracker.trackPageWithId("/Event/__ABCXYZ__/Status/Camera/Photo", eventId);
	}

	@Override
	protected void prepareVideo() {
		
		AnalyticsTracker.trackPageWithId("/Event/__ABCXYZ__/Status/Camera/Video", eventId);
	}

	@Override
	protected void clearState() {
		
		AnalyticsTracker.trackPageWithId("/Event/__ABCXYZ__/Status/Link", eventId);
	}

	@Override
	protected void prepareEvent() {
	}

	@Override
	protected void preparePlace() {
	}

	/**
	 * eventUserId is passed both as the target id and as the task's own owner id, and the event id
	 * is passed as a string; the actor is chosen the same way as in buildStatusParams.
	 */
	@Override
	protected void submitWhenReady() {
		(new EventStatusActivity$EventFeedCreate(this, this, 
			loadingMask,
			eventUserId,
			statusText, 
			taskQueue.getPhotoIds(false),
			taskQueue.getVideoIds(false),
			linkUrl,
			String.valueOf(eventId),
			foursquareId,
			foursquareName,
			this.postAsEvent ? String.valueOf(this.eventUserId) : String.valueOf(BON.getSessionUserId()),
			this.eventUserId)).execute();
	}
	
}
