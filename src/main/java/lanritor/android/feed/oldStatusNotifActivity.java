/*
 * Short-lived activity opened from an upload notification. It shows an upload notice, copies the
 * notification extras into fields, then picks a screen to open and finishes itself. On success it
 * opens the feed of the posted user or page, unless the current feed or status screen already
 * shows that target. On failure it reopens the status composer with the saved input when the app
 * is authenticated; otherwise it goes to MainActivity as a fresh task.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.main.MainActivity;
import app.bon.android.util.ReportDialogs;
import app.util.ListUtils;

public class oldStatusNotifActivity extends Activity {

	/**
	 * These fields hold the values read from the launching intent in onCreate.
	 */
	private String status;
	private String eventText;
	private long eventId;
	private String fourId;
	private String fourName;
	private long lastPicId;
	private String imgPath;
	private boolean success;
	private long userId;
	private long pageId;
	private ArrayList<Long> picIds;
	private ArrayList<Long> vidIds;
	private ArrayList<String> notifFileStrs;
	private ArrayList<String> fileStrs;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		ReportDialogs.showUploadNotice(BON.getContext(), R.string.notif_upload_service);
		
		status = this.getIntent().getStringExtra(BON.getResString(R.string.bundle_notif_status));
		eventText = this.getIntent().getStringExtra(BON.getResString(R.string.bundle_notif_event_text));
		// Missing numeric ids default to -1; missing booleans default to false.
		eventId = this.getIntent().getLongExtra(BON.getResString(R.string.bundle_notif_event_id), -1);
		fourId = this.getIntent().getStringExtra(BON.getResString(R.string.bundle_notif_foursquare_id));
		fourName = this.getIntent().getStringExtra(BON.getResString(R.string.bundle_notif_foursquare_name));
		lastPicId = this.getIntent().getLongExtra(BON.getResString(R.string.bundle_notif_pic_id), -1);
		imgPath = this.getIntent().getStringExtra(BON.getResString(R.string.bundle_notif_img_path));
		success = this.getIntent().getBooleanExtra(BON.getResString(R.string.bundle_notif_success), false);
		userId = this.getIntent().getLongExtra(BON.getResString(R.string.bundle_userId), -1);
		pageId = this.getIntent().getLongExtra(BON.getResString(R.string.bundle_pageId), -1);
		// ListUtils turns the arrays from the intent into lists, and they are turned back into
		// arrays when forwarded.
		picIds = ListUtils.toLongList(this.getIntent().getLongArrayExtra(BON.getResString(R.string.bundle_notif_picIds)));
		vidIds = ListUtils.toLongList(this.getIntent().getLongArrayExtra(BON.getResString(R.string.bundle_notif_vidIds)));
		fileStrs = ListUtils.toStringList(this.getIntent().getStringArrayExtra(BON.getResString(R.string.bundle_fileStrs)));
		notifFileStrs = ListUtils.toStringList(this.getIntent().getStringArrayExtra(BON.getResString(R.string.bundle_notif_fileStrs)));
		
		// The foreground activity decides whether the current screen can be reused or must be
		// replaced.
		Activity currentActivity = BON.getCurrentActivity();
		
		Intent intent = null;
		if (success) {
			
			intent = new Intent(this, oldFeedActivity.class);
			
			if (currentActivity != null && currentActivity instanceof oldFeedActivity) {
				oldFeedActivity feed = (oldFeedActivity)currentActivity;
				
				// A target counts as shown when it equals either the feed's user id or its page
				// id. Example: feed user 5, page 0 and userId 7, so the first test passes and the
				// feed for 7 opens. If userId equals pageId, both are shown, and the feed's two
				// ids differ, no branch matches, and the feed opens with no id extra.
				if (feed.getFeedUserId() != userId && feed.getPageId() != userId) {
					intent.putExtra(BON.getResString(R.string.bundle_userId), userId);	
				} else if (feed.getFeedUserId() != pageId && feed.getPageId() != pageId) {
					intent.putExtra(BON.getResString(R.string.bundle_pageId), pageId);
				} else if (userId != pageId || feed.getFeedUserId() == feed.getPageId()) {
					//Display is already on the correct feed
					
					this.finish();
					
					return;
				}
				
			} else if (currentActivity != null && currentActivity instanceof BaseStatusActivity) {
				// This applies the same three tests as the feed case; when the target is already
				// shown, the status screen is closed as well as this one.
				oldStatusActivity statusActivity = (oldStatusActivity)currentActivity;
				
				if (statusActivity.getFeedUserId() != userId && statusActivity.getPageId() != userId) {
					intent.putExtra(BON.getResString(R.string.bundle_userId), userId);	
				} else if (statusActivity.getFeedUserId() != pageId && statusActivity.getPageId() != pageId) {
					intent.putExtra(BON.getResString(R.string.bundle_pageId), pageId);
				} else if (userId != pageId || statusActivity.getFeedUserId() == statusActivity.getPageId()) {
					//Display is already on the correct feed
					
					statusActivity.finish();
					
					this.finish();
					
					return;
				}
			} else if (userId > 0){
				intent.putExtra(BON.getResString(R.string.bundle_userId), userId);
			} else if (pageId > 0){
				intent.putExtra(BON.getResString(R.string.bundle_pageId), pageId);
			}
		} else {
			
			if (BON.isAuthSuccess()) {
				intent = new Intent(this, oldStatusActivity.class);
				
				// An existing status screen is closed so the reopened composer replaces it.
				if (currentActivity instanceof BaseStatusActivity) {
					currentActivity.finish();
				}
			} else {
				//send user to main page
				intent = new Intent(this, MainActivity.class);
				
				// NEW_TASK with CLEAR_TASK together with the kill broadcast leaves MainActivity as
				// the only screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				
				BON.sendKillAllHistoryBroadcast();
			}
			
			// The saved input is forwarded under the plain bundle keys rather than the
			// notification keys.
			intent.putExtra(BON.getResString(R.string.bundle_status), status);
			intent.putExtra(BON.getResString(R.string.bundle_event_text), eventText);
			intent.putExtra(BON.getResString(R.string.bundle_event_id), eventId);
			intent.putExtra(BON.getResString(R.string.bundle_foursquare_id), fourId);
			intent.putExtra(BON.getResString(R.string.bundle_foursquare_name), fourName);
			intent.putExtra(BON.getResString(R.string.bundle_pic_id), lastPicId);
			intent.putExtra(BON.getResString(R.string.bundle_img_path), imgPath);
			intent.putExtra(BON.getResString(R.string.bundle_userId), userId);
			intent.putExtra(BON.getResString(R.string.bundle_pageId), pageId);
			intent.putExtra(BON.getResString(R.string.bundle_picIds), ListUtils.toLongArray(picIds));
			intent.putExtra(BON.getResString(R.string.bundle_vidIds), ListUtils.toLongArray(vidIds));
			// The file list sent here is the one read from the notification file key.
			intent.putExtra(BON.getResString(R.string.bundle_fileStrs), ListUtils.toStringArray(notifFileStrs));
		}
		
		// The next screen is started before this activity finishes, so this activity never stays
		// in the back stack.
		this.startActivity(intent);
		this.finish();
	}
	
	
}
