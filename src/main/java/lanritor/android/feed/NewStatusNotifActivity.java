/*
 * Invisible trampoline activity launched from an upload notification. It shows a toast, copies the
 * post's details from the intent extras and then routes. On success it opens the feed the post
 * went to, unless that feed is already in front. On failure with a valid session it reopens the
 * matching status composer with the draft from buildStatusJson. On failure without one it restarts
 * the main screen logged out and passes the same draft.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.feed.event.EventFeedActivity;
import mpp.bon.android.feed.page.PageFeedActivity;
import mpp.bon.android.feed.user.UserFeedActivity;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import app.util.ListUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewStatusNotifActivity extends Activity {

    private String status;
    private long feedOwnerId;
    private long attachedEventId;
    private String eventText;
    private String foursquareId;
    private String foursquareName;
    private ArrayList<Long> picIds;
    private ArrayList<Long> vidIds;
    private ArrayList<String> fileStrs;
    private ArrayList<String> notifFileStrs;
    private JSONObject extraJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ReportDialogs.showToast(BON.getContext(), BON.getResString(R.string.notif_upload_service));

        // Indexes by position, not by getCode. A missing extra gives 0, which is HOME, and an
        // integer outside 0 to 3 throws.
        FeedSource feedSource = FeedSource.values()[getIntent().getIntExtra(BON.getResString(R.string.bundle_type_id), 0)];
        boolean success = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_notif_success), false);
        this.status = getIntent().getStringExtra(BON.getResString(R.string.bundle_notif_status));
        this.feedOwnerId = getIntent().getLongExtra(BON.getResString(R.string.bundle_feedOwnerId), -1);
        this.attachedEventId = getIntent().getLongExtra(BON.getResString(R.string.bundle_attached_event_id), -1);
        this.eventText = getIntent().getStringExtra(BON.getResString(R.string.bundle_notif_event_text));
        this.foursquareId = getIntent().getStringExtra(BON.getResString(R.string.bundle_notif_foursquare_id));
        this.foursquareName = getIntent().getStringExtra(BON.getResString(R.string.bundle_notif_foursquare_name));
        this.picIds = ListUtils.toLongList(getIntent().getLongArrayExtra(BON.getResString(R.string.bundle_notif_picIds)));
        this.vidIds = ListUtils.toLongList(getIntent().getLongArrayExtra(BON.getResString(R.string.bundle_notif_vidIds)));
        this.fileStrs = getIntent().getStringArrayListExtra(BON.getResString(R.string.bundle_fileStrs));
        this.notifFileStrs = getIntent().getStringArrayListExtra(BON.getResString(R.string.bundle_notif_fileStrs));
        // When parsing fails, an empty object is used, so later optInt and optLong calls fall back
        // to their defaults.
        try {
            this.extraJson = new JSONObject(getIntent().getStringExtra(BON.getResString(R.string.bundle_jsonStr)));
        } catch (Exception e){
            this.extraJson = new JSONObject();
        }

        Activity currentActivity = BON.getCurrentActivity();

        // If the current activity is already showing the feed that this status will be added to,
        // don't re-open it
        boolean sameFeed = false;
        // HOME and USER are both matched against UserFeedActivity. A feed counts as the same only
        // when the current activity's context id equals feedOwnerId.
        if(success)
            switch(feedSource){
                case HOME:
                case USER:
                    if(currentActivity != null
                            && currentActivity instanceof UserFeedActivity
                            && ((UserFeedActivity)currentActivity).getContextId() == feedOwnerId)
                        sameFeed = true;
                    break;
                case PAGE:
                    if (currentActivity != null
                            && currentActivity instanceof PageFeedActivity
                            && ((PageFeedActivity) currentActivity).getContextId() == feedOwnerId)
                        sameFeed = true;
                    break;
                case EVENT:
                    if (currentActivity != null
                            && currentActivity instanceof EventFeedActivity
                            && ((EventFeedActivity) currentActivity).getContextId() == feedOwnerId)
                        sameFeed = true;
                    break;
                default:
                    break;
            }

        // Example: a PAGE post with feedOwnerId 12 while a PageFeedActivity for context 12 is in
        // front sets sameFeed, so nothing is opened. With context 13, openPageFeed runs.
        if(success && !sameFeed){
            switch(feedSource){
                case HOME:
                case USER:
                    NavigationHelper.openUserFeed(currentActivity, feedOwnerId);
                    break;
                case PAGE:
                    NavigationHelper.openPageFeed(currentActivity, feedOwnerId);
                    break;
                case EVENT:
                    NavigationHelper.openEventFeedWithoutJoin(currentActivity, feedOwnerId);
                    break;
                default:
                    break;
            }
        } else if(!success && BON.isAuthSuccess()){
            switch(feedSource){
                case HOME:
                case USER:
                    NavigationHelper.openUserStatusWithData(currentActivity, feedOwnerId, buildStatusJson());
                    break;
                case PAGE:
                    NavigationHelper.openPageStatusWithData(currentActivity, feedOwnerId,
                            extraJson.optInt(BON.getResString(R.string.json_RelationToMe)), buildStatusJson());
                    break;
                case EVENT:
                    NavigationHelper.openEventStatusWithData(currentActivity, feedOwnerId,
                            extraJson.optLong(BON.getResString(R.string.bundle_event_user_id), -1),
                            BON.getHostedEvents().getEventIds().contains(feedOwnerId), buildStatusJson());
                    break;
                default:
                    break;
            }
        } else if(!success){
            // We will have to restart the app if the user is now logged out
            NavigationHelper.restartMainWithLogout(currentActivity, false, null, buildStatusJson());
        }

        // Every path ends here, so this activity never stays on screen.
        this.finish();

    }


    /**
     * Builds the draft from the fields read in onCreate, storing the id lists and file lists as
     * JSON arrays. Every key of extraJson is copied last, so an extra key with the same name
     * replaces the field written earlier. With org.json, putting a null string removes the key, so
     * unset text fields are left out. If anything throws, the exception is swallowed and the
     * partly filled object is returned.
     */
    private JSONObject buildStatusJson(){
        JSONObject json = new JSONObject();
        try {
            json.put(BON.getResString(R.string.bundle_status), this.status);
            json.put(BON.getResString(R.string.bundle_feedOwnerId), this.feedOwnerId);
            json.put(BON.getResString(R.string.bundle_attached_event_id), this.attachedEventId);
            json.put(BON.getResString(R.string.bundle_event_text), this.eventText);
            json.put(BON.getResString(R.string.bundle_foursquare_id), this.foursquareId);
            json.put(BON.getResString(R.string.bundle_foursquare_name), this.foursquareName);

            JSONArray picIds = new JSONArray();
            JSONArray vidIds = new JSONArray();

            for(long id : this.picIds)
                picIds.put(id);
            for(long id : this.vidIds)
                vidIds.put(id);

            json.put(BON.getResString(R.string.bundle_picIds), picIds);
            json.put(BON.getResString(R.string.bundle_vidIds), vidIds);

            JSONArray fileStrs = new JSONArray();
            JSONArray notifFileStrs = new JSONArray();

            for(String str : this.fileStrs)
                fileStrs.put(str);
            for(String str : this.notifFileStrs)
                notifFileStrs.put(str);

            json.put(BON.getResString(R.string.bundle_fileStrs), fileStrs);
            json.put(BON.getResString(R.string.bundle_notif_fileStrs), notifFileStrs);

            if(this.extraJson != null){
                Iterator<?> keys = this.extraJson.keys();

                while(keys.hasNext()){
                    String key = (String) keys.next();

                    json.put(key, this.extraJson.opt(key));
                }

            }
        } catch (Exception e) {
        }
        return json;
    }
}
