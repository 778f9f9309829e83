package app.bon.android.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import chat.android.BON;
import chat.android.R;

public class AnalyticsTracker extends app.util.AnalyticsTracker {

	public AnalyticsTracker(Context context) {
		super(context, BON.getResString(R.string.ga_api_key),
				BON.isProduction() ? BON.isDataLoaded() : true);
	}

	// overrides pass in the ga_api_key
	@Override
	public void trackScreen(Context context, String page, Map<Integer, String> dimensions) {
		trackScreen(context, BON.getResString(R.string.ga_api_key), page, dimensions);
	}

	@Override
	public void sendTiming(Context context, long startTime, String category, String variable, String label) {
		sendTiming(context, BON.getResString(R.string.ga_api_key), startTime, category, variable, label);
	}

	@Override
	public String getUserId(Context context) {
		return getUserId(context, BON.getResString(R.string.ga_api_key));
	}

	@Override
	public void setUserId(Context context, String userId) {
		setUserId(context, BON.getResString(R.string.ga_api_key), userId);
	}

	private static void ensureUserIdStored() {
		if (BON.getAnalyticsTracker().getUserId(BON.getContext()) == null && BON.getSessionUserId() > 0) {
			BON.getAnalyticsTracker().setUserId(BON.getContext(), String.valueOf(BON.getSessionUserId()));
		}
	}

	public static void flushQueuedHits() {
		if (BON.isProduction()) {
			ensureUserIdStored();
			BON.getAnalyticsTracker().dispatch(BON.getContext());
		}
	}

	public static void trackPageWithId(String pageTemplate, long id) {
		trackPageWithValue(pageTemplate, Long.toString(id));
	}

	public static void trackPageWithValue(String pageTemplate, String value) {
		if (value != null) {
			trackScreen(pageTemplate.replace("__ABCXYZ__", value));
		}
	}

	public static void trackScreen(String screenName) {
		Map<Integer, String> dimensions = new HashMap<>();
		dimensions.put(1, BON.getLocationInfo().getLabel());
		dimensions.put(2, BON.getResString(R.string.app_market));
		ensureUserIdStored();
		BON.getAnalyticsTracker().trackScreen(BON.getContext(), screenName, dimensions);
	}

	public static void trackApiCall(long id, String section, String method, String url) {
		ensureUserIdStored();
		BON.getAnalyticsTracker().sendTiming(BON.getContext(), id, section, method, url);
	}

	public static void trackEvent(String category, String action, String label) {
		ensureUserIdStored();
		BON.getAnalyticsTracker().sendEvent(BON.getContext(), category, action, label);
	}

	public static void getFeedReply(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Feed/Reply");
	}

	public static void getFeedComment(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Feed/Comment");
	}

	public static void getFeedComments(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Feed/Comments");
	}

	public static void getFeedReplies(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Feed/Replies");
	}

	public static void getFeed(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Feed/Get");
	}

	public static void getFeedFriends(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Feed/Friends");
	}

	public static void getFeedFriendsDefault(long timestamp) {
		getFeedFriends(timestamp);
	}

	public static void getNearbyEvents(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Event/Nearby");
	}

	public static void getEvent(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Event/Get");
	}

	public static void getEventAttendees(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/EventAttendees");
	}

	public static void getEventInvitees(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/EventInvitees");
	}

	public static void getEventHosts(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/EventHosts");
	}

	public static void getEventFriendAttendees(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/EventFriendAttendees");
	}

	public static void getAttendedEvents(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Event/Attended");
	}

	public static void getAttendingEvents(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Event/Attending");
	}

	public static void getFriendAttendingEvents(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Event/FriendAttending");
	}

	public static void getInviteableEvents(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Event/Inviteable");
	}

	public static void getExpiredInvitedEvents(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Event/InvitedExpired");
	}

	public static void getUpcomingInvitedEvents(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Event/InvitedUpcoming");
	}

	public static void getHostedEvents(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Event/Host");
	}

	public static void getUserDetails(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/Details");
	}

	public static void getUserBasic(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/Basic");
	}

	public static void getPhotos(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Photo/GetMultiple");
	}

	public static void getPageBasic(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Page/Basic");
	}

	public static void getFeedFriendsAlt(long timestamp) {
		getFeedFriends(timestamp);
	}

	public static void getUserFriends(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/Friends");
	}

	public static void getFeedLikes(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Feed/Likes");
	}

	public static void getInbox(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Message/Inbox");
	}

	public static void getSavedMessages(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Message/Saved");
	}

	public static void getSentMessages(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Message/Sent");
	}

	public static void getTrashedMessages(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Message/Trash");
	}

	public static void getMessage(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Message/Get");
	}

