package mpp.bon.android.website;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.main.MainActivity;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.NavTarget;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;

/**
 * RetryCount is for things that should be retried occasionally. If we fail to load the url, we will
 * try again a couple of times and then just show a dialog that lets the user retry right away. This
 * should make the screens more stable in general on crappy connections while still giving the user
 * an escape.
 */
class SiteWebViewClient extends WebViewClient {

    final SiteViewerActivity viewerActivity;

    int retryCount = 0;
    private boolean loadFailed = false;
    WeakReference<Activity> activityRef;

    private ProgressBar progressBar;
    private CookieSyncManager cookieSyncManager;

    public SiteWebViewClient(
            SiteViewerActivity theActivity,
            Activity hostActivity,
            ProgressBar progressBar,
            CookieSyncManager cookieSyncManager) {
        viewerActivity = theActivity;
        this.activityRef = new WeakReference<>(hostActivity);
        this.progressBar = progressBar;
        this.cookieSyncManager = cookieSyncManager;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (failingUrl.contains(
                "m.site.example")) { // Only our own site gets retried, not facebook or whatever.
            switch (errorCode) {
                case WebViewClient.ERROR_TIMEOUT: // -8
                case WebViewClient.ERROR_CONNECT: // -6
                case WebViewClient.ERROR_HOST_LOOKUP: // -2
                    // These might resolve with a retry.
                    loadFailed = true;
                    if (retryCount > BON.getIntegerRes(
                            R.integer.def_num_retries)) {
                        // if we've been retrying a while, it's time to notify the user.
                        ReportDialogs.showRetryDialog(
                                viewerActivity,
                                BON.getResString(
                                        R.string.dialog_network_error),
                                BON.getResString(
                                        R.string.dialog_try_again),
                                new ReloadOnClickListener(this, view));
                    } else {
                        // Retry quietly in the background
                        retryCount++;
                        view.reload(); // TODO not sure if this is best
                    }
                    break;
                default:
                    break;
            }
        }

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * This method is called to decide if a link inside a webview should show in the webview or navigate out
     * to another activity. If we have an active activityReference from the host, we will check to see if
     * we're on the site's or facebook's domain. If we are and the url is one we can handle in the app, we will do so
     * and return true so the webview will do nothing. Otherwise, we will return whatever the default return is.
     *
     * @param view The Webview
     * @param url  The url from the link
     * @return boolean if the webview should not load the url itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result;
        viewerActivity.url = url;
        Uri uri = Uri.parse(url);
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) { // We still have a valid reference to the activity
                if (uri.getHost() == null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        viewerActivity.startActivity(intent);
                    } catch (Exception e) {
                        ReportDialogs.showMessage(
                                activity,
                                "There was an error viewing this link. The url is probably invalid." +
                                        "\n\nSorry for the inconvenience.");
                    }
                    result = true;
                } else if (uri.getHost()
                        .contains(
                                BON.getResString(
                                        R.string.mbon_host)) ||
                        uri.getHost()
                                .contains(
                                        BON.getResString(
                                                R.string.url_facebook_host))) {
                    // Here is where we decide if we want to handle the url locally in the app or not
                    NavTarget nav = ApiRequests.resolveScreen(url);
                    switch (nav) {
                        // We launch an activity for the normal pages or perform an action
                        case USER_HOME:
                            NavigationHelper.openHomeFeedDefault(activity);
                            result = true;
                            break;
                        case LOGOUT:
                            BON.logout();
                            result = true;
                            break;
                        case LOGIN:
                            Intent intent = new Intent(BON.getContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            viewerActivity.startActivity(intent);
                            activity.finish();
                            BON.sendKillAllHistoryBroadcast();
                            result = true;
                            break;
                        case FEED_COMMENTS:
                            String feedIdStr = url.substring(
                                    url.indexOf("/User/"),
                                    url.indexOf("/FeedComments"));
                            feedIdStr = feedIdStr.replace("/User/", "");

                            // This removes any other items after the user id. This happens for a post that shows other comments.
                            if (feedIdStr.contains("?")) {
                                feedIdStr = feedIdStr.substring(0, feedIdStr.indexOf("?"));
                            }

                            String ownerIdStr = uri.getQueryParameter(BON.getResString(R.string.mbon_get_ownerUserID));

                            NavigationHelper.viewComments(activity, Long.parseLong(feedIdStr), Long.parseLong(ownerIdStr));
                            result = true;
                            break;
                        case USER_FEED:
                            String userIdStr = url.substring(url.indexOf("/User/")).replace("/User/", "").replace(
                                    "/Feed", "");
                            // This removes any other items after the user id. This happens for a post that shows other comments.
                            if (userIdStr.contains("?")) {
                                userIdStr = userIdStr.substring(0, userIdStr.indexOf("?"));
                            }
                            NavigationHelper.openUserFeed(activity, Long.parseLong(userIdStr));
                            result = true;
                            break;
                        case PAGE_FEED:
                            String fanpageIdStr = url.substring(url.indexOf("/Page/")).replace("/Page/", "").replace(
                                    "/Feed", "");
                            // This removes any other items after the user id. This happens for a post that shows other comments.
                            if (fanpageIdStr.contains("?")) {
                                fanpageIdStr = fanpageIdStr.substring(0, fanpageIdStr.indexOf("?"));
                            }
                            NavigationHelper.openPageFeed(activity, Long.parseLong(fanpageIdStr));
                            result = true;
                            break;
                        case PAGE_FANS:
                            String pageFansIdStr = url.substring(url.indexOf("/Page/")).replace("/Page/", "").replace(
                                    "/Fans", "");
                            // This removes any other items after the user id. This happens for a post that shows other comments.
                            if (pageFansIdStr.contains("?")) {
                                pageFansIdStr = pageFansIdStr.substring(0, pageFansIdStr.indexOf("?"));
                            }
                            NavigationHelper.openFans(activity, Long.parseLong(pageFansIdStr));
                            result = true;
                            break;
                        case PAGE_FAN_FRIENDS:
                            String fanpagefansIdStr = url.substring(url.indexOf("/Page/")).replace("/Page/", "")
                                    .replace(
                                            "/FriendFans", "");
                            // This removes any other items after the user id. This happens for a post that shows other comments.
                            if (fanpagefansIdStr.contains("?")) {
                                fanpagefansIdStr = fanpagefansIdStr.substring(0, fanpagefansIdStr.indexOf("?"));
                            }
                            NavigationHelper.openFanFriends(activity, Long.parseLong(fanpagefansIdStr));
                            result = true;
                            break;
                        case FRIEND_REQUESTS:
                        case MY_FRIENDS:
                            NavigationHelper.openFriendRequests(activity);
                            result = true;
                            break;
                        case HIDDEN_USERS:
                            NavigationHelper.openHiddenUsers(activity);
                            result = true;
                            break;
                        case USER_FRIENDS:
                            userIdStr = url.substring(url.indexOf("/User/")).replace("/User/", "").replace("/Friends", "");
                            if (userIdStr.contains("?")) { // remove the query params
                                userIdStr = userIdStr.substring(0, userIdStr.indexOf("?"));
                            }
                            NavigationHelper.openUserFriends(activity, Long.parseLong(userIdStr), -1, null);
                            result = true;
                            break;
                        case MESSAGE:
                            NavigationHelper.openMessageInbox(activity);
                            result = true;
                            break;
                        case MESSAGE_COMPOSE:
                            userIdStr = url.substring(url.indexOf("/Compose/")).replace("/Compose/", "");
                            // This removes any other items after the user id. This happens for a post that shows other comments.
                            if (userIdStr.contains("?")) {
                                userIdStr = userIdStr.substring(0, userIdStr.indexOf("?"));
                            }
                            NavigationHelper.openComposeMessage(activity, null, Long.parseLong(userIdStr));
                            result = true;
                            break;
                        case SEARCH_USER:
                            NavigationHelper.openUserSearch(activity);
                            result = true;
                            break;
                        case SEARCH_USER_ONLINE:
                            NavigationHelper.openOnlineUserSearch(activity);
                            result = true;
                            break;
                        case SEARCH_PAGE:
                            NavigationHelper.openPageSearch(activity);
                            result = true;
                            break;
                        case EDIT_PROFILE_PHOTO:
                            NavigationHelper.openChangeProfilePhoto(activity);
                            result = true;
                            break;
                        case EDIT_PASSWORD:
                            NavigationHelper.openChangePassword(activity, null);
                            result = true;
                            break;
                        case EVENT_DETAILS:
                            String eventIdStr = url.substring(url.indexOf("/Event/")).replace("/Event/", "");
                            // This removes any other items after the event id. This happens for a post that shows other comments.
                            if (eventIdStr.contains("?")) {
                                eventIdStr = eventIdStr.substring(0, eventIdStr.indexOf("?"));
                            }
                            NavigationHelper.openEventFeedWithoutJoin(activity, Long.parseLong(eventIdStr));

                            result = true;
                            break;
                        case EVENT_ATTENDEES:
                            eventIdStr = url.substring(url.indexOf("/Event/")).replace("/Event/", "").replace(
                                    "/Attendees", "");
                            // This removes any other items after the event id. This happens for a post that shows other comments.
                            if (eventIdStr.contains("?")) {
                                eventIdStr = eventIdStr.substring(0, eventIdStr.indexOf("?"));
                            }
                            NavigationHelper.openEventAttendees(activity, Long.parseLong(eventIdStr));
                            result = true;
                            break;

                        default:
                            if (!uri.getHost()
                                    .contains(
                                            BON.getResString(
                                                    R.string.url_facebook_host))) {
                                AnalyticsTracker.trackScreen(
                                        "/legacy" + url.replace(
                                                BON.getResString(
                                                        R.string.url_mbon),
                                                ""));
                            } else if (uri.getHost()
                                    .contains(
                                            BON.getResString(
                                                    R.string.url_facebook_host))) {
                                AnalyticsTracker.trackScreen(
                                        "/Login/Register/Facebook");
                            }
                            result = false;
                            break; // Let the webview load it if nothing else.
                    }
                } else {
                    if (url.contains(
                            "play.google.com/store/apps/details?id=")) {
                        result = true;
                    } else {
                        // Unhandled url so we send it to the activity to deal with
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            viewerActivity.startActivity(intent);
                            result = true;
                        } catch (Exception e) {
                            ReportDialogs.showMessage(
                                    activity,
                                    "There was an error viewing this link. The url is probably invalid." +
                                            "\n\nSorry for the inconvenience.");
                            result = true;
                        }
                    }
                }
            } else { // Activity has been garbage collected
                result = super.shouldOverrideUrlLoading(view, url);
            }
        } else { // Activity wasn't set with the constructor also something is wrong.
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        cookieSyncManager.sync();
        if (!loadFailed) {
            retryCount = 0;
        }
        loadFailed = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }
}
