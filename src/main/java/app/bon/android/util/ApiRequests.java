/*
 * Builds and sends the app's HTTP API calls, and maps web urls to in-app screens. Each public
 * request method collects name/value pairs under keys read from string resources. It picks a
 * header set: session headers, version headers, or headers built from its own arguments. It then
 * wraps url, params and headers in an HttpRequest2, records the current time, and hands the
 * request with its own callback to one of three private senders. sendGetRequest issues a GET,
 * sendRequest a POST, and sendAuthorizedRequest a POST after making sure the three version header
 * names are present; each wraps the resulting RequestState in a BONResponse. The class keeps no
 * fields, and every session value comes from the static accessors on BON.
 */
package app.bon.android.util;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONAuthItem;
import app.util.ApiClient;
import app.util.CryptoHelper;
import app.util.NumberFormatter;
import app.util.tls.HttpRequest2;
import app.util.tls.RequestState;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no state of its own. Apart from the two overrides and processConnection, every member is
 * static, and the static senders reach the inherited transport through a throwaway instance from
 * getInstance.
 */
public class ApiRequests extends ApiClient {
	
	/**
	 * Creates a new instance of ApiRequests
	 * @return
	 */
	public static ApiRequests getInstance(){
		// Returns a new object on every call and caches nothing, so this method shares nothing
		// between one request and the next.
		return new ApiRequests();
	}

	/**
	 * Get the HTTP headers with the app version, signature hash and device id
	 */
	public static ArrayList<NameValuePair> getVersionHeaders () {
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		// All three adds sit in one try. If any BON accessor throws, the adds after it are skipped
		// and the list comes back with only the earlier headers; sendAuthorizedRequest then sees a
		// name missing and appends the result of another getVersionHeaders call.
		try{
			headers.add (new BasicNameValuePair (BON.getResString(R.string.header_AuthVersion), ""+ BON.getVersionCode()));
			// The signature hash is URL-encoded with the one-argument URLEncoder.encode, which
			// uses the platform's default charset and turns spaces into plus signs; the version
			// code and device id are sent as plain text.
			headers.add (new BasicNameValuePair (BON.getResString(R.string.header_AuthHash), ""+ URLEncoder.encode(BON.getSignatureHash())));
			headers.add (new BasicNameValuePair (BON.getResString(R.string.header_AuthDevice), ""+ BON.getUniqueDeviceId()));
		}
		catch(Exception e){
		}
		return headers;
	}

	/**
	 * Get the HTTP headers for the current session
	 */
	public static ArrayList<NameValuePair> getSessionHeaders () {
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		// As in getVersionHeaders, one exception ends the adds early, so the list may hold fewer
		// than four headers. The id, token, cookie and device id are read fresh from BON on each
		// call, so a change to the stored session shows up in the next request built.
		try {
			// The user id is sent as its decimal string; the auth token goes in the token header
			// and the session id in the cookie header.
			headers.add (new BasicNameValuePair (BON.getResString(R.string.header_AuthId), Long.toString(BON.getSessionUserId())));
			headers.add (new BasicNameValuePair (BON.getResString(R.string.header_AuthToken), BON.getAuthToken()));
			headers.add (new BasicNameValuePair (BON.getResString(R.string.header_Cookie), BON.getSessionId()));
			// The device header appears in both header sets. This is why sendAuthorizedRequest,
			// given session headers, finds the device name already set but still adds the whole
			// version set.
			headers.add (new BasicNameValuePair (BON.getResString(R.string.header_AuthDevice), ""+ BON.getUniqueDeviceId()));
		}
		catch(Exception e){
		}
	    return headers;
	}
	
	@Override
	protected RequestState postRequest (Context con, HttpRequest2 request, Runnable callback, CryptoHelper tlsHelper) {
		// Forwards unchanged to ApiClient with the same context, request, callback and crypto
		// helper.
		return super.postRequest (con, request, callback, tlsHelper);
	}
	
	@Override
	public RequestState getRequest(Context con, HttpRequest2 request, Runnable callback, CryptoHelper tlsHelper) {
		// Forwards unchanged to ApiClient; sendGetRequest is its only caller in this class.
		return super.getRequest(con, request, callback, tlsHelper);
	}
	
	private static BONResponse sendRequest (HttpRequest2 request, Runnable callback) {
		// Posts the request exactly as built, with whatever headers the caller chose and no
		// version check; the write actions and createMessage use it. The application context comes
		// from BON, and each call gets a new CryptoKeys.
		return new BONResponse (getInstance().postRequest(BON.getContext(), request, callback, new CryptoKeys()));
	}
	
	/**
	 * Adds the version headers when any of them is missing, then posts the request
	 */
	private static BONResponse sendAuthorizedRequest (HttpRequest2 request, Runnable callback) {
		// When the form params are null, the else branch below makes the version headers the whole
		// third argument. Otherwise the existing list is scanned for the three version header
		// names.
		if (request.getFormParams() != null) {
			boolean isVersionSet = false;
			boolean isHashSet = false;
			boolean isDevSet = false;
			// Each name is compared with the resource string, which is read again for every pair;
			// a name that matches none of the three is ignored.
			for (NameValuePair param : request.getFormParams()) {
				if (param.getName().equals(BON.getResString(R.string.header_AuthVersion)))
					isVersionSet = true;
				else if (param.getName().equals(BON.getResString(R.string.header_AuthHash)))
					isHashSet = true;
				else if (param.getName().equals(BON.getResString(R.string.header_AuthDevice)))
					isDevSet = true;
			}
			
			// If even one of the three names is missing, the full set from getVersionHeaders is
			// appended, so names already present appear twice. For example, session headers carry
			// only the device name, so loginWithFacebook and signUp end up with version and hash
			// plus the device header twice.
			if (!isVersionSet  || !isHashSet || !isDevSet) {
				// The pairs are added to the list getFormParams returns, and that same list
				// becomes the third argument of the rebuilt request.
				List<NameValuePair> formParams = request.getFormParams();
				for (NameValuePair param : getVersionHeaders())
					formParams.add(param);
				// A new HttpRequest2 is built from the old url and params; the request object
				// passed in is not the one sent.
				request = new HttpRequest2(request.getUrl(), request.getParams(), formParams);
			}
		}
		else
			request = new HttpRequest2(request.getUrl(), request.getParams(), getVersionHeaders()); 
		
			
		// Both branches reach this POST. A request that already had all three names goes out
		// unchanged, as loginBasic's does when its version headers built without error.
		return new BONResponse (getInstance().postRequest(BON.getContext(), request, callback, new CryptoKeys()));
	}
	
	private static BONResponse sendGetRequest (HttpRequest2 request, Runnable callback) {
		// The GET counterpart of sendRequest. It never adds version headers, so read calls carry
		// only the headers their builder passed.
		return new BONResponse (getInstance().getRequest(BON.getContext(), request, callback, new CryptoKeys()));
	}
	
