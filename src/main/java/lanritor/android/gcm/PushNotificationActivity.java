/*
 * Handles a tap on a push notification. It reads the type id extra, maps it to a NotificationType
 * through GCMHandler.typeFromId, and logs an analytics click. It then reads that type's payload
 * extras. If this activity is the task root, it builds a MainActivity intent that clears the task
 * and carries the type id and payload. Otherwise it opens the target screen directly through
 * NavigationHelper on top of the existing stack. A missing payload or a set generic flag sends the
 * user to a list or placeholder view instead of a single item. Any exception falls back to the
 * default home feed, and the activity then finishes.
 */
package lanritor.android.gcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import chat.android.BON;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONCommentItem;
import app.android.json.JSONEventItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONMessageItem;
import app.android.json.JSONUserSearchResultsItem$SearchParams;
import app.android.json.ViewState;
import mpp.bon.android.main.MainActivity;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.NavigationHelper;

import org.json.JSONObject;

public class PushNotificationActivity extends Activity
{
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Stores the newer intent so that later getIntent() calls return it instead of the intent
	    // that created the activity.
	    this.setIntent(intent);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Stays null when NavigationHelper already opened the screen or there is nothing to open.
    	// Only a non-null intent is started at the end.
    	Intent i = null;
    	super.onCreate(savedInstanceState);
        try
        {
        	// A missing extra gives -1. If typeFromId yields null, the switch throws
        	// NullPointerException, and the outer catch opens the default home feed.
        	int intTypeId = getIntent().getIntExtra
        			(BON.getResString(R.string.gcm_bundle_type_id), -1);
        	NotificationType type = GCMHandler.typeFromId(intTypeId);
        	switch (type)
        	{
        		case MESSAGE_RECEIVE:
        			AnalyticsTracker.trackEvent("notification", "click", "Notif/MessageReceive");
        			JSONMessageItem item = getIntent().getParcelableExtra
        					(BON.getResString(R.string.bundle_message));
        			boolean generic = getIntent().getBooleanExtra
        					(BON.getResString(R.string.gcm_bundle_generic), false);
        			// With no message payload, or a generic notification, there is no single
        			// message to show.
        			if (item == null || generic)
        			{
        				// When this activity is the task root, nothing else of the app is in the
        				// task, so a fresh MainActivity is started. NEW_TASK plus CLEAR_TASK wipes
        				// the task first, including this activity.
        				if (isTaskRoot())
        				{
        					i = new Intent(this, MainActivity.class);
        					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        					// A placeholder item is sent so the message extra is never absent in
        					// the generic case.
        					item = new JSONMessageItem(ViewState.PLACEHOLDER);
        					i.putExtra(BON.getResString(R.string.gcm_bundle_type_id), intTypeId);
        					i.putExtra(BON.getResString(R.string.bundle_message), item);
        				}
        				else
        					NavigationHelper.openMessageInbox(this);
        			}
        			else
        			{
        				// Message notifications are cleared only when a specific message is
        				// opened, not in the generic inbox case.
        				GCMHandler.clearMessageNotifs(this);
        				if (isTaskRoot())
        				{
        					i = new Intent(this, MainActivity.class);
            				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
            				i.putExtra(BON.getResString(R.string.gcm_bundle_type_id), intTypeId);
            				i.putExtra(BON.getResString(R.string.bundle_message), item);
        				}
        				else
        					NavigationHelper.openMessageRead(this, item.getMsgId(),
        							item.getInstanceId(), item.isAmRecipient(),item.isRead(),
        							item.getUser().getId());
        			}
        			break;
        		case FRIEND_REQUEST:
        			AnalyticsTracker.trackEvent("notification", "click", "Notif/FriendRequest");
        			// Friend requests carry no payload extra, so the only choice is between the
        			// task-root relaunch and the requests screen.
        			if (isTaskRoot())
    				{
    					i = new Intent(this, MainActivity.class);
    					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
    							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
    					i.putExtra(BON.getResString(R.string.gcm_bundle_type_id), intTypeId);
    				}
    				else
    					NavigationHelper.openFriendRequests(this);
        			break;
        		case EVENT_INVITE:
        			AnalyticsTracker.trackEvent("notification", "click", "Notif/EventInvite");
        			// Same pattern as messages, but the inbox fallback is the invited-events
        			// screen. That path passes BON.getCurrentActivity() instead of this activity.
        			JSONEventItem eventItem = getIntent().getParcelableExtra
        					(BON.getResString(R.string.bundle_eventItem));
        			generic = getIntent().getBooleanExtra
        					(BON.getResString(R.string.gcm_bundle_generic), false);
        			if (eventItem == null || generic)
        			{
        				if (isTaskRoot())
        				{
        					i = new Intent(this, MainActivity.class);
        					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        					eventItem = new JSONEventItem(ItemType.PLACEHOLDER);
        					i.putExtra(BON.getResString(R.string.gcm_bundle_type_id), intTypeId);
        					i.putExtra(BON.getResString(R.string.bundle_eventItem), eventItem);
        				}
        				else
        					NavigationHelper.openEventInvited
        						(BON.getCurrentActivity());
        			}
        			else
        			{
        				GCMHandler.clearEventInviteNotifs(this);
        				if (isTaskRoot())
        				{
        					i = new Intent(this, MainActivity.class);
            				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
            				i.putExtra(BON.getResString(R.string.gcm_bundle_type_id), intTypeId);
            				i.putExtra(BON.getResString(R.string.bundle_eventItem), eventItem);
        				}
        				else
        					NavigationHelper.openEventFeedWithoutJoin
        						(BON.getCurrentActivity(), eventItem.getId());
        			}
        			break;
        		case NEW_PERSON:
        			AnalyticsTracker.trackEvent("notification", "click", "Notif/NewPerson");
        			// -1 means no user id was sent, and any negative id is treated as generic.
        			long userId = getIntent().getLongExtra
        					(BON.getResString(R.string.bundle_userId), -1);
        			generic = getIntent().getBooleanExtra
        					(BON.getResString(R.string.gcm_bundle_generic), false);
        			if (userId < 0 || generic)
        			{
        				// Default search criteria: posCountry 0 and posRadius 4. A JSONException
        				// from put is caught by the outer catch.
        				JSONObject defaultsJson = new JSONObject();
        				defaultsJson.put(BON.getResString(R.string.json_posCountry), 0);
        				defaultsJson.put(BON.getResString(R.string.json_posRadius), 4);
        				JSONUserSearchResultsItem$SearchParams params =
        						new JSONUserSearchResultsItem$SearchParams(defaultsJson);
        				if (isTaskRoot())
        				{
        					i = new Intent(this, MainActivity.class);
        					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        					i.putExtra(BON.getResString(R.string.gcm_bundle_type_id), intTypeId);
        					i.putExtra(BON.getResString(R.string.bundle_searchParams), params);
        				}
        				else
        					NavigationHelper.openAdvancedUserSearch(this, params);
        			}
        			else
        			{
        				if (isTaskRoot())
        				{
        					i = new Intent(this, MainActivity.class);
        					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        					i.putExtra(BON.getResString(R.string.gcm_bundle_type_id), intTypeId);
        					i.putExtra(BON.getResString(R.string.bundle_userId), userId);
        				}
        				else
        					NavigationHelper.openUserFeed(this, userId);
        			}
        			break;
        		case NEARBY_UPCOMING_EVENT:
        			AnalyticsTracker.trackEvent("notification", "click", "Notif/NearbyUpcomingEvent");
        			// Reuses the eventItem and generic variables declared in earlier cases. Their
        			// scope is the whole switch block, but each case assigns them before use. No
        			// notifications are cleared on this path.
        			eventItem = getIntent().getParcelableExtra
        					(BON.getResString(R.string.bundle_eventItem));
        			generic = getIntent().getBooleanExtra
        					(BON.getResString(R.string.gcm_bundle_generic), false);
        			if (eventItem == null || generic)
        			{
        				if (isTaskRoot())
        				{
        					i = new Intent(this, MainActivity.class);
        					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        					eventItem = new JSONEventItem(ItemType.PLACEHOLDER);
        					i.putExtra(BON.getResString(R.string.gcm_bundle_type_id), intTypeId);
        					i.putExtra(BON.getResString(R.string.bundle_eventItem), eventItem);
        				}
        				else
        					NavigationHelper.openNearbyEvents(this);
        			}
        			else
        			{
        				if (isTaskRoot())
        				{
        					i = new Intent(this, MainActivity.class);
        					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        					i.putExtra(BON.getResString(R.string.gcm_bundle_type_id), intTypeId);
        					i.putExtra(BON.getResString(R.string.bundle_eventItem), eventItem);
        				}
        				else
        					NavigationHelper.openEventFeedWithoutJoin(this, eventItem.getId());
        			}
        			break;
        		// FEED_LIKE, FEED_COMMENT, WALL_POST, POST_SHARE and MENTION_USER fall through
        		// into the shared feed-item handling below. Each guarded trackEvent fires only for
        		// its own type, so every type logs exactly one event. For example, WALL_POST
        		// enters at its own case, logs Notif/WallPost, and skips the POST_SHARE and
        		// MENTION_USER checks.
        		case FEED_LIKE:
        			AnalyticsTracker.trackEvent("notification", "click", "Notif/FeedLike");
        		case FEED_COMMENT:
        			if (type == NotificationType.FEED_COMMENT)
        				AnalyticsTracker.trackEvent("notification", "click", "Notif/FeedComment");
        		case WALL_POST:
        			if (type == NotificationType.WALL_POST)
        				AnalyticsTracker.trackEvent("notification", "click", "Notif/WallPost");
        		case POST_SHARE:
        			if (type == NotificationType.POST_SHARE)
        				AnalyticsTracker.trackEvent("notification", "click", "Notif/PostShare");
        		case MENTION_USER:
        			if (type == NotificationType.MENTION_USER)
        				AnalyticsTracker.trackEvent("notification", "click", "Notif/MentionUser");
        			JSONFeedItem feedItem = getIntent().getParcelableExtra
        					(BON.getResString(R.string.bundle_feed));
        			generic = getIntent().getBooleanExtra
        					(BON.getResString(R.string.gcm_bundle_generic), false);
        			// In the generic case, a plain MainActivity is started only as task root, with
        			// no flags or extras. Otherwise nothing is opened and the activity just
        			// finishes.
        			if (feedItem == null || generic)
        			{
        				if (isTaskRoot())
        					i = new Intent(this, MainActivity.class);
        			}
        			else
        			{
        				if (isTaskRoot())
        				{
        					i = new Intent(this, MainActivity.class);
        					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        					i.putExtra(BON.getResString(R.string.gcm_bundle_type_id), intTypeId);
        					i.putExtra(BON.getResString(R.string.bundle_feed), feedItem);
        				}
        				else
        					NavigationHelper.viewComments(this, feedItem.getId(),
        							feedItem.getOwnerId());
        			}
        			break;
        		// Same fall-through scheme as the feed group: one trackEvent per entry point, then
        		// shared comment handling. Opening a thread needs both the comment and the feed
        		// item it belongs to.
        		case COMMENT_LIKE:
        			AnalyticsTracker.trackEvent("notification", "click", "Notif/CommentLike");
        		case COMMENT_REPLY:
        			if (type == NotificationType.COMMENT_REPLY)
        				AnalyticsTracker.trackEvent("notification", "click", "Notif/CommentLike");
        		case COMMENT_REPLY_LIKE:
        			if (type == NotificationType.COMMENT_REPLY_LIKE)
        				AnalyticsTracker.trackEvent("notification", "click", "Notif/CommentLike");
        			JSONCommentItem comment = getIntent().getParcelableExtra
        					(BON.getResString(R.string.bundle_comment));
        			feedItem = getIntent().getParcelableExtra
        					(BON.getResString(R.string.bundle_feed));
        			generic = getIntent().getBooleanExtra
        					(BON.getResString(R.string.gcm_bundle_generic), false);
        			// Only the comment decides between generic and specific handling, and the feed
        			// item's presence is not checked.
        			if (comment == null || generic)
        			{
        				if (isTaskRoot())
        					i = new Intent(this, MainActivity.class);
        			}
        			else
        			{
        				if (isTaskRoot())
        				{
        					i = new Intent(this, MainActivity.class);
        					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        					i.putExtra(BON.getResString(R.string.gcm_bundle_type_id), intTypeId);
        					i.putExtra(BON.getResString(R.string.bundle_comment), comment);
        					i.putExtra(BON.getResString(R.string.bundle_feed), feedItem);
        				}
        				else
        					NavigationHelper.openCommentThread(this, comment,
            						feedItem.getId(), feedItem.getOwnerId());
        			}
        			break;
        		case VIDEO_STATUS:
        			AnalyticsTracker.trackEvent("notification", "click", "Notif/VideoStatus");
        			// A completed flag together with a feed item means the video is ready, so its
        			// comments are opened.
        			boolean completed = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_completed), false);
        			feedItem = getIntent().getParcelableExtra(BON.getResString(R.string.bundle_feed));
        			if (completed && feedItem != null)
        			{
        				if (isTaskRoot())
        				{
        					i = new Intent(this, MainActivity.class);
        					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        					i.putExtra(BON.getResString(R.string.gcm_bundle_type_id), intTypeId);
        					i.putExtra(BON.getResString(R.string.bundle_feed), feedItem);
        				}
        				else
        					NavigationHelper.viewComments(this, feedItem.getId(),
        							feedItem.getOwnerId());
        			}
        			else
        			{
        				// Any other combination counts as a failed upload. The user lands on
        				// MainActivity only if this is the task root, and a crash report is sent
        				// in either case.
        				if (isTaskRoot())
        					i = new Intent(this, MainActivity.class);
        				JSONObject extraTags = BONErrorHandler.buildReportJson
        						(null, "PushNotifActivity.VideoStatus");
        				// The inner catch keeps a JSON error from blocking the report. The extras
        				// are stringified, with "[null]" standing for no extras.
        				try
        				{
        					extraTags.put("extras", getIntent().getExtras() == null ? "[null]": getIntent().getExtras().toString());
        					extraTags.put("isTaskRoot", isTaskRoot());
        				}
        				catch (Exception e) {}
        				BONErrorHandler.reportCrash(this, Thread.currentThread(), new IllegalStateException("Failed Video Upload"), extraTags);
        			}
        			break;
        		// Reached by NOT_BON, SENDING_PING and ADMIN_MSG, the three types without a case
        		// above. They only relaunch MainActivity when this is the task root.
        		default:
        			if (isTaskRoot())
        				i = new Intent(this, MainActivity.class);
        			break;
        	}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	// Any failure while reading extras or routing falls back to the home feed.
        	NavigationHelper.openHomeFeedDefault(this);
        }
        if (i != null)
        	startActivity(i);
        // Finishing removes this activity, so it never stays in the back stack after routing.
        finish();
    }
}
