/*
 * Sends analytics hits through the shared tracker returned by BON.getAnalyticsTracker(), filling
 * in the ga_api_key resource so that callers never pass it. The instance overrides adapt keyless
 * base-class calls to their keyed overloads. The static helpers build screen, timing and event
 * hits from global app state. Each static path that sends or flushes hits first calls
 * ensureUserIdStored, so the positive session user id is set on the tracker before the hit goes
 * out. The long run of wrappers at the end turns a measured request duration into a timing hit
 * under category "Webservice", variable "Get" or "Post", and a fixed slash-separated endpoint
 * label.
 */
package app.bon.android.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import chat.android.BON;
import chat.android.R;

/**
 * The static helpers never take a tracker argument, so they act on whatever instance
 * BON.getAnalyticsTracker() returns at the moment they run.
 */
public class AnalyticsTracker extends app.util.AnalyticsTracker {

	public AnalyticsTracker(Context context) {
		// The third superclass argument is true in any non-production build. In production it is
		// the value of BON.isDataLoaded() at construction time; it is evaluated once here, so a
		// later change in loaded state does not reach an instance that already exists.
		super(context, BON.getResString(R.string.ga_api_key),
				BON.isProduction() ? BON.isDataLoaded() : true);
	}

	// overrides pass in the ga_api_key
	@Override
	public void trackScreen(Context context, String page, Map<Integer, String> dimensions) {
		// Resolves the key from resources on every call and forwards to the base overload that
		// takes an extra String. That is a different signature, so this method does not recurse
		// into itself.
		trackScreen(context, BON.getResString(R.string.ga_api_key), page, dimensions);
	}

	@Override
	public void sendTiming(Context context, long elapsedMillis, String category, String variable, String label) {
		// Same forwarding as trackScreen: the key is inserted second, ahead of elapsedMillis, and
		// the remaining arguments keep their order.
		sendTiming(context, BON.getResString(R.string.ga_api_key), elapsedMillis, category, variable, label);
	}

	@Override
	public String getUserId(Context context) {
		// Returns whatever the keyed base lookup gives; ensureUserIdStored reads a null result as
		// meaning no id has been stored yet.
		return getUserId(context, BON.getResString(R.string.ga_api_key));
	}

	@Override
	public void setUserId(Context context, String userId) {
		// Stores under the same key that getUserId reads, so a value written here is the one
		// ensureUserIdStored later finds present.
		setUserId(context, BON.getResString(R.string.ga_api_key), userId);
	}

	/**
	 * Writes only when the tracker holds no id and the session id is above zero. A session id of 0
	 * or less leaves the tracker untouched, and a stored id is never replaced by a later,
	 * different session id. Example: stored null with session 57 stores "57"; stored "57" with
	 * session 90 changes nothing.
	 */
	private static void ensureUserIdStored() {
		if (BON.getAnalyticsTracker().getUserId(BON.getContext()) == null && BON.getSessionUserId() > 0) {
			BON.getAnalyticsTracker().setUserId(BON.getContext(), String.valueOf(BON.getSessionUserId()));
		}
	}

	/**
	 * In non-production builds this does nothing at all, not even storing the id. In production
	 * the id is ensured first, so it is set before the queued hits are dispatched.
	 */
	public static void flushQueuedHits() {
		if (BON.isProduction()) {
			ensureUserIdStored();
			BON.getAnalyticsTracker().dispatch(BON.getContext());
		}
	}

	/**
	 * Example: template "Event/__ABCXYZ__" with id 42 becomes the screen name "Event/42".
	 */
	public static void trackPageWithId(String pageTemplate, long id) {
		trackPageWithValue(pageTemplate, Long.toString(id));
	}

	public static void trackPageWithValue(String pageTemplate, String value) {
		// A null value sends no hit rather than a name with the placeholder left in.
		// String.replace substitutes every occurrence, and a template without the placeholder is
		// tracked unchanged.
		if (value != null) {
			trackScreen(pageTemplate.replace("__ABCXYZ__", value));
		}
	}

	public static void trackScreen(String screenName) {
		// A fresh map per hit keeps one call's dimensions out of the next: dimension 1 is the
		// current location label and dimension 2 the app_market resource string.
		Map<Integer, String> dimensions = new HashMap<>();
		// If BON.getLocationInfo() returns null, this line throws NullPointerException before any
		// hit is sent.
		dimensions.put(1, BON.getLocationInfo().getLabel());
		dimensions.put(2, BON.getResString(R.string.app_market));
		ensureUserIdStored();
		BON.getAnalyticsTracker().trackScreen(BON.getContext(), screenName, dimensions);
	}