	/**
	 * Get a feed comment entity
	 * @param commentId
	 * @param feedId
	 * @param feedOwnerId
	 * @return
	 */
	public static BONResponse getFeedComment(String commentId, String feedId, String feedOwnerId)
	{
		// The three ids are passed as given; a null id still becomes a pair with a null value
		// rather than being left out.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_commentId), commentId));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_feedId), feedId));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_feedOwnerId), feedOwnerId));
		
		// Reads go out as GET with the session headers. The same url resource, params and
		// getSessionHeaders pattern repeats in nearly every getter below.
		HttpRequest2 req =  new HttpRequest2 (BON.getResString(R.string.url_feed_comment), params, getSessionHeaders());
		// The time in milliseconds just before sending is handed to the callback; every request
		// method in the class records it this way.
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new FeedCommentCallback(startTime));
	}
	
	/**
	 * Get a list of likes for a feed entry
	 * @param commentId
	 * @param feedId
	 * @param pg
	 * @param totalCount
	 * @return
	 */
	public static BONResponse getFeedLikes (long commentId, long feedId, String pg, String totalCount)
	{
		// A null page means the first page, so "1" is sent; an empty string is not replaced and
		// goes out as given.
		if(pg == null){
			pg = "1";
		}
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_commentId), String.valueOf(commentId)));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_feedId), String.valueOf(feedId)));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		// The page size is not a parameter of this method; it always comes from the
		// def_likes_perPg integer resource.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_likes_perPg))));
		
		// totalCount is optional and left out when null, rather than sent empty.
		if (totalCount != null) 
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));
		
		HttpRequest2 req =  new HttpRequest2 (BON.getResString(R.string.url_feed_likes), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new FeedLikesCallback(startTime));
	}
	

	
	/**
	 * Get a list of comments for a feed entry
	 * @param feedId
	 * @param feedOwner
	 * @param cursor
	 * @return
	 */
	public static BONResponse getFeedComments(String feedId, String feedOwner, String cursor)
	{
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_feedId), feedId));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_feedOwnerId), feedOwner));
		// A null cursor or the "-1" marker still sends the key, but with an empty value. Any other
		// cursor, such as "250", is sent unchanged as the maximum comment id.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_maxCommentId), ((cursor == null || cursor.equals("-1")) ? "" : cursor)));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_comments_perPg))));
		
		HttpRequest2 req =  new HttpRequest2 (BON.getResString(R.string.url_feed_comments), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new FeedCommentsCallback(startTime));
	}
	
	/**
	 * Get a list of replies for a feed comment
	 * @param commentId
	 * @param feedId
	 * @param feedOwner
	 * @param cursor
	 * @return
	 */
	
	public static BONResponse getCommentReplies(String commentId, String feedId, String feedOwner, String cursor)
	{
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_commentId), commentId));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_feedId), feedId));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_feedOwnerId), feedOwner));
		// Same cursor rule as getFeedComments, but the value goes under the after-reply key, and
		// the page size reuses def_comments_perPg.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_afterReplyId), ((cursor == null || cursor.equals("-1")) ? "" : cursor)));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_comments_perPg))));
		
		HttpRequest2 req =  new HttpRequest2 (BON.getResString(R.string.url_feed_replies), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new CommentRepliesCallback(startTime));
	}
	
	
	
	public static BONResponse getFriendsFeed(String maxFeedId, String minFeedId, String filter, String includeHidden){
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// The max id is dropped when null, empty, or equal to Integer.MAX_VALUE as text
		// ("2147483647"), so that value works as a no-upper-bound marker; any other number, even
		// one with leading zeros, is sent.
		if (maxFeedId != null && maxFeedId.length() > 0 && !maxFeedId.equals(String.valueOf(Integer.MAX_VALUE)))
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_maxFeedId), maxFeedId));
		
		// The min id is dropped when null, empty, negative (any leading minus) or exactly "0". A
		// value such as "00" is still sent, because only the exact string is compared.
		if(minFeedId != null && minFeedId.length() > 0 && !minFeedId.startsWith("-") && !minFeedId.equals("0"))
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_minFeedId), minFeedId));
		
		if(filter != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_filter), filter));
		
		// Unlike the optional filter above, includeHidden is added on every call, even when it is
		// null.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_includeHidden), includeHidden));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_feed_friends), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new FriendsFeedCallback(startTime));
	}
	

	
	public static BONResponse getUserFriendsFeed(String maxFeedId, String minFeedId, String filter, String includeHidden, String userId){
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (maxFeedId != null && maxFeedId.length() > 0 && !maxFeedId.equals(String.valueOf(Integer.MAX_VALUE)))
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_maxFeedId), maxFeedId));
		
		if(minFeedId != null && minFeedId.length() > 0 && !minFeedId.startsWith("-") && !minFeedId.equals("0"))
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_minFeedId), minFeedId));
		
		if(filter != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_filter), filter));
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_includeHidden), includeHidden));

		// Same cursor rules and endpoint as getFriendsFeed; the only additions are this userId
		// pair and a different callback.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_userId), userId));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_feed_friends), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new UserFriendsFeedCallback(startTime));
	}
	
	/**
	 * Get events near by latitude and longitude
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public static BONResponse getNearbyEvents(String latitude, String longitude)
	{
		
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_latitude), latitude));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_longitude), longitude));

		if ("" != null && "".length() > 0)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_attending), ""));
		
		
		// The radius and hour offset are sent only when BON.isProduction() is false, and each is
		// checked in its own block.
		if (!BON.isProduction())
		{
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_radius), String.valueOf(10000)));
		}
		
		if (!BON.isProduction())
		{
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_hourOffset), String.valueOf(100)));
		}
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_event_nearby), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new NearbyEventsCallback(startTime));
	}
	
	/**
	 * Get event entity
	 * @param eventId
	 * @return
	 */
	public static BONResponse getEvent(String eventId)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_eventId), eventId));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_event_get), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new EventCallback(startTime));
	}
	
	/**
	 * Get events that friends of the current user are attending
	 * @return
	 */
	public static BONResponse getFriendsAttendingEvents(String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Same paging rule as the other listings: null becomes page "1". The page size comes from
		// def_events_perPg, which every event listing here shares.
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_events_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_event_friend_attending), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new FriendsAttendingEventsCallback(startTime));
	}
	
	/**
	 * Get a list of events where the user is an attendee
	 * @return
	 */
	public static BONResponse getUserAttendingEvents(String userId, String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// The user id is sent only when longer than two characters, so "7" or "42" is left out
		// while "123" is sent; without it the request names no user at all.
		if (userId != null && userId.length() > 2)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_userId), userId));
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_events_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount)); 

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_event_attending), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new UserAttendingEventsCallback(startTime));
	}
	
	/**
	 * Get a list of events the user attended
	 * @return
	 */
	public static BONResponse getUserAttendedEvents(String userId, String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Same user id length rule as getUserAttendingEvents; only the url resource and callback
		// differ.
		if (userId != null && userId.length() > 2)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_userId), userId));
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_events_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount)); 

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_event_attended), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new UserAttendedEventsCallback(startTime));
	}
	
	/**
	 * Get a list of events where the user is a host
	 * @return
	 */
	public static BONResponse getUserHostedEvents(String userId, String pg, String totalCount) {
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Same length rule again, for hosted events.
		if (userId != null && userId.length() > 2)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_userId), userId));
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_events_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_event_host), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new UserHostedEventsCallback(startTime));
	}
	
	/**
	 * Get a list of upcoming events where the current user has been invited
	 * @return
	 */
	public static BONResponse getInvitedUpcomingEvents(String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_events_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		// The invited upcoming and invited expired lists send the same params and differ only in
		// url and callback.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_event_invited_upcoming), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new InvitedUpcomingEventsCallback(startTime));
	}
	
	/**
	 * Get a list of previous events where the current user has been invited
	 * @return
	 */
	public static BONResponse getInvitedExpiredEvents(String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_events_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_event_invited_expired), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new InvitedExpiredEventsCallback(startTime));
	}
	
	/**
	 * Get a list of friends of the current user for the events
	 * @param eventIds
	 * @return
	 */
	public static BONResponse getEventFriendees(ArrayList<Long> eventIds)
	{
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Each id becomes its own pair under the same eventId key, so three ids send the key three
		// times. An empty list sends no ids, and a null list or null element throws when iterated
		// or unboxed.
		for (long id : eventIds)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_eventId), String.valueOf(id)));

		HttpRequest2 req =  new HttpRequest2 (BON.getResString(R.string.url_user_event_friendees), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new EventFriendeesCallback(startTime));
	}
	
	/**
	 * Get a list of friends of the current user for the event
	 * @param eventId
	 * @return
	 */
	public static BONResponse getEventFriendees(long eventId)
	{
		final ArrayList<Long> eventIds = new ArrayList<Long>();

		// Wraps the single id in a one-element list, so both overloads build the same repeated-key
		// request.
		eventIds.add(eventId);
		
		return getEventFriendees(eventIds);
	}
	
	/**
	 * Get a list of attendees of an event
	 * @param eventId
	 * @param pg
	 * @param totalCount
	 * @return
	 */
	public static BONResponse getEventAttendees(String eventId, String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_eventId), eventId));
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		// Attendees, invitees and hosts all page with def_friends_perPg and differ only by url and
		// callback.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_friends_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_event_attendees), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new EventAttendeesCallback(startTime));
	}
	
	/**
	 * Get a list of invitees of an event
	 * @param eventId
	 * @return
	 */
	public static BONResponse getEventInvitees(String eventId, String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_eventId), eventId));
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_friends_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_event_invitees), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new EventInviteesCallback(startTime));
	}
	
	/**
	 * Get a list of hosts of an event
	 * @param eventId
	 * @return
	 */
	public static BONResponse getEventHosts(String eventId, String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_eventId), eventId));
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_friends_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_event_hosts), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new EventHostsCallback(startTime));
	}
	
	/**
	 * Get a list of photos for an event and event owner
	 * @param eventId
	 * @param eventUserId
	 * @return
	 */
	public static BONResponse getEventPhotos(String eventId, String eventUserId, String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_eventId), eventId));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_eventUserId), eventUserId));
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		// Photos page with def_photos_perPg, and both the event id and the event owner's id are
		// sent.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_photos_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_photo_event), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new EventPhotosCallback(startTime));
	}
	
	/**
	 * Get a feed for an event
	 * @param eventId
	 * @return
	 */
	public static BONResponse getEventFeed(String maxFeedId, String minFeedId, String filter, String includeHidden, String eventId){
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (maxFeedId != null && maxFeedId.length() > 0 && !maxFeedId.equals(String.valueOf(Integer.MAX_VALUE)))
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_maxFeedId), maxFeedId));
		
		if(minFeedId != null && minFeedId.length() > 0 && !minFeedId.startsWith("-") && !minFeedId.equals("0"))
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_minFeedId), minFeedId));
		
		if(filter != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_filter), filter));
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_includeHidden), includeHidden));

		// The event id is sent under the userId key, and the isEvent flag "true" below marks the
		// request as an event feed; the cursor rules match getFriendsFeed.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_userId), eventId));
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_isEvent), Boolean.toString(true)));
		
		// Same url resource as getFriendsFeed; only the params and the callback tell the two
		// apart.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_feed_friends), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new EventFeedCallback(startTime));
	}
	
	/**
	 * Get superficial detail on single user
	 * @param userId
	 * @return
	 */
	public static BONResponse getUser (long userId)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair> ();

		// The id is appended to the path rather than sent as a param, so user 42 requests the base
		// url followed by "/42", with an empty param list.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_basic)+ "/"+ userId, params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new UserCallback(startTime));
	}
	
	/**
	 * Get a list of photos
	 * @param picIds
	 * @return
	 */
	public static BONResponse getPhotos(ArrayList<Long> picIds)
	{
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Ids are sent as repeated picIds pairs, one per id, in list order.
		for (long id : picIds)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_picIds), Long.toString(id)));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_photo_get_multiple), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new PhotosCallback(startTime));
	}
	
	/**
	 * Retrieve the users blocked by the current user
	 * @return
	 */
	public static BONResponse getBlockedUsers()
	{
		// Both null arguments take the defaults in getMoreBlockedUsers: page "1" and no total
		// count.
		return getMoreBlockedUsers(null, null);
	}
	
	public static BONResponse getMoreBlockedUsers(String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_friends_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_blocked), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new BlockedUsersCallback(startTime));
	}
	
	/**
	 * For multiple user ids, finds if they are blocked
	 * @param userIds
	 * @return
	 */
	public static BONResponse getBlockedUserStatus(ArrayList<Long> userIds)
	{
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Same repeated-key pattern as getPhotos, under userIds; the single-id overload below
		// wraps one id in a list.
		for (long id : userIds)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_userIds), Long.toString(id)));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_get_multiple_blocked), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new BlockedUserStatusCallback(startTime));
	}
	
	/**
	 * Finds if a particular user is blocked
	 * @param userId
	 * @return
	 */
	public static BONResponse getBlockedUserStatus(long userId)
	{
		final ArrayList<Long> userIds = new ArrayList<Long>();

		userIds.add(userId);

		return getBlockedUserStatus(userIds);
	}
	
	/**
	 * Get superficial details on single page
	 * @param pageId
	 * @return
	 */
	public static BONResponse getPage(long pageId)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair> ();

		// As in getUser, the page id goes into the path after a slash and no params are sent.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_page_basic)+ "/"+ pageId, params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new PageCallback(startTime));
	}
	
	/**
	 * Get a fan friends feed for a page
	 * @param pageId
	 * @return
	 */
	public static BONResponse getPageFeed(String maxFeedId, String minFeedId, String filter, String includeHidden, String pageId){
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (maxFeedId != null && maxFeedId.length() > 0 && !maxFeedId.equals(String.valueOf(Integer.MAX_VALUE)))
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_maxFeedId), maxFeedId));
		
		if(minFeedId != null && minFeedId.length() > 0 && !minFeedId.startsWith("-") && !minFeedId.equals("0"))
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_minFeedId), minFeedId));
		
		if(filter != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_filter), filter));
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_includeHidden), includeHidden));

		// The page id is sent under the userId key with isPage "true", mirroring getEventFeed; the
		// cursor rules are those of getFriendsFeed.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_userId), pageId));
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_isPage), Boolean.toString(true)));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_feed_friends), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new FanFriendsFeedCallback(startTime));
	}
	
	/**
	 * Gets a list of friends of the given user or current user.
	 * name - Filters the list by name.
	 * pg - Page number of results.
	 * perPg - Number of results per page.
	 * exclude - Values sent as a comma separated exclude list.
	 * totalCount - The total number of friends for the user.
	
	 * @param userId
	 * @param totalCount
	 * @return
	 */
	public static BONResponse getUserFriends(String userId, String pg, String totalCount, String name, List<String> exclude, String perPg)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// A null userId falls back to the session user's id from BON, so the call lists the
		// current user's friends; an empty string is sent as given.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_id), userId == null ? String.valueOf(BON.getSessionUserId()) : userId));
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		
		// A caller's perPg is used only when it is non-empty and
		// NumberFormatter.isNumberBelow(perPg, 1, true) does not report it; otherwise
		// def_filter_perPg is sent.
		if (perPg != null && perPg.length() > 0 && !NumberFormatter.isNumberBelow(perPg, 1, true))
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), perPg));
		else
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_filter_perPg))));
				
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		if (name != null && name.length() > 0)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_name), name));
		
		if (exclude != null && exclude.size() > 0)
		{
			// The exclude ids are joined with commas, and a separator goes in only before the
			// second and later items, so ["5", "9"] builds "5,9".
			String excludeCSV = "";
			
			for (String s : exclude)
				excludeCSV += ((excludeCSV.length() > 0 ? "," : "") + s);
			
			// The joined string can still be empty, for a list holding one empty string, and is
			// then left out.
			if (excludeCSV.length() > 0)
				params.add(new BasicNameValuePair(BON.getResString(R.string.get_exclude), excludeCSV));
		}
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_friends), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new UserFriendsCallback(startTime));
	}
	
	/**
	 * Gets friends of the given user or current user.
	 * @param userId
	 * @param totalCount
	 * @return
	 */
	public static BONResponse getUserFriends(String userId, String pg, String totalCount)
	{
		// The short form passes def_friends_perPg as the page size instead of the longer form's
		// def_filter_perPg default, and sends no name filter or exclude list.
		return getUserFriends(userId, pg, totalCount, null, null, String.valueOf(BON.getIntegerRes(R.integer.def_friends_perPg)));
	}
	
	/**
	 * Gets current user's inbox
	 * @param pg
	 * @param totalCount
	 * @return
	 */
	public static BONResponse getMessageInbox(String isRead, String userId, String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Both filters are optional and left out when null, while an empty string is sent. Message
		// folders page with def_messages_perPg.
		if (isRead != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_isRead), isRead));
		
		if (userId != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_userId), userId));
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_messages_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_message_inbox), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new MessageInboxCallback(startTime));
	}
	
	/**
	 * Gets current user's saved messages
	 * @param pg
	 * @param totalCount
	 * @return
	 */
	public static BONResponse getSavedMessages(String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_messages_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		// Saved, sent and trash listings are built the same way and differ only in url resource
		// and callback.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_message_saved), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new SavedMessagesCallback(startTime));
	}
	
	/**
	 * Gets current user's sent messages
	 * @param pg
	 * @param totalCount
	 * @return
	 */
	public static BONResponse getSentMessages(String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_messages_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_message_sent), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new SentMessagesCallback(startTime));
	}
	
	/**
	 * Gets current user's trashed messages
	 * @param pg
	 * @param totalCount
	 * @return
	 */
	public static BONResponse getTrashMessages(String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_messages_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_message_trash), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new TrashMessagesCallback(startTime));
	}
	
	/**
	 * Get list of friend requests.
	 * @param pg
	 * @param totalCount
	 * @return
	 */
	public static BONResponse getFriendRequests(String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		// Friend requests and pending requests each read their own page-size resource.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_friend_requests_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_friend_requests), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new FriendRequestsCallback(startTime));
	}
	
	/**
	 * Get list of pending requests.
	 * @param pg
	 * @param totalCount
	 * @return
	 */
	public static BONResponse getPendingRequests(String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_pending_requests_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_pending_requests), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new PendingRequestsCallback(startTime));
	}
	
	/**
	 * Searches for users
	 * @param name
	 * @param friendsOnly
	 * @param pg
	 * @param totalCount
	 * @return
	 */
	public static BONResponse searchUsers(String name, String friendsOnly, String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Name and friendsOnly are left out when null. This short search has no location or
		// profile filters.
		if (name != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_name), name));
		
		if (friendsOnly != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_friendsOnly), friendsOnly));

		// The age bounds are fixed at 18 and 60 in this overload; the filtered overload below uses
		// the same numbers only as defaults.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_ageMin), "18"));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_ageMax), "60"));
		
		
		if (pg == null)
			pg = "1";
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_filter_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_search), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new SearchUsersCallback(startTime));
	}
	
	/**
	 * Searches for users
	 * @param ageMin
	 * @param ageMax
	 * @param isMale
	 * @param isSingle
	 * @param isBackseat
	 * @param countryId
	 * @param regionId
	 * @param zipCode
	 * @param latitude
	 * @param longitude
	 * @param radius
	 * @param friendsOnly
	 * @param onlineOnly
	 * @param pg
	 * @param totalCount
	 * @return
	 */
	
	public static BONResponse searchUsers(String ageMin, String ageMax, String isMale, String isSingle, String isBackseat,
			String countryId, String regionId, String zipCode, String latitude, String longitude, String radius, String friendsOnly,
			String onlineOnly, String pg, String totalCount) {
		
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// A null or empty bound takes the default, so an ageMin of "" sends "18" and an ageMax of
		// "45" sends "45".
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_ageMin), ((ageMin == null || ageMin.length() == 0) ? "18" : ageMin))); 
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_ageMax), ((ageMax == null || ageMax.length() == 0) ? "60" : ageMax)));
		
		if (isMale != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_isMale), isMale));
		
		if (isSingle != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_isSingle), isSingle));
		
		if (isBackseat != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_isBackseat), isBackseat));
		
		if (countryId != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_countryId), countryId));
		
		if (regionId != null)
			params.add(new BasicNameValuePair (BON.getResString(R.string.get_regionId), regionId));
		
		if (zipCode != null)
			params.add(new BasicNameValuePair (BON.getResString(R.string.get_zipCode), zipCode));
			
		// Latitude is left out when null. An empty string is replaced by the latitude from a new
		// LocationProvider on BON's context, turned into text, and any other value is sent as
		// given.
		if (latitude != null)
			params.add(new BasicNameValuePair (BON.getResString(R.string.get_latitude), ((latitude == null || latitude.length() == 0) ? "" + new LocationProvider(BON.getContext()).getLatitude() : latitude)));
		
		// Longitude follows the same three cases, and an empty value reads its own new
		// LocationProvider.
		if (longitude != null)
			params.add(new BasicNameValuePair (BON.getResString(R.string.get_longitude), ((longitude == null || longitude.length() == 0) ? "" + new LocationProvider(BON.getContext()).getLongitude() : longitude)));
		
		// A radius containing "any" is left out, and so is a null one. Otherwise every non-digit
		// is stripped, so "25 miles" sends "25" and "2.5" sends "25".
		if (radius != null && !radius.contains("any"))
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_radius), radius.replaceAll("[^\\d]", "")));
		
		if (friendsOnly != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_friendsOnly), friendsOnly));
		
		if (onlineOnly != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_onlineOnly), onlineOnly));
		
		// Here an empty page is treated like null and becomes "1", whereas most listings default
		// only on null.
		params.add(new BasicNameValuePair(BON.getResString(R.string.get_pg), ((pg == null || pg.length() == 0) ? "1" : pg)));
		
		params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_filter_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_search), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new FilteredSearchUsersCallback(startTime));
	}
	
	/**
	 * Search pages by fan id.
	 * @param fanId
	 * @param pg
	 * @param totalCount
	 * @return
	 */
	public static BONResponse getFanPages (String fanId, String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_fanId), fanId));
		// pg is sent as passed, with no default; the one-argument overload supplies "1".
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_pages_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));
		
		HttpRequest2 req =  new HttpRequest2 (BON.getResString(R.string.url_page_search), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new FanPagesSearchCallback(startTime));
	}
	
	/**
	 * Search pages by fan id, first page of results.
	 * @param fanId
	 * @return
	 */
	public static BONResponse getFanPages (long fanId)
	{
		// Converts the long id to text and asks for the first page with no total count.
		return getFanPages(String.valueOf(fanId), "1", null);
	}
	
	/**
	 * Searches pages with the given conditions, first page of results
	 * @param pageTypeId
	 * @param name
	 * @param countryId
	 * @param regionId
	 * @param zipCode
	 * @param longitude
	 * @param latitude
	 * @param radius
	 * @return
	 */
	public static BONResponse searchPages(String pageTypeId, String name, String countryId, String regionId, String zipCode, String longitude, String latitude, String radius) {
		// Requests the first page with no total count through the paged overload.
		return searchPages(pageTypeId, name, countryId, regionId, zipCode, longitude, latitude, radius, "1", null);
	}
	
	public static BONResponse searchPages(String pageTypeId, String name, String countryId, String regionId, String zipCode, String longitude, String latitude, String radius, String pg, String totalCount) {
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Every filter is left out when null, but empty strings are sent.
		if (pageTypeId != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_pageTypeId), pageTypeId));
		
		if (name != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_name), name));
		
		if (countryId != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_countryId), countryId));
		
		if (regionId != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_regionId), regionId));
		
		if (zipCode != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_zipCode), zipCode));
		
		if (longitude != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_longitude), longitude));
		
		if (latitude != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_latitude), latitude));
		
		if (radius != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.get_radius), radius));
		
		// A null page becomes "1", but an empty one is sent; page searches use def_pages_perPg.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg == null ? "1" : pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_pages_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_page_search), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new SearchPagesCallback(startTime));
	}
	
	/**
	 * Get a list of page types
	 * @return
	 */
	public static BONResponse getPageTypes()
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// No params: the list is passed empty, not null.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_page_types), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new PageTypesCallback(startTime));
	}
	
	/**
	 * Get a list of page recommendations.
	 * @return
	 */
	public static BONResponse getRecommendedPages()
	{
		// Starts at page "1" with no total count.
		return getRecommendedPages("1", null);
	}
	
	public static BONResponse getRecommendedPages(String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// pg is sent as given, and a null page is not replaced here.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_pages_perPg))));

		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_page_recommended), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new RecommendedPagesCallback(startTime));
	}
	
	/**
	 * Get a list of trending pages.
	 * @return
	 */
	public static BONResponse getTrendingPages()
	{
		return getTrendingPages("1", null);
	}
	
	public static BONResponse getTrendingPages(String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Same as getRecommendedPages, against the trending url.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_pages_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_page_trending), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new TrendingPagesCallback(startTime));
	}
	
	/**
	 * Get fans of a page that are friends of the current user, with -1 for page and total count.
	 * @param pageId
	 * @return
	 */
	public static BONResponse getPageFans(long pageId)
	{
		// Passes -1 for both page and total count, which getPageFans turns into the strings "-1".
		return getPageFans(pageId, -1, -1);
	}
	
	/**
	 * Get a list of fans of a page that are only friends of the currently logged in user.
	 * @param pageId
	 * @param pg
	 * @param totalCount
	 * @return
	 */
	public static BONResponse getPageFans(long pageId, int pg, int totalCount)
	{
		// Converts every argument to text and fixes friendsOnly to "true". The totalCount string
		// can't be null on this path, so the null check in getPageFansInternal never drops it.
		return getPageFansInternal(String.valueOf(pageId), String.valueOf(true), String.valueOf(pg), String.valueOf(totalCount));
	}
	
	/**
	 * Gets fan friends for each requested page id.
	 * @param pageIds
	 * @return
	 */
	public static BONResponse getFanFriends (ArrayList<Long> pageIds)
	{
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// One pageId pair per id, in list order; an empty list sends none.
		for (long id : pageIds)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_pageId), String.valueOf(id)));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_fan_friends), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new FanFriendsCallback(startTime));
	}
	
	private static BONResponse getPageFansInternal (String pageId, String friendsOnly, String pg, String totalCount)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// String.valueOf on the String id returns the same text, or the text "null" for a null id.
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_id), String.valueOf(pageId)));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_friendsOnly), friendsOnly));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_pg), pg));
		params.add (new BasicNameValuePair (BON.getResString(R.string.get_perPg), String.valueOf(BON.getIntegerRes(R.integer.def_friends_perPg))));
		
		if (totalCount != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.get_totalCount), totalCount));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_page_fans), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new PageFansCallback(startTime));
	}

	public static BONResponse getPageFansFiltered(String pageId, String pg, String totalCount)
	{
		// The unfiltered variant: friendsOnly is "false", and page and total count pass through as
		// given, so a null page is sent as null.
		return getPageFansInternal(pageId, String.valueOf(false), pg, totalCount);
	}
		
	public static BONResponse getPageFansDefault(String pageId)
	{
		// First page, with no total count.
		return getPageFansFiltered(pageId, "1", null);
	}
	
	/**
	 * Get a list of relationship qualifiers
	 * @return
	 */
	public static BONResponse getRelationshipQualifiers()
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_relationship_qualifiers), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new RelationshipQualifiersCallback(startTime));
	}
	
	/**
	 * Get a list of (Looking for)'s
	 * @return
	 */
	public static BONResponse getLookingFors()
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_looking_fors), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new LookingForsCallback(startTime));
	}
	
	/**
	 * Searches geoplaces via name.
	 * @param latitude
	 * @param longitude
	 * @param countryBias
	 * @param userQuery
	 * @return
	 */
	public static BONResponse searchGeoPlaces(double latitude, double longitude, String countryBias, String userQuery)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// These keys are literal strings rather than resource lookups, unlike most methods here.
		// The coordinates use Java's default double formatting, such as "51.5".
		params.add (new BasicNameValuePair ("lat", String.valueOf(latitude)));
		params.add (new BasicNameValuePair ("lng", String.valueOf(longitude)));
		params.add (new BasicNameValuePair ("featureClass", "P"));
		// countryBias and query are added even when null.
		params.add (new BasicNameValuePair ("countryBias", countryBias));
		params.add (new BasicNameValuePair ("query", userQuery));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_geo_places_by_name), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new GeoPlacesByNameCallback(startTime));
	}
	
	/**
	 * Get geoplaces based on latitude and longitude
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public static BONResponse getGeoPlacesByLatLng(double latitude, double longitude)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Same literal keys and fixed featureClass as searchGeoPlaces, without the bias and query.
		params.add (new BasicNameValuePair ("lat", String.valueOf(latitude)));
		params.add (new BasicNameValuePair ("lng", String.valueOf(longitude)));
		params.add (new BasicNameValuePair ("featureClass", "P"));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_geo_places_by_lati_longi), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new GeoPlacesByLatLngCallback(startTime));
	}
	
	/**
	 * Authenticates using an id and hash.
	 * @param id
	 * @param hash
	 * @return
	 */
	public static BONResponse authenticateById (String id, String hash)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Literal "id" and "hash" keys. The pair goes out as a GET with the session headers,
		// through sendGetRequest rather than the version-checking sender that the login methods
		// use.
		params.add (new BasicNameValuePair ("id", id));
		params.add (new BasicNameValuePair ("hash", hash));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_auth_go), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new AuthenticateByIdCallback(startTime));
	}
	
	/**
	 * Get the current user's details
	 * @return
	 */
	public static BONResponse getMyDetails ()
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_my_details), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendGetRequest(req, new MyDetailsCallback(startTime));
	}
	
			
	/**
	 * Login using a Facebook ID and access token
	 * @param facebookId
	 * @param facebookAccessToken
	 * @return
	 */
	public static BONResponse loginWithFacebook (String facebookId, String facebookAccessToken)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair (BON.getResString(R.string.post_facebookId), facebookId));
		params.add(new BasicNameValuePair (BON.getResString(R.string.post_facebookAccessToken), facebookAccessToken));

		// Starts from session headers; sendAuthorizedRequest completes them with the version set,
		// duplicating the device entry.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_auth_facebook), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendAuthorizedRequest(req, new FacebookLoginCallback(startTime));
	}
	
	/**
	 * Login using a username and password.
	 * @param username
	 * @param password
	 * @param reactivate
	 * @return
	 */
	public static BONResponse loginBasic (String username, String password, boolean reactivate)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_username), username));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_password), password));
		
		// reactivate is sent only when true, as "true"; false leaves the key out entirely.
		if (reactivate)
			params.add (new BasicNameValuePair (BON.getResString(R.string.post_reactivate), String.valueOf(reactivate)));

		// This login starts from getVersionHeaders, so when all three built without error,
		// sendAuthorizedRequest finds every name and posts unchanged. No session headers are sent.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_auth_basic), params, getVersionHeaders());
		final long startTime = new Date().getTime();
		return sendAuthorizedRequest(req, new BasicLoginCallback(startTime));
	}
	
	/**
	 * Update the profile, authenticating with the id and token of the given auth item.
	 * @param jo
	 * @param isSingle
	 * @param ownBike
	 * @param isBackseat
	 * @param rideWithOthers
	 * @param relationshipQualifierId
	 * @return
	 */
	public static BONResponse updateProfile (JSONAuthItem jo, boolean isSingle, boolean ownBike, boolean isBackseat, boolean rideWithOthers, int relationshipQualifierId)
	{
		List<NameValuePair> headers = new ArrayList<NameValuePair> ();
		// Copies the session headers except the id and token, keeping the cookie and device
		// entries. It then adds the id and token from the given auth item, so these two come from
		// jo rather than from BON's stored session.
		for (NameValuePair p : getSessionHeaders())
		{
			if (!p.getName().equals(BON.getResString(R.string.header_AuthId)) && !p.getName().equals(BON.getResString(R.string.header_AuthToken)))
				headers.add(p);
		}
		
		
		headers.add(new BasicNameValuePair (BON.getResString(R.string.header_AuthId), Long.toString(jo.getUserId())));
		headers.add(new BasicNameValuePair (BON.getResString(R.string.header_AuthToken), jo.getToken()));

		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_isSingle), String.valueOf(isSingle)));
		params.add(new BasicNameValuePair (BON.getResString(R.string.post_ownBike), String.valueOf(ownBike)));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_isBackseat), String.valueOf(isBackseat)));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_rideWithOthers), String.valueOf(rideWithOthers)));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_relationshipQualifierId), String.valueOf(relationshipQualifierId)));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_auth_profile), params, headers);
		final long startTime = new Date().getTime();
		// Posted through sendRequest, so no version headers are added.
		return sendRequest(req, new UpdateProfileCallback(startTime));
	}
	
	/**
	 * Sign up a new user.
	 * @param email
	 * @param password
	 * @param displayName
	 * @param isMale
	 * @param birthdate
	 * @param birthdatePrivate
	 * @param countryId
	 * @param regionId
	 * @param city
	 * @param zipCode
	 * @param referralId
	 * @param facebookId
	 * @param facebookAccessToken
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static BONResponse signUp (String email, String password, String displayName, boolean isMale, String birthdate, boolean birthdatePrivate,
			int countryId, int regionId, String city, String zipCode, String referralId, String facebookId, String facebookAccessToken, double lat, double lng)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_email), email));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_password), password));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_displayName), displayName));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_isMale), String.valueOf(isMale)));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_birthdate), birthdate));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_BirthdatePrivate), String.valueOf(birthdatePrivate)));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_countryId), String.valueOf(countryId)));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_regionId), String.valueOf(regionId)));
		
		// City is left out when null or empty.
		if (city != null && city.length() > 0)
			params.add (new BasicNameValuePair (BON.getResString(R.string.post_city), city));
		
		// Zip code and referral id are each left out when null, empty or the "-1" marker.
		if (zipCode != null && zipCode.length() > 0 && !zipCode.equals("-1"))
			params.add (new BasicNameValuePair (BON.getResString(R.string.post_zipCode), zipCode));
		
		if (referralId != null && referralId.length() > 0 && !referralId.equals("-1"))
			params.add (new BasicNameValuePair (BON.getResString(R.string.post_referralId), referralId));
		
		// Both external-account values are sent only when both are non-null; with either one
		// missing, neither key goes out.
		if (facebookId != null && facebookAccessToken != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.post_facebookId), facebookId));
		
		if (facebookId != null && facebookAccessToken != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.post_facebookAccessToken), facebookAccessToken));
		
		// Latitude and longitude are always sent, in default double formatting; unlike
		// createFeedPost, there is no marker to leave them out.
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_latitude), String.valueOf(lat)));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_longitude), String.valueOf(lng)));

		// Session headers plus sendAuthorizedRequest, the same header path as loginWithFacebook.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_auth_signup), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendAuthorizedRequest(req, new SignUpCallback(startTime));
	}
	
	/**
	 * Reply to a comment.
	 * @param commentId
	 * @param feedId
	 * @param feedOwnerId
	 * @param replyText
	 * @param photoId
	 * @return
	 */
	public static BONResponse replyToComment (String commentId, String feedId, String feedOwnerId, String replyText, String photoId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();

		params.add (new BasicNameValuePair (BON.getResString(R.string.post_commentId), commentId));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_feedId), feedId));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_feedOwnerId), feedOwnerId));
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_reply), replyText));
		// The photo id is added even when null, as a pair with a null value.
		params.add (new BasicNameValuePair (BON.getResString(R.string.post_picId), photoId));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_feed_reply), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new ReplyToCommentCallback(startTime));
	}
	
	/**
	 * Like a feed
	 * @param feedId
	 * @param feedOwnerId
	 */
	public static BONResponse likeFeed (String feedId, String feedOwnerId)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		params.add (new BasicNameValuePair(BON.getResString(R.string.post_feedId), feedId));
		params.add(new BasicNameValuePair (BON.getResString(R.string.post_feedOwnerId), feedOwnerId));

		// likeFeed, likeComment and likeReply all post to the url_feed_like resource; only the
		// params differ.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_feed_like), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new LikeFeedCallback(startTime));
	}
	
	/**
	 * Post to the current user's feed.
	 * Double.MAX_VALUE as latitude or longitude leaves it out.
	 * @param text
	 * @param photoIds
	 * @param videoIds
	 * @param linkUrl
	 * @param eventId
	 * @param lastFsId
	 * @param lastFsLocation
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public static BONResponse createFeedPost (String text, ArrayList<Long> photoIds, ArrayList<Long> videoIds, String linkUrl, String eventId, String lastFsId, String lastFsLocation, double latitude, double longitude)
	{
		// Double.MAX_VALUE marks a missing coordinate and becomes null, which buildFeedPost leaves
		// out; any other value, 0.0 included, is sent.
		String lat = (latitude == Double.MAX_VALUE) ? null : String.valueOf(latitude);
		String lng = (longitude == Double.MAX_VALUE) ? null : String.valueOf(longitude);
		
		// All four owner slots are null, so buildFeedPost falls through to the current session
		// user's feed.
		return buildFeedPost (text, photoIds, videoIds, linkUrl, eventId, lastFsId, lastFsLocation, lat, lng, null, null, null, null);
	}
	
	/**
	 * Used in post feed for an event.
	 * @param text
	 * @param photoIds
	 * @param videoIds
	 * @param linkUrl
	 * @param eventId
	 * @param lastFsId
	 * @param lastFsLocation
	 * @param latitude
	 * @param longitude
	 * @param eventUser
	 * @param actorId
	 * @return
	 */
	public static BONResponse createFeedPost (String text, ArrayList<Long> photoIds, ArrayList<Long> videoIds, String linkUrl, String eventId, String lastFsId, String lastFsLocation, double latitude, double longitude, String eventUser, String actorId)
	{
		// Same Double.MAX_VALUE marker as in the other overloads. A null event user or actor is
		// passed on as null, so buildFeedPost leaves it out.
		String lat = (latitude == Double.MAX_VALUE) ? null : String.valueOf(latitude);
		String lng = (longitude == Double.MAX_VALUE) ? null : String.valueOf(longitude);
		
		return buildFeedPost (text, photoIds, videoIds, linkUrl, eventId, lastFsId, lastFsLocation, lat, lng, null, null, actorId, eventUser);
	}

	/**
	 * Used in post feed for the given user's feed.
	 * @param text
	 * @param photoIds
	 * @param videoIds
	 * @param linkUrl
	 * @param eventId
	 * @param lastFsId
	 * @param lastFsLocation
	 * @param latitude
	 * @param longitude
	 * @param userId
	 * @return
	 */
	public static BONResponse createFeedPost (String text, ArrayList<Long> photoIds, ArrayList<Long> videoIds, String linkUrl, String eventId, String lastFsId, String lastFsLocation, double latitude, double longitude, long userId)
	{
		String lat = (latitude == Double.MAX_VALUE) ? null : String.valueOf(latitude);
		String lng = (longitude == Double.MAX_VALUE) ? null : String.valueOf(longitude);
		
		// Only the userId slot is filled, so this user id becomes the feed owner.
		return buildFeedPost (text, photoIds, videoIds, linkUrl, eventId, lastFsId, lastFsLocation, lat, lng, String.valueOf(userId), null, null, null);
	}
	
	/**
	 * Used in post feed for a page, with the actor posting it.
	 * @param text
	 * @param photoIds
	 * @param videoIds
	 * @param linkUrl
	 * @param eventId
	 * @param lastFsId
	 * @param lastFsLocation
	 * @param latitude
	 * @param longitude
	 * @param pageUserId
	 * @param actorId
	 * @return
	 */
	public static BONResponse createFeedPost (String text, ArrayList<Long> photoIds, ArrayList<Long> videoIds, String linkUrl, String eventId, String lastFsId, String lastFsLocation, double latitude, double longitude, long pageUserId, String actorId)
	{
		String lat = (latitude == Double.MAX_VALUE) ? null : String.valueOf(latitude);
		String lng = (longitude == Double.MAX_VALUE) ? null : String.valueOf(longitude);
		
		// The page id fills the pageId slot, which makes buildFeedPost add isPage, and the actor
		// id goes with it.
		return buildFeedPost (text, photoIds, videoIds, linkUrl, eventId, lastFsId, lastFsLocation, lat, lng, null, String.valueOf(pageUserId), actorId, null);
	}
	
	/**
	 * Build params and headers, then post the feed entry.
	 * The feed owner is the user, else the page, else the event owner, else the current user.
	 * @param text
	 * @param photoIds
	 * @param videoIds
	 * @param linkUrl
	 * @param eventId
	 * @param lastFsId
	 * @param lastFsLocation
	 * @param lat
	 * @param lng
	 * @param userId
	 * @param pageId
	 * @param actorId
	 * @param eventOwner
	 * @return
	 */
	private static BONResponse buildFeedPost (String text, ArrayList<Long> photoIds, ArrayList<Long> videoIds, String linkUrl, String eventId, String lastFsId, String lastFsLocation, String lat, String lng, String userId, 
											 String pageId, String actorId, String eventOwner)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Exactly one owner branch runs, the first non-null winning in the order user, page, event
		// owner; if all are null, the session user's id is used. The page and event branches also
		// add their own flag.
		if (userId != null)
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_feedOwnerId), userId));
		else if (pageId != null)
		{
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_feedOwnerId), pageId));
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_isPage), Boolean.toString(true)));
		}
		else if (eventOwner != null)
		{
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_feedOwnerId), eventOwner));
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_isEvent), Boolean.toString(true)));
		}
		else
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_feedOwnerId), String.valueOf(BON.getSessionUserId())));
		
		// The text is added on every call, even when null or empty.
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_feedText), text));
		
		// eventId and the coordinates are left out only when null; the lastFs values, the link and
		// the actor are left out when null or empty.
		if (eventId != null)
			params.add (new BasicNameValuePair (BON.getResString(R.string.post_eventId), eventId));
		
		if (lastFsId != null && lastFsId.length() > 0)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_foursquareId), lastFsId));
		
		if (lastFsLocation != null && lastFsLocation.length() > 0)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_foursquareName), lastFsLocation));
		
		if (linkUrl != null && linkUrl.length() > 0)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_linkUrl), linkUrl));
		
		if (lat != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_latitude), lat));
		
		if (lng != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_longitude), lng));
		
		if (actorId != null && actorId.length() > 0)
			params.add (new BasicNameValuePair (BON.getResString(R.string.post_actorId), actorId));

		if (photoIds != null)
		{
			String p = "";
			
			// Each id is prefixed with a comma, and the leading comma is cut off below, so [7, 8]
			// builds ",7,8" and sends "7,8". An empty list leaves the string empty, and no picture
			// key is sent.
			for (long i : photoIds)
				p += ("," + i);
			
			if (p.length() > 0)
				params.add (new BasicNameValuePair (BON.getResString(R.string.post_picId), p.substring(1)));
		}
		
		if (videoIds != null)
		{
			String v = "";
			
			// Video ids are joined the same way under the video key.
			for (long i : videoIds)
				v += ("," + i);
			
			if (v.length() > 0)
				params.add (new BasicNameValuePair (BON.getResString(R.string.post_videoId), v.substring(1)));
		}
		
		// Posted with session headers through sendRequest.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_feed_create), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new CreateFeedPostCallback(startTime));
	}

	/**
	 * Join event
	 * @param eventId
	 * @return
	 */
	public static BONResponse joinEvent(String eventId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair (BON.getResString(R.string.post_eventId), eventId));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_event_join), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new JoinEventCallback(startTime));
	}
	
	/**
	 * Send a message to a list of users, joined as comma separated ids
	 * @param userTo
	 * @param text
	 * @return
	 */
	public static <T> BONResponse sendMessageToUsers(List<T> userTo, String text, String cacheKey, String cacheHash, String regId, String userId, String userToken, String cachedUserTokenCookie)
	{
		String userIds = "";
		
		// Each element's text is followed by a comma, and the last comma is cut off below, so [3,
		// 4] builds "3,4," and sends "3,4". The list must hold at least one element: an empty one
		// gives substring an end index of -1, which throws.
		for (T t : userTo)
			userIds += (t + ",");
			
		return createMessage(userIds.substring(0, userIds.length()-1), text, cacheKey, cacheHash, regId, userId, userToken, cachedUserTokenCookie);
	}
	
	/**
	 * Send a message.
	 * @param userIds
	 * @param text
	 * @param cacheKey
	 * @param cacheHash
	 * @param regId
	 * @return
	 */
	public static BONResponse createMessage (String userIds, String text, String cacheKey, String cacheHash, String regId, String userId, String userToken, String cachedUserTokenCookie)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair (BON.getResString(R.string.post_userIds), userIds));
		params.add(new BasicNameValuePair (BON.getResString(R.string.post_text), text));
		
		// The cache key, hash and registration id are each sent only when non-empty.
		if (cacheKey != null && cacheKey.length() > 0)
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_key), cacheKey));
		
		if (cacheHash != null && cacheHash.length() > 0)
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_hash), cacheHash));
		
		if (regId != null && regId.length() > 0)
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_regId), regId));

		// The headers come from the arguments rather than from BON's session, except the device
		// id; a null argument becomes a pair with a null value.
		List<NameValuePair> headers = new ArrayList<NameValuePair> ();
		// As in getSessionHeaders, an exception in any add skips the adds after it.
		try
		{
			headers.add(new BasicNameValuePair (BON.getResString(R.string.header_AuthId), userId));
			headers.add(new BasicNameValuePair (BON.getResString(R.string.header_AuthToken), userToken));
			headers.add(new BasicNameValuePair (BON.getResString(R.string.header_Cookie), cachedUserTokenCookie));
			headers.add(new BasicNameValuePair (BON.getResString(R.string.header_AuthDevice), "" + BON.getUniqueDeviceId()));
		}
		catch(Exception e){
		}
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_message_create), params, headers);
		final long startTime = new Date().getTime();
		// Posted through sendRequest, so no version headers are added to these.
		return sendRequest(req, new CreateMessageCallback(startTime));
	}
	
	/**
	 * Unregister from push notifications
	 * @param deviceId
	 * @return
	 */
	public static BONResponse unregisterPush (String deviceId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// The account email and the push token are read from BON on each call, while the device id
		// is the caller's argument.
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_email), BON.getPrimaryGoogleAccount()));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_regId), BON.getGcmToken()));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_deviceId), deviceId));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_push_unregister), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new UnregisterPushCallback(startTime));
	}
	
	/**
	 * Sends registered ID with Ping
	 * @return
	 */
	public static BONResponse pingPush ()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_email), BON.getPrimaryGoogleAccount()));
		// Here the device id key carries BON's registration id, not a caller value.
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_deviceId), BON.getRegistrationId()));

		// An absent push token, whether null or empty, is sent as "-1", so the regId key is always
		// present.
		if (BON.getGcmToken() != null && BON.getGcmToken().length() != 0)
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_regId), BON.getGcmToken()));
		else
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_regId), "-1"));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_push_ping), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new PingPushCallback(startTime));
	}
	
	/**
	 * Sets email address
	 * @param email
	 * @return
	 */
	public static BONResponse setEmail (String email)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// A null email leaves the param list empty, and the POST is still sent.
		if (email != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_email), email));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_email), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new SetEmailCallback(startTime));
	}
	
	/**
	 * Validates an email address.
	 * @param id
	 * @param id2
	 * @param token
	 * @param eid
	 * @return
	 */
	public static BONResponse validateEmail (String id, String id2, String token, String eid)
	{
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		
		// All four values are sent as given, null included.
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_id), id));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_id2), id2));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_token), token));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_eid), eid));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_validate_email), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new ValidateEmailCallback(startTime));
	}
	
	/**
	 * Add a user to block list
	 * @param userId
	 */
	public static BONResponse doBlockUser (long userId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		
		// The blocked user's id is appended to the path, as in getUser, and the POST has no
		// params.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_blockadd)+ "/"+ userId, params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new BlockUserCallback(startTime));
	}
	
	public static BONResponse doUnblockUser (long userId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		
		// Same shape as doBlockUser, against the block-delete url.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_blockdelete)+ "/"+ userId, params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new UnblockUserCallback(startTime));
	}
	
	/**
	 * Change the current user's password
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 */
	public static BONResponse changePassword (String oldPassword, String newPassword)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_oldPassword), oldPassword));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_newPassword), newPassword));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_change_password), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new ChangePasswordCallback(startTime));
	}
	
	public static BONResponse changePasswordWithToken (String customToken, String newPassword) {
		
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		
		// The custom token takes the place of the old password, under the post_xkcd key; the url
		// and the new-password key match changePassword.
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_xkcd), customToken));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_newPassword), newPassword));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_change_password), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new ChangePasswordWithTokenCallback(startTime));
		
	}
	
	/**
	 * Run the forgot-password routine
	 * @param userEmail
	 * @return
	 */
	public static BONResponse doForgotPassword(String userEmail) 
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_email), userEmail));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_forgot_password), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new ForgotPasswordCallback(startTime));
	}
	
	/**
	 * Update the user's location
	 * @param latitude
	 * @param longitude
	 * @param countryId
	 * @param regionId
	 * @param city
	 * @param zipCode
	 * @return
	 */
	public static BONResponse updateLocation(double latitude, double longitude, int countryId,
			int regionId, String city, String zipCode) 
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		
		// -1 marks a missing coordinate and is compared exactly, so -1.0 is left out while -1.5 or
		// 0.0 is sent.
		if (latitude != -1)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_latitude), String.valueOf(latitude)));
		
		if (longitude != -1)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_longitude), String.valueOf(longitude)));
		
		// Country and region ids are sent only when positive, so 0 and negatives are left out.
		if (countryId > 0)
			params.add (new BasicNameValuePair (BON.getResString(R.string.post_countryId), String.valueOf(countryId)));
		
		if (regionId > 0)
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_regionId), String.valueOf(regionId)));
		
		// City and zip code are left out only when null; empty strings are sent.
		if (city != null)
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_city), city));
		
		if (zipCode != null)
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_zipCode), zipCode));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_location), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new UpdateLocationCallback(startTime));
	}
	
	/**
	 * Update user details
	 * @param introduction
	 * @return
	 */
	public static BONResponse updateIntroduction(String introduction) 
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		
		// The introduction is sent as given, even when null.
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_introduction), introduction));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_introduction), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new UpdateIntroductionCallback(startTime));
	}
	
	/**
	 * Update user details
	 * @param isSingle
	 * @param relationshipQualifierId
	 * @param ownBike
	 * @param rideWithOthers
	 * @param isBackseat
	 * @return
	 */
	public static BONResponse updateRelationship(String isSingle, String relationshipQualifierId, String ownBike, String rideWithOthers, String isBackseat) 
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		
		// All five values are sent, null ones as pairs with null values.
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_isSingle), isSingle));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_relationshipQualifierId), relationshipQualifierId));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_ownBike), ownBike));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_rideWithOthers), rideWithOthers));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_isBackseat), isBackseat));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_relationship), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new UpdateRelationshipCallback(startTime));
	}
	
	/**
	 * Update user details
	 * @param displayName
	 * @param birthdate
	 * @param birthdateOnly
	 * @param isMale
	 * @param lookingFor
	 * @return
	 */
	public static BONResponse updateBasicInfo (String displayName, String birthdate, String birthdateOnly, String isMale, String lookingFor) 
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	
		// Every field is optional and left out when null, so a call can send just one value, such
		// as the display name alone.
		if (isMale != null)
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_isMale), isMale));
		
		if (birthdateOnly != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_BirthdatePrivate), birthdateOnly));
		
		if (lookingFor != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_lookingFor), lookingFor));
		
		if (displayName != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_displayName), displayName));
		
		if (birthdate != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_birthdate), birthdate));

		// Posts to the same url resource that getUser reads with an id appended; here no id is
		// appended.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_basic), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new UpdateBasicInfoCallback(startTime));
	}
	
	/**
	 * Update privacy settings; null values are left out
	 * @return
	 */
	public static BONResponse updatePrivacySettings (String publicProfile, String publicFeed, String allowComments, String birthdateOnly, String birthyearOnly, String im, String notAtMe, String msgAdmins, String emailMessages, String emailFeed, String emailFollow) 
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Each setting is left out when null, so only the non-null ones are sent. These keys are
		// separate resource strings from the post_BirthdatePrivate key used in updateBasicInfo.
		if (publicProfile != null)
			params.add(new BasicNameValuePair (BON.getResString(R.string.post_IsPublicProfile), publicProfile));
		
		if (publicFeed != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_IsPublicFeed), publicFeed));
		
		if (allowComments != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_CommentAllowed), allowComments));
		
		if (birthdateOnly != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_IsBirthdayPrivate), birthdateOnly));
		
		if (birthyearOnly != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_IsBirthYearPrivate), birthyearOnly));
		
		if (im != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_IsIm), im));
		
		if (notAtMe != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_IsTaggingDisallowed), notAtMe));
		
		if (msgAdmins != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_IsAdminMsgDisallowed), msgAdmins));
		
		if (emailMessages != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_IsEmailMsgOk), emailMessages));
		
		if (emailFeed != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_IsEmailFeedOk), emailFeed));
		
		if (emailFollow != null)
			params.add(new BasicNameValuePair(BON.getResString(R.string.post_IsEmailFrAlertOk), emailFollow));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_user_privacy), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new UpdatePrivacySettingsCallback(startTime));
	}
	
	/**
	 * Acknowledge the warning notice
	 * @return
	 */
	public static BONResponse acknowledgeWarning() 
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		
		// No params: only the session headers go with the POST.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_auth_acknowledge_warning), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new AcknowledgeWarningCallback(startTime));
	}
	
	/**
	 * Request to deactivate the account.
	 * @param reason
	 * @param id
	 * @return
	 */
	public static BONResponse deactivateAccount (String reason, String id) 
	{
		List<NameValuePair> params = new ArrayList<NameValuePair> ();
		
		// The reason is sent under the confirmation key, and id is sent as given.
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_confirmation), reason));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_id), id));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_deactivate), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new DeactivateAccountCallback(startTime));
	}
	
	/**
	 * Like a comment
	 * @param commentId
	 * @param feedId
	 * @return
	 */
	public static BONResponse likeComment (long commentId, long feedId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair(BON.getResString(R.string.post_commentId), String.valueOf(commentId)));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_feedId), String.valueOf(feedId)));

		// Same like url as likeFeed; this call sends the comment and feed ids but no feed owner.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_feed_like), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new LikeCommentCallback(startTime));
	}
	
	/**
	 * Unlike a comment
	 * @param commentId
	 * @param feedId
	 * @return
	 */
	public static BONResponse unlikeComment (long commentId, long feedId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair (BON.getResString(R.string.post_commentId), String.valueOf(commentId)));
		params.add(new BasicNameValuePair (BON.getResString(R.string.post_feedId), String.valueOf(feedId)));
		
		// Comment and reply unlikes share url_feed_unlike and differ only in params.
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_feed_unlike), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new UnlikeCommentCallback(startTime));
	}
	
	/**
	 * Like a reply
	 * @param commentReplyId
	 * @param commentId
	 * @param feedId
	 * @param feedOwnerId
	 * @return
	 */
	public static BONResponse likeReply (long commentReplyId, long commentId, long feedId, long feedOwnerId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Like likeComment, plus the reply id and the feed owner id, all as decimal text.
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_replyId), String.valueOf(commentReplyId)));
		params.add(new BasicNameValuePair (BON.getResString(R.string.post_commentId), String.valueOf(commentId)));
		params.add(new BasicNameValuePair (BON.getResString(R.string.post_feedId), String.valueOf(feedId)));
		params.add(new BasicNameValuePair (BON.getResString(R.string.post_feedOwnerId), String.valueOf(feedOwnerId)));

		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_feed_like), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new LikeReplyCallback(startTime));
	}
	
	/**
	 * Unlike a reply
	 * @param commentReplyId
	 * @param commentId
	 * @param feedId
	 * @param feedOwnerId
	 * @return
	 */
	public static BONResponse unlikeReply (long commentReplyId, long commentId, long feedId, long feedOwnerId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_replyId), String.valueOf(commentReplyId)));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_commentId), String.valueOf(commentId)));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_feedId), String.valueOf(feedId)));
		params.add(new BasicNameValuePair(BON.getResString(R.string.post_feedOwnerId), String.valueOf(feedOwnerId)));
		
		HttpRequest2 req = new HttpRequest2 (BON.getResString(R.string.url_feed_unlike), params, getSessionHeaders());
		final long startTime = new Date().getTime();
		return sendRequest(req, new UnlikeReplyCallback(startTime));
	}

	/**
	 * Maps a URL to the screen that should handle it
	 */
	public static NavTarget resolveScreen(String url)
	{
		// The result starts as NOT_BON and is set by the first test that matches; later tests are
		// not reached, so the order of the chain decides urls that pass more than one test. For
		// example, MESSAGE_COMPOSE is tested before MESSAGE, so a url containing both resource
		// strings gets MESSAGE_COMPOSE. Some tests need an exact match with equals and others only
		// a substring with contains.
		NavTarget response = NavTarget.NOT_BON;
		
		// The url must not be null; the first equals call would throw.
		if (url.equals(BON.getResString(R.string.url_clean_user_home)))
			response = NavTarget.USER_HOME;
		else
		if (url.equals(BON.getResString(R.string.url_clean_profile_change_password)))
			response = NavTarget.EDIT_PASSWORD;
		else
		if (url.contains(BON.getResString(R.string.url_clean_user_search)))
			response = NavTarget.SEARCH_USER;
		else
		if (url.contains(BON.getResString(R.string.url_clean_page_search)))
			response = NavTarget.SEARCH_PAGE;
		else
		if (url.equals(BON.getResString(R.string.url_clean_profile_change_photo)))
			response = NavTarget.EDIT_PROFILE_PHOTO;
		else
		if (url.equals(BON.getResString(R.string.url_clean_user_search_online)))
			response = NavTarget.SEARCH_USER_ONLINE;
		else
		if (url.contains(BON.getResString(R.string.url_clean_logout)))
			response = NavTarget.LOGOUT;
		else
		if (url.contains(BON.getResString(R.string.url_clean_login)))
			response = NavTarget.LOGIN;
		else
		if (url.contains("FeedComments"))
			response = NavTarget.FEED_COMMENTS;
		else
		if (url.contains(BON.getResString(R.string.url_clean_user_friends)))
			response = NavTarget.MY_FRIENDS;
		else
		if (url.contains(BON.getResString(R.string.url_clean_message_compose)))
			response = NavTarget.MESSAGE_COMPOSE;
		else
		if (url.contains(BON.getResString(R.string.url_clean_message)))
			response = NavTarget.MESSAGE;
		else
		if (url.contains(BON.getResString(R.string.url_clean_friend_requests)))
			response = NavTarget.FRIEND_REQUESTS;
		else
		if (url.contains(BON.getResString(R.string.url_clean_switch_to_desktop)))
			response = NavTarget.DESKTOP;
		else
		if (url.contains(BON.getResString(R.string.url_clean_user_edit_hidden)))
			response = NavTarget.HIDDEN_USERS;
		else
		if (url.contains(BON.getResString(R.string.url_clean_event)))
		{
			// The event sub-path checks run in order, and "/Attendees" is tested before "/Attend"
			// because every url containing the first also contains the second.
			if (url.contains("/Friends"))
				response = NavTarget.EVENT_LIST_FRIENDS;
			else
			if (url.contains("/Invites"))
				response = NavTarget.EVENT_LIST_INVITED;
			else
			if (url.contains("/Pictures"))
				response = NavTarget.EVENT_PICTURES;
			else
			if (url.contains("/Comments"))
				response = NavTarget.EVENT_COMMENTS;
			else
			if (url.contains("/Attendees"))
				response = NavTarget.EVENT_ATTENDEES;
			else
			if (url.contains("/Attend"))
			{
				// The tail from the first "Event" is stripped to its digits, and all of them are
				// joined. For example, "Event/12/Attend/34" gives "1234". The url must contain
				// "Event" here; otherwise indexOf returns -1 and substring throws.
				String endString = url.substring(url.indexOf("Event"));
				String userId = endString.replaceAll("[^\\d]", "");
				
				// If no digits are left, or they equal the current user's id, the url opens the
				// current user's own attending list. Any other id opens that user's list.
				if (userId != null && userId.length() > 0 && !userId.equals(String.valueOf(BON.getSessionUserId())))
					response = NavTarget.EVENT_LIST_USER_ATTENDING;
				else
					response = NavTarget.EVENT_LIST_ATTENDING;
			}
			else
			{
				// This accepts only a numeric event id at the very end, such as "/Event/55" or
				// "/Event/55/". Any other event url becomes OTHER.
				Pattern userProService = Pattern.compile("/Event/[0-9]+/?$");
				Matcher m = userProService.matcher(url);
				
				// An event url that matches no sub-path and has no trailing numeric id gets OTHER,
				// not NOT_BON.
				if(m.find())
					response = NavTarget.EVENT_DETAILS;
				else
					response = NavTarget.OTHER;
			}
		}
		else
		{
			// find() with a trailing $ anchors the match to the end of the url. "User/42" and
			// "User/42/Feed/" both open the user feed, while "User/42/Feed/Item" matches neither
			// pattern.
			Pattern userService = Pattern.compile("User/[0-9]+/?$");
			Pattern feedService = Pattern.compile("User/[0-9]+/Feed/?$");
			
			// Both matchers are created up front, but the second is searched only when the first
			// finds nothing, because || short-circuits.
			Matcher m1 = userService.matcher(url);
			Matcher m2 = feedService.matcher(url);
			
			if (m1.find() || m2.find())
				response = NavTarget.USER_FEED;
			else
			if (url.contains(BON.getResString(R.string.url_clean_page)))
			{
				// Among page urls, "/FriendFans" and "/Fans" pick the fan lists, "/AddPage" gives
				// OTHER, and any other url containing the page resource string opens the page
				// feed.
				if (url.contains("/FriendFans"))
					response = NavTarget.PAGE_FAN_FRIENDS;
				else
				if (url.contains("/Fans"))
					response = NavTarget.PAGE_FANS;
				else
				if (url.contains("/AddPage"))
					response = NavTarget.OTHER;
				else
					response = NavTarget.PAGE_FEED;
			}
			else
			{
				// The remaining user paths also need a numeric id and the end anchor, so
				// "User/42/Bike/7" gives USER_BIKE while "User/42/Bike/7/Edit" does not.
				Pattern userBikeService = Pattern.compile("User/[0-9]+/Bike/[0-9]+/?$");
				
				Matcher m = userBikeService.matcher(url);
				
				if (m.find())
					response = NavTarget.USER_BIKE;
				else
				{
					// Garage and friends follow the same shape, each tried only when the pattern
					// before it did not match.
					Pattern userGarageService = Pattern.compile("User/[0-9]+/Garage/?$");
					m = userGarageService.matcher(url);
					
					if (m.find())
						response = NavTarget.USER_GARAGE;
					else
					{
						Pattern userFriendService = Pattern.compile("User/[0-9]+/Friends/?$");
						m = userFriendService.matcher(url);
						
						if (m.find())
							response = NavTarget.USER_FRIENDS;
						else
						{
							// A single alphanumeric segment right after ".com/" at the end of the
							// url counts as a profile. So "host.com/rider1" gives USER_HOME, while
							// "host.com/rider1/x" or a segment with a hyphen does not.
							Pattern profileService = Pattern.compile("\\.com/[A-Za-z0-9]+/?$");
							m = profileService.matcher(url);
							
							// When the profile pattern fails, two host substrings are tried. The
							// first contains the second, so it has to be tested first to reach
							// OTHER, and a url matching neither keeps NOT_BON.
							if (m.find())
								response = NavTarget.USER_HOME;
							else
							if (url.contains("m.community.example"))
								response = NavTarget.OTHER;
							else
							if (url.contains("community.example"))
								response = NavTarget.DESKTOP;
						}
					}
				}
			}
		}
		
		// Never null: every path either keeps NOT_BON or assigns a constant.
		return response;
	}
	
	public void processConnection (HttpURLConnection connection, RequestState state, String responseBody)
	{
	 
		// Wraps the connection's status in an HttpStatusLine built from this instance and the
		// connection, and that in an Apache BasicHttpResponse. It then hands this to
		// ApiClient.checkResponse with the request state and the body text.
		super.checkResponse(new BasicHttpResponse(new HttpStatusLine(this, connection)), state, responseBody);
	}

}
