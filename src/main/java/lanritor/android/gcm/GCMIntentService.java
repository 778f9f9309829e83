/*
 * Receives push messages through the GCM base service and turns each one into local work: a ping
 * reply drains the queue of unsent chat messages, an admin push shows a broadcast notification,
 * and other types, once confirmed to be for the signed-in account, update unread counters and
 * build a notification. onMessage reads the type from the intent and, for user-facing types,
 * raises a per-type count kept in the current-notifications database, prepares an intent aimed at
 * PushNotificationActivity and hands both to one handle method. Each handler parses ids from the
 * push extras, fetches the referenced user, event, feed, comment or reply through WebApi, loads a
 * small avatar and passes text, image and intent to GCMHandler. A null response or non-positive id
 * ends a handler with no notification, while an exception mostly falls back to a count summary or
 * generic notification. The registration and error callbacks record each GCM lifecycle event
 * through the sending database helper.
 */
package lanritor.android.gcm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.MessageKind;
import chat.android.PushEvent;
import chat.android.R;
import app.android.json.JSONCommentItem;
import app.android.json.JSONEventItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONMessageItem;
import app.android.json.JSONMessageResults;
import app.android.json.JSONReplyItem;
import app.android.json.JSONUserItem;
import mpp.bon.android.acct.AccountHelper;
import mpp.bon.android.message.MessageComposeActivity;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ImageSize;
import app.bon.android.util.ImageUrls;
import app.bon.android.util.WebApi;
import app.util.UiHelper;
import app.util.TimeUtils;

import org.json.JSONObject;

/**
 * GCMBaseIntentService is an IntentService, so the callbacks below run on its worker thread, one
 * intent at a time; that is why the handlers can make blocking WebApi calls and load bitmaps
 * inline without leaving the main thread.
 */
public class GCMIntentService extends GCMBaseIntentService {

    /**
     * The sender id comes from the gcm_senderid string resource and is handed to the base class,
     * so changing that resource changes which sender this service is registered against.
     */
    public GCMIntentService() {
        super(BON.getResString(R.string.gcm_senderid));
    }

