/*
 * Decides where MainActivity goes next and then finishes it. run checks three sources in turn: a
 * notification id, whose type picks a screen from parcelable extras on the activity's intent; a
 * pending message id, which opens message compose; and shared content fields on the activity,
 * which build an intent for a status-posting screen. Most branches navigate through
 * NavigationHelper themselves and leave intent null, so only the friend-request,
 * placeholder-message and shared-content paths start an activity here. Every path ends with
 * activity.finish().
 */
package mpp.bon.android.main;

import android.content.Intent;
import android.net.Uri;

import chat.android.BON;
import chat.android.R;
import lanritor.android.feed.FeedSource;
import mpp.bon.android.feed.event.EventStatusActivity;
import mpp.bon.android.feed.home.HomeStatusActivity;
import mpp.bon.android.feed.page.PageStatusActivity;
import mpp.bon.android.feed.user.UserStatusActivity;
import lanritor.android.gcm.GCMHandler;
import app.android.json.JSONCommentItem;
import app.android.json.JSONEventItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONMessageItem;
import app.android.json.JSONUserSearchResultsItem$SearchParams;
import mpp.bon.android.message.MessageActivity;
import app.android.user.FriendRequestActivity;
import app.android.user.UserListType2;
import app.bon.android.util.UriUtils;
import app.bon.android.util.NavigationHelper;

class IntentLauncher implements Runnable
{
	/**
	 * Source of the incoming intent and the shared-content fields; run also writes imgPath on it.
	 */
	final MainActivity activity;
	/**
	 * A value of -1 skips the notification branch.
	 */
	final int notifyId;
	/**
	 * A shared content URI; when non-null it is resolved to a file path stored on the activity.
	 */
	final Uri uri;
	
