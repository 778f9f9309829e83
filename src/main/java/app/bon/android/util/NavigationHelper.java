/*
 * Builds Android intents for the app's screens and either starts them or returns them to the
 * caller. Every extra key comes from BON.getResString on a string resource, so the receiving
 * activity has to read its extras with the same resource key. Many helpers first compare the
 * caller's exact class, and sometimes an id it reports, with the target. When they match, the
 * running activity is told to switch tab, reload or scroll, or is left alone, and the helper
 * returns false instead of stacking a duplicate screen. Helpers named ForResult start the target
 * for a result, so the reply arrives in the calling activity's onActivityResult.
 */
package app.bon.android.util;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import chat.android.BON;
import chat.android.LogoutReason;
import chat.android.R;
import mpp.bon.android.acct.AccountActivity;
import mpp.bon.android.comment.CommentActivity;
import mpp.bon.android.event.EventActivity;
import mpp.bon.android.event.EventRelation;
import mpp.bon.android.event.nearby.EventNearbyActivity;
import mpp.bon.android.event.nearby.NearbyMode;
import lanritor.android.feed.FeedType;
import mpp.bon.android.feed.event.EventFeedActivity;
import mpp.bon.android.feed.event.EventStatusActivity;
import mpp.bon.android.feed.home.HomeFeedActivity;
import mpp.bon.android.feed.home.HomeStatusActivity;
import mpp.bon.android.feed.page.PageFeedActivity;
import mpp.bon.android.feed.page.PageStatusActivity;
import mpp.bon.android.feed.user.UserFeedActivity;
import mpp.bon.android.feed.user.UserStatusActivity;
import lanritor.android.gcm.PushNotificationActivity;
import app.android.json.JSONCommentItem;
import app.android.json.JSONContentImageItem;
import app.android.json.JSONEventItem;
import app.android.json.JSONEventLocationItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONImageDetailsItem;
import app.android.json.JSONImageDetailsListItem;
import app.android.json.JSONMessageItem;
import app.android.json.JSONUserSearchResultsItem$SearchParams;
import mpp.bon.android.main.MainActivity;
import mpp.bon.android.main.RegisterActivity;
import mpp.bon.android.main.UnsupportedActivity;
import mpp.bon.android.main.UnsupportedFeature;
import mpp.bon.android.map.MapActivity;
import mpp.bon.android.message.ComposeMode;
import mpp.bon.android.message.MessageActivity;
import mpp.bon.android.message.MessageComposeActivity;
import mpp.bon.android.message.MessageFilter;
import mpp.bon.android.message.MessageFolder;
import mpp.bon.android.message.RecipientChooseActivity;
import mpp.bon.android.page.PageActivity;
import mpp.bon.android.page.PageType;
import mpp.bon.android.page.UserPageActivity;
import mpp.bon.android.photo.ChangeProfilePhotoActivity;
import mpp.bon.android.photo.GifActivity;
import mpp.bon.android.photo.NewImageViewerActivity;
import mpp.bon.android.photo.NewImageViewerActivity.ImageViewerItem;
import mpp.bon.android.photo.PhotoSourceType;
import mpp.bon.android.photo.VideoActivity;
import mpp.bon.android.search.user.SearchMode;
import mpp.bon.android.search.user.UserSearchActivity;
import mpp.bon.android.settings.account.AccountPage;
import mpp.bon.android.settings.account.AccountSettingsActivity;
import mpp.bon.android.settings.account.ChangePasswordActivity;
import mpp.bon.android.settings.app.SettingsActivity;
import app.android.user.FriendRequestActivity;
import app.android.user.UserActivity;
import app.android.user.UserDetailsActivity;
import app.android.user.UserFriendsMoreOptionsDialog;
import app.android.user.UserInfoMoreOptionsDialog;
import app.android.user.UserListType;
import app.android.user.UserListType2;
import app.android.user.UserMoreOptionsDialog;
import mpp.bon.android.website.SiteViewerActivity;
import mpp.bon.android.website.TermsActivity;
import app.util.IntentExtras;
import mpp.util.venue.User;

import org.json.JSONObject;

/**
 * Every member is static, so the class is used without an instance; putJsonExtras and putMapExtras
 * are inherited from IntentExtras and are the only way JSON or map payloads are copied onto an
 * intent here.
 */
public class NavigationHelper extends IntentExtras {

    /**
     * Sets the signup flag to true on the same photo screen that openChangeProfilePhoto opens with
     * no extras at all; that flag is the only difference between the two entry points.
     */
    public static void openProfilePhotoSignup(final Activity activity) {
        final Intent intent = new Intent(activity, ChangeProfilePhotoActivity.class);
        intent.putExtra(BON.getResString(R.string.bundle_is_signup), true);
        activity.startActivity(intent);
    }