    /**
     * Runs when a SENDING_PING push arrives: records the pong hash with its expiry, then walks
     * every unsent row in the sending database and resends the chat messages among them using that
     * same hash.
     */
    private void handlePong(Context context, Intent intent) {
        String pongHash = intent.getStringExtra(BON.getResString(R.string.gcm_bundle_pong));
        // The expiry arrives as a string of ticks; TimeUtils.dateFromTicks turns it into a Date
        // and getTime stores it as epoch milliseconds. A missing or non-numeric value throws
        // NumberFormatException here, before the pong is stored or any row is sent, and nothing in
        // this method catches it.
        long expirationTicks = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_expires)));
        BON.getSendingDbHelper().insertPong(pongHash, TimeUtils.dateFromTicks(expirationTicks).getTime());

        // check if anything else in the queue. 
        // If so, send it
        Cursor c = BON.getSendingDbHelper().queryAllUnsent();
        if (c.moveToFirst()) {
            do {

                // The type column must hold the exact name of a MessageKind constant, since
                // valueOf throws IllegalArgumentException for any other text.
                MessageKind type = MessageKind.valueOf(c.getString(c.getColumnIndex(BON.getResString(R.string.db_colname_type))));
                switch (type) {

                // Only MESSAGE rows are resent; rows of any other kind are passed over and left to
                // later passes. Each send failure is caught inside doSendMessage, so one bad row
                // does not stop the loop.
                case MESSAGE:
                    doSendMessage(context, intent, c);
                    break;
                default:
                    break;
                }
            } while(c.moveToNext());
        }
        // The cursor is closed once the loop has visited every row, after all sends have been
        // started.
        c.close();
    }

    /**
     * A count above 1 means several friend requests are pending, so only a summary is shown and no
     * network call is made. At exactly 1 the requester is fetched so the notification can carry a
     * name and avatar.
     */
    private void handleFriendRequest(Context context, Intent intent, Intent notifIntent, int count) {
        if (count > 1) {
            GCMHandler.showFriendRequestCountNotif(context, count);

        } else {
            // just one, get the user info
            try {
                // A missing or non-numeric userId throws here and lands in the catch, which shows
                // the count summary for a count of 1 instead of a detailed notification.
                long userId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_userId)));

                JSONObject jsonUser = WebApi.getUserBasic(userId);
                // A null user response or an id of 0 or less returns without showing anything,
                // unlike a thrown exception, which still produces the summary.
                if (jsonUser == null) {
                    return;
                }

                JSONUserItem user = new JSONUserItem(jsonUser);
                if (user.getId() <= 0L) {
                    return;
                }

                String from = user.getDisplayName();

                Bitmap bitmap = null;

                // The avatar is loaded only when the user has an image URL that does not contain
                // the transpix resource string; otherwise bitmap stays null and GCMHandler
                // receives no image. ImageUrls.imageUrlForSize with ImageSize.S rewrites the URL
                // for the small size before loading.
                if (user.getImage().getUrl() != null && !user.getImage().getUrl().contains(BON.getResString(R.string.transpix))) {
                    String url = ImageUrls.imageUrlForSize(ImageSize.S, user.getImage().getUrl());
                    bitmap = BON.getImageLoader().loadBitmap(url);
                }

                GCMHandler.showFriendRequestNotif(context, bitmap, from, notifIntent);

            } catch (Exception ex) {
                // Any failure in the detailed path, whether parsing, network or image loading,
                // degrades to the count summary rather than dropping the notification.
                GCMHandler.showFriendRequestCountNotif(context, count);
            }
        }
    }

    /**
     * Shows chat message notifications. With count 1 it fetches the sender and the single message
     * and shows them in full; with a higher count it fetches the inbox and lists each unread
     * message newer than the last-seen time in one summary notification.
     */
    private void handleMessageReceive(Context context, Intent intent, Intent notifIntent, int count) {
        // Both are declared outside the try so the catch can put the raw inbox response and the
        // last fetched JSON into the crash report.
        BONResponse response = null;
        JSONObject jsonResp = null;
        try {

            // Only the count above 1 path fills response; the single-message path returns before
            // the response is read below.
            if (count > 1) {
                // just get the messages and display them
                response = ApiRequests.getMessageInbox("false", null, null, null);

            } else {
                // just one, get the user info
                long msgId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_msgId)));
                // msgId, iId and userId together identify the message for WebApi.getMessage; any
                // one missing throws and falls to the catch, which shows the count summary and
                // files a crash report.
                long iId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_iId)));
                long userId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_userId)));

                // jsonResp is reused: it first holds the user JSON and later the message JSON, so
                // a crash report carries whichever was fetched last.
                jsonResp = WebApi.getUserBasic(userId);
                if (jsonResp == null) {
                    return;
                }

                JSONUserItem user = new JSONUserItem(jsonResp);
                if (user.getId() <= 0L) {
                    return;
                }

                // The prefix is built here, so GCMHandler receives the full title text, not just
                // the display name.
                String from = "New message from " + user.getDisplayName();

                Bitmap bitmap = null;

                if (user.getImage().getUrl() != null && !user.getImage().getUrl().contains(BON.getResString(R.string.transpix))) {
                    String url = ImageUrls.imageUrlForSize(ImageSize.S, user.getImage().getUrl());
                    bitmap = BON.getImageLoader().loadBitmap(url);
                }

                // The message is fetched after the avatar image, so a slow image load delays the
                // message request as well.
                jsonResp = WebApi.getMessage(msgId, iId, true, false, userId);
                if (jsonResp == null) {
                    return;
                }

                JSONMessageItem message = new JSONMessageItem(jsonResp);
                if (message.getMsgId() <= 0L) {
                    return;
                }

                // A message already marked read produces no notification, though onMessage has
                // already raised the stored per-type count for this push.
                if (!message.isRead()) {
                    String body = message.getShortText();

                    // The parsed message travels in the notification intent under bundle_message,
                    // so the activity opened from the notification does not need to fetch it
                    // again.
                    notifIntent.putExtra(BON.getResString(R.string.bundle_message), message);
                    GCMHandler.showMessageReceiveNotif(context, bitmap, from, body, notifIntent);
                }

                // Ends the single-message path so it never reaches the inbox parsing below, where
                // response is still null.
                return;
            }

            // Errors in the inbox response become an exception, the response's own one if present
            // or an IllegalStateException with the error summary, so they take the same catch path
            // as any other failure.
            if (response.hasErrors()) {
                throw response.hasException() ? response.getException() : new IllegalStateException(response.getErrorSummary());
            }

            JSONMessageResults json = new JSONMessageResults(response.getJson());
            ArrayList<Spannable> unreadMessages = new ArrayList<Spannable>();
            // Read messages are skipped first, then any message whose date is not after the usage
            // database's last-seen time, so only messages arriving since the user last looked are
            // listed.
            for (JSONMessageItem obj : json.getItems()) {
                if (obj.isRead()) {
                    continue;
                }

                // The comparison is on epoch milliseconds with <=, so a message stamped exactly at
                // the last-seen time is treated as already seen.
                if (obj.getDate().getTime() <= BON.getUsageDatabase().getLastSeenTime()) {
                    continue;
                }

                // Html.fromHtml renders the sender name in bold followed by the short text, and
                // the result is wrapped in a SpannableString so each line keeps its styling in the
                // list passed to GCMHandler.
                Spannable message = new SpannableString(Html.fromHtml("<b>" + obj.getUser().getDisplayName() + "</b> " + obj.getShortText()));
                unreadMessages.add(message);         
            }
            // If no message passes the filters, the push count is shown instead. Example: count 3
            // with two qualifying messages shows 2 and two lines; count 3 with none shows 3 and an
            // empty list.
            int countUnread = unreadMessages.size();
            if (countUnread == 0)
                countUnread = count;

            GCMHandler.showMessageCountNotifWithText(context, countUnread, unreadMessages);

        } catch (Exception ex) {
            // The summary is shown before reporting, so the user still sees a notification even if
            // building or sending the report fails.
            GCMHandler.showMessageCountNotif(context, count);
            JSONObject data = BONErrorHandler.buildReportJson(response, "GCMMsgReceived");
            
            // JSONObject.put can throw a JSONException; it is caught on its own so the crash
            // report is still sent without the extra field.
            try {
                data.put("jsonresp", jsonResp);
            } catch (Exception ex1) {}
            
            BONErrorHandler.reportCrash(context, Thread.currentThread(), ex, data);
        }
    }

    /**
     * Same shape as the friend-request handler: a count above 1 shows only a summary, while a
     * count of 1 fetches both the inviting user and the event before showing a detailed invite.
     */
    private void handleEventInvite(Context context, Intent intent, Intent notifIntent, int count) {
        if (count > 1) {
            GCMHandler.showEventInviteCountNotif(context, count);

        } else {
            // just one, get the user info
            try {
                // All four ids must parse; any missing or non-numeric extra throws
                // NumberFormatException and the catch shows the invite count summary.
                long eventId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_eventId)));
                long noteId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_noteId)));
                long ownerId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_ownerId)));

                long userId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_userId)));
                JSONObject jsonUser = WebApi.getUserBasic(userId);
                if (jsonUser == null) {
                    return;
                }

                JSONUserItem user = new JSONUserItem(jsonUser);
                if (user.getId() <= 0L) {
                    return;
                }

                String from = "New event invite from " + user.getDisplayName();

                // The event is fetched only after the user checks pass, and a null event or
                // non-positive event id ends the method with no notification.
                JSONObject jsonEvent = WebApi.getEvent(eventId);
                if (jsonEvent == null) {
                    return;
                }

                JSONEventItem event = new JSONEventItem(jsonEvent);
                if (event.getId() <= 0L) {
                    return;
                }

                String title = event.getDisplayName();

                Bitmap bitmap = null;

                // The event image is preferred; the inviter's avatar is used only when the event
                // has no usable image, and a URL containing the transpix resource string counts as
                // unusable for both.
                if (event.getImage() != null 
                        && event.getImage().getUrl() != null 
                        && !event.getImage().getUrl().contains(BON.getResString(R.string.transpix))) {
                    String url = ImageUrls.imageUrlForSize(ImageSize.S, event.getImage().getUrl());
                    bitmap = BON.getImageLoader().loadBitmap(url);

                } else if (user.getImage() != null 
                        && user.getImage().getUrl() != null 
                        && !user.getImage().getUrl().contains(BON.getResString(R.string.transpix))) {
                    String url = ImageUrls.imageUrlForSize(ImageSize.S, user.getImage().getUrl());
                    bitmap = BON.getImageLoader().loadBitmap(url);
                }

                // The full event object is put in the notification intent under bundle_eventItem
                // so the opened activity can show it directly.
                notifIntent.putExtra(BON.getResString(R.string.bundle_eventItem), event);
                GCMHandler.showEventInviteNotif(context, bitmap, from, title, notifIntent);

            } catch (Exception ex) {
                // Any failure during parsing, fetching or image loading degrades to the invite
                // count summary.
                GCMHandler.showEventInviteCountNotif(context, count);
            }
        }
    }

    /**
     * Shows a single person notification with the user's name and small avatar; this type has no
     * count and no summary form, so failures fall back to a generic notification.
     */
    private void handleNewPerson(Context context, Intent intent, Intent notifIntent) {
        try {
            long userId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_userId)));

            JSONObject jsonUser = WebApi.getUserBasic(userId);
            if (jsonUser == null) {
                return;
            }

            JSONUserItem user = new JSONUserItem(jsonUser);
            if (user.getId() <= 0L) {
                return;
            }

            String title = user.getDisplayName();

            Bitmap bitmap = null;

            if (user.getImage().getUrl() != null && !user.getImage().getUrl().contains(BON.getResString(R.string.transpix))) {
                String url = ImageUrls.imageUrlForSize(ImageSize.S, user.getImage().getUrl());
                bitmap = BON.getImageLoader().loadBitmap(url);
            }

            // Only the numeric user id is put in the intent, under bundle_userId, not the fetched
            // user object.
            notifIntent.putExtra(BON.getResString(R.string.bundle_userId), userId);
            GCMHandler.showNewPersonNotif(context, bitmap, title, notifIntent);

        } catch (Exception ex) {
            // Used for any exception, including a missing userId extra or a failed image load.
            GCMHandler.showNewPersonGenericNotif(context);
        }
    }

    /**
     * Fetches one event and shows its name; no image is loaded for this type and, as with
     * new-person pushes, there is no count summary.
     */
    private void handleNearbyUpcomingEvent(Context context, Intent intent, Intent notifIntent) {

        try {
            long eventId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_eventId)));

            JSONObject jsonEvent = WebApi.getEvent(eventId);
            if (jsonEvent == null) {
                return;
            }

            JSONEventItem event = new JSONEventItem(jsonEvent);
            if (event.getId() <= 0L) {
                return;
            }

            String title = event.getDisplayName();

            // The parsed event travels in the notification intent under bundle_eventItem.
            notifIntent.putExtra(BON.getResString(R.string.bundle_eventItem), event);
            GCMHandler.showNearbyUpcomingEventNotif(context, title, notifIntent);

        } catch (Exception ex) {
            // Any failure while parsing the id or fetching the event falls back to the generic
            // nearby-events notification.
            GCMHandler.showNearbyUpcomingEventsGenericNotif(context);
        }
    }

    /**
     * Builds a broadcast notification straight from the push extras without any server fetch; each
     * field is read in its own try so a failure on one leaves just that value null.
     */
    private void handleAdminMsg(Context context, Intent intent) {
        // If the intent has no extras, b is null and every getString below throws; each catch
        // leaves its field null, so the notification is shown with whatever fields remain.
        Bundle b = intent.getExtras();
        
        String ticker = null;
        try {
            ticker = b.getString("ticker");
        } catch (Exception ex) {}
        
        String title = null;
        try {
            title = b.getString("title");
        } catch (Exception ex) { }
        
        String message = null;
        try {
            message = b.getString("message");
        } catch (Exception ex) { }
        
        String bigText = null;
        try {
            bigText = b.getString("WHATEVERTHISWILLBE");
        } catch (Exception ex) { }
        
        String imgUrl = null;
        try {
            imgUrl = b.getString("WHATEVERTHISWILLBE");
        } catch (Exception ex) { }
        
        String note = null;
        try {
            note = b.getString("note");
        } catch (Exception ex) { }
        
        Bitmap img = null;
        
        // When an image URL is present the bitmap is downloaded; otherwise the launcher_crystal
        // drawable from the app's resources is used as the icon.
        try {
            if (imgUrl != null) {
                img = BON.getImageLoader().loadBitmap(imgUrl);
                
            } else {
                Resources res = context.getResources();
                Drawable drawable = res.getDrawable(R.drawable.launcher_crystal);
                // The cast requires the drawable to be a BitmapDrawable; catching Throwable covers
                // a ClassCastException or an out-of-memory error during loading, leaving img null.
                img = ((BitmapDrawable) drawable).getBitmap();
            }
            
        } catch (Throwable ig) {
        }
        
        // Always reached, even when every field is null, so an admin push always asks GCMHandler
        // for a notification.
        GCMHandler.showAdminNotif(context, note, ticker, title, message, bigText, img);        
        
    }

    /**
     * Unlike the message, friend-request and invite handlers, this one does not branch on count:
     * it always tries the detailed notification, and count is used only by the fallback summary in
     * the catch.
     */
    private void handleFeedLike(Context context, Intent intent, Intent notifIntent, int count) {
        try {
            long userId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_userId)));
            // The feed item is addressed by both its id and its owner's id, and all three extras
            // must parse or the catch shows the like count summary.
            long feedId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedId)));
            long feedOwnerId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedOwnerId)));

            JSONObject jsonUser = WebApi.getUserBasic(userId);
            if (jsonUser == null) {
                return;
            }

            JSONUserItem user = new JSONUserItem(jsonUser);
            if (user.getId() <= 0L) {
                return;
            }

            String title = user.getDisplayName() + " liked your status";

            Bitmap bitmap = null;

            if (user.getImage().getUrl() != null && !user.getImage().getUrl().contains(BON.getResString(R.string.transpix))) {
                String userUrl = ImageUrls.imageUrlForSize(ImageSize.S, user.getImage().getUrl());
                bitmap = BON.getImageLoader().loadBitmap(userUrl);
            }

            // The feed is fetched only after the liker's avatar has been loaded; a null feed
            // response ends the method with no notification.
            JSONObject jsonFeed = WebApi.getFeed(feedId, feedOwnerId);
            if (jsonFeed == null) {
                return;
            }

            JSONFeedItem feed = new JSONFeedItem(jsonFeed);
            // For a long id, < 1 rejects the same values as <= 0 used elsewhere in this class.
            if (feed.getId() < 1L) {
                return;
            }

            // The feed item goes into the notification intent under bundle_feed so the activity
            // can open the liked status.
            notifIntent.putExtra(BON.getResString(R.string.bundle_feed), feed);
            GCMHandler.showFeedLikeNotif(context, bitmap, title, notifIntent);

        } catch (Exception ex) {
            // Any exception in parsing, fetching or image loading degrades to the like count
            // summary.
            GCMHandler.showFeedLikeCountNotif(context, count);
        }
    }

    /**
     * Fetches the commenter, the feed item and the comment in sequence, then shows the comment
     * text as the notification body; a null result or invalid id at any step ends it silently.
     */
    private void handleFeedComment(Context context, Intent intent, Intent notifIntent, int count) {
        try {
            long userId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_userId)));
            long commentId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_commentId)));
            long feedId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedId)));
            long feedOwnerId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedOwnerId)));

            JSONObject jsonUser = WebApi.getUserBasic(userId);
            if (jsonUser == null) {
                return;
            }

            JSONUserItem user = new JSONUserItem(jsonUser);
            if (user.getId() <= 0L) {
                return;
            }

            String title = user.getDisplayName() + " commented on your status";

            Bitmap bitmap = null;

            if (user.getImage().getUrl() != null && !user.getImage().getUrl().contains(BON.getResString(R.string.transpix))) {
                String userUrl = ImageUrls.imageUrlForSize(ImageSize.S, user.getImage().getUrl());
                bitmap = BON.getImageLoader().loadBitmap(userUrl);
            }

            JSONObject jsonFeed = WebApi.getFeed(feedId, feedOwnerId);
            if (jsonFeed == null) {
                return;
            }

            JSONFeedItem feed = new JSONFeedItem(jsonFeed);
            if (feed.getId() < 1L) {
                return;
            }

            // getComment takes its three ids as strings, so the parsed longs are turned back into
            // decimal text.
            JSONObject jsonComment = WebApi.getComment(String.valueOf(commentId), String.valueOf(feedId), String.valueOf(feedOwnerId));
            if (jsonComment == null) {
                return;
            }

            JSONCommentItem comment = new JSONCommentItem(jsonComment);
            if (comment.getId() <= 0L) {
                return;
            }

            // The comment text becomes the body line under the title.
            String body = comment.getText();  

            // Only the feed item is attached to the intent; the comment itself is shown as text
            // but not passed to the activity.
            notifIntent.putExtra(BON.getResString(R.string.bundle_feed), feed);            
            GCMHandler.showFeedCommentNotif(context, bitmap, title, body, notifIntent);

        } catch (Exception ex) {
            // Any exception along the chain of three fetches falls back to the comment count
            // summary.
            GCMHandler.showFeedCommentCountNotif(context, count);
        }
    }

    /**
     * Follows the same user, feed, comment fetch chain as the comment handler but shows no body;
     * both the comment and its feed item are attached so the activity can open the liked comment
     * in context.
     */
    private void handleCommentLike(Context context, Intent intent, Intent notifIntent, int count) {
        try {
            long userId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_userId)));
            long commentId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_commentId)));
            long feedId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedId)));
            long feedOwnerId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedOwnerId)));

            JSONObject jsonUser = WebApi.getUserBasic(userId);
            if (jsonUser == null) {
                return;
            }

            JSONUserItem user = new JSONUserItem(jsonUser);
            if (user.getId() <= 0L) {
                return;
            }

            String title = user.getDisplayName() + " liked your comment";

            Bitmap bitmap = null;

            if (user.getImage().getUrl() != null && !user.getImage().getUrl().contains(BON.getResString(R.string.transpix))) {
                String userUrl = ImageUrls.imageUrlForSize(ImageSize.S, user.getImage().getUrl());
                bitmap = BON.getImageLoader().loadBitmap(userUrl);
            }

            JSONObject jsonFeed = WebApi.getFeed(feedId, feedOwnerId);
            if (jsonFeed == null) {
                return;
            }

            JSONFeedItem feed = new JSONFeedItem(jsonFeed);
            if (feed.getId() < 1L) {
                return;
            }

            JSONObject jsonComment = WebApi.getComment(String.valueOf(commentId), String.valueOf(feedId), String.valueOf(feedOwnerId));
            if (jsonComment == null) {
                return;
            }

            JSONCommentItem comment = new JSONCommentItem(jsonComment);
            if (comment.getId() < 1L) {
                return;
            }

            // The comment and its feed item go under separate keys, bundle_comment and
            // bundle_feed.
            notifIntent.putExtra(BON.getResString(R.string.bundle_comment), comment);            
            notifIntent.putExtra(BON.getResString(R.string.bundle_feed), feed);
            GCMHandler.showCommentLikeNotif(context, bitmap, title, notifIntent);

        } catch (Exception ex) {
            // Any exception degrades to the comment-like count summary.
            GCMHandler.showCommentLikeCountNotif(context, count);
        }
    }

    /**
     * Shows who posted on the user's wall with the post's status text as body; the feed item is
     * looked up by feedId and the ownerId extra.
     */
    private void handleWallPost(Context context, Intent intent, Intent notifIntent, int count) {
        try {
            long userId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_userId)));
            long feedId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedId)));
            long ownerId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_ownerId)));

            JSONObject jsonUser = WebApi.getUserBasic(userId);
            if (jsonUser == null) {
                return;
            }

            JSONUserItem user = new JSONUserItem(jsonUser);
            if (user.getId() <= 0L) {
                return;
            }

            String title = user.getDisplayName() + " posted on your wall";

            Bitmap bitmap = null;

            if (user.getImage().getUrl() != null && !user.getImage().getUrl().contains(BON.getResString(R.string.transpix))) {
                String userUrl = ImageUrls.imageUrlForSize(ImageSize.S, user.getImage().getUrl());
                bitmap = BON.getImageLoader().loadBitmap(userUrl);
            }

            // Here the second id comes from the ownerId extra, where the like and comment handlers
            // use feedOwnerId.
            JSONObject jsonFeed = WebApi.getFeed(feedId, ownerId);
            if (jsonFeed == null) {
                return;
            }

            JSONFeedItem feed = new JSONFeedItem(jsonFeed);
            if (feed.getId() <= 0L) {
                return;
            }

            // The body stays null when the feed item has no content, so the notification is then
            // shown with a title only.
            String body = null;
            if (feed.getContent() != null) {
                body = feed.getContent().getStatus();
            }

            notifIntent.putExtra(BON.getResString(R.string.bundle_feed), feed);
            GCMHandler.showWallPostNotif(context, bitmap, title, body, notifIntent);

        } catch (Exception ex) {
            // Any exception degrades to the wall-post count summary.
            GCMHandler.showWallPostCountNotif(context, count);
        }
    }

    /**
     * Shows who shared the user's status; this type has no count parameter, so there is no count
     * summary on failure.
     */
    private void handlePostShare(Context context, Intent intent, Intent notifIntent) {
        try {
            long userId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_userId)));
            long feedId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedId)));
            long ownerId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_ownerId)));

            JSONObject jsonUser = WebApi.getUserBasic(userId);
            if (jsonUser == null) {
                return;
            }

            JSONUserItem user = new JSONUserItem(jsonUser);
            if (user.getId() <= 0L) {
                return;
            }

            String title = user.getDisplayName() + " shared your status";

            Bitmap bitmap = null;

            if (user.getImage().getUrl() != null && !user.getImage().getUrl().contains(BON.getResString(R.string.transpix))) {
                String userUrl = ImageUrls.imageUrlForSize(ImageSize.S, user.getImage().getUrl());
                bitmap = BON.getImageLoader().loadBitmap(userUrl);
            }

            JSONObject jsonFeed = WebApi.getFeed(feedId, ownerId);
            if (jsonFeed == null) {
                return;
            }

            JSONFeedItem feed = new JSONFeedItem(jsonFeed);
            if (feed.getId() < 1L) {
                return;
            }

            notifIntent.putExtra(BON.getResString(R.string.bundle_feed), feed);
            GCMHandler.showPostShareNotif(context, bitmap, title, notifIntent);

        } catch (Exception ex) {
            // On any exception GCMHandler.doNothing is called instead of showing a fallback
            // notification.
            GCMHandler.doNothing(context);
        }
    }

    /**
     * Reports the result of a video upload. Only pushes addressed to the current session user are
     * handled, and on success the resulting feed item is fetched so the notification can open it.
     */
    private void handleVideoStatus(Context context, Intent intent, Intent notifIntent) {
        try {
            // Boolean.parseBoolean yields true only for the text "true" in any letter case; a
            // missing extra or any other text counts as not completed, which selects the problem
            // message below.
            boolean completed = Boolean.parseBoolean(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_completed)));
            boolean failed = intent.getBooleanExtra(BON.getResString(R.string.gcm_bundle_failed), false);

            // All six id extras must be present and numeric; any failure throws and goes to the
            // catch, which files a crash report and shows no notification.
            long userId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_userId)));
            long feedId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedId)));
            long ownerId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_ownerId)));
            long feedOwnerId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedOwnerId)));
            long noteId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_noteId)));
            long from = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_from)));

            // A push for a different user id than the current session returns silently, even
            // though onMessage has already matched the owner id against the stored account.
            if (userId != BON.getSessionUserId()) {
                // not for this user
                return;
            }

            JSONFeedItem feed = null;
            // The feed is fetched only on success; on failure feed stays null and is never put in
            // the intent.
            if (completed) {
                JSONObject jsonFeed = WebApi.getFeed(feedId, feedOwnerId);
                if (jsonFeed == null) {
                    return;
                }

                feed = new JSONFeedItem(jsonFeed);
                if (feed.getId() < 1L) {
                    return;
                }
            }

            String message = completed ? "Your video is ready for viewing" : "There was a problem posting your video";

            // bundle_completed lets the opened activity tell success from failure; on success it
            // also gets the feed, on failure the string form of all push extras.
            notifIntent.putExtra(BON.getResString(R.string.bundle_completed), completed);
            if (completed) {
                notifIntent.putExtra(BON.getResString(R.string.bundle_feed), feed);
            } else {
                notifIntent.putExtra(BON.getResString(R.string.bundle_extras), intent.getExtras().toString());
            }

            // Clears the notification registered under the notif_upload_service resource id before
            // the result notification appears.
            UiHelper.cancelNotification(context, R.string.notif_upload_service);
            GCMHandler.showVideoStatusNotif(context, message, notifIntent);

        } catch (Exception ex) {
            // No fallback notification is shown here; instead a crash report is built with no
            // response and tagged GCMIntentService.VideoStatus.
            JSONObject data = BONErrorHandler.buildReportJson(null, "GCMIntentService.VideoStatus");
            
            try {
                // Records the raw push extras, or the text "[null]" when the intent has none, so
                // the report shows what was received; the put runs in its own try so a
                // JSONException cannot stop the report.
                data.put("intent", intent.getExtras() == null ? "[null]" : intent.getExtras().toString());
            } catch (Exception ex1) {}

            // The cause is wrapped in an IllegalStateException before reporting, and the original
            // exception is kept as its cause.
            BONErrorHandler.reportCrash(context, Thread.currentThread(), new IllegalStateException(ex), data);
        }
    }

    /**
     * The longest fetch chain here: user, feed item, comment and reply are fetched one after
     * another, four WebApi calls, and each must return data with a positive id or the method ends
     * without a notification.
     */
    private void handleCommentReply(Context context, Intent intent, Intent notifIntent, int count) {
        try {
            long userId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_userId)));
            long replyId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_replyId)));
            long commentId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_commentId)));
            long feedId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedId)));
            long feedOwnerId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedOwnerId)));

            JSONObject jsonUser = WebApi.getUserBasic(userId);
            if (jsonUser == null) {
                return;
            }

            JSONUserItem user = new JSONUserItem(jsonUser);
            if (user.getId() <= 0L) {
                return;
            }

            String title = user.getDisplayName() + " replied to your comment";

            Bitmap bitmap = null;

            if (user.getImage().getUrl() != null && !user.getImage().getUrl().contains(BON.getResString(R.string.transpix))) {
                String userUrl = ImageUrls.imageUrlForSize(ImageSize.S, user.getImage().getUrl());
                bitmap = BON.getImageLoader().loadBitmap(userUrl);
            }

            JSONObject jsonFeed = WebApi.getFeed(feedId, feedOwnerId);
            if (jsonFeed == null) {
                return;
            }

            JSONFeedItem feed = new JSONFeedItem(jsonFeed);
            if (feed.getId() < 1L) {
                return;
            }

            JSONObject jsonComment = WebApi.getComment(String.valueOf(commentId), String.valueOf(feedId), String.valueOf(feedOwnerId));
            if (jsonComment == null) {
                return;
            }

            JSONCommentItem comment = new JSONCommentItem(jsonComment);
            if (comment.getId() < 1L) {
                return;
            }

            // getReply needs the full path of ids as strings: reply, parent comment, feed item and
            // feed owner.
            JSONObject jsonReply = WebApi.getReply(String.valueOf(replyId), String.valueOf(commentId), String.valueOf(feedId), String.valueOf(feedOwnerId));
            if (jsonReply == null) {
                return;
            }

            JSONReplyItem reply = new JSONReplyItem(jsonReply);
            if (reply.getId() <= 0L) {
                return;
            }

            // The reply text becomes the notification body.
            String body = reply.getText();  

            // The comment and feed item are attached to the intent; the reply is shown as text but
            // is not attached.
            notifIntent.putExtra(BON.getResString(R.string.bundle_comment), comment);     
            notifIntent.putExtra(BON.getResString(R.string.bundle_feed), feed);

            GCMHandler.showCommentReplyNotif(context, bitmap, title, body, notifIntent);

        } catch (Exception ex) {
            // Any exception along the chain degrades to the reply count summary.
            GCMHandler.showCommentReplyCountNotif(context, count);
        }
    }


    /**
     * Same four-step fetch chain as the reply handler but with no body; the reply is fetched only
     * to confirm it exists with a positive id.
     */
    private void handleCommentReplyLike(Context context, Intent intent, Intent notifIntent, int count) {
        try {
            long userId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_userId)));
            long replyId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_replyId)));
            long commentId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_commentId)));
            long feedId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedId)));
            long feedOwnerId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedOwnerId)));

            JSONObject jsonUser = WebApi.getUserBasic(userId);
            if (jsonUser == null) {
                return;
            }

            JSONUserItem user = new JSONUserItem(jsonUser);
            if (user.getId() <= 0L) {
                return;
            }

            // The title text matches the comment-like handler, so the two types look the same to
            // the user; they differ in analytics label and in the summary used on failure.
            String title = user.getDisplayName() + " liked your comment";

            Bitmap bitmap = null;

            if (user.getImage().getUrl() != null && !user.getImage().getUrl().contains(BON.getResString(R.string.transpix))) {
                String userUrl = ImageUrls.imageUrlForSize(ImageSize.S, user.getImage().getUrl());
                bitmap = BON.getImageLoader().loadBitmap(userUrl);
            }

            JSONObject jsonFeed = WebApi.getFeed(feedId, feedOwnerId);
            if (jsonFeed == null) {
                return;
            }

            JSONFeedItem feed = new JSONFeedItem(jsonFeed);
            if (feed.getId() < 1L) {
                return;
            }

            JSONObject jsonComment = WebApi.getComment(String.valueOf(commentId), String.valueOf(feedId), String.valueOf(feedOwnerId));
            if (jsonComment == null) {
                return;
            }

            JSONCommentItem comment = new JSONCommentItem(jsonComment);
            if (comment.getId() < 1L) {
                return;
            }

            JSONObject jsonReply = WebApi.getReply(String.valueOf(replyId), String.valueOf(commentId), String.valueOf(feedId), String.valueOf(feedOwnerId));
            if (jsonReply == null) {
                return;
            }

            JSONReplyItem reply = new JSONReplyItem(jsonReply);
            if (reply.getId() < 1L) {
                return;
            }

            // As with comment likes, the comment and feed item are attached and the reply is not.
            notifIntent.putExtra(BON.getResString(R.string.bundle_comment), comment);            
            notifIntent.putExtra(BON.getResString(R.string.bundle_feed), feed);
            GCMHandler.showCommentReplyLikeNotif(context, bitmap, title, notifIntent);

        } catch (Exception ex) {
            // Any exception degrades to the reply-like count summary.
            GCMHandler.showCommentReplyLikeCountNotif(context, count);
        }
    }

    /**
     * Shows who mentioned the user, with the post's status text as body; the feed lookup uses the
     * ownerId extra like the wall-post handler.
     */
    private void handleMentionUser(Context context, Intent intent, Intent notifIntent, int count) {
        try {
            long userId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_userId)));
            long feedId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_feedId)));
            long ownerId = Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_ownerId)));

            JSONObject jsonUser = WebApi.getUserBasic(userId);
            if (jsonUser == null) {
                return;
            }

            JSONUserItem user = new JSONUserItem(jsonUser);
            if (user.getId() <= 0L) {
                return;
            }

            String title = user.getDisplayName() + " mentioned you in a post";

            Bitmap bitmap = null;

            if (user.getImage().getUrl() != null && !user.getImage().getUrl().contains(BON.getResString(R.string.transpix))) {
                String userUrl = ImageUrls.imageUrlForSize(ImageSize.S, user.getImage().getUrl());
                bitmap = BON.getImageLoader().loadBitmap(userUrl);
            }

            JSONObject jsonFeed = WebApi.getFeed(feedId, ownerId);
            if (jsonFeed == null) {
                return;
            }

            JSONFeedItem feed = new JSONFeedItem(jsonFeed);
            if (feed.getId() <= 0L) {
                return;
            }

            // The body stays null when the feed item has no content.
            String body = null;
            if (feed.getContent() != null) {
                body = feed.getContent().getStatus();
            }

            notifIntent.putExtra(BON.getResString(R.string.bundle_feed), feed);
            GCMHandler.showMentionUserNotif(context, bitmap, title, body, notifIntent);

        } catch (Exception ex) {
            // Failures show no fallback; count is accepted but not used on this path.
            GCMHandler.doNothing();
        }
    }


    /**
     * Entry point for every push. Pings, admin pushes and foreign pushes are routed first; all
     * other types must pass the account and owner checks, then update app counters, and only then,
     * if that type is enabled, are counted and handed to their handler.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        // Logged before the type is read, so every push is recorded, including ones ignored below.
        BON.getSendingDbHelper().logGcmStatus(PushEvent.ON_MESSAGE.getEventName(), null);

        // The type comes from the intent via GCMHandler; the switch below depends on it being one
        // of the NotificationType constants handled here.
        NotificationType type = GCMHandler.getTypeFromIntent(intent);
        switch (type) {

        // Ping replies need no account check or user setting; they only drive the resend queue.
        case SENDING_PING:
            handlePong(context, intent);
            break;

        // Admin pushes bypass the account lookup, the owner id check and the per-type enabled
        // setting.
        case ADMIN_MSG:
            AnalyticsTracker.trackEvent("notification", "receive", "Notif/AdminMessage");
            handleAdminMsg(context, intent);
            break;

        // Pushes classed as NOT_BON are dropped with nothing but the log entry above.
        case NOT_BON:
            break;

        default:
            // Without an account, found or migrated by AccountHelper, a user push is dropped
            // before any count or notification work.
            Account account = AccountHelper.getOrMigrateAccount(GCMIntentService.this);
            if (account == null) {
                break;
            }

            AccountManager mgr = AccountManager.get(GCMIntentService.this);
            // Both the push owner id and the stored auth_userId must parse as longs; only an exact
            // match continues, so pushes for a different account on the device are ignored.
            if (Long.parseLong(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_owner_id))) 
                    == Long.parseLong(mgr.getUserData(account, BON.getResString(R.string.auth_userId)))) {
                // this is for us.
                
                if (!BON.isAuthSuccess()) {
                    // Re-authenticates with the user id and token stored in the account when the
                    // app is not signed in, before any handler calls the web API.
                    AuthHelper.authenticate(context, Long.parseLong(mgr.getUserData(account, BON.getResString(R.string.auth_userId))), mgr.getUserData(account, BON.getResString(R.string.auth_token)), false);
                }
                
                // update the counts if included
                try {
                    // The app-wide unread and pending counts are refreshed whether or not
                    // notifications for the type are enabled; a missing or non-numeric count extra
                    // throws and the empty catch skips the update.
                    int count = Integer.parseInt(intent.getStringExtra(BON.getResString(R.string.gcm_bundle_count)));
                    // Only messages, friend requests and event invites have app-wide counters;
                    // every other type skips this block.
                    if (type == NotificationType.MESSAGE_RECEIVE) {
                        BON.setMessagesUnreadCountAndRefresh(count);

                    } else if (type == NotificationType.FRIEND_REQUEST) {
                        BON.setFriendRequestsInPendingCountAndRefresh(count);

                    } else if (type == NotificationType.EVENT_INVITE) {
                        BON.setEventInvitesInPendingCountAndRefresh(count);

                    }

                } catch (Exception ex) {
                }

                // see if we care about this notification
                if (GCMHandler.isNotifEnabled(GCMIntentService.this, type)) {
                    // count the notifications of this type, including this one
                    // The stored per-type count includes this push, so the first push of a type
                    // gives 1 and the third gives 3. Handlers that take a count show a single
                    // detailed notification only at 1 and switch to a summary above that.
                    int count = BON.getCurrentNotifsDbHelper().getCount(type.getValue()) + 1;
                    // Written back before dispatch, so a handler that returns early or fails still
                    // leaves the raised count for the next push; when the type is disabled this
                    // counter is not touched.
                    BON.getCurrentNotifsDbHelper().setCount(type.getValue(), count);

                    Intent notifIntent;

                    // Every notification of these types opens PushNotificationActivity; handlers
                    // add the fetched items as further extras.
                    notifIntent = new Intent(context, PushNotificationActivity.class);
                    // The type id lets PushNotificationActivity tell which kind of push opened it,
                    // and so which extras to expect.
                    notifIntent.putExtra(BON.getResString(R.string.gcm_bundle_type_id), type.getValue());

                    // Each enabled type is tracked for analytics and then handled; NEW_PERSON,
                    // NEARBY_UPCOMING_EVENT, POST_SHARE and VIDEO_STATUS handlers do not take the
                    // count.
                    switch (type) {
                    case MESSAGE_RECEIVE:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/MessageReceive");
                        handleMessageReceive(context, intent, notifIntent, count);
                        break;

                    case FRIEND_REQUEST:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/FriendRequest");
                        handleFriendRequest(context, intent, notifIntent, count);
                        break;

                    case EVENT_INVITE:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/EventInvite");
                        handleEventInvite(context, intent, notifIntent, count);
                        break;

                    case NEW_PERSON:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/NewPerson");
                        handleNewPerson(context, intent, notifIntent);
                        break;

                    case NEARBY_UPCOMING_EVENT:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/NearbyUpcomingEvent");
                        handleNearbyUpcomingEvent(context, intent, notifIntent);
                        break;

                    case FEED_LIKE:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/FeedLike");
                        handleFeedLike(context, intent, notifIntent, count);
                        break;

                    case FEED_COMMENT:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/FeedComment");
                        handleFeedComment(context, intent, notifIntent, count);
                        break;

                    case COMMENT_LIKE:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/CommentLike");
                        handleCommentLike(context, intent, notifIntent, count);
                        break;

                    case WALL_POST:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/WallPost");
                        handleWallPost(context, intent, notifIntent, count);
                        break;

                    case POST_SHARE:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/PostShare");
                        handlePostShare(context, intent, notifIntent);
                        break;

                    case VIDEO_STATUS:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/VideoStatus");
                        handleVideoStatus(context, intent, notifIntent);
                        break;

                    case COMMENT_REPLY:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/CommentReply");
                        handleCommentReply(context, intent, notifIntent, count);
                        break;

                    case COMMENT_REPLY_LIKE:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/ReplyLike");
                        handleCommentReplyLike(context, intent, notifIntent, count);
                        break;

                    case MENTION_USER:
                        AnalyticsTracker.trackEvent("notification", "receive", "Notif/MentionUser");
                        handleMentionUser(context, intent, notifIntent, count);
                        break;

                    // Types without a handler are counted and tracked nowhere else, so they
                    // produce no notification.
                    default:
                        break;

                    }
                } else {
                    // When the user has turned off a type, only a not_shown analytics event is
                    // sent, with the same label as the receive event above.
                    switch (type) {
                    case MESSAGE_RECEIVE:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/MessageReceive");
                        break;

                    case FRIEND_REQUEST:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/FriendRequest");
                        break;

                    case EVENT_INVITE:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/EventInvite");
                        break;

                    case NEW_PERSON:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/NewPerson");
                        break;

                    case NEARBY_UPCOMING_EVENT:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/NearbyUpcomingEvent");
                        break;

                    case FEED_LIKE:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/FeedLike");
                        break;

                    case FEED_COMMENT:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/FeedComment");
                        break;

                    case COMMENT_LIKE:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/CommentLike");
                        break;

                    case WALL_POST:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/WallPost");
                        break;

                    case POST_SHARE:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/PostShare");
                        break;

                    case VIDEO_STATUS:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/VideoStatus");
                        break;

                    case COMMENT_REPLY:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/CommentReply");
                        break;

                    case COMMENT_REPLY_LIKE:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/ReplyLike");
                        break;

                    case MENTION_USER:
                        AnalyticsTracker.trackEvent("notification", "not_shown", "Notif/MentionUser");
                        break;

                    // Unlisted types send no analytics event on this path either.
                    default:
                        break;

                    }
                }
            }
            // Reached after the owner check whether or not it matched, ending handling of the
            // push.
            break;
        }
    }

    /**
     * The same JSON column is read twice, once for the message text and once for the recipients.
     * The pong hash from this push is passed along as the hash. Any failure is reported and the loop
     * in handlePong moves on to the next row.
     */
    private void doSendMessage(Context context, Intent intent, Cursor c) {

        // The whole send is wrapped so a bad JSON column, missing column or failed send is
        // reported and the caller's loop continues.
        try {
            String messageText = new JSONObject(c.getString(c.getColumnIndex(BON.getResString(R.string.db_colname_json)))).getString(BON.getResString(R.string.json_msgText));
            String pongHash = intent.getStringExtra(BON.getResString(R.string.gcm_bundle_pong));
            // The registration id is read from the queued row under the column named by the
            // bundle_regId resource, not from the current registration.
            String regId = c.getString(c.getColumnIndex(BON.getResString(R.string.bundle_regId)));
            // The row's own id is passed along so the send can be tied back to the queued row.
            int sentId = c.getInt(c.getColumnIndex(BON.getResString(R.string.db_colname_id)));
            MessageComposeActivity.doSendMessage(context, MessageComposeActivity.parseRecipientsJson(c.getString(c.getColumnIndex(BON.getResString(R.string.db_colname_json)))), messageText, pongHash, regId, sentId);
        } catch (Exception ex) {
            // Reported through reportError rather than reportCrash, so no extra report data is
            // attached.
            BONErrorHandler.reportError(Thread.currentThread(), ex);
        }
    }

    // Registration succeeded: store the id and report it
    @Override
    protected void onRegistered(Context context, String registrationId) {
        // The id is stored locally first, then the registration task is started with the same id.
        BON.setRegistrationId(registrationId);
        // The task receives this service and the new id; its work happens inside
        // GcmRegistrationTask.
        new GcmRegistrationTask(this, registrationId).execute();
        BON.getSendingDbHelper().logGcmStatus(PushEvent.ON_REGISTERED.getEventName(), null);
    }

    // Device was unregistered
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // Only logged; the stored registration id is not cleared here.
        BON.getSendingDbHelper().logGcmStatus(PushEvent.ON_UNREGISTERED.getEventName(), null);
    }

    // Recoverable error; returning false means no retry is requested
    @Override
    protected boolean onRecoverableError(Context sender, String error) {
        // The error text from GCM is logged with the event name so the log records why
        // registration failed.
        BON.getSendingDbHelper().logGcmStatus(PushEvent.ON_RECOVERABLE_ERROR.getEventName(), error);
        return false;
    }

    // Non-recoverable error
    @Override
    protected void onError(Context sender, String error) {
        // Only logged; no retry or user-visible message is triggered here.
        BON.getSendingDbHelper().logGcmStatus(PushEvent.ON_ERROR.getEventName(), error);
    }
}
