/*
 * Status composer for the home feed, specialising the user status screen. It reads a page type
 * from the launching intent, posts as the signed-in user, sends uploads to HomeStatusUploadService
 * and records an analytics page for each attachment flow under /User/Home/Status. When opened in
 * place mode it tracks the check-in screen and starts place attachment on first creation. The post
 * itself is a HomeFeedCreate task started from submitWhenReady.
 */
package mpp.bon.android.feed.home;

import android.content.Intent;
import android.os.Bundle;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.event.nearby.NearbyMode;
import lanritor.android.feed.FeedType;
import mpp.bon.android.feed.user.UserStatusActivity;
import app.bon.android.util.AnalyticsTracker;

import org.json.JSONObject;

public class HomeStatusActivity extends UserStatusActivity {
	
	/**
	 * Stays -1 when the intent carries no page extra.
	 */
	int pageType = -1;
	
	@Override
	protected void initViews() {
		AnalyticsTracker.trackScreen(pageType == NearbyMode.PLACE.getPageIndex() ? "/User/Home/Status/Checkin" : "/User/Home/Status");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that any override the parent runs during creation, such as
		// initViews, already sees the intent value.
		pageType = this.getIntent().getIntExtra(BON.getResString(R.string.bundle_page), -1);
		super.onCreate(savedInstanceState);
		
		// The session user id is used as userId for analytics and as both owner and user of the
		// post.
		this.userId = BON.getSessionUserId();
		
		if (pageType == NearbyMode.PLACE.getPageIndex() && savedInstanceState == null) {
			// In place mode the place attachment opens straight away, once, not again on recreation.
			doAttachPlace(null);
		}
	}

	@Override
	protected Intent createServiceIntent() {
		return new Intent(this, HomeStatusUploadService.class);
	}

	@Override
	public JSONObject createErrorReport(String desc) {
		return super.createErrorReport("Home." + desc);
	}

	@Override
	public FeedType getStatusType() {
		return FeedType.HOME;
	}

	@Override
	protected String getHintText() {
		return BON.getResString(R.string.status_updatetxt_empty);
	}

	@Override
	protected String getScreenName() {
		return "Status update in progress. Check your notifications for more information.";
	}
		
	@Override
	protected void prepareCamera() {
		AnalyticsTracker.trackPageWithId("/User/Home/Status/Camera/Photo", userId);
	}

	@Override
	protected void prepareVideo() {
		AnalyticsTracker.trackPageWithId("/User/Home/Status/Camera/Video", userId);
	}

	@Override
	protected void clearState() {
		AnalyticsTracker.trackPageWithId("/User/Home/Status/Link", userId);
	}

	@Override
	protected void prepareEvent() {
		AnalyticsTracker.trackPageWithId("/User/Home/Status/Event", userId);
	}
	
	@Override
	protected void preparePlace() {
		AnalyticsTracker.trackPageWithId("/User/Home/Status/Place", userId);
	}

	@Override
	protected void  submitWhenReady() {
		// userId is passed both as owner and as the last argument, and the actor is the signed-in
		// id as a string.
		new HomeStatusActivity$HomeFeedCreate(this,
				this,
				this.loadingMask,
				this.userId,
				this.statusText,
				this.taskQueue.getPhotoIds(false),
				this.taskQueue.getVideoIds(false),
				this.linkUrl,
				String.valueOf(this.attachedEventId),
				this.foursquareId,
				this.foursquareName,
				String.valueOf(BON.getSessionUserId()),
				this.userId).execute();
	}
}
