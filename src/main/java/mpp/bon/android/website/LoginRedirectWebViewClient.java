/*
 * Handles the web login, signup and logout flows inside the site viewer. It extends the general
 * site WebView client so that reaching the user home, login or signup-upload URLs closes the
 * viewer and moves into the native app. Every other URL falls through to the parent's routing. On
 * each page start and finish it also reads the WebView cookies for that URL and copies the auth
 * token and session id into BON's global session state. The parent's onPageFinished syncs cookies
 * before this class reads them.
 */
package mpp.bon.android.website;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.main.MainActivity;
import mpp.bon.android.photo.ChangeProfilePhotoActivity;
import app.bon.android.util.NavigationHelper;

/**
 * WebView client for the login and registration pages. It keeps its own reference to the viewer
 * activity and to the CookieManager it reads session cookies from, while the host activity is held
 * in the parent's weak reference.
 */
@SuppressWarnings("SuspiciousRegexArgument")
class LoginRedirectWebViewClient extends SiteWebViewClient {

    final SiteViewerActivity viewerActivity2;
    private CookieManager cookieManager;

    public LoginRedirectWebViewClient(
            SiteViewerActivity theActivity,
            Activity hostActivity,
            ProgressBar progressBar,
            CookieSyncManager cookieSyncManager,
            CookieManager cookieManager) {
        super(theActivity, hostActivity, progressBar, cookieSyncManager);
        this.viewerActivity2 = theActivity;
        this.cookieManager = cookieManager;
    }

