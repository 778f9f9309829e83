/*
 * Screen that shows one user's profile and feed and routes the profile's buttons and menu.
 * onCreate reads the user id from the launching intent and starts GetUserDetails, which stores the
 * loaded user in the user field and starts the first feed page. loadMore, loadFeeds and the menu
 * then drive GetMoreUserFeeds, RefreshUserFeeds, a fresh GetUserDetails or UnblockUserTask. The
 * button handlers read ids, counts and flags from the clicked view's tags and pass them to
 * NavigationHelper.
 */
package mpp.bon.android.feed.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import chat.android.BON;
import chat.android.R;
import lanritor.android.feed.BaseFeedActivity;
import lanritor.android.feed.FeedType2;
import app.android.json.JSONUserItem;
import app.android.user.UserActionListener;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.ContentType;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import mpp.bon.android.website.SiteViewerActivity;
import app.util.MediaPickerUtils;

public class UserFeedActivity extends BaseFeedActivity implements UserActionListener {
    protected long userId;

    /**
     * Null until GetUserDetails stores it; feed tasks read it for the header row and the request's
     * user id.
     */
    JSONUserItem user;

    @Override
    public long getContextId() {
        // Before the profile loads this is the id from the intent; afterwards it is the loaded
        // user's own id.
        return user == null ? userId : user.getId();
    }

    @Override
    protected FeedType2 getFeedType() {
        return FeedType2.USER;
    }

    /**
     * Appends the next page to the current adapter rather than replacing it.
     */
    @Override
    public void loadMore() {
        // Pages backward from oldestFeedId, the id of the oldest item already shown.
        new UserFeedActivity$GetMoreUserFeeds(this, this, getFeedHelper(), getListView(), user, oldestFeedId).execute();
    }

    @Override
    public void loadFeeds(boolean fullReload) {
        // A full reload hides the pull spinner, shows the overlay and refetches the details, which
        // in turn refetch the feed; otherwise RefreshUserFeeds merges newer items into the rows
        // already shown.
        if (fullReload) {
            getRefreshLayout().setRefreshing(false);
            getFeedHelper().setBackgroundEnabled(false);
            getFeedHelper().show();
            // Resets the cursor so the GetUserFeeds started after the details load begins from
            // Integer.MAX_VALUE rather than from the previous oldest id.
            oldestFeedId = Integer.MAX_VALUE;
            new UserFeedActivity$GetUserDetails(this, this, getListView(), getFeedHelper(), userId).execute();
        } else {
            new UserFeedActivity$RefreshUserFeeds(this, this, getRefreshLayout(), getListView(), user, Integer.MAX_VALUE).execute();
        }
    }

    @Override
    public void doShowStatus(View view) {
        NavigationHelper.openUserStatus(this, userId);
    }

    @Override
    public void doShowCheckin(View view) {
    }

    protected void trackScreenView() {
        // Reports the screen together with this user's id.
        AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Feed", userId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra leaves userId at -1.
        userId = getIntent().getLongExtra(BON.getResString(R.string.bundle_userId), -1);

        trackScreenView();

        //Get details of user
        new UserFeedActivity$GetUserDetails(this, this, getListView(), getFeedHelper(), userId).execute();
    }

    public void doSendMessage(View btn) {
        // A missing tag falls back to -1; a present tag must hold a Long or the cast throws.
        long userId = (Long) (btn.getTag(R.string.tag_userId) == null ? -1L : btn.getTag(R.string.tag_userId));
        String imgUrl = (String) btn.getTag(R.string.tag_imgUrl);
        onSendMessage(imgUrl, userId);
    }

    public void doAddFriend(View btn) {
        long userId = (Long) (btn.getTag(R.string.tag_userId) == null ? -1L : btn.getTag(R.string.tag_userId));
        NavigationHelper.doAddFriend(this, userId);
    }