	/**
	 * Maps onto the base timing call as category = section, variable = method, label = url. Every
	 * wrapper below passes "Webservice" as section.
	 */
	public static void trackApiCall(long elapsedMillis, String section, String method, String url) {
		ensureUserIdStored();
		BON.getAnalyticsTracker().sendTiming(BON.getContext(), elapsedMillis, section, method, url);
	}

	/**
	 * sendEvent has no keyed override in this class, so the base-class implementation receives the
	 * call directly.
	 */
	public static void trackEvent(String category, String action, String label) {
		ensureUserIdStored();
		BON.getAnalyticsTracker().sendEvent(BON.getContext(), category, action, label);
	}

	/**
	 * Each wrapper from here on records one duration measured by its caller; none of them times
	 * anything itself. This group passes "Get" as the variable.
	 */
	public static void getFeedReply(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Feed/Reply");
	}

	public static void getFeedComment(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Feed/Comment");
	}

	public static void getFeedComments(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Feed/Comments");
	}

	public static void getFeedReplies(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Feed/Replies");
	}

	public static void getFeed(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Feed/Get");
	}

	public static void getFeedFriends(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Feed/Friends");
	}

	/**
	 * Adds no label of its own, so these timings land under Feed/Friends together with
	 * getFeedFriends.
	 */
	public static void getFeedFriendsDefault(long elapsedMillis) {
		getFeedFriends(elapsedMillis);
	}

	public static void getNearbyEvents(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Event/Nearby");
	}

	public static void getEvent(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Event/Get");
	}

	public static void getEventAttendees(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/EventAttendees");
	}

	public static void getEventInvitees(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/EventInvitees");
	}

	public static void getEventHosts(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/EventHosts");
	}

	public static void getEventFriendAttendees(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/EventFriendAttendees");
	}

	public static void getAttendedEvents(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Event/Attended");
	}

	public static void getAttendingEvents(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Event/Attending");
	}

	public static void getFriendAttendingEvents(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Event/FriendAttending");
	}

	public static void getInviteableEvents(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Event/Inviteable");
	}

	public static void getExpiredInvitedEvents(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Event/InvitedExpired");
	}

	public static void getUpcomingInvitedEvents(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Event/InvitedUpcoming");
	}

	public static void getHostedEvents(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Event/Host");
	}

	public static void getUserDetails(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/Details");
	}

	public static void getUserBasic(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/Basic");
	}

	public static void getPhotos(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Photo/GetMultiple");
	}

	public static void getPageBasic(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Page/Basic");
	}

	/**
	 * Also delegates to getFeedFriends and records under Feed/Friends.
	 */
	public static void getFeedFriendsAlt(long elapsedMillis) {
		getFeedFriends(elapsedMillis);
	}

	public static void getUserFriends(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/Friends");
	}

	public static void getFeedLikes(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Feed/Likes");
	}

	public static void getInbox(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Message/Inbox");
	}

	public static void getSavedMessages(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Message/Saved");
	}

	public static void getSentMessages(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Message/Sent");
	}

	public static void getTrashedMessages(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Message/Trash");
	}

	public static void getMessage(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Message/Get");
	}

	public static void getFriendRequests(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/FriendRequests");
	}

	public static void getPendingRequests(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/PendingRequests");
	}

	public static void getBlockedUsers(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/GetMultipleBlocked");
	}

	public static void getHiddenFeedFriends(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/FriendsFeedHidden");
	}

	public static void searchUsers(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/Search");
	}

	public static void getCountries(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Geo/Countries");
	}

	public static void getRegions(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Geo/Regions");
	}

	public static void searchPages(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Page/Search");
	}

	public static void getPageTypes(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Page/Types");
	}

	public static void getPageFans(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Page/Fans");
	}

	public static void getFanFriends(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/FanFriends");
	}

	/**
	 * Label User/Blocked differs from the User/GetMultipleBlocked used by getBlockedUsers, so the
	 * two appear as separate timing series.
	 */
	public static void getBlockedUsersAlt(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/Blocked");
	}

	public static void getRelationshipQualifiers(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/RelationshipQualifiers");
	}

	public static void getLookingFors(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/LookingFors");
	}

	public static void getPlacesByName(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Geo/PlacesByName");
	}

	public static void getPlacesByLatLng(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Geo/PlacesByLatLng");
	}

	public static void goAuth(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Auth/Go");
	}