	@Override
	public void run()
	{
		// Stays null when NavigationHelper has already opened the target; only a non-null intent
		// is started at the end.
		Intent intent;
		
		if(notifyId != -1)
		{
			// Any notification type not listed below falls to the home feed.
			switch(GCMHandler.typeFromId(notifyId))
			{
				case FRIEND_REQUEST:
					intent = new Intent(activity, FriendRequestActivity.class);
					// The extra tells FriendRequestActivity which list page to show.
					intent.putExtra(BON.getResString(R.string.bundle_page), UserListType2.FRIEND_REQUESTS.getCode());
					break;
				case MESSAGE_RECEIVE:
					JSONMessageItem message = activity.getIntent().getParcelableExtra(BON.getResString(R.string.bundle_message));
					
					if(message != null)
					{
						// A placeholder opens the message list; a real message is opened for
						// reading with its ids, flags and the sender's user id.
						if(message.isPlaceholderType())
							intent = new Intent(activity, MessageActivity.class);
						else
						{
							NavigationHelper.openMessageRead(activity, message.getMsgId(), message.getInstanceId(), message.isAmRecipient(), message.isDeleted(), message.getUser().getId());
							intent = null;
						}
					}
					else
					{
						NavigationHelper.openHomeFeedDefault(activity);
						intent = null;
					}
					
					break;
				case POST_SHARE:
				case WALL_POST:
				case FEED_LIKE:
				case FEED_COMMENT:
				case MENTION_USER:
					// All five feed types open the comments view for the item; each missing-extra
					// case in this switch falls back to the home feed.
					JSONFeedItem feedItem = activity.getIntent().getParcelableExtra(BON.getResString(R.string.bundle_feed));
					
					if(feedItem != null)
					{
						NavigationHelper.viewComments(activity, feedItem.getId(), feedItem.getOwnerId());
						intent = null;
					}
					else
					{
						NavigationHelper.openHomeFeedDefault(activity);
						intent = null;
					}
					
					break;
				case COMMENT_LIKE:
				case COMMENT_REPLY:
				case COMMENT_REPLY_LIKE:
					JSONCommentItem comment = activity.getIntent().getParcelableExtra(BON.getResString(R.string.bundle_comment));
					JSONFeedItem feedItemWrapper = activity.getIntent().getParcelableExtra(BON.getResString(R.string.bundle_feed));
					
					// Both extras are needed, since the thread takes the comment plus the feed
					// item's id and owner id.
					if(comment != null && feedItemWrapper != null)
					{
						NavigationHelper.openCommentThread(activity, comment, feedItemWrapper.getId(), feedItemWrapper.getOwnerId());
						intent = null;
					}
					else
					{
						NavigationHelper.openHomeFeedDefault(activity);
						intent = null;
					}
					
					break;
				case EVENT_INVITE:
					JSONEventItem event = activity.getIntent().getParcelableExtra(BON.getResString(R.string.bundle_eventItem));
					
					if(event != null)
					{
						// A placeholder event opens the invited-events list instead of a single
						// event.
						if(event.isPlaceholder())
						{
							NavigationHelper.openEventInvited(activity);
							intent = null;
						}
						else
						{
							NavigationHelper.openEventFeedWithoutJoin(activity, event.getId());
							intent = null;
						}
					}
					else
					{
						NavigationHelper.openHomeFeedDefault(activity);
						intent = null;
					}
					
					break;
				case NEW_PERSON:
					long userId = activity.getIntent().getLongExtra(BON.getResString(R.string.bundle_userId), -1L);
					
					// Ids of zero or less count as absent (the default is -1), so the search
					// parameters are tried next.
					if(userId > 0L)
					{
						NavigationHelper.openUserFeed(activity, userId);
						intent = null;
					}
					else
					{
						JSONUserSearchResultsItem$SearchParams searchParams = activity.getIntent().getParcelableExtra(BON.getResString(R.string.bundle_searchParams));
						
						if(searchParams != null)
						{
							NavigationHelper.openAdvancedUserSearch(activity, searchParams);
							intent = null;
						}
						else
						{
							NavigationHelper.openHomeFeedDefault(activity);
							intent = null;
						}
					}
					
					break;
				case NEARBY_UPCOMING_EVENT:
					JSONEventItem event2 = activity.getIntent().getParcelableExtra(BON.getResString(R.string.bundle_eventItem));
					
					if(event2 != null)
					{
						if(event2.isPlaceholder())
						{
							NavigationHelper.openNearbyEvents(activity);
							intent = null;
						}
						else
						{
							NavigationHelper.openEventFeedWithoutJoin(activity, event2.getId());
							intent = null;
						}
					}
					else
					{
						NavigationHelper.openHomeFeedDefault(activity);
						intent = null;
					}
					
					break;
				default:
					NavigationHelper.openHomeFeedDefault(activity);
					intent = null;
					break;
			}
		}
		else if(activity.msgId != -1L)
		{
			NavigationHelper.openComposeMessageForId(activity, activity.msgId);
			intent = null;
		}
		else if(uri != null || activity.imgPath != null || activity.status != null || activity.eventText != null || activity.eventId > 0L || activity.picId > 0L || activity.sharedText != null)
		{
			// Resolving first lets the imgPath check below see the path, so a shared image URI
			// alone still yields an image extra.
			if(uri != null)
				activity.imgPath = UriUtils.getPathFromUri(uri, activity);
			
			// The type extra indexes FeedSource.values(), defaulting to 0, the first constant;
			// USER, PAGE and EVENT pick their screens and any other uses the home status screen.
			switch(FeedSource.values()[activity.getIntent().getIntExtra(BON.getResString(R.string.bundle_type_id), 0)])
			{
				case USER:
					intent = new Intent(activity, UserStatusActivity.class);
					break;
				case PAGE:
					intent = new Intent(activity, PageStatusActivity.class);
					break;
				case EVENT:
					intent = new Intent(activity, EventStatusActivity.class);
					break;
				default:
					intent = new Intent(activity, HomeStatusActivity.class);
					break;
			}
			
			if(activity.imgPath != null)
				intent.putExtra(BON.getResString(R.string.bundle_img_path), activity.imgPath);
			
			if(activity.status != null)
				intent.putExtra(BON.getResString(R.string.bundle_status), activity.status);
			
			if(activity.eventText != null)
				intent.putExtra(BON.getResString(R.string.bundle_event_text), activity.eventText);
			
			// Numeric ids are attached only when positive, matching the entry test above.
			if(activity.eventId > 0L)
				intent.putExtra(BON.getResString(R.string.bundle_event_id), activity.eventId);
			
			if(activity.foursquareId != null)
				intent.putExtra(BON.getResString(R.string.bundle_foursquare_id), activity.foursquareId);
			
			if(activity.foursquareName != null)
				intent.putExtra(BON.getResString(R.string.bundle_foursquare_name), activity.foursquareName);
			
			if(activity.picId > 0L)
				intent.putExtra(BON.getResString(R.string.bundle_pic_id), activity.picId);
			
			if(activity.sharedText != null)
				intent.putExtra(BON.getResString(R.string.bundle_link), activity.sharedText);
		}
		else
		{
			NavigationHelper.openHomeFeedDefault(activity);
			intent = null;
		}
		
		if(intent != null)
			activity.startActivity(intent);
		
		// Finishing on every path means MainActivity is not left behind the chosen screen.
		activity.finish();
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	IntentLauncher(MainActivity activity, int notifyId, Uri uri)
	{
		this.activity = activity;
		this.notifyId = notifyId;
		this.uri = uri;
	}
}
