/*
 * Wraps the app's backend HTTP calls as static methods. Each one builds a list of name/value
 * pairs, sends it, times the call for AnalyticsTracker and returns the body parsed as a
 * JSONObject, or null if any step throws. Reads go through requestGet, which turns the pairs into
 * a URL query. Writes go through postForm, which sends them as a form body. Both add session
 * headers from addAuthHeaders, read the body with readResponse and pass it to checkResponse, which
 * may re-authenticate and repeat the request once. Venue lookups instead use requestGetRaw, with
 * their credentials in the query.
 */
package app.bon.android.util;

import android.accounts.Account;
import android.accounts.AccountManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLException;

import chat.android.BON;
import chat.android.KeyStoreHttpClient;
import chat.android.R;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import app.android.json.JsonItemParser;
import app.util.tls.HttpMethod2;
import app.util.tls.HttpRequest2;
import app.util.tls.RequestState;

/**
 * Declares no fields. Every value it reads, such as the session user id, auth token, session id,
 * device values, URLs and page sizes, comes from BON at call time. Each request therefore sees
 * whatever session and resources are current when it runs, and nothing is cached between calls.
 */
public class WebApi {
  /**
   * Sends params as a URL-encoded form body to url on a new KeyStoreHttpClient and returns the
   * body after checkResponse and JsonItemParser.serializeString. Exceptions are caught here, so
   * the caller gets whatever response held when the throw happened. That is null if executing the
   * request failed, or an earlier intermediate string if a later step failed. The client is
   * created per call and shut down in finally, so connections are not shared between calls.
   */
  private static String postForm(String url, List<NameValuePair> params) {
    KeyStoreHttpClient client = new KeyStoreHttpClient();
    HttpPost post = new HttpPost(url);
    String response = null;
    try {
      // Headers are added before the entity is set. When the session lacks credentials,
      // addAuthHeaders reads the account store and runs AuthHelper.authenticate, so this line can
      // do much more work than adding headers, and any exception it raises lands in the catch
      // below.
      WebApi.addAuthHeaders(post);
      post.setEntity(new UrlEncodedFormEntity(params));
      response = WebApi.readResponse(client.execute(post));
      // checkResponse gets the bare url and the original params so that, if it retries, it can
      // rebuild the same POST with fresh headers and the same form body.
      response = WebApi.checkResponse(url, params, response, HttpMethod2.POST);
      // The checked body is what serializeString receives, and it may be null after a maintenance
      // reply.
      response = JsonItemParser.serializeString(response);
    } catch (Exception e) {

      // Only an SSLException whose localized message contains "reset by peer" replaces the result.
      // It becomes the literal text "connection reset by peer". Callers that parse it with new
      // JSONObject get an exception and return null, while leavePage and joinPage return the text
      // as is.
      if (e instanceof SSLException && e.getLocalizedMessage().contains("reset by peer")) {

        response = "connection reset by peer";
      }
    } finally {
      // Runs on both success and failure, so each call releases its client's connections before
      // returning.
      client.getConnectionManager().shutdown();
    }
    return response;
  }

  /**
   * Issues an authenticated GET and returns the checked, serialized body. Unlike postForm it
   * declares IOException and catches nothing. Any failure, including an exception rethrown
   * unchanged from readResponse, reaches the public caller after the client has been shut down in
   * finally.
   */
  private static String requestGet(String url, List<NameValuePair> params) throws IOException {
    KeyStoreHttpClient client = new KeyStoreHttpClient();

    // Builds the query by hand. Each pair with both a name and a value adds name=encodedValue&,
    // and a pair with a null name or value is dropped without notice. For pairs (a,"1"), (b,null),
    // (c,"x y") the loop yields "?a=1&c=x+y&", which is trimmed below to "?a=1&c=x+y". Only values
    // are encoded, not names.
    String paramString = "?";
    for (NameValuePair pair : params) {
      if (pair.getName() != null && pair.getValue() != null) {
        paramString += pair.getName();
        paramString += "=";
        paramString += URLEncoder.encode(pair.getValue());
        paramString += "&";
      }
    }

    // Drops the final separator. With no usable pairs the string stays "?", so the url then ends
    // in a bare question mark.
    if (paramString.endsWith("&")) {
      paramString = paramString.substring(0, paramString.length() - 1);
    }
    // From here on the query is part of url, and that full url is what checkResponse receives. A
    // GET retry therefore repeats exactly the same query.
    url += paramString;

    HttpGet get = new HttpGet(url);
    String response = null;
    try {
      WebApi.addAuthHeaders(get);
      response = WebApi.readResponse(client.execute(get));
      response = WebApi.checkResponse(url, params, response,
                                      HttpMethod2.GET);
      response = JsonItemParser.serializeString(response);
    } finally {
      client.getConnectionManager().shutdown();
    }
    return response;
  }

  /**
   * Plain GET on a DefaultHttpClient. It adds no auth headers and skips both checkResponse and
   * serializeString, returning the body exactly as readResponse reads it. The venue methods use
   * it, and their credentials travel in the query built by getFoursquareParams rather than in
   * headers.
   */
  private static String requestGetRaw(String url, List<NameValuePair> params) throws IOException {
    HttpClient client = new DefaultHttpClient();

    // Same query building as requestGet, but the trailing separator is not trimmed. Pairs
    // (ll,"1,2") and (query,"cafe") give "?ll=1%2C2&query=cafe&", because URLEncoder turns the
    // comma into %2C.
    String paramString = "?";
    for (NameValuePair pair : params) {
      if (pair.getName() != null && pair.getValue() != null) {
        paramString += pair.getName();
        paramString += "=";
        paramString += URLEncoder.encode(pair.getValue());
        paramString += "&";
      }
    }

    url += paramString;

    HttpGet get = new HttpGet(url);
    String response = null;
    try {
      response = WebApi.readResponse(client.execute(get));
    } finally {
      client.getConnectionManager().shutdown();
    }
    return response;
  }

