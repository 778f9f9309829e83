/*
 * Adapts the base status upload service to page feeds. The page id and post-as-page flag are read
 * from the intent before delegating, so any hook the base calls while handling already sees them.
 * They are then added to post parameters, success and failure intents, and error reports.
 */
package mpp.bon.android.feed.page;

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

public class PageStatusUploadService extends BaseStatusUploadService {
	
	private long pageId;
	private boolean postAsPage;
	
	@Override
	protected FeedSource getUploadInfo() {
		return FeedSource.PAGE;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing page id extra yields -1, which is then sent as the feed owner id.
		pageId = intent.getLongExtra(BON.getResString(R.string.bundle_pageId), -1);
		postAsPage = intent.getBooleanExtra(BON.getResString(R.string.bundle_postAsPage), false);
		super.onHandleIntent(intent);
	}
	
	@Override
	protected List<NameValuePair> buildPostParams() {
		// Appends to the base list: the page flag is always "true", and a page id of 42 is sent as
		// "42".
		List<NameValuePair> vars = super.buildPostParams();
		vars.add(new BasicNameValuePair(BON.getResString(R.string.post_isPage), "true"));
		vars.add(new BasicNameValuePair(BON.getResString(R.string.post_feedOwnerId), String.valueOf(pageId)));
		return vars;
	}
	
	@Override
	protected Intent successIntent() {
		Intent intent = super.successIntent();
		intent.putExtra(BON.getResString(R.string.bundle_pageId), pageId);
		return intent;
	}
	
	@Override
	protected Intent failureIntent() {
		Intent intent = super.failureIntent();
		// The failure notification opens the new-status screen, carrying every base extra plus a
		// JSON string of page id and flag.
		Intent failureIntent = new Intent(this, NewStatusNotifActivity.class);
		failureIntent.putExtras(intent.getExtras());
		// A JSON failure is swallowed, leaving the intent without that extra.
		try {
			JSONObject json = new JSONObject();
			json.put(BON.getResString(R.string.bundle_pageId), pageId);
			json.put(BON.getResString(R.string.bundle_postAsPage), postAsPage);
			failureIntent.putExtra(BON.getResString(R.string.bundle_jsonStr), json.toString());
		} catch (Exception ignore) {}
		
		return failureIntent;
	}
	
	@Override
	protected JSONObject buildErrorReport(BONResponse response, String task) {
		// Task names get a prefix, so "upload" is reported as "Page.upload".
		JSONObject error = super.buildErrorReport(response, "Page." + task);
		try {
			error.put("pageId", pageId);
			error.put("postaspage", postAsPage);
		} catch (Exception ignore) {}
		
		return error;
	}
}