    /**
     * Fills the register screen from a Facebook user. When startForResult is true the screen is
     * started with requestCode and answers in the caller's onActivityResult; when it is false,
     * requestCode is ignored.
     */
    public static void openFacebookRegister(final Activity activity, final User fbUser, final String fbToken, boolean startForResult, int requestCode) {
        final Intent intent = new Intent(activity, RegisterActivity.class);
        // The try wraps every read from fbUser. If a getter throws, extras already put stay on the
        // intent and the rest are skipped, and the screen below is still started with whatever was
        // added.
        try {
            final String username = fbUser.getEmail();
            final String displayName = fbUser.getName();
            // Any user for whom isMale is false gets "female", so gender always holds one of these
            // two strings.
            final String gender = (fbUser.isMale() ? "male" : "female");
            final String birthdate = fbUser.getBirthday();
            String region = null;
            String city = null;
            // A null location becomes the empty string, so the comma checks below need no null
            // guard and an absent location simply sets neither region nor city.
            String place = fbUser.getLocation() == null ? "" : fbUser.getLocation().getName();
            // Equal first and last comma positions mean the text has zero commas or exactly one.
            // Example: "Austin, Texas" has one comma, split gives "Austin" and " Texas", and after
            // trimming city is "Austin" and region is "Texas". "A, B, C" has two commas and is
            // skipped entirely.
            if (place.lastIndexOf(",") == place.indexOf(",")) {
                String[] tokens = place.split(",");
                // Only exactly two tokens are used. "Austin" or "" gives one token, and "Austin,"
                // also gives one because split drops trailing empty strings, so region and city
                // stay null in each case.
                if (tokens.length == 2) {
                    region = tokens[1].trim();
                    city = tokens[0].trim();
                }
            }
            // The Facebook id and token are always put. The other fields are put only when
            // non-null, so a missing value leaves no key at all rather than a null one.
            intent.putExtra(BON.getResString(R.string.bundle_fbId), fbUser.getId());
            intent.putExtra(BON.getResString(R.string.bundle_fbToken), fbToken);
            if (username != null) {
                intent.putExtra(BON.getResString(R.string.bundle_username), username);
            }
            if (displayName != null) {
                intent.putExtra(BON.getResString(R.string.bundle_displayName), displayName);
            }
            if (gender != null) {
                intent.putExtra(BON.getResString(R.string.bundle_gender), gender);
            }
            if (birthdate != null) {
                intent.putExtra(BON.getResString(R.string.bundle_birthdate), birthdate);
            }
            if (region != null) {
                intent.putExtra(BON.getResString(R.string.bundle_region), region);
            }
            if (city != null) {
                intent.putExtra(BON.getResString(R.string.bundle_city), city);
            }
        } catch (Exception e) {
        }
        // The intent is started even when the try above stopped early.
        if (startForResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * The recipient id is sent only when positive, and the origin string under the url key only
     * when non-null. With userId 0 and from null, only the COMPOSE mode is sent.
     */
    public static void openComposeMessage(final Activity activity, final String from, final long userId) {
        final Intent msgIntent = new Intent(activity, MessageComposeActivity.class);
        msgIntent.putExtra(BON.getResString(R.string.bundle_messageType), ComposeMode.COMPOSE);
        if (userId > 0) {
            msgIntent.putExtra(BON.getResString(R.string.bundle_userId), userId);
        }
        if (from != null) {
            msgIntent.putExtra(BON.getResString(R.string.bundle_url), from);
        }
        activity.startActivity(msgIntent);
    }

    /**
     * A non-positive messageId leaves out the id key, and the intent then carries the same single
     * COMPOSE extra as openComposeMessage with no user and no origin.
     */
    public static void openComposeMessageForId(final Context context, final long messageId) {
        final Intent msgIntent = new Intent(context, MessageComposeActivity.class);
        if (messageId > 0) {
            msgIntent.putExtra(BON.getResString(R.string.bundle_msgId), messageId);
        }
        msgIntent.putExtra(BON.getResString(R.string.bundle_messageType), ComposeMode.COMPOSE);
        context.startActivity(msgIntent);
    }

    /**
     * All six values are put with no checks, so zero or negative ids reach the compose screen as
     * given. Unlike openMessageReadForResult, this sends ids rather than a message object.
     */
    public static void openMessageRead(final Context context, final long messageId, final long instanceId, final boolean asRecipient, final boolean deleted, final long senderId) {
        final Intent msgIntent = new Intent(context, MessageComposeActivity.class);
        msgIntent.putExtra(BON.getResString(R.string.bundle_messageType), ComposeMode.READ);
        msgIntent.putExtra(BON.getResString(R.string.bundle_messageId), messageId);
        msgIntent.putExtra(BON.getResString(R.string.bundle_instanceId), instanceId);
        msgIntent.putExtra(BON.getResString(R.string.bundle_asRecipient), asRecipient);
        msgIntent.putExtra(BON.getResString(R.string.bundle_isDeleted), deleted);
        msgIntent.putExtra(BON.getResString(R.string.bundle_senderId), senderId);
        context.startActivity(msgIntent);
    }

    /**
     * Returns true only when a new activity was started. A non-positive userId does nothing.
     * Another user's friends open in UserActivity, and the session user's own friends open in
     * FriendRequestActivity.
     */
    public static boolean openUserFriends(final Context context, final long userId, final int count, final String displayName) {
        boolean launched = false;
        if (userId > 0) {
            // Comparing with the session user id decides which of the two screens handles the
            // list.
            boolean myFriends = (BON.getSessionUserId() == userId);
            if (!myFriends) {
                // The class test runs first, so the cast happens only when the context is exactly
                // UserActivity; a subclass fails the equality and gets a new activity. When the
                // running list already belongs to userId, it is scrolled to the top and false is
                // returned.
                if (context.getClass() != UserActivity.class || ((UserActivity) context).getListUserId() != userId) {
                    final Intent userIntent = new Intent(context, UserActivity.class);
                    userIntent.putExtra(BON.getResString(R.string.bundle_user_type), UserListType.FRIENDS.getCode());
                    userIntent.putExtra(BON.getResString(R.string.bundle_userId), userId);
                    userIntent.putExtra(BON.getResString(R.string.bundle_userCount), count);
                    userIntent.putExtra(BON.getResString(R.string.bundle_displayName), displayName);
                    context.startActivity(userIntent);
                    launched = true;
                } else {
                    ((UserActivity) context).scrollToTop();
                }
            } else {
                // Already on FriendRequestActivity: it switches to the MY_FRIENDS tab if another
                // tab is showing, otherwise it reloads the current tab. Neither case starts
                // anything, so false is returned.
                if (context.getClass() != FriendRequestActivity.class) {
                    // launch the friend activity
                    context.startActivity(new Intent(context, FriendRequestActivity.class));
                    launched = true;
                } else if (((FriendRequestActivity) context).getCurrentTab() != UserListType2.MY_FRIENDS) {
                    ((FriendRequestActivity) context).doViewMyFriends(null);
                } else {
                    ((FriendRequestActivity) context).reloadCurrentTab();
                }
            }
        }
        return launched;
    }

    /**
     * Same pattern as the own-friends branch of openUserFriends, but for the FRIEND_REQUESTS tab,
     * whose code is sent under the page key when a new screen is started.
     */
    public static boolean openFriendRequests(final Context context) {
        boolean launched = false;
        if (context.getClass() != FriendRequestActivity.class) {
            // launch the friend activity
            final Intent intent = new Intent(context, FriendRequestActivity.class);
            intent.putExtra(BON.getResString(R.string.bundle_page), UserListType2.FRIEND_REQUESTS.getCode());
            context.startActivity(intent);
            launched = true;
        } else {
            // Already on the screen: it switches to the requests tab if needed, otherwise it
            // reloads. Both return false.
            if (((FriendRequestActivity) context).getCurrentTab() != UserListType2.FRIEND_REQUESTS) {
                ((FriendRequestActivity) context).doViewFriendRequests(null);
            } else {
                ((FriendRequestActivity) context).reloadCurrentTab();
            }
        }
        return launched;
    }

    /**
     * None of the three dialog helpers shows anything for a non-positive userId. This one and
     * showUserListDialog pass their flags to newInstance in the order they receive them.
     */
    public static void showUserFriendsDialog(final FragmentManager fragmentManager, final long userId, boolean isPage, boolean showDelete, boolean showSuggestPage, String displayName, int friendCount, String imgUrl) {
        if (userId > 0) {
            UserFriendsMoreOptionsDialog.newInstance(fragmentManager, isPage, showDelete, showSuggestPage, userId, displayName, friendCount, imgUrl);
        }
    }

    /**
     * The same as showUserFriendsDialog but with UserInfoMoreOptionsDialog. Its first flag is
     * named isUser here and is passed in the same position as isPage above.
     */
    public static void showUserListDialog(final FragmentManager fragmentManager, final long userId, boolean isUser, boolean showDelete, boolean showSuggestPage, String displayName, int friendCount, String imgUrl) {
        if (userId > 0) {
            UserInfoMoreOptionsDialog.newInstance(fragmentManager, isUser, showDelete, showSuggestPage, userId, displayName, friendCount, imgUrl);
        }
    }

    /**
     * This signature takes showSuggestPage before showDelete, and the call swaps them back, so
     * newInstance gets showDelete first like the other two dialog helpers. Keep the swap when
     * changing either side.
     */
    public static void showUserOptionsDialog(final FragmentManager fragmentManager, final long userId, boolean isUser, boolean showSuggestPage, boolean showDelete, String displayName, int friendCount, String imgUrl) {
        if (userId > 0) {
            UserMoreOptionsDialog.newInstance(fragmentManager, isUser, showDelete, showSuggestPage, userId, displayName, friendCount, imgUrl);
        }
    }

    /**
     * The session user's own id opens the recommended page list in PageActivity, and any other id
     * opens that user's pages in UserPageActivity. Returns true only when something was started.
     */
    public static boolean openPage(final Context context, final long userId, final String displayName) {
        boolean launched = false;
        if (userId == BON.getSessionUserId()) {
            if (context.getClass() != PageActivity.class) {
                final Intent pageIntent = new Intent(context, PageActivity.class);
                pageIntent.putExtra(BON.getResString(R.string.bundle_page), PageType.RECOMMENDED.getCode());
                context.startActivity(pageIntent);
                launched = true;
            } else {
                // Already in PageActivity: it switches to the recommended view only when another
                // page type is showing. If recommended is already showing, nothing happens and
                // false is returned.
                if (((PageActivity) context).getPageType() != PageType.RECOMMENDED) {
                    ((PageActivity) context).doViewRecommended(null);
                }
            }
        } else {
            // A UserPageActivity already listing this user gets no reload at all; the method just
            // returns false.
            if (context.getClass() != UserPageActivity.class || ((UserPageActivity) context).getListUserId() != userId) {
                final Intent userPageIntent = new Intent(context, UserPageActivity.class);
                userPageIntent.putExtra(BON.getResString(R.string.bundle_userId), userId);
                userPageIntent.putExtra(BON.getResString(R.string.bundle_displayName), displayName);
                context.startActivity(userPageIntent);
                launched = true;
            }
        }
        return launched;
    }

    public static void openTerms(final Context context) {
        context.startActivity(new Intent(context, TermsActivity.class));
    }

    /**
     * Non-positive ids are ignored silently, and there is no return value to report it.
     */
    public static void openUserDetails(final Context context, final long userId) {
        if (userId > 0) {
            final Intent userIntent = new Intent(context, UserDetailsActivity.class);
            userIntent.putExtra(BON.getResString(R.string.bundle_userId), userId);
            context.startActivity(userIntent);
        }
    }

    /**
     * The address is the photo albums resource URL plus "/" plus the id; for id 42 it ends in
     * "/42". The result is whatever SiteViewerActivity.launch returns, and a non-positive id
     * returns false without calling it.
     */
    public static boolean openPhotoAlbums(final Context context, final long userId) {
        boolean launched = false;
        if (userId > 0) {
            launched = SiteViewerActivity.launch(context, BON.getResString(R.string.url_mbon_photo_albums) + "/" + userId);
        }
        return launched;
    }

    /**
     * This helper and the next four openEdit helpers differ only in the AccountPage code sent
     * under the page key. None of them checks whether the settings screen is already open, and
     * each always returns true.
     */
    public static boolean openEditProfile(final Context context) {
        final Intent editIntent = new Intent(context, AccountSettingsActivity.class);
        editIntent.putExtra(BON.getResString(R.string.bundle_page), AccountPage.EDIT_PROFILE.getCode());
        context.startActivity(editIntent);
        return true;
    }

    /**
     * The same screen as openProfilePhotoSignup but without the signup flag. Always returns true.
     */
    public static boolean openChangeProfilePhoto(final Context context) {
        final Intent editIntent = new Intent(context, ChangeProfilePhotoActivity.class);
        context.startActivity(editIntent);
        return true;
    }

    public static boolean openEditPrivacy(final Context context) {
        final Intent editIntent = new Intent(context, AccountSettingsActivity.class);
        editIntent.putExtra(BON.getResString(R.string.bundle_page), AccountPage.EDIT_PRIVACY.getCode());
        context.startActivity(editIntent);
        return true;
    }

    public static boolean openEditLocation(final Context context) {
        final Intent editIntent = new Intent(context, AccountSettingsActivity.class);
        editIntent.putExtra(BON.getResString(R.string.bundle_page), AccountPage.EDIT_LOCATION.getCode());
        context.startActivity(editIntent);
        return true;
    }

    public static boolean openEditRelationship(final Context context) {
        final Intent editIntent = new Intent(context, AccountSettingsActivity.class);
        editIntent.putExtra(BON.getResString(R.string.bundle_page), AccountPage.EDIT_RELATIONSHIP.getCode());
        context.startActivity(editIntent);
        return true;
    }

    public static boolean openEditIntroduction(final Context context) {
        final Intent editIntent = new Intent(context, AccountSettingsActivity.class);
        editIntent.putExtra(BON.getResString(R.string.bundle_page), AccountPage.EDIT_INTRODUCTION.getCode());
        context.startActivity(editIntent);
        return true;
    }

    /**
     * When xkcd is non-null, the context must be an Activity, because it is cast in order to start
     * for a result. A null xkcd uses a plain start. Returns true in both cases.
     */
    public static boolean openChangePassword(final Context context, final String xkcd) {
        final Intent changeIntent = new Intent(context, ChangePasswordActivity.class);
        if (xkcd != null) {
            changeIntent.putExtra(BON.getResString(R.string.bundle_xkcd), xkcd);
            // The request code is the current epoch milliseconds modulo 255, so it lies from 0 to
            // 254. For example, a time value of 1000 gives 1000 % 255 = 235.
            long rand = (new Date().getTime()) % 255;
            ((Activity) context).startActivityForResult(changeIntent, (int) rand);
        } else {
            context.startActivity(changeIntent);
        }
        return true;
    }

    /**
     * Lists a page's fans in UserActivity, and a non-positive pageId does nothing. It never checks
     * whether such a list is already open.
     */
    public static void openFans(final Activity activity, final long pageId) {
        if (pageId > 0) {
            final Intent fanIntent = new Intent(activity, UserActivity.class);
            fanIntent.putExtra(BON.getResString(R.string.bundle_user_type), UserListType.FANS.getCode());
            fanIntent.putExtra(BON.getResString(R.string.bundle_pageId), pageId);
            activity.startActivity(fanIntent);
        }
    }

    /**
     * The same as openFans but with the FAN_FRIENDS list type.
     */
    public static void openFanFriends(final Activity activity, final long pageId) {
        if (pageId > 0) {
            final Intent fanIntent = new Intent(activity, UserActivity.class);
            fanIntent.putExtra(BON.getResString(R.string.bundle_user_type), UserListType.FAN_FRIENDS.getCode());
            fanIntent.putExtra(BON.getResString(R.string.bundle_pageId), pageId);
            activity.startActivity(fanIntent);
        }
    }

    /**
     * Mirrors the own-id branch of openPage for the SEARCH type. If the running PageActivity is
     * already on search, nothing happens and false is returned.
     */
    public static boolean openPageSearch(final Context context) {
        boolean launched = false;
        if (context.getClass() != PageActivity.class) {
            final Intent pageIntent = new Intent(context, PageActivity.class);
            pageIntent.putExtra(BON.getResString(R.string.bundle_page), PageType.SEARCH.getCode());
            context.startActivity(pageIntent);
            launched = true;
        } else {
            if (((PageActivity) context).getPageType() != PageType.SEARCH) {
                ((PageActivity) context).doViewSearch(null);
            }
        }
        return launched;
    }

    /**
     * Delegates to the web viewer with the event search URL resource and returns its result.
     */
    public static boolean openEventSearch(final Context context) {
        return SiteViewerActivity.launch(context, BON.getResString(R.string.url_mbon_event_search));
    }

    /**
     * Starts the search screen only when the caller is not already UserSearchActivity, whatever
     * mode it shows. From that screen, this helper and the online and advanced variants all do
     * nothing and return false.
     */
    public static boolean openUserSearch(final Context context) {
        boolean opened = false;
        if (context.getClass() != UserSearchActivity.class) {
            final Intent searchIntent = new Intent(context, UserSearchActivity.class);
            context.startActivity(searchIntent);
            opened = true;
        }
        return opened;
    }

    public static boolean openOnlineUserSearch(final Context context) {
        boolean opened = false;
        if (context.getClass() != UserSearchActivity.class) {
            final Intent searchIntent = new Intent(context, UserSearchActivity.class);
            // The online mode value goes under the page key, the same key the advanced variant
            // uses for its mode.
            searchIntent.putExtra(BON.getResString(R.string.bundle_page), SearchMode.ONLINE.getValue());
            context.startActivity(searchIntent);
            opened = true;
        }
        return opened;
    }

    /**
     * The search parameters are added only when non-null. Otherwise only the ADVANCED mode value
     * is sent, which is what openAdvancedUserSearchDefault relies on.
     */
    public static boolean openAdvancedUserSearch(final Context context, final JSONUserSearchResultsItem$SearchParams searchParams) {
        boolean opened = false;
        if (context.getClass() != UserSearchActivity.class) {
            final Intent searchIntent = new Intent(context, UserSearchActivity.class);
            searchIntent.putExtra(BON.getResString(R.string.bundle_page), SearchMode.ADVANCED.getValue());
            if (searchParams != null) {
                searchIntent.putExtra(BON.getResString(R.string.bundle_searchParams), searchParams);
            }
            context.startActivity(searchIntent);
            opened = true;
        }
        return opened;
    }

    public static boolean openAdvancedUserSearchDefault(final Context context) {
        return openAdvancedUserSearch(context, null);
    }

    /**
     * Starts a new list unless the running UserActivity already shows HIDDEN_USERS. Being on a
     * UserActivity with another list type still starts a new one.
     */
    public static boolean openHiddenUsers(final Context context) {
        boolean launched = false;
        if (context.getClass() != UserActivity.class || ((UserActivity) context).getUserType() != UserListType.HIDDEN_USERS) {
            final Intent activityIntent = new Intent(context, UserActivity.class);
            activityIntent.putExtra(BON.getResString(R.string.bundle_user_type), UserListType.HIDDEN_USERS.getCode());
            context.startActivity(activityIntent);
            launched = true;
        }
        return launched;
    }

    /**
     * The same rule as openHiddenUsers for the BLOCKED_USERS list type.
     */
    public static boolean openBlockedUsers(final Context context) {
        boolean launched = false;
        if (context.getClass() != UserActivity.class || ((UserActivity) context).getUserType() != UserListType.BLOCKED_USERS) {
            final Intent activityIntent = new Intent(context, UserActivity.class);
            activityIntent.putExtra(BON.getResString(R.string.bundle_user_type), UserListType.BLOCKED_USERS.getCode());
            context.startActivity(activityIntent);
            launched = true;
        }
        return launched;
    }

    /**
     * Never clears the task; use openHomeFeed with true for that.
     */
    public static boolean openHomeFeedDefault(final Context context) {
        return openHomeFeed(context, false);
    }

    /**
     * Uses instanceof, so unlike most helpers here a subclass of HomeFeedActivity also counts as
     * already open. In that case it reloads through loadFeeds(true) and returns false.
     */
    public static boolean openHomeFeed(final Context context, final boolean flagClear) {
        boolean launched = false;
        // stay on current page
        if (context instanceof HomeFeedActivity) {
            ((HomeFeedActivity) context).loadFeeds(true);
        } else {
            // launch the home feed activity
            final Intent feedIntent = new Intent(context, HomeFeedActivity.class);
            if (flagClear) {
                // The standard new-task and clear-task flags make the home feed the only activity
                // in a fresh task, which drops the back stack.
                feedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(feedIntent);
            launched = true;
        }
        return launched;
    }

    /**
     * A non-positive userId does nothing and returns false.
     */
    public static boolean openUserFeed(final Context context, final long userId) {
        boolean launched = false;
        if (userId > 0) {
            // It starts a new feed unless the running UserFeedActivity already shows this user. In
            // that case it reloads with loadFeeds(true) and returns false.
            if (context.getClass() != UserFeedActivity.class || ((UserFeedActivity) context).getContextId() != userId) {
                // launch the activity
                final Intent feedIntent = new Intent(context, UserFeedActivity.class);
                feedIntent.putExtra(BON.getResString(R.string.bundle_userId), userId);
                context.startActivity(feedIntent);
                launched = true;
            } else {
                ((UserFeedActivity) context).loadFeeds(true);
            }
        }
        return launched;
    }

    /**
     * A fresh start sends no extras. On a running MessageActivity, the checks go in turn: switch
     * to the inbox, otherwise reset the filter to ALL, otherwise refresh.
     */
    public static boolean openMessageInbox(final Context context) {
        boolean launched = false;
        if (context.getClass() != MessageActivity.class) {
            final Intent msgIntent = new Intent(context, MessageActivity.class);
            context.startActivity(msgIntent);
            launched = true;
        } else {
            // Only one step is taken per call, so a screen on another folder with a non-ALL filter
            // is moved to the inbox but keeps its filter.
            if (((MessageActivity) context).getCurrentPage() != MessageFolder.INBOX) {
                ((MessageActivity) context).doViewInbox(null);
            } else {
                if (((MessageActivity) context).getCurrentFilter() != MessageFilter.ALL) {
                    ((MessageActivity) context).onAllMessages(null);
                } else {
                    ((MessageActivity) context).refresh();
                }
            }
        }
        return launched;
    }

    /**
     * A fresh start sends the UNREAD filter value and a from_nav flag of true. On a running
     * MessageActivity it follows the same three steps as openMessageInbox, aimed at UNREAD.
     */
    public static boolean openUnreadMessages(final Context context) {
        boolean launched = false;
        if (context.getClass() != MessageActivity.class) {
            final Intent msgIntent = new Intent(context, MessageActivity.class);
            msgIntent.putExtra(BON.getResString(R.string.bundle_filter), MessageFilter.UNREAD.getValue());
            msgIntent.putExtra(BON.getResString(R.string.bundle_from_nav), true);
            context.startActivity(msgIntent);
            launched = true;
        } else {
            // setCurrentFilter runs before doViewInbox, so the filter is already UNREAD when the
            // screen switches to the inbox.
            if (((MessageActivity) context).getCurrentPage() != MessageFolder.INBOX) {
                ((MessageActivity) context).setCurrentFilter(MessageFilter.UNREAD);
                ((MessageActivity) context).doViewInbox(null);
            } else {
                if (((MessageActivity) context).getCurrentFilter() != MessageFilter.UNREAD) {
                    ((MessageActivity) context).onUnreadMessages(null);
                } else {
                    ((MessageActivity) context).refresh();
                }
            }
        }
        return launched;
    }

    /**
     * Always starts a new EventActivity on the ATTENDING relation and returns true, even when one
     * is already running. The user id and display name are added only for a positive userId.
     */
    public static boolean openEventAttendingWithUser(final Context context, final long userId, final String displayName) {
        boolean launched = false;
        final Intent intent = new Intent(context, EventActivity.class);
        intent.putExtra(BON.getResString(R.string.bundle_page), EventRelation.ATTENDING.getCode());
        if (userId > 0) {
            intent.putExtra(BON.getResString(R.string.bundle_userId), userId);
            intent.putExtra(BON.getResString(R.string.bundle_displayName), displayName);
        }
        context.startActivity(intent);
        launched = true;
        return launched;
    }

    /**
     * A non-positive cohostId does nothing. Any running EventActivity already on INVITING blocks a
     * launch, whichever user it was opened for.
     */
    public static boolean openEventInviting(final Context context, final long cohostId) {
        boolean launched = false;
        if (cohostId > 0) {
            if (context.getClass() != EventActivity.class || ((EventActivity) context).getCurrentPage() != EventRelation.INVITING) {
                final Intent intent = new Intent(context, EventActivity.class);
                intent.putExtra(BON.getResString(R.string.bundle_page), EventRelation.INVITING.getCode());
                intent.putExtra(BON.getResString(R.string.bundle_userId), cohostId);
                context.startActivity(intent);
                launched = true;
            }
        }
        return launched;
    }

    /**
     * Shared by the two public wrappers below, which differ only in the alsoJoin flag. A running
     * EventFeedActivity for the same event is neither relaunched nor reloaded.
     */
    private static boolean openEventFeed(final Context context, final long eventId, final boolean alsoJoin) {
        boolean launched = false;
        // launch event feed activity
        if (eventId > 0) {
            if (context.getClass() != EventFeedActivity.class || ((EventFeedActivity) context).getContextId() != eventId) {
                final Intent feedIntent = new Intent(context, EventFeedActivity.class);
                feedIntent.putExtra(BON.getResString(R.string.bundle_event_id), eventId);
                feedIntent.putExtra(BON.getResString(R.string.bundle_event_alsoJoin), alsoJoin);
                context.startActivity(feedIntent);
                launched = true;
            }
        }
        return launched;
    }

    public static boolean openEventFeedWithoutJoin(final Context context, final long eventId) {
        return openEventFeed(context, eventId, false);
    }

    public static boolean openEventFeedAlsoJoin(final Context context, final long eventId) {
        return openEventFeed(context, eventId, true);
    }

    /**
     * Returns false and does nothing when called from MainActivity itself. Otherwise it starts
     * MainActivity with the logging-out flag, an optional reason and optional JSON data.
     */
    public static boolean restartMainWithLogout(final Context context, boolean loggingOut, LogoutReason reason, final JSONObject data) {
        boolean launched = false;
        if (context.getClass() != MainActivity.class) {
            // The intent is built against BON.getCurrentActivity() but started through context.
            // The new-task flag added below is what lets a non-activity context start it.
            final Intent mainIntent = new Intent(BON.getCurrentActivity(), MainActivity.class);
            mainIntent.putExtra(BON.getResString(R.string.bundle_loggingOut), loggingOut);
            if (reason != null) {
                mainIntent.putExtra(BON.getResString(R.string.bundle_logout_reason), reason);
            }
            if (data != null) {
                // The data goes through putJsonExtras whenever it is non-null, even if it is an
                // empty object.
                putJsonExtras(mainIntent, data);
            }
            // New task with clear task drops every activity in the old task, so the user cannot
            // return to the screen they were on before logout.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(mainIntent);
            launched = true;
        }
        return launched;
    }

    /**
     * The same flow as restartMainWithLogout, but it takes a map. Unlike the JSON version, it
     * skips the data when the map is empty as well as when it is null.
     */
    public static boolean restartMainWithLogoutData(final Context context, boolean loggingOut, LogoutReason reason, final HashMap<String, Object> data) {
        boolean launched = false;
        if (context.getClass() != MainActivity.class) {
            final Intent mainIntent = new Intent(BON.getCurrentActivity(), MainActivity.class);
            mainIntent.putExtra(BON.getResString(R.string.bundle_loggingOut), loggingOut);
            if (reason != null) {
                mainIntent.putExtra(BON.getResString(R.string.bundle_logout_reason), reason);
            }
            if (data != null && data.size() > 0) {
                putMapExtras(mainIntent, data);
            }
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(mainIntent);
            launched = true;
        }
        return launched;
    }

    /**
     * These four event list helpers compare only the running UserActivity's event id. The list
     * type is not checked, so going from attendees to invitees of the same event does nothing and
     * returns false.
     */
    public static boolean openEventAttendees(final Context context, final long eventId) {
        boolean launched = false;
        if (context.getClass() != UserActivity.class || ((UserActivity) context).getEventId() != eventId) {
            final Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra(BON.getResString(R.string.bundle_user_type), UserListType.EVENT_ATTENDEES.getCode());
            intent.putExtra(BON.getResString(R.string.bundle_event_id), eventId);
            // The attending flag is true for attendees and cohosts and false for invitees.
            // Friendees sends none and sends the session user's id instead.
            intent.putExtra(BON.getResString(R.string.bundle_attending), true);
            context.startActivity(intent);
            launched = true;
        }
        return launched;
    }

    public static boolean openEventCohosts(final Context context, final long eventId, final long cohostId) {
        boolean launched = false;
        if (context.getClass() != UserActivity.class || ((UserActivity) context).getEventId() != eventId) {
            final Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra(BON.getResString(R.string.bundle_user_type), UserListType.EVENT_COHOSTS.getCode());
            intent.putExtra(BON.getResString(R.string.bundle_event_id), eventId);
            // The cohost's id is sent under the event user key, alongside the event id.
            intent.putExtra(BON.getResString(R.string.bundle_event_user_id), cohostId);
            intent.putExtra(BON.getResString(R.string.bundle_attending), true);
            context.startActivity(intent);
            launched = true;
        }
        return launched;
    }

    public static boolean openEventInvitees(final Context context, final long eventId) {
        boolean launched = false;
        if (context.getClass() != UserActivity.class || ((UserActivity) context).getEventId() != eventId) {
            final Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra(BON.getResString(R.string.bundle_user_type), UserListType.EVENT_INVITEES.getCode());
            intent.putExtra(BON.getResString(R.string.bundle_event_id), eventId);
            intent.putExtra(BON.getResString(R.string.bundle_attending), false);
            context.startActivity(intent);
            launched = true;
        }
        return launched;
    }

    public static boolean openEventFriendees(final Context context, final long eventId) {
        boolean launched = false;
        if (context.getClass() != UserActivity.class || ((UserActivity) context).getEventId() != eventId) {
            final Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra(BON.getResString(R.string.bundle_user_type), UserListType.EVENT_FRIENDEES.getCode());
            intent.putExtra(BON.getResString(R.string.bundle_event_id), eventId);
            // The session user id goes under the user key, so the friendees list is always built
            // for the signed-in user.
            intent.putExtra(BON.getResString(R.string.bundle_userId), BON.getSessionUserId());
            context.startActivity(intent);
            launched = true;
        }
        return launched;
    }

    /**
     * Opens comments for a feed item. A CommentActivity already on the same feed id is left as it
     * is.
     */
    public static boolean viewComments(final Context context, final long feedId, final long feedOwnerId) {
        boolean launched = false;
        if (context.getClass() != CommentActivity.class || ((CommentActivity) context).getFeedId() != feedId) {
            final Intent intent = new Intent(context, CommentActivity.class);
            intent.putExtra(BON.getResString(R.string.bundle_feedId), feedId);
            intent.putExtra(BON.getResString(R.string.bundle_feedOwnerId), feedOwnerId);
            context.startActivity(intent);
            launched = true;
        }
        return launched;
    }

    /**
     * root must be non-null because its id is read both in the check and in the extras. The whole
     * root comment object is also sent, along with its id.
     */
    public static boolean openCommentThread(final Context context, final JSONCommentItem root, final long feedId, final long feedOwnerId) {
        boolean launched = false;
        // It starts a new thread screen unless the running CommentActivity already shows this root
        // comment.
        if (context.getClass() != CommentActivity.class || ((CommentActivity) context).getCommentId() != root.getId()) {
            final Intent intent = new Intent(context, CommentActivity.class);
            intent.putExtra(BON.getResString(R.string.bundle_commentId), root.getId());
            intent.putExtra(BON.getResString(R.string.bundle_feedId), feedId);
            intent.putExtra(BON.getResString(R.string.bundle_feedOwnerId), feedOwnerId);
            intent.putExtra(BON.getResString(R.string.bundle_commentRoot), root);
            context.startActivity(intent);
            launched = true;
        }
        return launched;
    }

    /**
     * An empty JSONObject has no keys, so through openHomeStatusWithData this starts the screen
     * only when the caller is not already HomeStatusActivity.
     */
    public static boolean openHomeStatus(final Context context) {
        return openHomeStatusWithData(context, new JSONObject());
    }

    public static boolean openHomeStatusWithData(final Context context, final JSONObject data) {
        boolean launched = false;
        // if same activity already running with data unprocessed
        if (context.getClass() != HomeStatusActivity.class || (data != null && data.keys().hasNext())) {
            final Intent activityIntent = new Intent(context, HomeStatusActivity.class);
            if (data != null) {
                putJsonExtras(activityIntent, data);
            }
            context.startActivity(activityIntent);
            launched = true;
        }
        return launched;
    }

    public static boolean openUserStatus(final Context context, final long feedOwnerId) {
        return openUserStatusWithData(context, feedOwnerId, new JSONObject());
    }

    public static boolean openUserStatusWithData(final Context context, final long feedOwnerId, final JSONObject data) {
        boolean launched = false;
        // if same activity already running with data unprocessed
        if (context.getClass() != UserStatusActivity.class || ((UserStatusActivity) context).getFeedOwnerId() != feedOwnerId || (data != null && data.keys().hasNext())) {
            final Intent activityIntent = new Intent(context, UserStatusActivity.class);
            activityIntent.putExtra(BON.getResString(R.string.bundle_userId), feedOwnerId);
            if (data != null) {
                putJsonExtras(activityIntent, data);
            }
            context.startActivity(activityIntent);
            launched = true;
        }
        return launched;
    }

    public static boolean openPageStatus(final Context context, final long feedOwnerId, final int relationToUser) {
        return openPageStatusWithData(context, feedOwnerId, relationToUser, new JSONObject());
    }

    public static boolean openPageStatusWithData(final Context context, final long feedOwnerId, final int relationToUser, final JSONObject data) {
        boolean launched = false;
        // if same activity already running with data unprocessed
        if (context.getClass() != PageStatusActivity.class || ((PageStatusActivity) context).getFeedOwnerId() != feedOwnerId || (data != null && data.keys().hasNext())) {
            final Intent activityIntent = new Intent(context, PageStatusActivity.class);
            activityIntent.putExtra(BON.getResString(R.string.bundle_pageId), feedOwnerId);
            // postAsPage is true only when relationToUser equals the page admin or page publisher
            // integer resource. Any other value, including unknown ones, gives false.
            boolean isPage = (relationToUser == BON.getIntegerRes(R.integer.relationtome_page_admin) || relationToUser == BON.getIntegerRes(R.integer.relationtome_page_publisher));
            activityIntent.putExtra(BON.getResString(R.string.bundle_postAsPage), isPage);
            if (data != null) {
                putJsonExtras(activityIntent, data);
            }
            context.startActivity(activityIntent);
            launched = true;
        }
        return launched;
    }

    public static boolean openEventStatus(final Context context, final long eventId, final long feedOwnerId, final boolean postAsEvent) {
        return openEventStatusWithData(context, eventId, feedOwnerId, postAsEvent, new JSONObject());
    }

    public static boolean openEventStatusWithData(final Context context, final long eventId, final long feedOwnerId, final boolean postAsEvent, final JSONObject data) {
        boolean launched = false;
        // if same activity already running with data unprocessed
        if (context.getClass() != EventStatusActivity.class || ((EventStatusActivity) context).getStatusType() != FeedType.EVENT || ((EventStatusActivity) context).getFeedOwnerId() != feedOwnerId || (data != null && data.keys().hasNext())) {
            final Intent activityIntent = new Intent(context, EventStatusActivity.class);
            activityIntent.putExtra(BON.getResString(R.string.bundle_event_user_id), feedOwnerId);
            activityIntent.putExtra(BON.getResString(R.string.bundle_postAsEvent), postAsEvent);
            activityIntent.putExtra(BON.getResString(R.string.bundle_event_id), eventId);
            if (data != null) {
                putJsonExtras(activityIntent, data);
            }
            context.startActivity(activityIntent);
            launched = true;
        }
        return launched;
    }

    /**
     * Always starts HomeStatusActivity with the NearbyMode.PLACE page index and the user id,
     * without checking what is already open. Always returns true.
     */
    public static boolean openNearbyPlaceStatus(final Context context, final long userId) {
        final Intent activityIntent = new Intent(context, HomeStatusActivity.class);
        activityIntent.putExtra(BON.getResString(R.string.bundle_page), NearbyMode.PLACE.getPageIndex());
        activityIntent.putExtra(BON.getResString(R.string.bundle_userId), userId);
        context.startActivity(activityIntent);
        return true;
    }

    /**
     * pageId is not checked for being positive here, unlike openFans. It starts a new feed unless
     * the same page's feed is already showing.
     */
    public static boolean openPageFeed(final Context context, final long pageId) {
        boolean launched = false;
        if (context.getClass() != PageFeedActivity.class || ((PageFeedActivity) context).getContextId() != pageId) {
            final Intent activityIntent = new Intent(context, PageFeedActivity.class);
            activityIntent.putExtra(BON.getResString(R.string.bundle_pageId), pageId);
            context.startActivity(activityIntent);
            launched = true;
        }
        return launched;
    }

    /**
     * feedRoot must be non-null. Its id, its owner id and the whole item are all sent, and the
     * running list is compared by feed id.
     */
    public static boolean openFeedLikes(final Context context, final JSONFeedItem feedRoot) {
        boolean launched = false;
        // if activity already running with same pager
        if (context.getClass() != UserActivity.class || ((UserActivity) context).getFeedId() != feedRoot.getId()) {
            final Intent activityIntent = new Intent(context, UserActivity.class);
            activityIntent.putExtra(BON.getResString(R.string.bundle_user_type), UserListType.LIKES.getCode());
            activityIntent.putExtra(BON.getResString(R.string.bundle_feedId), feedRoot.getId());
            activityIntent.putExtra(BON.getResString(R.string.bundle_feedOwnerId), feedRoot.getOwnerId());
            activityIntent.putExtra(BON.getResString(R.string.bundle_feedRoot), feedRoot);
            context.startActivity(activityIntent);
            launched = true;
        }
        return launched;
    }

    /**
     * commentRoot must be non-null. The comment id and its feed id are both sent, together with
     * the whole comment object.
     */
    public static boolean openCommentLikes(final Context context, final JSONCommentItem commentRoot) {
        boolean launched = false;
        // if activity already running with same pager
        if (context.getClass() != UserActivity.class || ((UserActivity) context).getFeedId() != commentRoot.getId()) {
            final Intent activityIntent = new Intent(context, UserActivity.class);
            activityIntent.putExtra(BON.getResString(R.string.bundle_user_type), UserListType.COMMENT_LIKES.getCode());
            activityIntent.putExtra(BON.getResString(R.string.bundle_commentId), commentRoot.getId());
            activityIntent.putExtra(BON.getResString(R.string.bundle_feedId), commentRoot.getFeedId());
            activityIntent.putExtra(BON.getResString(R.string.bundle_commentRoot), commentRoot);
            context.startActivity(activityIntent);
            launched = true;
        }
        return launched;
    }

    /**
     * Starts the nearby picker for a result with the given status value. openEventPicker and
     * openStatusAttach both delegate here unchanged.
     */
    public static void openEventNearbyForResult(final Activity activity, final int status, final int requestCode) {
        final Intent activityIntent = new Intent(activity, EventNearbyActivity.class);
        activityIntent.putExtra(BON.getResString(R.string.bundle_status), status);
        activity.startActivityForResult(activityIntent, requestCode);
    }

    /**
     * Opens the nearby event picker for a status being written, as openEventNearbyForResult.
     */
    public static void openEventPicker(final Activity activity, final int status, final int requestCode) {
        openEventNearbyForResult(activity, status, requestCode);
    }

    /**
     * Identical in effect to openEventPicker.
     */
    public static void openStatusAttach(final Activity activity, final int status, final int requestCode) {
        openEventNearbyForResult(activity, status, requestCode);
    }

    /**
     * Shows nearby events in EventActivity. A running EventActivity already on NEARBY is left
     * alone and false is returned.
     */
    public static boolean openNearbyEvents(final Activity activity) {
        boolean launched = false;
        if (activity.getClass() != EventActivity.class || ((EventActivity) activity).getCurrentPage() != EventRelation.NEARBY) {
            final Intent eventIntent = new Intent(activity, EventActivity.class);
            eventIntent.putExtra(BON.getResString(R.string.bundle_page), EventRelation.NEARBY.getCode());
            activity.startActivity(eventIntent);
            launched = true;
        }
        return launched;
    }

    /**
     * The same picker as openEventNearbyForResult, but it sends the PLACE page index instead of a
     * status value.
     */
    public static void openNearbyPlaceForResult(final Activity activity, final int requestCode) {
        final Intent activityIntent = new Intent(activity, EventNearbyActivity.class);
        activityIntent.putExtra(BON.getResString(R.string.bundle_page), NearbyMode.PLACE.getPageIndex());
        activity.startActivityForResult(activityIntent, requestCode);
    }

    public static void openComposeMessageOrNoFriendsDialog(final Activity activity, final int requestCode) {
        // When BON.hasPendingSync() is true, compose opens for a result. Otherwise no screen is
        // started and a dialog is shown.
        if (BON.hasPendingSync()) {
            Intent msgIntent = new Intent(activity, MessageComposeActivity.class);
            msgIntent.putExtra(BON.getResString(R.string.bundle_messageType), ComposeMode.COMPOSE);
            activity.startActivityForResult(msgIntent, requestCode);
        } else {
            // dialog view
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflating with a null root gives a view with no parent, so it can be handed to
            // ReportDialogs.showViewDialog as the dialog content.
            View dialogView = inflater.inflate(R.layout.dialog_no_friends, null);
            ReportDialogs.showViewDialog(activity, dialogView, BON.getResString(R.string.dialog_title_uncaught_exception));
        }
    }

    /**
     * Read and reply send the whole message object under the message key and differ only in the
     * READ or REPLY mode.
     */
    public static void openMessageReadForResult(final Activity activity, final JSONMessageItem message, final int requestCode) {
        final Intent msgIntent = new Intent(activity, MessageComposeActivity.class);
        msgIntent.putExtra(BON.getResString(R.string.bundle_message), message);
        msgIntent.putExtra(BON.getResString(R.string.bundle_messageType), ComposeMode.READ);
        activity.startActivityForResult(msgIntent, requestCode);
    }

    public static void openMessageReplyForResult(final Activity activity, final JSONMessageItem message, final int requestCode) {
        final Intent msgIntent = new Intent(activity, MessageComposeActivity.class);
        msgIntent.putExtra(BON.getResString(R.string.bundle_message), message);
        msgIntent.putExtra(BON.getResString(R.string.bundle_messageType), ComposeMode.REPLY);
        activity.startActivityForResult(msgIntent, requestCode);
    }

    /**
     * requestCode is used both to start for a result and as an extra, so the chooser receives the
     * same code. The exclude list is put even when it is null.
     */
    public static void openRecipientChooser(final Activity activity, final ArrayList<String> exclude, final int requestCode) {
        final Intent chooseIntent = new Intent(activity, RecipientChooseActivity.class);
        chooseIntent.putExtra(BON.getResString(R.string.bundle_exclude), exclude);
        chooseIntent.putExtra(BON.getResString(R.string.bundle_requestCode), requestCode);
        activity.startActivityForResult(chooseIntent, requestCode);
    }

    /**
     * Four image viewer entry points lead to startImageViewer. Here the content image list is
     * wrapped in an ImageViewerItem. String.valueOf returns picId unchanged, or the text "null" if
     * it is null.
     */
    public static void openImageViewerItems(final Activity activity, final ArrayList<JSONContentImageItem> images, final String imgUrl, final String picId, final String typeId, final PhotoSourceType sourceType) {
        startImageViewer(activity, imgUrl, String.valueOf(picId), typeId, sourceType, new ImageViewerItem(images));
    }

    public static void openImageViewerFromDetails(final Activity activity, final JSONImageDetailsListItem images, final JSONImageDetailsItem selection, final String typeId, final PhotoSourceType sourceType) {
        // selection must be non-null and have an image, because its URL and pic id pick the
        // starting image inside the wrapped list.
        startImageViewer(activity, selection.getImage().getUrl(), String.valueOf(selection.getPicId()), typeId, sourceType, new ImageViewerItem(images));
    }

    public static void openImageViewerFromList(final Activity activity, final JSONImageDetailsListItem images, final String typeId, final PhotoSourceType sourceType) {
        // Opens at the first item, so the list must hold at least one entry or get(0) throws.
        JSONImageDetailsItem selection = images.getItems().get(0);
        startImageViewer(activity, selection.getImage().getUrl(), String.valueOf(selection.getPicId()), typeId, sourceType, new ImageViewerItem(images));
    }

    public static void openImageViewerForUrl(final Activity activity, final String imgUrl, final String picId, final String typeId, final PhotoSourceType sourceType) {
        // A single image, passed with no surrounding list.
        startImageViewer(activity, imgUrl, picId, typeId, sourceType, null);
    }

    /**
     * sourceType must be non-null because its code is read. item may be null, as
     * openImageViewerForUrl passes, which sends a null image list extra.
     */
    public static void startImageViewer(final Activity activity, final String imgUrl, final String picId, final String typeId, final PhotoSourceType sourceType, final ImageViewerItem item) {
        final Intent activityIntent = new Intent(activity, NewImageViewerActivity.class);
        activityIntent.putExtra(BON.getResString(R.string.bundle_img), imgUrl);
        // typeId goes under bundle_id, while bundle_type_id carries the source type's code. Keep
        // this pairing when reading the extras in the viewer.
        activityIntent.putExtra(BON.getResString(R.string.bundle_type_id), sourceType.getCode());
        activityIntent.putExtra(BON.getResString(R.string.bundle_id), typeId);
        activityIntent.putExtra(BON.getResString(R.string.bundle_pic_id), picId);
        activityIntent.putExtra(BON.getResString(R.string.bundle_imgs), item);
        activity.startActivity(activityIntent);
    }

    /**
     * This helper and the next two share one pattern. A fresh start sends the relation code. On a
     * running EventActivity, it switches tab through the matching doView method or calls
     * reloadPage if that tab is already showing, and returns false either way.
     */
    public static boolean openEventAttending(final Context context) {
        boolean launched = false;
        if (context.getClass() != EventActivity.class) {
            final Intent attendIntent = new Intent(context, EventActivity.class);
            attendIntent.putExtra(BON.getResString(R.string.bundle_page), EventRelation.ATTENDING.getCode());
            context.startActivity(attendIntent);
            launched = true;
        } else {
            if (((EventActivity) context).getCurrentPage() != EventRelation.ATTENDING) {
                ((EventActivity) context).doViewEventAttending(null);
            } else {
                ((EventActivity) context).reloadPage();
            }
        }
        return launched;
    }

    /**
     * The same pattern as openEventAttending for the FRIENDS relation.
     */
    public static boolean openEventFriends(final Context context) {
        boolean launched = false;
        if (context.getClass() != EventActivity.class) {
            final Intent friendsIntent = new Intent(context, EventActivity.class);
            friendsIntent.putExtra(BON.getResString(R.string.bundle_page), EventRelation.FRIENDS.getCode());
            context.startActivity(friendsIntent);
            launched = true;
        } else {
            if (((EventActivity) context).getCurrentPage() != EventRelation.FRIENDS) {
                ((EventActivity) context).doViewEventFriends(null);
            } else {
                ((EventActivity) context).reloadPage();
            }
        }
        return launched;
    }

    /**
     * The same pattern as openEventAttending for the INVITED relation.
     */
    public static boolean openEventInvited(final Context context) {
        boolean launched = false;
        if (context.getClass() != EventActivity.class) {
            final Intent inviteIntent = new Intent(context, EventActivity.class);
            inviteIntent.putExtra(BON.getResString(R.string.bundle_page), EventRelation.INVITED.getCode());
            context.startActivity(inviteIntent);
            launched = true;
        } else {
            if (((EventActivity) context).getCurrentPage() != EventRelation.INVITED) {
                ((EventActivity) context).doViewEventInvited(null);
            } else {
                ((EventActivity) context).reloadPage();
            }
        }
        return launched;
    }

    public static void openSettings(final Context context) {
        final Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * The feature code and the message are each optional, and an absent one leaves no key.
     */
    public static void openUnsupported(final Activity activity, final UnsupportedFeature feature, final String message) {
        final Intent unsupportedIntent = new Intent(activity, UnsupportedActivity.class);
        if (feature != null) {
            unsupportedIntent.putExtra(BON.getResString(R.string.bundle_type_id), feature.getCode());
        }
        if (message != null) {
            unsupportedIntent.putExtra(BON.getResString(R.string.bundle_message), message);
        }
        activity.startActivity(unsupportedIntent);
    }

    public static void openGif(final Context context, final String gifUrl) {
        final Intent gifIntent = new Intent(context, GifActivity.class);
        // The GIF address shares the url key used by the compose and video helpers.
        gifIntent.putExtra(BON.getResString(R.string.bundle_url), gifUrl);
        context.startActivity(gifIntent);
    }

    public static void viewMap(final Context context, final JSONEventItem event) {
        final Intent mapIntent = new Intent(context, MapActivity.class);
        // The whole event object is sent, not only its location.
        mapIntent.putExtra(BON.getResString(R.string.bundle_event), event);
        context.startActivity(mapIntent);
    }

    /**
     * The ids are Strings here, unlike the long ids elsewhere, and are put without checks.
     */
    public static void openVideo(final Context context, final String url, final String feedId, final String userId, final String vidId, final boolean isFromPage, int seekTo) {
        final Intent videoIntent = new Intent(context, VideoActivity.class);
        videoIntent.putExtra(BON.getResString(R.string.bundle_url), url);
        videoIntent.putExtra(BON.getResString(R.string.bundle_feedId), feedId);
        videoIntent.putExtra(BON.getResString(R.string.bundle_userId), userId);
        videoIntent.putExtra(BON.getResString(R.string.bundle_vid_id), vidId);
        videoIntent.putExtra(BON.getResString(R.string.bundle_isFromPage), isFromPage);
        // A zero or negative seekTo leaves out the seek key entirely.
        if (seekTo > 0) {
            videoIntent.putExtra(BON.getResString(R.string.bundle_seekTo), seekTo);
        }
        context.startActivity(videoIntent);
    }

    /**
     * Plays a feed video from the given position, as openVideo.
     */
    public static void openVideoPlayer(final Context context, final String url, final String feedId, final String userId, final String vidId, final boolean isFromPage, int seekTo) {
        // Delegates to openVideo with the same arguments.
        openVideo(context, url, feedId, userId, vidId, isFromPage, seekTo);
    }

    /**
     * Builds the intent but does not start it, so the caller decides how to use it. The
     * authenticator response goes under AccountManager's standard key, and the putExtra calls are
     * chained because each returns the intent.
     */
    public static Intent createAccountIntent(final Context context, final String accountType, final String authTokenType, AccountAuthenticatorResponse response) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(BON.getResString(R.string.bundle_accountType), accountType)
                .putExtra(BON.getResString(R.string.bundle_authTokenType), authTokenType)
                .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        return intent;
    }

    public static Intent createPushNotificationIntent(final Context context) {
        // A bare intent with no extras, returned unstarted.
        Intent intent = new Intent(context, PushNotificationActivity.class);
        return intent;
    }

    /**
     * Adds the friend at once with no confirmation, unlike confirmDeleteFriend. The task is built
     * with the id and activity and executed right away.
     */
    public static void doAddFriend(final Activity activity, final long userId) {
        AddFriendTask addTask = new AddFriendTask(userId, activity);
        addTask.execute();
    }

    /**
     * The remove task is built now but not executed here. It is handed to a
     * RunTaskAndFinishListener that is attached to the confirmation dialog.
     */
    public static void confirmDeleteFriend(final Activity activity, final long userId) {
        RemoveFriendTask removeTask = new RemoveFriendTask(userId, activity);
        ReportDialogs.showConfirm(activity, "Are you sure you want to delete this friend?", new RunTaskAndFinishListener(removeTask, activity));
    }

    /**
     * event must be non-null, and when it has no starting location its location must be non-null,
     * because start is read without a check. The URL begins from the navigation URL resource, and
     * the system picks the app that handles ACTION_VIEW.
     */
    public static void openDirections(final Context context, final JSONEventItem event) {
        String url = BON.getResString(R.string.url_googlemaps_nav);
        // A missing starting location falls back to the event's location.
        JSONEventLocationItem start = event.getStartingLocation() != null ? event.getStartingLocation() : event.getLocation();
        // Uses a single-place query when there is no ending location, when its address is null, or
        // when it equals the starting location. Example: start "12 Main St", "Springfield", region
        // "IL", zip "62701" with no ending gives q set to the encoded "12 Main St Springfield, IL
        // 62701".
        if (event.getEndingLocation() == null || event.getEndingLocation().getAddress() == null || event.getEndingLocation().equals(event.getStartingLocation())) {
            // The region is optional and left out when null.
            url += "&q=" + Uri.encode(
                    start.getAddress() + " " +
                    start.getCity() +
                    (start.getRegion() != null ? ", " + start.getRegion().getName() : "") + " " +
                    start.getZipCode())
            ;
        } else {
            // Two-point directions. The start joins address, city and region with commas, the
            // destination puts a space between address and city, and neither includes the zip.
            // Example: saddr "12 Main St,Springfield,IL" and daddr "5 Oak Ave Portland,OR".
            url += "&saddr=" + Uri.encode(
                    start.getAddress() + "," +
                    start.getCity() +
                    (start.getRegion() != null ? "," + start.getRegion().getName() : "")) +
                    "&daddr=" + Uri.encode(
                    event.getEndingLocation().getAddress() +
                    " " +
                    event.getEndingLocation().getCity() +
                    (event.getEndingLocation().getRegion() != null ? "," + event.getEndingLocation().getRegion().getName() : ""));
        }
        // Each location part is encoded with Uri.encode before being handed to Uri.parse.
        final Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starts the map view directly, with no check that any app can handle the URL.
        context.startActivity(mapIntent);
    }
}
