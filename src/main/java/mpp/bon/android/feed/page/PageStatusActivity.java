/*
 * Status composer for posting on a page, either as the signed-in user or as the page itself. It
 * reads the page id and post-as-page flag from a retained snapshot after a configuration change,
 * or otherwise from the launching intent. Those values then feed the upload parameters, error
 * reports, analytics events and the PageFeedCreate task. The actor is the page id when postAsPage
 * is set and the session user otherwise.
 */
package mpp.bon.android.feed.page;

import android.content.Intent;
import android.os.Bundle;

import chat.android.BON;
import chat.android.R;
import lanritor.android.feed.BaseStatusActivity;
import lanritor.android.feed.FeedType;
import app.bon.android.util.AnalyticsTracker;

import org.json.JSONObject;

public class PageStatusActivity extends BaseStatusActivity {

    /**
     * -1 stands for no page until onCreate reads one.
     */
    long pageId = -1;
    boolean postAsPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The snapshot is non-null only when the activity is recreated after a configuration
        // change, using the object returned by onRetainNonConfigurationInstance below.
        PageStatusSnapshot snapshot = (PageStatusSnapshot) getLastNonConfigurationInstance();

        if (snapshot != null) {
            pageId = snapshot.pageId;
            postAsPage = snapshot.postAsPage;

        } else {
            // Read the intents

            pageId = getIntent().getLongExtra(BON.getResString(R.string.bundle_pageId), -1);
            postAsPage = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_postAsPage), false);

            // If the id was stored as an int extra, the long lookup returns the -1 default, so the
            // int form is tried next.
            if (pageId < 0) {
                // Try and read a normal int
                pageId = getIntent().getIntExtra(BON.getResString(R.string.bundle_pageId), -1);
            }
        }

        AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status", pageId);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The snapshot carries pageId and postAsPage across the recreation.
        return new PageStatusSnapshot(this);
    }

    @Override
    protected Intent createServiceIntent() {
        return new Intent(this, PageStatusUploadService.class);
    }

    @Override
    protected JSONObject buildStatusParams() {
        JSONObject params = super.buildStatusParams();

        // If a put fails, the keys before it stay set and the remaining ones are skipped.
        try {
            params.put(BON.getResString(R.string.bundle_postAsPage), postAsPage);
            // The actor is the page when posting as the page, otherwise the session user.
            params.put(BON.getResString(R.string.bundle_actorId), postAsPage ? pageId : BON.getSessionUserId());
            params.put(BON.getResString(R.string.bundle_pageId), pageId);
        } catch (Exception e) {
            // We're not too worried if this fails
        }

        return params;
    }

    @Override
    public JSONObject createErrorReport(String errTag) {
        // The tag gains a "Page." prefix before the base report is built.
        JSONObject report = super.createErrorReport("Page." + errTag);
        try {
            report.put("PageId", pageId);
            report.put("PostAsPage", postAsPage);
        } catch (Exception e) {
            // We don't want any exceptions logged here
        }

        return report;
    }

    @Override
    public long getFeedOwnerId() {
        // The page, not the user, owns the post.
        return pageId;
    }

    @Override
    public FeedType getStatusType() {
        return FeedType.PAGE;
    }

    @Override
    protected String getHintText() {
        return BON.getResString(R.string.status_updatetxt_empty_page);
    }

    @Override
    protected String getScreenName() {
        return "Comment post in progress. Check your notifications for more information.";
    }

    @Override
    protected void prepareCamera() {
        AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status/Camera/Photo", pageId);
    }

    @Override
    protected void prepareVideo() {
        AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status/Camera/Video", pageId);
    }

    @Override
    protected void clearState() {
        AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status/Link", pageId);
    }

    @Override
    protected void prepareEvent() {
        AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status/Event", pageId);
    }

    @Override
    protected void preparePlace() {
        AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status/Place", pageId);
    }

    /**
     * The actor string follows the same postAsPage rule as buildStatusParams. The event id is
     * converted with String.valueOf whatever its value, and photo and video ids come from the task
     * queue.
     */
    @Override
    protected void submitWhenReady() {
        // See if there is an event id, video, pic, url or foursquare check-in
        new PageStatusActivity$PageFeedCreate(this, this, loadingMask, pageId, statusText, taskQueue.getPhotoIds(false), taskQueue.getVideoIds(false),
                linkUrl, String.valueOf(attachedEventId), foursquareId, foursquareName, postAsPage ? String.valueOf(pageId) : String.valueOf(BON.getSessionUserId()), pageId).execute();
    }

}