    /**
     * Returns true when this class has taken over the navigation, which stops the WebView from
     * loading the URL. The three special URLs are only checked while the host activity is still
     * reachable through the weak reference; otherwise, and for any other URL, the parent's routing
     * decides.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        // Recorded before any check so the viewer keeps the last requested URL even when the
        // activity is finished below.
        viewerActivity2.url = url;
        Activity activity;
        if (super.activityRef != null) {
            activity = activityRef.get();
            if (activity != null) { // We still have a valid reference to the activity
                // We have successfully logged in. This is probably redirected from the logout, signup, or login pages
                if (url.equals(
                        BON.getResString(
                                R.string.url_mbon_user_home)
                )) {
                    // Exact match on the home URL. If BON reports its data as loaded, the viewer
                    // only finishes with RESULT_OK for its caller; otherwise the home feed is
                    // opened fresh and a broadcast asks the other screens to close.
                    if (BON.isDataLoaded()) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else { // If we logged out then we want to start the main activity
                        NavigationHelper.openHomeFeed(BON.getContext(), true);
                        activity.finish();
                        BON.sendKillAllHistoryBroadcast();
                    }
                    // True so the WebView does not also start loading the home page behind the
                    // finishing activity.
                    result = true;
                } else if (url.contains(
                        BON.getResString(
                                R.string.url_mbon_login))) {
                    // The login URL is matched with contains, not equals, so variants of it that
                    // carry query strings also reach this branch.
                    if (BON.isDataLoaded()) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else { // If we logged out then we want to start the main activity
                        Intent intent = new Intent(BON.getContext(), MainActivity.class);
                        // NEW_TASK plus CLEAR_TASK starts MainActivity as the root of a fresh task
                        // and removes every activity of the old task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        viewerActivity2.startActivity(intent);
                        activity.finish();
                        BON.sendKillAllHistoryBroadcast();
                    }
                    result = true;
                } else if (url.equals(
                        BON.getResString(
                                R.string.url_mbon_signup_upload))) {
                    if (BON.isDataLoaded()) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else { // Otherwise continue the signup with the profile photo upload
                        // When data is not loaded, signup continues natively on the profile photo
                        // screen, flagged through the bundle_is_signup extra set to true.
                        Intent intent = new Intent(
                                BON.getContext(),
                                ChangeProfilePhotoActivity.class);
                        intent.putExtra(
                                BON.getResString(
                                        R.string.bundle_is_signup), true);
                        viewerActivity2.startActivity(intent);
                        activity.finish();
                    }
                    result = true;
                } else { // Not handled here, try to figure it out.
                    // Any other URL goes to the parent, which opens in-app screens for known site
                    // paths, hands other hosts to an ACTION_VIEW intent, or lets the WebView load
                    // it.
                    result = super.shouldOverrideUrlLoading(view, url);
                }
            } else { // Activity has been garbage collected
                result = super.shouldOverrideUrlLoading(view, url);
            }
        } else { // Activity wasn't set with the constructor
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The parent runs first: it hides the progress bar and calls CookieSyncManager.sync()
        // before the cookies are read here.
        super.onPageFinished(view, url);

        syncSessionCookies(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Calling super first keeps the parent's step of showing the progress bar ahead of the
        // cookie read.
        syncSessionCookies(url);
    }

    /**
     * Reads the user id, token and session id from the cookies of the url and stores the token and session id.
     *
     * @param url Current Url
     */
    private void syncSessionCookies(String url) {
        // getCookie returns all cookies for the URL as one "name=value; name=value" string, or
        // null when there are none. Null becomes empty, so the matchers below find nothing and the
        // stored session values stay unchanged.
        String cookies = cookieManager.getCookie(url);
        String userId = Long.toString(BON.getSessionUserId());
        String token = BON.getAuthToken();
        String sessionId = BON.getSessionId();

        if (cookies == null) {
            cookies = "";
        }

        // Each pattern finds a name=value pair plus at most one trailing character from its
        // bracket set. Each loop below then drops any separator again by ending its substring at
        // the first & or ; after the name, or at the end of the match if neither is there.
        Pattern userPattern = Pattern.compile("userId=-*[0-9]*[&|;|$]?");
        Pattern tokenPattern = Pattern.compile("token=-*[0-9a-zA-Z+=%]*[&|;|$]?");
        Pattern sessionPattern = Pattern.compile("ASP.NET_SessionId=[0-9a-zA-z]*[&|;|$]?");

        Matcher userMatcher = userPattern.matcher(cookies);
        Matcher tokenMatcher = tokenPattern.matcher(cookies);
        Matcher sessionMatcher = sessionPattern.matcher(cookies);

        // UserId Section here
        while (userMatcher.find() && (BON.getSessionUserId() < 0 || !userMatcher.group()
                .contains(userId))) {
            // Cuts from the name to the first & or ; after it, else to the match end, then strips
            // the name prefix. Example: the match "userId=42;" has its ; at index 9, so
            // substring(0, 9) is "userId=42", which becomes "42".
            userId = userMatcher.group()
                    .substring(
                            userMatcher.group()
                                    .indexOf("userId"),
                            userMatcher.group()
                                    .indexOf("&", userMatcher.group()
                                            .indexOf("userId")) < 0 ?
                                    userMatcher.group()
                                            .indexOf(";", userMatcher.group()
                                                    .indexOf("userId")) < 0 ?
                                            userMatcher.group()
                                                    .length() :
                                            userMatcher.group()
                                                    .indexOf(";", userMatcher.group()
                                                            .indexOf("userId")) :
                                    userMatcher.group()
                                            .indexOf("&", userMatcher.group()
                                                    .indexOf("userId"))).replace(
                    "userId=",
                    "");
            // A positive parsed id ends the search; an empty, zero or negative value moves on to
            // the next match.
            if (userId != null && userId.length() > 0 && Long.parseLong(userId) > 0) {
                break;
            }
        }

        // Token section here
        while (tokenMatcher.find() && (BON.getAuthToken() == null || BON.getAuthToken()
                .length() == 0 || !tokenMatcher.group()
                .contains(token))) {
            // Same cut as for userId. Example: in "userId=42; token=ab%2Bc; …" the match is
            // "token=ab%2Bc;", whose ; sits at index 12, so substring(0, 12) minus "token=" leaves
            // "ab%2Bc". The loop only runs while BON holds no token or the match lacks the current
            // one, so an unchanged cookie leaves the stored token alone.
            token = tokenMatcher.group()
                    .substring(
                            tokenMatcher.group()
                                    .indexOf("token"),
                            tokenMatcher.group()
                                    .indexOf("&", tokenMatcher.group()
                                            .indexOf("token")) < 0 ?
                                    tokenMatcher.group()
                                            .indexOf(";", tokenMatcher.group()
                                                    .indexOf("token")) < 0 ?
                                            tokenMatcher.group()
                                                    .length() :
                                            tokenMatcher.group()
                                                    .indexOf(";", tokenMatcher.group()
                                                            .indexOf("token")) :
                                    tokenMatcher.group()
                                            .indexOf("&", tokenMatcher.group()
                                                    .indexOf("token"))).replace("token=", "");
            if (token != null && token.length() > 0) {
                // URL-decoding turns the example "ab%2Bc" into "ab+c"; URLDecoder also turns any
                // literal + into a space.
                BON.setAuthToken(URLDecoder.decode(token));
                break;
            }
        }

        // SessionId Section here
        while (sessionMatcher.find() && (BON.getSessionId() == null || BON.getSessionId()
                .length() == 0 || !sessionMatcher.group()
                .contains(sessionId))) {
            // Same extraction for the ASP.NET_SessionId cookie. For example,
            // "ASP.NET_SessionId=xyz" has no separator when it is the last cookie, so it is cut at
            // its own length, leaving "xyz".
            sessionId = sessionMatcher.group()
                    .substring(
                            sessionMatcher.group()
                                    .indexOf("ASP.NET_SessionId"),
                            sessionMatcher.group()
                                    .indexOf("&", sessionMatcher.group()
                                            .indexOf("ASP.NET_SessionId")) < 0 ?
                                    sessionMatcher.group()
                                            .indexOf(";", sessionMatcher.group()
                                                    .indexOf("ASP.NET_SessionId")) <
                                            0 ?
                                            sessionMatcher.group()
                                                    .length() :
                                            sessionMatcher.group()
                                                    .indexOf(";", sessionMatcher.group()
                                                            .indexOf("ASP.NET_SessionId")) :
                                    sessionMatcher.group()
                                            .indexOf("&", sessionMatcher.group()
                                                    .indexOf("ASP.NET_SessionId"))).replace(
                    "ASP.NET_SessionId=",
                    "");
            if (sessionId != null && sessionId.length() > 0) {
                // Unlike the token, the session id is stored exactly as read, without
                // URL-decoding.
                BON.setSessionId(sessionId);
                break;
            }
        }
    }
}