    public void doViewFriends(View btn) {
        long userId = (Long) (btn.getTag(R.string.tag_userId) == null ? -1L : btn.getTag(R.string.tag_userId));
        // Missing tags give a friend count of -1 and a null display name.
        int friendCount = (Integer) (btn.getTag(R.string.tag_friendCount) == null ? -1 : btn.getTag(R.string.tag_friendCount));
        String displayName = (String) (btn.getTag(R.string.tag_displayName) == null ? null : btn.getTag(R.string.tag_displayName));
        this.onViewFriends(userId, friendCount, displayName);
    }

    public void doViewMore(View btn) {
        // Missing boolean tags count as false; the dialog below uses the activity's userId field
        // rather than a tag from the button.
        boolean isFriend = btn.getTag(R.string.tag_isFriend) == null ? false : (Boolean) btn.getTag(R.string.tag_isFriend);
        boolean isMe = btn.getTag(R.string.tag_isMe) == null ? false : (Boolean) btn.getTag(R.string.tag_isMe);
        boolean isPublic = btn.getTag(R.string.tag_isPublic) == null ? false : (Boolean) btn.getTag(R.string.tag_isPublic);
        String imgUrl = (String) btn.getTag(R.string.tag_imgUrl);
        int friendCount = btn.getTag(R.string.tag_friendCount) == null ? -1 : (Integer) btn.getTag(R.string.tag_friendCount);
        String displayName = btn.getTag(R.string.tag_displayName) == null ? null : (String) btn.getTag(R.string.tag_displayName);

        NavigationHelper.showUserListDialog(getSupportFragmentManager(), this.userId, isFriend, isMe, isPublic, imgUrl, friendCount, displayName);
    }

    public void doEdit(View btn) {
        //User editing their profile
        SiteViewerActivity.launch(this, BON.getResString(R.string.url_mbon_profile_edit));
    }

    public void doInvite(View view) {
        NavigationHelper.openEventInviting(this, userId);
    }

	/* initiate a conversation with a user's name picked from the list */
    @Override
    public void onSendMessage(String imgUrl, long userId) {
        NavigationHelper.openComposeMessage(this, imgUrl, userId);
    }

    @Override
    public void onViewFriends(long userId, int friendCount, String displayName) {
        NavigationHelper.openUserFriends(this, userId, friendCount, displayName);
    }

    @Override
    public void onViewPages(long userId, String displayName) {
        NavigationHelper.openPage(this, userId, displayName);
    }

    @Override
    public void onViewDetails(long userId) {
        NavigationHelper.openUserDetails(this, userId);
    }

    @Override
    public void onConfirmRemoveFriend(long userId) {
        NavigationHelper.confirmDeleteFriend(this, userId);
    }

    @Override
    public void onViewPhotos(long userId) {
        NavigationHelper.openPhotoAlbums(this, userId);
    }

    @Override
    public void onViewEvents(long userId, String displayName) {
        NavigationHelper.openEventAttendingWithUser(this, userId, displayName);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MediaPickerUtils.invalidateMenu(this, menu);

        // While the loading overlay is visible no user menu is added; on another user's profile
        // the menu is chosen by block state, and the viewer's own profile falls through to the
        // base menu.
        if (loadingMask.isShown()) {
            return true;
        } else if (getContextId() != BON.getSessionUserId()) {
            if (!user.getIsBlocked()) {
                getMenuInflater().inflate(R.menu.activity_menu_user, menu);
                return true;
            } else {
                getMenuInflater().inflate(R.menu.activity_menu_user_blocked, menu);
                return true;
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case R.id.menu_block_report:
                // The overlay is shown before the dialog, which also keeps onPrepareOptionsMenu
                // from adding the user menu; the dialog gets the user id, the friend flag and two
                // runnables built on this activity.
                loadingMask.setBackgroundEnabled(false);
                loadingMask.show();

                RefreshFeedRunnable refreshRunnable = new RefreshFeedRunnable(this);

                FeedLoadRunnable dismissRunnable = new FeedLoadRunnable(this);
                ReportDialogs.showBlockUserDialog(this, getContextId(), user.getIsFriend(), ContentType.USER, -1L, refreshRunnable, dismissRunnable);
                return true;
            case R.id.menu_unblock:
                // The unblock task receives the loading mask and the current context id.
                new UnblockUserTask(this, this, loadingMask, getContextId()).execute();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
