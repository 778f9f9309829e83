/*
 * Upload service for home status posts: it tags uploads with the HOME source, prefixes error
 * reports with "Home." and sets userId to the session user after the parent handles each intent.
 */
package mpp.bon.android.feed.home;

import android.content.Intent;

import chat.android.BON;
import lanritor.android.feed.FeedSource;
import mpp.bon.android.feed.user.UserStatusUploadService;
import app.bon.android.util.BONResponse;

import org.json.JSONObject;

public class HomeStatusUploadService extends UserStatusUploadService {

	@Override
	protected FeedSource getUploadInfo() {
		return FeedSource.HOME;
	}

	@Override
	protected void onHandleIntent(Intent intent){
		super.onHandleIntent(intent);
		
		this.userId = BON.getSessionUserId();
	}

	@Override
	protected JSONObject buildErrorReport(BONResponse result, String desc) {
		return super.buildErrorReport(result, "Home." + desc);
	}
}
