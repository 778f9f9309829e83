/*
 * Status composer aimed at another user's feed. onCreate resolves the target userId, first from
 * state retained across a configuration change and otherwise from the launch intent. The overrides
 * then use it for analytics page ids, the status parameters, error reports, the feed owner id and
 * the post task that submitWhenReady launches. Uploads go to UserStatusUploadService through
 * createServiceIntent.
 */
package mpp.bon.android.feed.user;

import android.content.Intent;
import android.os.Bundle;

import chat.android.BON;
import chat.android.R;
import lanritor.android.feed.BaseStatusActivity;
import lanritor.android.feed.FeedType;
import app.bon.android.util.AnalyticsTracker;

import org.json.JSONObject;

public class UserStatusActivity extends BaseStatusActivity {
    
    // target user ID
    protected long userId = -1;
    
    /**
     * Tracks the status page view for the target user
     */
    protected void initViews() {
        AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status", userId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // get data from retained state
        final RetainedStatusState retained = (RetainedStatusState)getLastNonConfigurationInstance();
        // A non-null retained object means the activity was recreated by a configuration change,
        // so the saved id is reused instead of reading the intent again.
        if (retained != null) {
            userId = retained.userId;
        } else {
            // long test
            userId = getIntent().getLongExtra(BON.getResString(R.string.bundle_userId),-1);
            
            // int test
            if (userId < 0) {
                // The extra may have been stored as an int. getLongExtra then returns the -1
                // default, so a second read with getIntExtra recovers it. If both reads miss,
                // userId stays -1.
                userId = getIntent().getIntExtra(BON.getResString(R.string.bundle_userId),-1);
            }
        }

        // This runs after userId is resolved, so the tracked page carries the real id rather than
        // the -1 default.
        initViews();
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Captures userId so that onCreate in the recreated instance can restore it.
        return new RetainedStatusState(this);
    }
    
    @Override
    protected Intent createServiceIntent() {
        return new Intent(this, UserStatusUploadService.class);
    }
    
    @Override
    protected JSONObject buildStatusParams() {
        JSONObject params = super.buildStatusParams();
        try {
            params.put(BON.getResString(R.string.bundle_actorId), BON.getSessionUserId());
            // The actor is the session user and the target is userId. If a put throws, params is
            // returned partly filled.
            params.put(BON.getResString(R.string.bundle_userId), userId);
        } catch (Exception e) { }
        
        return params;
    }
    
    @Override
    public JSONObject createErrorReport(String fragment) {
        // The fragment is prefixed with "User." and the target id is added. A failed put still
        // returns the report.
        JSONObject report = super.createErrorReport("User."+fragment);
        try {
            report.put("UserId",userId);
        } catch (Exception ignored) { }
        return report;
    }
    
    @Override
    public long getFeedOwnerId() {
        // The target user owns the feed being posted to, not the session user.
        return userId;
    }
    
    @Override
    public FeedType getStatusType() {
        return FeedType.USER;
    }
    
    @Override
    protected String getHintText() {
        return BON.getResString(R.string.status_updatetxt_empty_user);
    }
    
    @Override
    protected String getScreenName() {
        return "Comment post in progress. Check your notifications for more information.";
    }
    
    @Override
    protected void prepareCamera() {
        AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status/Camera/Photo", userId);
    }

    @Override
    protected void prepareVideo() {
        AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status/Camera/Video", userId);
    }

    @Override
    protected void clearState() {
        AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status/Link", userId);
    }

    @Override
    protected void prepareEvent() {
        AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status/Event", userId);
    }

    @Override
    protected void preparePlace() {
        AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status/Place", userId);
    }
    
    @Override
    protected void submitWhenReady() {
        // userId is passed both as the owner id and as the trailing target id. The event id is
        // stringified, so an unset value is sent as its number. The actor is always the signed-in
        // user.
        new UserStatusActivity$UserFeedCreate(this, this, loadingMask, userId, statusText, taskQueue.getPhotoIds(false),
                taskQueue.getVideoIds(false), linkUrl, String.valueOf(attachedEventId), foursquareId,
                foursquareName, String.valueOf(BON.getSessionUserId()), userId).execute();
    }

} // end UserStatusActivity class
