/*
 * Background upload service for statuses posted to a user's feed. onHandleIntent reads the target
 * userId from the intent and then hands off to the base handler. The overrides add that id to the
 * post parameters, the success intent, the failure intent's JSON payload and error reports.
 */
package mpp.bon.android.feed.user;

import android.content.Intent;

import java.util.List;

import chat.android.BON;
import chat.android.R;
import lanritor.android.feed.BaseStatusUploadService;
import lanritor.android.feed.NewStatusNotifActivity;
import lanritor.android.feed.FeedSource;
import app.bon.android.util.BONResponse;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserStatusUploadService extends BaseStatusUploadService {

    // target user ID
    protected long userId;
    
    @Override
    protected FeedSource getUploadInfo() {
        return FeedSource.USER;
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // This is set before super.onHandleIntent, so userId is in place for whatever that call
        // triggers. A missing extra leaves it at -1.
        userId = intent.getLongExtra(BON.getResString(R.string.bundle_userId),-1);
        super.onHandleIntent(intent);
    }
    
    @Override
    protected List<NameValuePair> buildPostParams() {
        List<NameValuePair> nvps = super.buildPostParams();
        // The target user is sent as the feed owner, as a decimal string.
        nvps.add(new BasicNameValuePair(BON.getResString(R.string.post_feedOwnerId), String.valueOf(userId)));
        return nvps;
    }
    
    @Override
    protected Intent successIntent() {
        Intent intent = super.successIntent();
        intent.putExtra(BON.getResString(R.string.bundle_userId), userId);
        return intent;
    }
    
    @Override
    protected Intent failureIntent() {
        Intent failIntent = super.failureIntent();
        // The failure intent is rebuilt to target NewStatusNotifActivity. It copies every extra
        // from the base intent and adds userId as a JSON string under the jsonStr key.
        Intent newIntent = new Intent(this, NewStatusNotifActivity.class);
        newIntent.putExtras(failIntent.getExtras());
        
        // add extra info
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put(BON.getResString(R.string.bundle_userId), userId);
            newIntent.putExtra(BON.getResString(R.string.bundle_jsonStr), jsonObject.toString());
        } catch (Exception e) { }
        return newIntent;
    }
    
    @Override
    protected JSONObject buildErrorReport(BONResponse result, String fragment) {
        // The fragment is prefixed with "User." and the id is added under the lowercase "userId"
        // key. A failed put still returns dict.
        final JSONObject dict = super.buildErrorReport(result, "User."+fragment);
        try {
            dict.put("userId",userId);
        } catch (Exception e) { }
        return dict;
    }
}