  /**
   * Fetches one reply identified by reply, comment, feed and feed owner ids. The elapsed time goes
   * to the tracker only when requestGet returns, and parsing follows. If the request throws, the
   * tracker is skipped. Any exception, including a parse failure, leaves the result null with
   * nothing logged.
   */
  public static JSONObject getReply(String replyId, String commentId,
                                    String feedId,
                                    String feedOwnerId) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_replyId),
        replyId));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_commentId),
        commentId));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_feedId),
        feedId));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_feedOwnerId),
        feedOwnerId));

    JSONObject result = null;
    try {
      // Wall-clock start time. Its difference from a second Date after requestGet is the duration
      // in milliseconds passed to AnalyticsTracker, so the figure includes header setup, any
      // re-authentication in checkResponse and serialization.
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(BON.getResString(R.string.url_feed_reply),
                                      params);
      AnalyticsTracker.getFeedReply(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Same pattern as getReply without the reply id. All three values are added even when null, and
   * requestGet then leaves a null one out of the query.
   */
  public static JSONObject getComment(String commentId, String feedId,
                                      String feedOwnerId) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_commentId),
        commentId));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_feedId),
        feedId));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_feedOwnerId),
        feedOwnerId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON.getResString(R.string.url_feed_comment), params);
      AnalyticsTracker.getFeedComment(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Requests the comments endpoint for a feed item, with maxCommentId and perPg as paging values.
   * Unlike getReply and getComment, it logs a failure before returning null.
   */
  public static JSONObject getFeedComments(String feedId,
                                           String feedOwnerId,
                                           String maxCommentId,
                                           String perPg) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_feedId),
        feedId));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_feedOwnerId),
        feedOwnerId));
    // A null or "-1" maxCommentId becomes an empty string. That string is not null, so requestGet
    // still sends the key with nothing after the equals sign rather than dropping it.
    if (maxCommentId == null || maxCommentId.equals("-1")) {
      maxCommentId = "";
    }
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_maxCommentId),
        maxCommentId));
    // A null perPg is handled the same way, so the query always carries both paging keys.
    if (perPg == null) {
      perPg = "";
    }
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON.getResString(R.string.url_feed_comments), params);
      AnalyticsTracker.getFeedComments(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

      // The stack trace is printed before null is returned, so failures here leave a log entry
      // where the plainer getters leave none.
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Fetches one feed item by feed id and owner id. Its parameter names come from the post_
   * resources even though the request is a GET, so the same resource strings also name the fields
   * in the POST feed calls.
   */
  public static JSONObject getFeed(String feedId, String feedOwnerId) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_feedId),
                               feedId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_feedOwnerId),
                               feedOwnerId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(BON.getResString(R.string.url_feed_get),
                                      params);
      AnalyticsTracker.getFeed(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

      e.printStackTrace();
    }
    return result;
  }

  /**
   * Converts both ids with Long.toString, so 12 and 7 become "12" and "7", then takes the string
   * path.
   */
  public static JSONObject getFeed(long feedId, long feedOwnerId) {
    return WebApi.getFeed(Long.toString(feedId), Long.toString(feedOwnerId));
  }

  /**
   * Requests the friends feed like getFriendsFeed, but returns a RequestState instead of a
   * JSONObject. The url and params are kept in an HttpRequest2, errors are recorded on the state
   * instead of being swallowed, and the body stays an unparsed string for the caller to decode.
   */
  public static RequestState buildFriendsFeedRequest(
      String maxFeedId, String minFeedId, String filter, String includeHidden) {
    List<NameValuePair> params = new ArrayList<>();

    // maxFeedId is sent only when it is non-empty and not "2147483647", the text of
    // Integer.MAX_VALUE. Passing String.valueOf(Integer.MAX_VALUE) therefore means no upper bound,
    // just like passing null or "".
    if (maxFeedId != null &&
        maxFeedId.length() > 0 &&
        !maxFeedId.equals(
            String.valueOf(Integer.MAX_VALUE))) {
      params.add(
          new BasicNameValuePair(BON.getResString(R.string.get_maxFeedId),
                                 maxFeedId));
    }
    // minFeedId is sent only when it is non-empty, does not start with "-" and is not "0". So
    // "-1", "0" and "" are all left out, while "15" is sent. The test compares text, so "00" is
    // still sent.
    if (minFeedId != null &&
        minFeedId.length() > 0 &&
        !minFeedId.startsWith("-") &&
        !minFeedId.equals("0")) {
      params.add(
          new BasicNameValuePair(BON.getResString(R.string.get_minFeedId),
                                 minFeedId));
    }

    // A null filter is left out here. includeHidden below is always added, but requestGet drops it
    // when it is null.
    if (filter != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_filter),
                                        filter));
    }
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_includeHidden),
                                      includeHidden));

    // The request is sent below by requestGet using this object's url and params, so the state
    // returned to the caller describes exactly what was sent. The third constructor argument is
    // null.
    HttpRequest2 request = new HttpRequest2(
        BON.getResString(R.string.url_feed_friends), params, null);

    RequestState state = new RequestState(request);
    String result = null;

    try {
      long startTime = new Date().getTime();
      // requestGet catches nothing, so a network, response or auth failure arrives in the catch
      // below, and the tracker is not called for it.
      result = WebApi.requestGet(request.getUrl(), request.getParams());
      AnalyticsTracker.getFeedFriends(
          (new Date()).getTime() - startTime);
    } catch (Exception e) {
      // The error is recorded with a fixed numeric code, the exception's class name as text and
      // the exception itself. result stays null, so after any error the body set below is null.
      state.addError(
          2147483527,
          e.getClass().toString(),
          e);
    }

    // The response body, or null after an error, is stored through setBody.
    state.setBody(result);

    return state;
  }

  /**
   * Builds the same feed query as buildFriendsFeedRequest with the same maxFeedId and minFeedId
   * rules, adds userId and parses the reply. Failures return null without logging.
   */
  public static JSONObject getFriendsFeed(
      String maxFeedId, String minFeedId, String filter, String includeHidden,
      String userId) {
    List<NameValuePair> params = new ArrayList<>();

    if (maxFeedId != null &&
        maxFeedId.length() > 0 &&
        !maxFeedId.equals(
            String.valueOf(Integer.MAX_VALUE))) {
      params.add(
          new BasicNameValuePair(BON.getResString(R.string.get_maxFeedId),
                                 maxFeedId));
    }
    if (minFeedId != null &&
        minFeedId.length() > 0 &&
        !minFeedId.startsWith("-") &&
        !minFeedId.equals("0")) {
      params.add(
          new BasicNameValuePair(BON.getResString(R.string.get_minFeedId),
                                 minFeedId));
    }

    if (filter != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_filter),
                                        filter));
    }
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_includeHidden),
                                      includeHidden));

    // userId is added unconditionally. When it is null, requestGet drops it and the query carries
    // the same keys as buildFriendsFeedRequest's.
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.get_userId),
                               userId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON.getResString(R.string.url_feed_friends), params);
      AnalyticsTracker.getFeedFriendsDefault(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Queries nearby events around the given latitude and longitude strings. When
   * BON.isNearbyUnrestricted() is false, the fixed values "10000" and "100" are added under the
   * radius and hour-offset keys. When it is true, only the coordinates are sent. Failures are
   * logged and return null.
   */
  public static JSONObject getNearbyEvents(String latitude,
                                           String longitude) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_latitude),
        latitude));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_longitude),
        longitude));

    String attending = "";
    if (attending != null && attending.length() > 0) {
      params.add(new BasicNameValuePair(
          BON.getResString(R.string.get_attending),
          attending));
    }

    // The flag is read separately for each of the two optional keys, so both are added or both are
    // left out unless its value changes between the two reads.
    if (!BON.isNearbyUnrestricted()) {
      String radius = "10000";
      params.add(new BasicNameValuePair(
          BON.getResString(R.string.get_radius),
          radius));
    }

    if (!BON.isNearbyUnrestricted()) {
      String hourOffset = "100";
      params.add(new BasicNameValuePair(
          BON.getResString(R.string.get_hourOffset),
          hourOffset));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_event_nearby),
              params);
      AnalyticsTracker.getNearbyEvents(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

      e.printStackTrace();
    }
    return result;
  }

  /**
   * Fetches one event by id. Failures are logged and give null.
   */
  public static JSONObject getEvent(String eventId) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_eventId),
        eventId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_event_get),
              params);
      AnalyticsTracker.getEvent(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

      e.printStackTrace();
    }
    return result;
  }

  /**
   * Converts the numeric id with String.valueOf and takes the string path.
   */
  public static JSONObject getEvent(long eventId) {
    return WebApi.getEvent(String.valueOf(eventId));
  }

  /**
   * Reuses the friends feed URL with the given userId and isEvent set to "true", which is the text
   * Boolean.toString(true) produces. Timing is recorded with AnalyticsTracker.getFeedFriendsAlt,
   * the same tracker getPageFeed uses.
   */
  public static JSONObject getEventFeed(String userId) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.get_userId),
                               userId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.get_isEvent),
                               Boolean.toString(true)));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON.getResString(R.string.url_feed_friends), params);
      AnalyticsTracker.getFeedFriendsAlt(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Paged request. pg and perPg are added even when null, and requestGet then drops a null one.
   * totalCount is added only when non-null.
   */
  public static JSONObject getFriendsAttendingEvents(String pg, String perPg,
                                                     String totalCount) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_event_friend_attending),
              params);
      AnalyticsTracker.getFriendAttendingEvents(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Bridges numeric paging to the string method. A negative totalCount becomes null and is
   * omitted, so (2, 20, -1) sends only pg=2 and perPg=20, while (2, 20, 0) also sends
   * totalCount=0.
   */
  public static JSONObject getFriendsEventsPage(long pg, long perPg,
                                                     long totalCount) {
    return WebApi.getFriendsAttendingEvents(String.valueOf(pg),
                                            String.valueOf(perPg),
                                            totalCount >= 0 ? String.valueOf(
                                                totalCount) : null);
  }

  /**
   * Requests the attending-events list, optionally for another user. userId is included only when
   * it is longer than two characters, so "", "7" and "42" are left out while "123" is sent. The
   * overloads without a user pass null and rely on this check to omit the key.
   */
  public static JSONObject getAttendingEvents(String userId, String pg,
                                              String perPg,
                                              String totalCount) {
    List<NameValuePair> params = new ArrayList<>();
    if (userId != null && userId.length() > 2) {
      params.add(
          new BasicNameValuePair(BON.getResString(R.string.get_userId),
                                 userId));
    }
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON.getResString(R.string.url_event_attending), params);
      AnalyticsTracker.getAttendingEvents(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Passes a null userId, so no user key goes into the query.
   */
  public static JSONObject getAttendingEvents(String pg, String perPg,
                                              String totalCount) {
    return WebApi.getAttendingEvents(null, pg, perPg, totalCount);
  }

  /**
   * Same conversion as getFriendsEventsPage: a negative totalCount omits the key, and zero or more
   * is sent as its decimal text.
   */
  public static JSONObject getAttendingEvents(long pg, long perPg,
                                              long totalCount) {
    return WebApi.getAttendingEvents(String.valueOf(pg),
                                     String.valueOf(perPg),
                                     totalCount >= 0 ? String.valueOf(
                                         totalCount) : null);
  }

  /**
   * Mirrors getAttendingEvents against the attended-events URL, with the same rule that a userId
   * must be longer than two characters and the same optional totalCount.
   */
  public static JSONObject getAttendedEvents(String userId, String pg,
                                             String perPg,
                                             String totalCount) {
    List<NameValuePair> params = new ArrayList<>();
    if (userId != null && userId.length() > 2) {
      params.add(
          new BasicNameValuePair(BON.getResString(R.string.get_userId),
                                 userId));
    }
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON.getResString(R.string.url_event_attended), params);
      AnalyticsTracker.getAttendedEvents(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Passes a null userId, so no user key is sent.
   */
  public static JSONObject getAttendedEvents(String pg, String perPg,
                                             String totalCount) {
    return WebApi.getAttendedEvents(null, pg, perPg, totalCount);
  }

  /**
   * A negative totalCount omits the key, as in getAttendingEvents(long, long, long).
   */
  public static JSONObject getAttendedEvents(long pg, long perPg,
                                             long totalCount) {
    return WebApi.getAttendedEvents(String.valueOf(pg),
                                    String.valueOf(perPg),
                                    totalCount >= 0 ? String.valueOf(
                                        totalCount) : null);
  }

  /**
   * Paged request with no user id. pg and perPg are always added, and totalCount only when
   * non-null.
   */
  public static JSONObject getInvitedUpcomingEvents(String pg, String perPg,
                                                    String totalCount) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(
                  R.string.url_event_invited_upcoming),
              params);
      AnalyticsTracker.getUpcomingInvitedEvents(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * A negative totalCount becomes null and is left out of the query.
   */
  public static JSONObject getInvitedUpcomingEventsPage(long pg, long perPg,
                                                    long totalCount) {
    return WebApi.getInvitedUpcomingEvents(String.valueOf(pg),
                                           String.valueOf(perPg),
                                           totalCount >=
                                           0 ? String.valueOf(
                                               totalCount) : null);
  }

  /**
   * Same paging pattern as getInvitedUpcomingEvents, against the expired-invitations URL.
   */
  public static JSONObject getInvitedExpiredEvents(String pg, String perPg,
                                                   String totalCount) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(
                  R.string.url_event_invited_expired),
              params);
      AnalyticsTracker.getExpiredInvitedEvents(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * A negative totalCount becomes null and is left out of the query.
   */
  public static JSONObject getInvitedExpiredEventsPage(long pg, long perPg,
                                                   long totalCount) {
    return WebApi.getInvitedExpiredEvents(String.valueOf(pg),
                                          String.valueOf(perPg),
                                          totalCount >= 0 ? String.valueOf(
                                              totalCount) : null);
  }

  /**
   * Sends userId as the only parameter. A null id is dropped by requestGet, which leaves the query
   * as a bare "?".
   */
  public static JSONObject getInviteableEvents(String userId) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.get_userId),
                               userId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_event_inviteable),
              params);
      AnalyticsTracker.getInviteableEvents(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject getInviteableEvents(long userId) {
    return WebApi.getInviteableEvents(String.valueOf(userId));
  }

  /**
   * Sends one eventId pair per list entry under the same key, so ids [4, 9] produce the key twice
   * in the query. An empty list sends no parameters and leaves the url ending in "?". The loop
   * runs before the try, so a null list or a null element throws NullPointerException out of this
   * method instead of giving null.
   */
  public static JSONObject getEventFriendees(ArrayList<Long> eventIds) {
    List<NameValuePair> params = new ArrayList<>();

    for (long eventId : eventIds) {
      params.add(new BasicNameValuePair(
          BON.getResString(R.string.get_eventId),
          String.valueOf(eventId)));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON.getResString(R.string.url_user_event_friendees),
          params);
      AnalyticsTracker.getEventFriendAttendees(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Wraps a single id in a one-element list so the single and multiple lookups share one request
   * shape.
   */
  public static JSONObject getEventFriendees(long eventId) {
    ArrayList<Long> eventIds = new ArrayList<Long>();
    eventIds.add(eventId);
    return getEventFriendees(eventIds);
  }

  /**
   * Paged attendee list for one event. eventId, pg and perPg are always added, and totalCount only
   * when non-null.
   */
  public static JSONObject getEventAttendees(String eventId, String pg,
                                             String perPg,
                                             String totalCount) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_eventId),
        eventId));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_user_event_attendees),
              params);
      AnalyticsTracker.getEventAttendees(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Converts every argument, totalCount included, so a negative total is still sent as text, with
   * -1 becoming "-1". The long-based paging helpers that map a negative total to null behave
   * differently.
   */
  public static JSONObject getEventAttendees(long eventId, int pg, int perPg,
                                             int totalCount) {
    return WebApi.getEventAttendees(String.valueOf(eventId),
                                    String.valueOf(pg),
                                    String.valueOf(perPg),
                                    String.valueOf(totalCount));
  }

  public static JSONObject getEventAttendees(long eventId) {
    return WebApi.getEventAttendees(String.valueOf(eventId));
  }

  /**
   * Defaults to page "1" and the page size from the def_friends_perPg resource, with no
   * totalCount.
   */
  public static JSONObject getEventAttendees(String eventId) {
    return WebApi.getEventAttendees(eventId, "1",
                                    String.valueOf(
                                        BON.getIntegerRes(
                                            R.integer.def_friends_perPg)),
                                    null);
  }

  /**
   * Same paging shape as getEventAttendees, against the invitees URL.
   */
  public static JSONObject getEventInvitees(String eventId, String pg,
                                            String perPg,
                                            String totalCount) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_eventId),
        eventId));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_user_event_invitees),
              params);
      AnalyticsTracker.getEventInvitees(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Sends every value as text, including a negative totalCount.
   */
  public static JSONObject getEventInvitees(long eventId, int pg, int perPg,
                                            int totalCount) {
    return WebApi.getEventInvitees(String.valueOf(eventId),
                                   String.valueOf(pg),
                                   String.valueOf(perPg),
                                   String.valueOf(totalCount));
  }

  public static JSONObject getEventInvitees(long eventId) {
    return WebApi.getEventInvitees(String.valueOf(eventId));
  }

  /**
   * Defaults to page "1" and the def_friends_perPg size, with no totalCount.
   */
  public static JSONObject getEventInvitees(String eventId) {
    return WebApi.getEventInvitees(eventId, "1",
                                   String.valueOf(
                                       BON.getIntegerRes(
                                           R.integer.def_friends_perPg)),
                                   null);
  }

  /**
   * The user id is appended as a path segment, as in url_user_details + "/" + 42. No pairs are
   * passed, so requestGet adds a bare "?" after that path. Failures are logged and return null.
   */
  public static JSONObject getUserDetails(long userId) {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(BON.getResString(
          R.string.url_user_details) + "/" +
                                      userId, new ArrayList<NameValuePair>());
      AnalyticsTracker.getUserDetails(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

      e.printStackTrace();
    }
    return result;
  }

  /**
   * Same path-segment form as getUserDetails, against the basic-profile URL.
   */
  public static JSONObject getUserBasic(long userId) {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON.getResString(R.string.url_user_basic) +
          "/" +
          userId,
          new ArrayList<NameValuePair>());
      AnalyticsTracker.getUserBasic((new Date()).getTime() -
                                    startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

      e.printStackTrace();
    }
    return result;
  }

  /**
   * Sends one picIds pair per id, like getEventFriendees. The loop is outside the try, so a null
   * list or a null element throws from here rather than returning null.
   */
  public static JSONObject getPhotos(ArrayList<Long> picIds) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();

    for (long picId : picIds) {
      params.add(
          new BasicNameValuePair(
              BON
                  .getResString(R.string.get_picIds),
              Long.toString(picId)));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON
              .getResString(
                  R.string.url_photo_get_multiple),
          params);
      AnalyticsTracker.getPhotos((new Date()).getTime() -
                                 startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

      e.printStackTrace();
    }

    return result;
  }

  /**
   * Which of the given like ids the user likes. The backend has no such call, so this sends
   * nothing and returns null.
   */
  public static JSONObject getLikes(ArrayList<Long> likeIds) {
    return null;
  }

  /**
   * Whether the user likes the given user. The backend has no such call, so this sends nothing
   * and returns null.
   */
  public static JSONObject getUserLike(long userId) {
    return null;
  }

  /**
   * Sends one userIds pair per id. As in getPhotos, a null list or element throws before the try
   * is reached.
   */
  public static JSONObject getBlockedUsers(ArrayList<Long> userIds) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();

    for (long userId : userIds) {
      params.add(new BasicNameValuePair(
          BON.getResString(R.string.get_userIds),
          Long.toString(userId)));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON
              .getResString(
                  R.string.url_user_get_multiple_blocked),
          params);
      AnalyticsTracker.getBlockedUsers(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

      e.printStackTrace();
    }
    return result;
  }

  /**
   * Wraps one id in a single-element list.
   */
  public static JSONObject getBlockedUsers(long userId) {
    ArrayList<Long> userIds = new ArrayList<Long>();
    userIds.add(userId);
    return WebApi.getBlockedUsers(userIds);
  }

  /**
   * Fills perPg from def_friends_perPg and always sends totalCount, negatives included, since
   * String.valueOf(-1) is "-1".
   */
  public static JSONObject getPageFans(long pageId, long pg, long totalCount) {
    return WebApi.getPageFans(String.valueOf(pageId),
                              String.valueOf(pg),
                              String.valueOf(
                                  BON.getIntegerRes(
                                      R.integer.def_friends_perPg)),
                              String.valueOf(totalCount));
  }

  /**
   * Fan list for a page. id, pg and perPg are always added, and totalCount only when non-null.
   */
  public static JSONObject getPageFans(String id, String pg, String perPg,
                                       String totalCount) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_id),
        id));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_page_fans),
              params);
      AnalyticsTracker.getPageFans((new Date()).getTime() -
                                   startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Applies the same maxFeedId, minFeedId, filter and includeHidden rules as getFriendsFeed, adds
   * userId, and sends isPage as "true" to the friends feed URL.
   */
  public static JSONObject getPageFeed(String maxFeedId, String minFeedId,
                                       String filter, String includeHidden,
                                       String userId) {
    List<NameValuePair> params = new ArrayList<>();
    if (maxFeedId != null &&
        maxFeedId.length() > 0 &&
        !maxFeedId.equals(
            String.valueOf(Integer.MAX_VALUE))) {
      params.add(
          new BasicNameValuePair(BON.getResString(R.string.get_maxFeedId),
                                 maxFeedId));
    }
    if (minFeedId != null &&
        minFeedId.length() > 0 &&
        !minFeedId.startsWith("-") &&
        !minFeedId.equals("0")) {
      params.add(
          new BasicNameValuePair(BON.getResString(R.string.get_minFeedId),
                                 minFeedId));
    }

    if (filter != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_filter),
                                        filter));
    }
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_includeHidden),
                                      includeHidden));

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.get_userId),
                               userId));

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.get_isPage),
                               Boolean.toString(true)));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON.getResString(R.string.url_feed_friends), params);
      AnalyticsTracker.getFeedFriendsAlt(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Friend list for id. name is sent only when non-empty. exclude is joined into one
   * comma-separated value, so ["5","9"] becomes "5,9", and a null or empty list sends nothing.
   */
  public static JSONObject getUserFriends(String id, String pg, String perPg,
                                          String totalCount, String name,
                                          List<String> exclude) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_id),
        id));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }
    if (name != null && name.length() > 0) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_name),
                                        name));
    }
    if (exclude != null && exclude.size() > 0) {
      String value = "";
      // The separator goes before every item except the first, so value is "5" after "5" and "5,9"
      // after "9".
      for (String item : exclude) {
        value += (value.length() > 0 ? "," : "") + item;
      }
      // A list of only empty strings, such as ["",""], leaves value empty, and the key is then not
      // sent.
      if (value.length() > 0) {
        params.add(
            new BasicNameValuePair(BON.getResString(R.string.get_exclude),
                                   value));
      }
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_user_friends),
              params);
      AnalyticsTracker.getUserFriends(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Delegates with no name filter and no exclusions. The casts pick the six-argument overload over
   * the five-argument one that has no id.
   */
  public static JSONObject getUserFriends(String id, String pg, String perPg,
                                          String totalCount) {
    return WebApi.getUserFriends(id, pg, perPg, totalCount, (String) null,
                                 (List<String>) null);
  }

  /**
   * Sends all four values as text, including a negative totalCount.
   */
  public static JSONObject getUserFriends(long id, long pg, long perPg,
                                          long totalCount) {
    return WebApi.getUserFriends(String.valueOf(id),
                                 String.valueOf(pg),
                                 String.valueOf(perPg),
                                 String.valueOf(totalCount));
  }

  /**
   * Uses the session user's id from BON.getSessionUserId() as the id key.
   */
  public static JSONObject getUserFriends(String pg, String perPg,
                                          String totalCount, String name,
                                          List<String> exclude) {
    return WebApi.getUserFriends(String.valueOf(BON.getSessionUserId()), pg,
                                 perPg, totalCount, name, exclude);
  }

  /**
   * Requests the first page for the session user, with the def_filter_perPg size and no
   * totalCount.
   */
  public static JSONObject getUserFriends(String name, List<String> exclude) {
    return WebApi.getUserFriends("1",
                                 String.valueOf(
                                     BON.getIntegerRes(R.integer.def_filter_perPg)),
                                 null, name, exclude);
  }

  /**
   * BON.getSessionUserId() is a long here, so this resolves to the four-long overload.
   */
  public static JSONObject getUserFriends(long pg, long perPg, long totalCount) {
    return WebApi.getUserFriends(BON.getSessionUserId(), pg, perPg, totalCount);
  }

  /**
   * Like list for one feed item. feedId, feedOwnerId, pg and perPg are always added, and
   * totalCount only when non-null.
   */
  public static JSONObject getFeedLikes(String feedId, String feedOwnerId,
                                        String pg,
                                        String perPg, String totalCount) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_feedId),
        feedId));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_feedOwnerId),
        feedOwnerId));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_feed_likes),
              params);
      AnalyticsTracker.getFeedLikes((new Date()).getTime() -
                                    startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }

    return result;
  }

  /**
   * Converts every value with Long.toString, so totalCount is always sent.
   */
  public static JSONObject getFeedLikes(long feedId, long feedOwnerId,
                                        long pg,
                                        long perPg, long totalCount) {
    return WebApi.getFeedLikes(Long.toString(feedId),
                               Long.toString(feedOwnerId),
                               Long.toString(pg),
                               Long.toString(perPg),
                               Long.toString(totalCount));
  }

  /**
   * Defaults to page "1" and the def_likes_perPg size, with no totalCount.
   */
  public static JSONObject getFeedLikes(String feedId, String feedOwnerId) {
    return WebApi.getFeedLikes(feedId, feedOwnerId, "1",
                               Integer.toString(
                                   BON.getIntegerRes(
                                       R.integer.def_likes_perPg)), null);
  }

  public static JSONObject getFeedLikes(long feedId, long feedOwnerId) {
    return WebApi.getFeedLikes(Long.toString(feedId),
                               Long.toString(feedOwnerId));
  }

  /**
   * Paged request for the saved-messages URL. totalCount is added only when non-null.
   */
  public static JSONObject getSavedMessages(String pg, String perPg,
                                            String totalCount) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_message_saved),
              params);
      AnalyticsTracker.getSavedMessages(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }

    return result;
  }

  /**
   * Fills perPg from the def_messages_perPg resource.
   */
  public static JSONObject getSavedMessages(String pg, String totalCount) {
    return WebApi.getSavedMessages(pg,
                                   String.valueOf(
                                       BON.getIntegerRes(
                                           R.integer.def_messages_perPg)),
                                   totalCount);
  }

  /**
   * Both values are converted, so totalCount is sent even when negative.
   */
  public static JSONObject getSavedMessages(long pg, long totalCount) {
    return WebApi.getSavedMessages(String.valueOf(pg),
                                   String.valueOf(totalCount));
  }

  /**
   * Same paging shape as getSavedMessages, against the sent-messages URL.
   */
  public static JSONObject getSentMessages(String pg, String perPg,
                                           String totalCount) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON.getResString(R.string.url_message_sent), params);
      AnalyticsTracker.getSentMessages(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }

    return result;
  }

  /**
   * Fills perPg from def_messages_perPg.
   */
  public static JSONObject getSentMessages(String pg, String totalCount) {
    return WebApi.getSentMessages(pg,
                                  String.valueOf(
                                      BON.getIntegerRes(
                                          R.integer.def_messages_perPg)),
                                  totalCount);
  }

  public static JSONObject getSentMessages(long pg, long totalCount) {
    return WebApi.getSentMessages(String.valueOf(pg),
                                  String.valueOf(totalCount));
  }

  /**
   * Same paging shape as getSavedMessages, against the trash URL.
   */
  public static JSONObject getTrashMessages(String pg, String perPg,
                                            String totalCount) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON.getResString(R.string.url_message_trash), params);
      AnalyticsTracker.getTrashedMessages(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }

    return result;
  }

  public static JSONObject getTrashMessages(String pg, String totalCount) {
    return WebApi.getTrashMessages(pg,
                                   String.valueOf(
                                       BON.getIntegerRes(
                                           R.integer.def_messages_perPg)),
                                   totalCount);
  }

  /**
   * Both values are converted, so totalCount is always sent.
   */
  public static JSONObject getTrashMessages(long pg, long totalCount) {
    return WebApi.getTrashMessages(String.valueOf(pg),
                                   String.valueOf(totalCount));
  }

  /**
   * The two booleans become "true" or "false" through String.valueOf, and the longs become their
   * decimal text.
   */
  public static JSONObject getMessage(long msgId, long iId, boolean asRecipient,
                                      boolean isDeleted, long userId) {
    return WebApi.getMessage(String.valueOf(
        msgId),
                             String.valueOf(
                                 iId),
                             String.valueOf(
                                 asRecipient),
                             String.valueOf(
                                 isDeleted),
                             String.valueOf(
                                 userId));
  }

  /**
   * All five pairs are added, and any null value is dropped by requestGet.
   */
  public static JSONObject getMessage(String msgId, String iId,
                                      String asRecipient,
                                      String isDeleted, String userId) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.get_msgId),
                               msgId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.get_iId),
                               iId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.get_asRecipient),
                               asRecipient));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.get_isDeleted),
                               isDeleted));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.get_userId),
                               userId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON.getResString(R.string.url_message_get), params);
      AnalyticsTracker.getMessage(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Both ints are converted, so totalCount is sent even when negative.
   */
  public static JSONObject getFriendRequests(int pg, int totalCount) {
    return WebApi.getFriendRequests(String.valueOf(
        pg),
                                    String.valueOf(
                                        totalCount));
  }

  /**
   * Fills perPg from def_friend_requests_perPg.
   */
  public static JSONObject getFriendRequests(String pg, String totalCount) {
    return WebApi.getFriendRequests(pg,
                                    String.valueOf(
                                        BON.getIntegerRes(
                                            R.integer.def_friend_requests_perPg)),
                                    totalCount);
  }

  /**
   * Paged request. pg and perPg are always added, and totalCount only when non-null.
   */
  public static JSONObject getFriendRequests(String pg, String perPg,
                                             String totalCount) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON
            .getResString(
                R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(
        BON
            .getResString(
                R.string.get_perPg),
        perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_friend_requests),
              params);
      AnalyticsTracker.getFriendRequests(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Both ints are converted, so totalCount is sent even when negative.
   */
  public static JSONObject getPendingRequests(int pg, int totalCount) {
    return WebApi.getPendingRequests(String.valueOf(
        pg),
                                     String.valueOf(
                                         totalCount));
  }

  /**
   * Fills perPg from def_pending_requests_perPg.
   */
  public static JSONObject getPendingRequests(String pg, String totalCount) {
    return WebApi.getPendingRequests(pg,
                                     String.valueOf(
                                         BON.getIntegerRes(
                                             R.integer.def_pending_requests_perPg)),
                                     totalCount);
  }

  public static JSONObject getPendingRequests(String pg, String perPg,
                                              String totalCount) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON
            .getResString(
                R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(
        BON
            .getResString(
                R.string.get_perPg),
        perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(
                  R.string.url_pending_requests),
              params);
      AnalyticsTracker.getPendingRequests(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Defaults to page "1" and the def_friends_perPg size, with no totalCount.
   */
  public static JSONObject getHiddenFriendsFeed() {
    return WebApi.getHiddenFriendsFeed("1",
                                       String.valueOf(
                                           BON.getIntegerRes(
                                               R.integer.def_friends_perPg)),
                                       null);
  }

  /**
   * Same paging shape as the other list calls, against the hidden friends feed URL.
   */
  public static JSONObject getHiddenFriendsFeed(String pg, String perPg,
                                                String totalCount) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(new BasicNameValuePair(
        BON
            .getResString(
                R.string.get_pg),
        pg));
    params.add(new BasicNameValuePair(
        BON
            .getResString(
                R.string.get_perPg),
        perPg));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON
                  .getResString(
                      R.string
                          .url_friends_feed_hidden),
              params);
      AnalyticsTracker.getHiddenFeedFriends(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * name and friendsOnly are sent only when non-null. The age bounds are fixed at "18" and "60",
   * and perPg always comes from def_filter_perPg, so callers control only the page and totalCount.
   * A null pg becomes "1", but unlike in searchUsers an empty pg is sent as is.
   */
  public static JSONObject searchUsersByName(String name, String friendsOnly,
                                       String pg,
                                       String totalCount) {
    List<NameValuePair> params = new ArrayList<>();

    if (name != null) {
      params.add(new BasicNameValuePair(
          BON.getResString(R.string.get_name), name));
    }
    if (friendsOnly != null) {
      params.add(new BasicNameValuePair(
          BON.getResString(
              R.string.get_friendsOnly),
          friendsOnly));
    }
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_ageMin),
        "18"));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_ageMax),
        "60"));

    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg == null ? "1" : pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      String.valueOf(
                                          BON.getIntegerRes(
                                              R.integer.def_filter_perPg))));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_user_search),
              params);
      AnalyticsTracker.searchUsers(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Each filter is optional and is sent only when non-null. The age bounds and page have defaults,
   * and coordinates and radius get extra handling below. The URL and tracker match
   * searchUsersByName, so both searches reach the same endpoint with different keys.
   */
  public static JSONObject searchUsers(String ageMin, String ageMax,
                                       String isMale,
                                       String isSingle,
                                       String isBackseat,
                                       String countryId,
                                       String regionId,
                                       String zipCode,
                                       String latitude,
                                       String longitude,
                                       String radius,
                                       String friendsOnly,
                                       String onlineOnly,
                                       String pg,
                                       String totalCount) {
    List<NameValuePair> params = new ArrayList<>();
    // A null or empty ageMin becomes "18", and ageMax likewise becomes "60", so both keys are
    // always sent.
    params.add(new BasicNameValuePair(
        BON
            .getResString(
                R.string.get_ageMin),
        ageMin == null ||
        ageMin.length() == 0 ? "18" : ageMin));
    params.add(new BasicNameValuePair(
        BON
            .getResString(
                R.string.get_ageMax),
        ageMax == null ||
        ageMax.length() == 0 ? "60" : ageMax));
    if (isMale != null) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.get_isMale),
          isMale));
    }
    if (isSingle != null) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.get_isSingle),
          isSingle));
    }
    if (isBackseat != null) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.get_isBackseat),
          isBackseat));
    }
    if (countryId != null) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.get_countryId),
          countryId));
    }
    if (regionId != null) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.get_regionId),
          regionId));
    }
    if (zipCode != null) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.get_zipCode),
          zipCode));
    }
    // Because of the outer null check, the inner fallback fires only for an empty string. "" is
    // replaced by the device latitude from a new LocationProvider, while null leaves the key out.
    // The fallback value is concatenated with "", so getLatitude's result is sent in its string
    // form.
    if (latitude != null) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.get_latitude),
          latitude == null || latitude.length() == 0 ? ("" +
                                                         (new LocationProvider(
                                                             BON.getContext()))
                                                             .getLatitude())
                                                     :
                                                     latitude));
    }
    // Longitude follows the same rule: null omits the key, "" asks a new LocationProvider, and any
    // other text is sent as given.
    if (longitude != null) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.get_longitude),
          longitude == null || longitude.length() == 0 ? ("" +
                                                           (new LocationProvider(
                                                               BON.getContext()))
                                                               .getLongitude())
                                                       :
                                                       longitude));
    }
    // Radius is skipped when it is null or contains "any". Otherwise every non-digit is stripped,
    // so "25 km" becomes "25" and "1.5" becomes "15".
    if (radius != null && !radius.contains("any")) {
      params.add(
          new BasicNameValuePair(BON.getResString(R.string.get_radius),
                                 radius.replaceAll("[^\\d]", "")));
    }
    if (friendsOnly != null) {
      params.add(new BasicNameValuePair(
          BON.getResString(
              R.string.get_friendsOnly),
          friendsOnly));
    }
    if (onlineOnly != null) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.get_onlineOnly),
          onlineOnly));
    }

    // A null or empty page becomes "1". perPg is always taken from def_filter_perPg.
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.get_pg),
        pg == null || pg.length() == 0 ? "1" : pg));
    params.add(new BasicNameValuePair(BON.getResString(R.string.get_perPg),
                                      String.valueOf(
                                          BON.getIntegerRes(
                                              R.integer.def_filter_perPg))));
    if (totalCount != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.get_totalCount),
                                        totalCount));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_user_search),
              params);
      AnalyticsTracker.searchUsers(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }

    return result;
  }

  /**
   * Takes no parameters, so the request URL ends in a bare "?". Failures return null.
   */
  public static JSONObject getGeoCountries() {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.requestGet(
              BON.getResString(R.string.url_geo_countries),
              new ArrayList<NameValuePair>());
      AnalyticsTracker.getCountries(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Sends countryId as the only parameter.
   */
  public static JSONObject getGeoRegions(String countryId) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.get_countryId),
                               countryId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.requestGet(
          BON.getResString(
              R.string.url_geo_regions),
          params);
      AnalyticsTracker.getRegions(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Calls the Foursquare explore URL through requestGetRaw, so it has no app auth headers, no
   * checkResponse and no analytics timing. getFoursquareParams returns a fresh list on each call,
   * so adding ll here affects only this request. That call runs before the try, so an exception
   * while building the list reaches the caller.
   */
  public static JSONObject exploreVenues(String ll) {
    List<NameValuePair> params = WebApi.getFoursquareParams();

    params.add(new BasicNameValuePair("ll", ll));

    JSONObject result = null;
    try {
      String data =
          WebApi.requestGetRaw(
              BON.getResString(
                  R.string
                      .url_foursquare_venues_explore),
              params);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Joins the two values as "lat,long", so "40.7" and "-74.0" give "40.7,-74.0".
   */
  public static JSONObject exploreVenues(String latitude, String longitude) {
    return WebApi.exploreVenues(latitude + "," + longitude);
  }

  /**
   * String.valueOf on a double uses Java's default formatting, so 40.7 gives "40.7" and 0.00001
   * gives "1.0E-5".
   */
  public static JSONObject exploreVenues(double latitude,
                                         double longitude) {
    return WebApi.exploreVenues(String.valueOf(latitude),
                                String.valueOf(longitude));
  }

  /**
   * Same as exploreVenues plus a free-text query pair. A null query is dropped from the URL by
   * requestGetRaw's null check.
   */
  public static JSONObject searchVenues(String ll, String query) {
    List<NameValuePair> params = WebApi.getFoursquareParams();
    params.add(new BasicNameValuePair("ll", ll));
    params.add(new BasicNameValuePair("query", query));

    JSONObject result = null;
    try {
      String data =
          WebApi.requestGetRaw(
              BON.getResString(
                  R.string
                      .url_foursquare_venues_search),
              params);
      result = new JSONObject(data);
    } catch (Exception e) {

    }

    return result;
  }

  public static JSONObject searchVenues(String latitude, String longitude,
                                         String query) {
    return WebApi.searchVenues(latitude + "," + longitude, query);
  }

  /**
   * POSTs feedId and feedOwnerId. postForm catches its own exceptions, but a null or non-JSON
   * body, such as the reset-by-peer text, makes new JSONObject throw. That failure is logged and
   * gives null.
   */
  public static JSONObject likeFeed(String feedId, String feedOwnerId) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_feedId),
                               feedId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_feedOwnerId),
                               feedOwnerId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_feed_like), params);
      AnalyticsTracker.postFeedLike(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

      e.printStackTrace();
    }
    return result;
  }

  /**
   * feedId, feedOwnerId and comment are always added. picId is added only when non-null. Failures
   * are logged and return null.
   */
  public static JSONObject commentOnFeed(String feedId, String feedOwnerId,
                                         String comment, String picId) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_feedId),
                               feedId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_feedOwnerId),
                               feedOwnerId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_comment),
                               comment));

    if (picId != null) {
      params.add(new BasicNameValuePair(BON.getResString(R.string.post_picId),
                                        picId));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_feed_comment), params);
      AnalyticsTracker.postFeedComment(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

      e.printStackTrace();
    }
    return result;
  }

  /**
   * Posts the same two ids as likeFeed, to the share URL. Failures return null without logging.
   */
  public static JSONObject shareFeed(String feedId, String feedOwnerId) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_feedId),
                               feedId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_feedOwnerId),
                               feedOwnerId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_feed_share), params);
      AnalyticsTracker.postFeedShare(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Converts both ids to decimal text before posting.
   */
  public static JSONObject shareFeed(long feedId, long feedOwnerId) {
    return WebApi.shareFeed(String.valueOf(feedId),
                            String.valueOf(feedOwnerId));
  }

  /**
   * Converts the id with Long.toString and takes the string path.
   */
  public static JSONObject deleteFriend(long userId) {
    return WebApi.deleteFriend(Long.toString(userId));
  }

  /**
   * The user id goes into the path after "/" and the form body is empty.
   */
  public static JSONObject deleteFriend(String userId) {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_friend_delete) + "/" +
          userId, new ArrayList<NameValuePair>());
      AnalyticsTracker.deleteFriend(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject addFriend(long userId) {
    return WebApi.addFriend(Long.toString(userId));
  }

  /**
   * Same path-segment POST as deleteFriend, against the add URL.
   */
  public static JSONObject addFriend(String userId) {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_friend_add) + "/" +
          userId, new ArrayList<NameValuePair>());
      AnalyticsTracker.addFriend((new Date()).getTime() -
                                 startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Returns postForm's string as it is, without parsing. That is the serialized body, null on
   * failure, or the reset-by-peer text. postForm catches its own failures, so this catch covers
   * exceptions from the resource lookup and the tracker call.
   */
  public static String leavePage(String pageId) {
    String result = null;
    try {
      long startTime = (new Date()).getTime();
      result = WebApi.postForm(BON.getResString(R.string.url_page_leave) + "/" +
                               pageId, new ArrayList<NameValuePair>());
      AnalyticsTracker.deletePageFan(
          (new Date()).getTime() - startTime);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Same raw-string result as leavePage, against the join URL.
   */
  public static String joinPage(String pageId) {
    String result = null;
    try {
      long startTime = (new Date()).getTime();
      result = WebApi.postForm(
          BON.getResString(R.string.url_page_join) + "/" + pageId,
          new ArrayList<NameValuePair>());
      AnalyticsTracker.addPageFan((new Date()).getTime() -
                                  startTime);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static JSONObject joinEvent(long eventId) {
    return WebApi.joinEvent(Long.toString(eventId));
  }

  /**
   * Posts the event id under the post_eventId key.
   */
  public static JSONObject joinEvent(String eventId) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_eventId),
                               eventId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_event_join), params);
      AnalyticsTracker.joinEvent(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject leaveEvent(long eventId) {
    return WebApi.leaveEvent(Long.toString(eventId));
  }

  /**
   * Posts the event id under post_eventId to the leave URL.
   */
  public static JSONObject leaveEvent(String eventId) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_eventId),
                               eventId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_event_leave), params);
      AnalyticsTracker.joinEvent(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }

    return result;
  }

  /**
   * Posts both the event id and the user id.
   */
  public static JSONObject ignoreEvent(String eventId, String userId) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_eventId),
                               eventId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_userId),
                               userId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_event_ignore), params);
      AnalyticsTracker.ignoreEvent(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject ignoreEvent(long eventId, long userId) {
    return WebApi.ignoreEvent(String.valueOf(eventId),
                              String.valueOf(userId));
  }

  /**
   * Posts the event id and the id of the user being invited.
   */
  public static JSONObject inviteToEvent(String eventId, String userId) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_eventId),
                               eventId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_userId),
                               userId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_event_invite), params);
      AnalyticsTracker.inviteToEvent(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }

    return result;
  }

  public static JSONObject inviteToEvent(long eventId, long userId) {
    return WebApi.inviteToEvent(String.valueOf(eventId),
                                String.valueOf(userId));
  }

  /**
   * deleteMessage, restoreMessage, saveMessage, unsaveMessage and destroyMessage all send the same
   * four keys, msgId, iId, userId and asRecipient. Only the URL and the tracker differ between
   * them.
   */
  public static JSONObject deleteMessage(String msgId, String iId,
                                         String userId, String asRecipient) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_msgId),
                               msgId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_iId),
                               iId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_userId),
                               userId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_asRecipient),
                               asRecipient));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_message_delete), params);
      AnalyticsTracker.deleteMessage(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * asRecipient becomes "true" or "false", and the ids become decimal text.
   */
  public static JSONObject deleteMessage(long msgId, long iId, long userId,
                                         boolean asRecipient) {
    return WebApi.deleteMessage(String.valueOf(
        msgId),
                                String.valueOf(
                                    iId),
                                String.valueOf(
                                    userId),
                                String.valueOf(
                                    asRecipient));
  }

  public static JSONObject restoreMessage(String msgId, String iId,
                                          String userId,
                                          String asRecipient) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_msgId),
                               msgId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_iId),
                               iId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_userId),
                               userId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_asRecipient),
                               asRecipient));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_message_restore), params);
      AnalyticsTracker.restoreMessage(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Converts the ids and the boolean to text, as in deleteMessage.
   */
  public static JSONObject restoreMessage(long msgId, long iId, long userId,
                                          boolean asRecipient) {
    return WebApi.restoreMessage(String.valueOf(
        msgId),
                                 String.valueOf(
                                     iId),
                                 String.valueOf(
                                     userId),
                                 String.valueOf(
                                     asRecipient));
  }

  public static JSONObject saveMessage(String msgId, String iId, String userId,
                                       String asRecipient) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_msgId),
                               msgId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_iId),
                               iId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_userId),
                               userId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_asRecipient),
                               asRecipient));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_message_save), params);
      AnalyticsTracker.saveMessage(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Converts the ids and the boolean to text, as in deleteMessage.
   */
  public static JSONObject saveMessage(long msgId, long iId, long userId,
                                       boolean asRecipient) {
    return WebApi.saveMessage(String.valueOf(
        msgId),
                              String.valueOf(
                                  iId),
                              String.valueOf(
                                  userId),
                              String.valueOf(
                                  asRecipient));
  }

  public static JSONObject unsaveMessage(String msgId, String iId,
                                         String userId,
                                         String asRecipient) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_msgId),
                               msgId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_iId),
                               iId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_userId),
                               userId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_asRecipient),
                               asRecipient));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_message_unsave), params);
      AnalyticsTracker.unsaveMessage(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Converts the ids and the boolean to text, as in deleteMessage.
   */
  public static JSONObject unsaveMessage(long msgId, long iId, long userId,
                                         boolean asRecipient) {
    return WebApi.unsaveMessage(String.valueOf(
        msgId),
                                String.valueOf(
                                    iId),
                                String.valueOf(
                                    userId),
                                String.valueOf(
                                    asRecipient));
  }

  public static JSONObject destroyMessage(String msgId, String iId,
                                          String userId,
                                          String asRecipient) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_msgId),
                               msgId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_iId),
                               iId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_userId),
                               userId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_asRecipient),
                               asRecipient));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_message_destroy), params);
      AnalyticsTracker.destroyMessage(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Converts the ids and the boolean to text, as in deleteMessage.
   */
  public static JSONObject destroyMessage(long msgId, long iId, long userId,
                                          boolean asRecipient) {
    return WebApi.destroyMessage(String.valueOf(
        msgId),
                                 String.valueOf(
                                     iId),
                                 String.valueOf(
                                     userId),
                                 String.valueOf(
                                     asRecipient));
  }

  /**
   * Sends three keys, msgId, iId and userId, without the asRecipient key the other message calls
   * use.
   */
  public static JSONObject readMessage(String msgId, String iId,
                                       String userId) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_msgId),
                               msgId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_iId),
                               iId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_userId),
                               userId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_message_read), params);
      AnalyticsTracker.markMessageRead(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject readMessage(long msgId, long iId, long userId) {
    return WebApi.readMessage(String.valueOf(msgId),
                              String.valueOf(iId),
                              String.valueOf(userId));
  }

  /**
   * Same three keys as readMessage, against the unread URL.
   */
  public static JSONObject unreadMessage(String msgId, String iId,
                                         String userId) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_msgId),
                               msgId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_iId),
                               iId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_userId),
                               userId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_message_unread), params);
      AnalyticsTracker.markMessageUnread(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject unreadMessage(long msgId, long iId, long userId) {
    return WebApi.unreadMessage(String.valueOf(msgId),
                                String.valueOf(iId),
                                String.valueOf(userId));
  }

  /**
   * POSTs an empty form to the destroy-all URL.
   */
  public static JSONObject destroyAllMessages() {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_message_destroy_all),
          new ArrayList<NameValuePair>());
      AnalyticsTracker.destroyAllMessages(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Posts the primary Google account as the email field, the current GCM token as regId and the
   * given deviceId. Unlike pingPush, a missing token is not replaced by a placeholder here.
   */
  public static JSONObject registerPush(String deviceId) {
    List<NameValuePair> params = new ArrayList<>();

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_email),
                               BON.getPrimaryGoogleAccount()));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_regId),
                               BON.getGcmToken()));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_deviceId),
                               deviceId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_push_register), params);
      AnalyticsTracker.registerPush(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Posts the same fields as registerPush, but deviceId comes from BON.getRegistrationId() rather
   * than from a parameter.
   */
  public static JSONObject pingPush() {
    List<NameValuePair> params = new ArrayList<>();

    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_email),
                               BON.getPrimaryGoogleAccount()));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_deviceId),
                               BON.getRegistrationId()));
    // An absent or empty GCM token is sent as the literal "-1", so the regId field always carries
    // a non-empty value.
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_regId),
                               BON.getGcmToken() != null &&
                               BON.getGcmToken().length() !=
                               0 ?
                               BON.getGcmToken() : "-1"));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_push_ping), params);
      AnalyticsTracker.pingPush(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * POSTs an empty form. The session headers from addAuthHeaders are what identify the account.
   */
  public static JSONObject validateEmail() {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data =
          WebApi.postForm(
              BON.getResString(R.string.url_validate_email),
              new ArrayList<NameValuePair>());
      AnalyticsTracker.validateEmail(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * The user id goes into the path and the form body is empty.
   */
  public static JSONObject doBlockUser(String userId) {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_user_blockadd) + "/" +
          userId, new ArrayList<NameValuePair>());
      AnalyticsTracker.addBlock((new Date()).getTime() -
                                startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject doBlockUser(long userId) {
    return WebApi.doBlockUser(String.valueOf(userId));
  }

  /**
   * Same path-segment form as doBlockUser, against the block-delete URL.
   */
  public static JSONObject doUnblockUser(String userId) {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_user_blockdelete) + "/" +
          userId, new ArrayList<NameValuePair>());
      AnalyticsTracker.deleteBlock(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject doUnblockUser(long userId) {
    return WebApi.doUnblockUser(String.valueOf(userId));
  }

  /**
   * reason is always sent, and each of picId, feedId, msgId and videoId only when non-empty. The
   * user id goes into the path. The convenience overloads below fill exactly one optional slot, or
   * none.
   */
  public static JSONObject reportUser(String userId, String reason,
                                      String picId, String feedId,
                                      String msgId, String videoId) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.post_reason),
        reason));
    if (picId != null && picId.length() > 0) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.post_picId),
          picId));
    }
    if (feedId != null && feedId.length() > 0) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.post_feedId),
          feedId));
    }
    if (msgId != null && msgId.length() > 0) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.post_msgId),
          msgId));
    }
    if (videoId != null && videoId.length() > 0) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.post_videoId),
          videoId));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_user_report) + "/" +
          userId, params);
      AnalyticsTracker.reportUser(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Sends only the reason, with all four optional ids null.
   */
  public static JSONObject reportUser(long userId, String reason) {
    return WebApi.reportUser(String.valueOf(userId), reason, (String) null,
                             (String) null, (String) null,
                             (String) null);
  }

  public static JSONObject reportPage(long pageId, String reason) {
    return WebApi.reportPage(String.valueOf(pageId), reason, null, null, null);
  }

  /**
   * Like reportUser without the msgId slot. The page id goes into the path.
   */
  public static JSONObject reportPage(String pageId, String reason,
                                      String picId, String feedId,
                                      String videoId) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.post_reason),
        reason));
    if (picId != null && picId.length() > 0) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.post_picId),
          picId));
    }
    if (feedId != null && feedId.length() > 0) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.post_feedId),
          feedId));
    }
    if (videoId != null && videoId.length() > 0) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.post_videoId),
          videoId));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_page_report) + "/" + pageId, params);
      AnalyticsTracker.reportPage(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Fills only the picId slot.
   */
  public static JSONObject reportPage(String pageId, String reason,
                                      String picId) {
    return WebApi.reportPage(pageId, reason, picId, null, null);
  }

  /**
   * Fills only the feedId slot.
   */
  public static JSONObject reportPageFeed(String pageId, String reason,
                                       String feedId) {
    return WebApi.reportPage(pageId, reason, null, feedId, null);
  }

  /**
   * Fills only the picId slot of reportUser.
   */
  public static JSONObject reportUser(String userId, String reason,
                                      String picId) {
    return WebApi.reportUser(userId, reason, picId, (String) null,
                             (String) null, (String) null);
  }

  /**
   * Fills only the picId slot of reportEvent.
   */
  public static JSONObject reportEvent(String eventId, String reason,
                                       String picId) {
    return WebApi.reportEvent(eventId, reason, picId, null, null, null);
  }

  /**
   * Fills only the feedId slot of reportUser.
   */
  public static JSONObject reportUserFeed(String userId, String reason,
                                       String feedId) {
    return WebApi.reportUser(userId, reason, (String) null, feedId,
                             (String) null,
                             (String) null);
  }

  /**
   * Fills only the msgId slot of reportUser.
   */
  public static JSONObject reportUserMessage(String userId, String reason,
                                       String msgId) {
    return WebApi.reportUser(userId, reason, (String) null, (String) null,
                             msgId,
                             (String) null);
  }

  /**
   * Same optional-field rules as reportUser, with the event id in the path.
   */
  public static JSONObject reportEvent(String eventId, String reason,
                                       String picId, String feedId,
                                       String msgId, String videoId) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.post_reason),
        reason));
    if (picId != null && picId.length() > 0) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.post_picId),
          picId));
    }
    if (feedId != null && feedId.length() > 0) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.post_feedId),
          feedId));
    }
    if (msgId != null && msgId.length() > 0) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.post_msgId),
          msgId));
    }
    if (videoId != null && videoId.length() > 0) {
      params.add(new BasicNameValuePair(
          BON
              .getResString(
                  R.string.post_videoId),
          videoId));
    }

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_event_report) + "/" +
          eventId, params);
      AnalyticsTracker.reportUser(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * The user id goes into the path and the form body is empty.
   */
  public static JSONObject declineFriend(String userId) {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_friend_decline) + "/" +
          userId, new ArrayList<NameValuePair>());
      AnalyticsTracker.rejectFriend(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject declineFriend(long userId) {
    return WebApi.declineFriend(String.valueOf(userId));
  }

  /**
   * Same path-segment form as declineFriend, against the cancel URL.
   */
  public static JSONObject cancelFriendRequest(String userId) {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_friend_cancel) + "/" +
          userId, new ArrayList<NameValuePair>());
      AnalyticsTracker.cancelFriendRequest(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject cancelFriendRequest(long userId) {
    return WebApi.cancelFriendRequest(String.valueOf(userId));
  }

  /**
   * Posts feedId and feedOwnerId to the delete URL.
   */
  public static JSONObject deleteFeed(String feedId, String feedOwnerId) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_feedId),
                               feedId));
    params.add(
        new BasicNameValuePair(BON.getResString(R.string.post_feedOwnerId),
                               feedOwnerId));

    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON.getResString(R.string.url_feed_delete), params);
      AnalyticsTracker.deleteFeed(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject deleteFeed(long feedId, long feedOwnerId) {
    return WebApi.deleteFeed(String.valueOf(feedId),
                             String.valueOf(feedOwnerId));
  }

  public static JSONObject hideUserFeeds(long userId) {
    return WebApi.hideUserFeeds(String.valueOf(userId));
  }

  /**
   * The user id goes into the path and the form body is empty.
   */
  public static JSONObject hideUserFeeds(String userId) {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON
              .getResString(
                  R.string
                      .url_user_hide_feeds) +
          "/" + userId, new ArrayList<NameValuePair>());
      AnalyticsTracker.hideUserFeeds(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject unhideUserFeeds(long userId) {
    return WebApi.unhideUserFeeds(String.valueOf(userId));
  }

  /**
   * Same path-segment form as hideUserFeeds, against the unhide URL.
   */
  public static JSONObject unhideUserFeeds(String userId) {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(
          BON
              .getResString(
                  R.string
                      .url_user_unhide_feeds) +
          "/" + userId, new ArrayList<NameValuePair>());
      AnalyticsTracker.hideUserFeeds(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject hidePageFeeds(long pageId) {
    return WebApi.hidePageFeeds(String.valueOf(pageId));
  }

  /**
   * The page id goes into the path and the form body is empty.
   */
  public static JSONObject hidePageFeeds(String pageId) {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(BON.getResString(
          R.string.url_page_hide_feeds) + "/" + pageId,
                                    new ArrayList<NameValuePair>());
      AnalyticsTracker.hidePageFeeds(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  public static JSONObject unhidePageFeeds(long pageId) {
    return WebApi.unhidePageFeeds(String.valueOf(pageId));
  }

  /**
   * Same path-segment form as hidePageFeeds, against the unhide URL.
   */
  public static JSONObject unhidePageFeeds(String pageId) {
    JSONObject result = null;
    try {
      long startTime = (new Date()).getTime();
      String data = WebApi.postForm(BON.getResString(
          R.string.url_page_unhide_feeds) + "/" + pageId,
                                    new ArrayList<NameValuePair>());
      AnalyticsTracker.hidePageFeeds(
          (new Date()).getTime() - startTime);
      result = new JSONObject(data);
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Adds four headers from the session: user id, auth token, session id as the Cookie header, and
   * the device id. If any of the first three is missing, it first tries to recover them from the
   * first account of the app's authenticator type.
   */
  public static void addAuthHeaders(HttpRequest request) {
    long userId = BON.getSessionUserId();
    String authToken = BON.getAuthToken();
    String sessionId = BON.getSessionId();
    // Missing credentials are restored from the first account of the app's type
    if (userId < 1 || authToken == null || authToken.length() < 1 ||
        sessionId == null ||
        sessionId.length() < 1) {
      // Only the first matching account is used. If there is none, the headers are added with the
      // session values exactly as read.
      AccountManager am = AccountManager.get(BON.getContext());
      Account[] accounts = am.getAccountsByType(
          BON.getResString(
              R.string.app_authenticator_type));
      Account account = accounts == null || accounts.length < 1 ?
                        null : accounts[0];
      if (account != null) {
        if (userId < 1) {
          // Long.parseLong throws NumberFormatException if the stored user id is absent or not
          // numeric. postForm catches it and returns null, while requestGet shuts down its client
          // and passes it on to the public methods. Their catch blocks turn it into a null
          // result, or into an error entry on the RequestState in buildFriendsFeedRequest.
          userId = Long.parseLong(am.getUserData(account,
                                                 BON.getResString(
                                                     R.string.auth_userId)));
        }
        // The token is replaced only when it is missing. An existing token is kept even when the
        // user id had to be restored from the account.
        if (authToken == null || authToken.length() == 0) {
          authToken = am.getUserData(account,
                                     BON.getResString(R.string.auth_token));
        }
        // Authentication runs whenever an account exists and any credential was missing, even if
        // only the session id was. It uses the local userId and authToken just recovered.
        // sessionId is not read again afterwards, so the Cookie header below carries the value
        // read at the top.
        AuthHelper.authenticate(BON.getCurrentActivity() != null ?
                                BON.getCurrentActivity() : BON.getContext(),
                                userId,
                                authToken, true);
      }
    }
    request.addHeader(
        BON.getResString(R.string.header_AuthId),
        Long.toString(userId));
    request.addHeader(
        BON.getResString(R.string.header_AuthToken),
        authToken);
    request.addHeader(
        BON.getResString(R.string.header_Cookie),
        sessionId);
    // addDeviceHeaders adds this same header too, and addHeader appends rather than replaces, so a
    // request given both sets carries it twice.
    request.addHeader(
        BON.getResString(R.string.header_AuthDevice),
        "" + BON.getUniqueDeviceId());
  }

  /**
   * Adds the version code, the URL-encoded signature hash and the device id as headers.
   */
  public static void addDeviceHeaders(HttpRequest request) {

    request.addHeader(
        BON.getResString(
            R.string.header_AuthVersion),
        "" + BON.getVersionCode());
    // The hash is URL-encoded before it goes into a header, so a '+' or '/' in it arrives as %2B
    // or %2F.
    request.addHeader(
        BON.getResString(R.string.header_AuthHash),
        "" + URLEncoder.encode(BON.getSignatureHash()));
    request.addHeader(
        BON.getResString(
            R.string.header_AuthDevice),
        "" + BON.getUniqueDeviceId());
  }

  /**
   * Builds the same three values as addDeviceHeaders as name/value pairs, under the same header
   * resource names, for sending in a query or body instead of headers. A new list is returned on
   * each call, so callers may add to it.
   */
  public static ArrayList<NameValuePair> getDeviceParams() {
    ArrayList<NameValuePair> params = new ArrayList<>();
    params.add(new BasicNameValuePair(
        BON.getResString(
            R.string.header_AuthVersion),
        "" + BON.getVersionCode()));
    params.add(new BasicNameValuePair(
        BON.getResString(R.string.header_AuthHash),
        "" + URLEncoder.encode(BON.getSignatureHash())));
    params.add(new BasicNameValuePair(
        BON.getResString(
            R.string.header_AuthDevice),
        "" + BON.getUniqueDeviceId()));
    return params;
  }

  /**
   * Builds the base query for the venue calls: client id and secret from the session's auth item,
   * the API version from foursquare_version, a result limit from def_foursquare_limit, and
   * sortByDistance fixed at "1". A fresh mutable list is returned each time so that exploreVenues
   * and searchVenues can append ll and query.
   */
  public static List<NameValuePair> getFoursquareParams() {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair(
        "client_id", BON.getUserSession().getAuthItem().getFoursquareId()));
    params.add(new BasicNameValuePair(
        "client_secret", BON.getUserSession().getAuthItem().getFoursquareSecret()));
    params.add(new BasicNameValuePair("v",
        BON.getResString(
            R.string.foursquare_version)));
    params.add(new BasicNameValuePair("limit",
        String.valueOf(BON.getIntegerRes(
            R.integer.def_foursquare_limit))));
    params.add(new BasicNameValuePair("sortByDistance",
        "1"));
    return params;
  }

  /**
   * Reads the whole stream as text in the platform default charset and rejoins its lines with
   * "\n". So "a\r\nb" comes back as "a\nb\n": each line, the last included, ends with a newline,
   * and an empty body gives an empty string.
   */
  protected static String readStream(InputStream stream)
      throws IOException {
    InputStreamReader in = new InputStreamReader(stream);
    BufferedReader reader = new BufferedReader(in);
    String line;
    StringBuilder sb = new StringBuilder();
    try {
      while ((line = reader.readLine()) != null) {
        sb.append(line).append("\n");
      }
    } finally {
      // The stream and both readers are closed in finally even if readLine throws. readResponse
      // then closes the same stream again in its own finally.
      stream.close();
      in.close();
      reader.close();
    }
    return sb.toString();
  }

  /**
   * Returns the entity body as text through readStream. Any Throwable, checked or not, is rethrown
   * unchanged through sneakyThrow. That lets the method go without a throws clause while
   * requestGet, which declares IOException, still sees the real exception.
   */
  public static String readResponse(HttpResponse response) {
    try {
      InputStream is = response.getEntity().getContent();
      try {
        return WebApi.readStream(is);
      } finally {
        is.close();
      }
    } catch (Throwable t) {
      // Rethrows checked exceptions unchanged without declaring them
      throw WebApi.<RuntimeException>sneakyThrow(t);
    }
  }

  /**
   * Looks for known error markers in the raw body by substring, such as the text
   * error":"maintenance anywhere in it, and returns the body to use. A maintenance reply shows a
   * message dialog and yields null. An expired or missing session, or a user mismatch, triggers
   * one re-authentication and one repeat of the request, whose body replaces data. Any other body
   * is returned as it came.
   */
  private static String checkResponse(String url, List<NameValuePair> params,
                                      String data, HttpMethod2 method) {

    if (data.contains("error\":\"maintenance")) {
      ReportDialogs.showMessage(BON.getContext(), "This feature is currently unavailable for maintenance. Please try again in a few minutes.");
      data = null;
    } else if (data.contains("error\":\"missing_auth_id_or_token") ||
               data.contains("error\":\"malformed_auth_id")) {
      // Returned unchanged
    } else if (data.contains("error\":\"session_expired") ||
               data.contains("error\":\"missing_session") ||
               data.contains("error\":\"user_mismatch")) {
      // The retry happens only if the session still has a non-empty auth token and a positive user
      // id. Otherwise the error body is returned unchanged.
      if (BON.getAuthToken() != null &&
          BON.getAuthToken().length() > 0 && BON.getSessionUserId() > 0) {
        try {

          // Re-authenticate and repeat the request once
          AuthHelper.authenticate(BON.getCurrentActivity(), BON.getSessionUserId(),
                                  BON.getAuthToken(), true);

          // BON.isLoggedIn() is checked after authenticating. If it is false, nothing is resent
          // and the original error body is returned.
          if (BON.isLoggedIn()) {
            HttpResponse response = null;
            // The repeat uses a new client, shut down in the inner finally. It gets fresh headers
            // from addAuthHeaders, so it carries whatever credentials authentication left in BON.
            KeyStoreHttpClient httpClient = new KeyStoreHttpClient();
            try {
            switch (method) {
              case POST: {
                // For POST, the same params are encoded again into a new form body and sent to the
                // url without a query.
                HttpPost postRequest = new HttpPost(url);
                WebApi.addAuthHeaders(
                    postRequest);
                postRequest.setEntity(
                    new UrlEncodedFormEntity(
                        params));
                response =
                    httpClient.execute(postRequest);
                break;
              }
              case GET: {
                // For GET, the url already holds the query built by requestGet, so no params are
                // added.
                HttpGet getRequest = new HttpGet(url);
                WebApi.addAuthHeaders(
                    getRequest);
                response =
                    httpClient.execute(getRequest);
                break;
              }
            }
            // The repeat's body replaces data without being checked again, so a second session
            // error reaches the caller as is rather than causing another retry. If anything in the
            // repeat throws, the outer catch swallows it and data keeps the first body.
            data = WebApi.readResponse(response);
            if (!data.contains("error\":\"\"") &&
                !data.contains("no_results") &&
                !data.contains("null_result")) {

            }
            } finally {
              httpClient.getConnectionManager().shutdown();
            }
          }
        } catch (Exception e) {

        }
      }
    } else if (!data.contains("error\":\"user_mismatch") &&
               !data.contains("error\":\"not_allowed") &&
               !data.contains("error\":\"unexpected_error") &&
               data.contains("error\":\"unexpected_error_user")) {

    }
    return data;
  }

  /**
   * The cast to T is erased at run time, so the Throwable is thrown unchanged. At the call site T
   * is RuntimeException, so the compiler treats the throw as unchecked. The RuntimeException
   * return type lets callers write throw before the call, which tells flow analysis that nothing
   * after it runs, though the method itself always throws.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