	public static void getFriendRequests(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/FriendRequests");
	}

	public static void getPendingRequests(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/PendingRequests");
	}

	public static void getBlockedUsers(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/GetMultipleBlocked");
	}

	public static void getHiddenFeedFriends(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/FriendsFeedHidden");
	}

	public static void searchUsers(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/Search");
	}

	public static void getCountries(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Geo/Countries");
	}

	public static void getRegions(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Geo/Regions");
	}

	public static void searchPages(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Page/Search");
	}

	public static void getPageTypes(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Page/Types");
	}

	public static void getPageFans(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Page/Fans");
	}

	public static void getFanFriends(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/FanFriends");
	}

	public static void getBlockedUsersAlt(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/Blocked");
	}

	public static void getRelationshipQualifiers(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/RelationshipQualifiers");
	}

	public static void getLookingFors(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/LookingFors");
	}

	public static void getPlacesByName(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Geo/PlacesByName");
	}

	public static void getPlacesByLatLng(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Geo/PlacesByLatLng");
	}

	public static void goAuth(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Auth/Go");
	}

	public static void getMyDetails(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "User/MyDetails");
	}

	public static void getFeedLikesAlt(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Feed/Likes");
	}

	public static void getFeedFriendsExtra(long timestamp) {
		getFeedFriends(timestamp);
	}

	public static void getEventPhotos(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Get", "Photo/Event");
	}

	public static void postRelationship(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/Relationship");
	}

	public static void postBasicAuth(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Auth/Basic");
	}

	public static void postFacebookAuth(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Auth/Facebook");
	}

	public static void postSignup(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Auth/Signup");
	}

	public static void postFeedLike(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Feed/Like");
	}

	public static void postFeedComment(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Feed/Comment");
	}

	public static void postFeed(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Feed/Create");
	}

	public static void postFeedShare(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Feed/Share");
	}

	public static void deleteFeed(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Feed/Delete");
	}

	public static void deleteFriend(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/FriendDelete");
	}

	public static void addFriend(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/FriendAdd");
	}

	public static void deletePageFan(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Page/FanDelete");
	}

	public static void addPageFan(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Page/FanAdd");
	}

	public static void joinEvent(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Event/Join");
	}

	public static void postUserEmail(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/Email");
	}

	public static void ignoreEvent(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Event/Ignore");
	}

	public static void inviteToEvent(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Event/Invite");
	}

	public static void deleteMessage(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Message/Delete");
	}

	public static void restoreMessage(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Message/Restore");
	}

	public static void saveMessage(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Message/Save");
	}

	public static void unsaveMessage(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Message/Unsave");
	}

	public static void destroyMessage(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Message/Destroy");
	}

	public static void markMessageRead(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Message/Read");
	}

	public static void markMessageUnread(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Message/Unread");
	}

	public static void destroyAllMessages(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Message/DestroyAll");
	}

	public static void createMessage(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Message/Create");
	}

	public static void registerPush(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Push/Register");
	}

	public static void unregisterPush(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Push/Unregister");
	}

	public static void pingPush(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Push/Ping");
	}

	public static void validateEmail(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Validate/Email");
	}

	public static void addBlock(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/BlockAdd");
	}

	public static void deleteBlock(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/BlockDelete");
	}

	public static void reportUser(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/Report");
	}

	public static void reportPage(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Page/Report");
	}

	public static void rejectFriend(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/FriendReject");
	}

	public static void postUserBasic(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/Basic");
	}

	public static void postMyDetails(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/MyDetails");
	}

	public static void cancelFriendRequest(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/FriendCancel");
	}

	public static void hideUserFeeds(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/HideFeeds");
	}

	public static void hidePageFeeds(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Page/HideFeeds");
	}

	public static void changePassword(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Auth/ChangePassword");
	}

	public static void forgotPassword(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Auth/ForgotPassword");
	}

	public static void recommendPage(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Page/Recommended");
	}

	public static void trendingPage(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Page/Trending");
	}

	public static void postUserLocation(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/Location");
	}

	public static void postUserIntroduction(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/Introduction");
	}

	public static void postRelationshipAlt(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "User/Relationship");
	}

	public static void acknowledgeWarning(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Auth/AcknowledgeWarning");
	}

	public static void deactivateAuth(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Auth/Deactivate");
	}

	public static void postFeedLikeAlt(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Feed/Like");
	}

	public static void unlikeFeed(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Feed/Unlike");
	}

	public static void postFeedReply(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Feed/Reply");
	}

	public static void postFeedLikeAgain(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Feed/Like");
	}

	public static void unlikeFeedAgain(long timestamp) {
		trackApiCall(timestamp, "Webservice", "Post", "Feed/Unlike");
	}
}