	public static void getMyDetails(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "User/MyDetails");
	}

	/**
	 * Same label and variable as getFeedLikes, so both feed one Feed/Likes series.
	 */
	public static void getFeedLikesAlt(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Feed/Likes");
	}

	/**
	 * A third delegate to getFeedFriends, also reported as Feed/Friends.
	 */
	public static void getFeedFriendsExtra(long elapsedMillis) {
		getFeedFriends(elapsedMillis);
	}

	public static void getEventPhotos(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Get", "Photo/Event");
	}

	/**
	 * From here to the end every wrapper passes "Post" as the variable, including the delete,
	 * hide, block, report and unlike calls.
	 */
	public static void postRelationship(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/Relationship");
	}

	public static void postBasicAuth(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Auth/Basic");
	}

	public static void postFacebookAuth(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Auth/Facebook");
	}

	public static void postSignup(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Auth/Signup");
	}

	public static void postFeedLike(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Feed/Like");
	}

	/**
	 * Shares the Feed/Comment label with getFeedComment; only the "Post" variable tells the two
	 * apart.
	 */
	public static void postFeedComment(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Feed/Comment");
	}

	public static void postFeed(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Feed/Create");
	}

	public static void postFeedShare(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Feed/Share");
	}

	/**
	 * Recorded as a "Post" timing despite the delete name, so it groups with the other writes.
	 */
	public static void deleteFeed(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Feed/Delete");
	}

	public static void deleteFriend(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/FriendDelete");
	}

	public static void addFriend(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/FriendAdd");
	}

	public static void deletePageFan(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Page/FanDelete");
	}

	public static void addPageFan(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Page/FanAdd");
	}

	public static void joinEvent(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Event/Join");
	}

	public static void postUserEmail(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/Email");
	}

	public static void ignoreEvent(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Event/Ignore");
	}

	public static void inviteToEvent(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Event/Invite");
	}

	public static void deleteMessage(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Message/Delete");
	}

	public static void restoreMessage(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Message/Restore");
	}

	public static void saveMessage(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Message/Save");
	}

	public static void unsaveMessage(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Message/Unsave");
	}

	public static void destroyMessage(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Message/Destroy");
	}

	public static void markMessageRead(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Message/Read");
	}

	public static void markMessageUnread(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Message/Unread");
	}

	public static void destroyAllMessages(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Message/DestroyAll");
	}

	public static void createMessage(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Message/Create");
	}

	public static void registerPush(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Push/Register");
	}

	public static void unregisterPush(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Push/Unregister");
	}

	public static void pingPush(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Push/Ping");
	}

	public static void validateEmail(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Validate/Email");
	}

	public static void addBlock(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/BlockAdd");
	}

	public static void deleteBlock(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/BlockDelete");
	}

	public static void reportUser(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/Report");
	}

	public static void reportPage(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Page/Report");
	}

	public static void rejectFriend(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/FriendReject");
	}

	/**
	 * Shares User/Basic with getUserBasic, distinguished only by the variable.
	 */
	public static void postUserBasic(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/Basic");
	}

	/**
	 * Shares User/MyDetails with getMyDetails, distinguished only by the variable.
	 */
	public static void postMyDetails(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/MyDetails");
	}

	public static void cancelFriendRequest(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/FriendCancel");
	}

	public static void hideUserFeeds(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/HideFeeds");
	}

	public static void hidePageFeeds(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Page/HideFeeds");
	}

	public static void changePassword(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Auth/ChangePassword");
	}

	public static void forgotPassword(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Auth/ForgotPassword");
	}

	public static void recommendPage(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Page/Recommended");
	}

	public static void trendingPage(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Page/Trending");
	}

	public static void postUserLocation(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/Location");
	}

	public static void postUserIntroduction(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/Introduction");
	}

	/**
	 * Same label and variable as postRelationship, so durations from both land in one series.
	 */
	public static void postRelationshipAlt(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "User/Relationship");
	}

	public static void acknowledgeWarning(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Auth/AcknowledgeWarning");
	}

	public static void deactivateAuth(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Auth/Deactivate");
	}

	/**
	 * Feed/Like under "Post" is also sent by postFeedLike and postFeedLikeAgain; reports count all
	 * three as one.
	 */
	public static void postFeedLikeAlt(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Feed/Like");
	}

	public static void unlikeFeed(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Feed/Unlike");
	}

	/**
	 * Shares Feed/Reply with getFeedReply; only the "Post" variable separates them.
	 */
	public static void postFeedReply(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Feed/Reply");
	}

	public static void postFeedLikeAgain(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Feed/Like");
	}

	/**
	 * Same label and variable as unlikeFeed.
	 */
	public static void unlikeFeedAgain(long elapsedMillis) {
		trackApiCall(elapsedMillis, "Webservice", "Post", "Feed/Unlike");
	}
}
