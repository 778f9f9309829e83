/*
 * Hosts the user search tabs in a view pager switched by three tab buttons. onCreate picks the
 * starting tab from the launch intent and calls the matching doView method, which sets
 * currentPage, moves the pager and logs the screen. updateTabStyles then highlights the button for
 * currentPage. Row buttons carry user data in view tags, which the do* click handlers read, with
 * defaults, before calling the UserActionListener methods, and each of those forwards to
 * NavigationHelper. The tab fragments ask this activity to load the country and region lists, and
 * a new load cancels a running one of the same kind.
 */
package mpp.bon.android.search.user;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserSearchResultsItem$SearchParams;
import app.android.user.UserActionListener;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.util.model.activity.BONFragmentActivity;
import mpp.bon.android.view.UntouchableViewPager;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

public class UserSearchActivity extends BONFragmentActivity implements UserActionListener {
    /**
     * Most recent country and region loaders. Each field is replaced on every load call, after the
     * previous task is cancelled if it is still running.
     */
    private OnlineSearchTask countriesTask;
    private AdvancedSearchTask regionsTask;

    private Button btnDisplayName;
    private Button btnOnline;
    private Button btnAdvanced;
    private UntouchableViewPager viewPager;
    /**
     * Starts null, so the first doView call from onCreate always gets past its early-return check.
     * Every doView method sets this field before it moves the pager.
     */
    SearchMode currentPage = null;

    /**
     * Also reached by UserSearchAdapter, through getPagerAdapter, to fetch the advanced tab
     * fragment.
     */
    SearchPagerAdapter pagerAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_user);
        this.slidingMenu = (SlidingMenu) findViewById(R.id.sm_user_search);

        this.btnDisplayName = (Button) findViewById(R.id.btn_search_user_display_name);
        this.btnOnline = (Button) findViewById(R.id.btn_search_user_online);
        this.btnAdvanced = (Button) findViewById(R.id.btn_search_user_advanced);

        this.viewPager = (UntouchableViewPager) findViewById(R.id.vp_search_user);
        this.pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setOnPageChangeListener(new PageChangeListener(this));

        // The stored int is used as an index into SearchMode.values(), so a value outside the
        // enum's range throws. When extras exist but the page key is absent,
        // DISPLAY_NAME.getValue() is used as that index. With no intent or no extras, the display
        // name tab is used.
        SearchMode defaultPage = getIntent() != null && getIntent().getExtras() != null
                ? SearchMode.values()[getIntent().getIntExtra(BON.getResString(R.string.bundle_page), SearchMode.DISPLAY_NAME.getValue())]
                : SearchMode.DISPLAY_NAME;

        // A null view is passed on these first calls, so the advanced and online handlers give
        // hideSoftKeyboard a null window token.
        switch (defaultPage) {
            case ONLINE:
                this.doViewOnline(null);
                break;
            case ADVANCED:
                this.doViewAdvanced(null);
                break;
            case DISPLAY_NAME:
                this.doViewDisplayName(null);
                break;
            default:
                break;
        }

        // Runs after a tab has been chosen, because the switch inside reads currentPage.
        this.updateTabStyles();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the online and advanced tabs are checked. If the stored location preference
        // (default true) differs from the fragment's use-location flag, the pager steps one item
        // back and then forward again. This makes the current page change twice, which reaches the
        // page change listener.
        if (getCurrentFragment() != null) {
            switch (this.currentPage) {
                case ONLINE:
                case ADVANCED:
                    boolean enabled = getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE).getBoolean(BON.getResString(R.string.pref_useLocation), true);
                    boolean locationDataAllowed = ((UserSearchControlsFragment) getCurrentFragment()).isUsingLocation();

                    if (enabled != locationDataAllowed) {
                        // Moves to the item whose value is one lower, then back to the current
                        // tab; the second call must come last so the pager ends on the same page.
                        this.viewPager.setCurrentItem(this.currentPage.getValue() - 1);
                        this.viewPager.setCurrentItem(this.currentPage.getValue());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public SearchMode getCurrentPage() {
        return currentPage;
    }

    /**
     * Looks the fragment up by currentPage's value, so currentPage must already be set; onCreate
     * sets it before onResume runs.
     */
    protected Fragment getCurrentFragment() {
        return pagerAdapter.getFragment(currentPage.getValue());
    }

    protected SearchPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * Click handler for the display name tab, which returns early when that tab is already shown.
     * Unlike the other two tab handlers, it does not hide the soft keyboard.
     */
    public void doViewDisplayName(View view) {
        if (currentPage == SearchMode.DISPLAY_NAME) {
            return;
        }

        currentPage = SearchMode.DISPLAY_NAME;
        viewPager.setCurrentItem(currentPage.getValue());
        AnalyticsTracker.trackScreen("/Search/User/DisplayName");
    }

    /**
     * Reads search params from the launch intent each time the app switches into this tab, not
     * only the first time, and hands them to the pager adapter when present.
     */
    public void doViewAdvanced(View view) {
        if (currentPage == SearchMode.ADVANCED) {
            return;
        }

        JSONUserSearchResultsItem$SearchParams sp = getIntent().getParcelableExtra(BON.getResString(R.string.bundle_searchParams));
        if (sp != null) {
            this.pagerAdapter.setSearchParams(sp);
        }

        BON.hideSoftKeyboard(view != null ? view.getWindowToken() : null);
        currentPage = SearchMode.ADVANCED;
        viewPager.setCurrentItem(currentPage.getValue());
        AnalyticsTracker.trackScreen("/Search/User/Advanced");
    }

    public void doViewOnline(View view) {
        if (currentPage == SearchMode.ONLINE) {
            return;
        }
        BON.hideSoftKeyboard(view != null ? view.getWindowToken() : null);
        currentPage = SearchMode.ONLINE;
        viewPager.setCurrentItem(currentPage.getValue());
        AnalyticsTracker.trackScreen("/Search/User/Online");
    }

    /**
     * Gives the current tab's button the light rounded-top background and bold text, and gives the
     * other two the transparent background and normal text.
     */
    final void updateTabStyles() {
        switch (this.currentPage) {
            case DISPLAY_NAME:
                this.btnDisplayName.setBackgroundResource(R.drawable.btn_light_round_top_single);
                this.btnDisplayName.setTypeface(null, Typeface.BOLD);

                this.btnOnline.setBackgroundResource(R.drawable.btn_trans_round_single);
                this.btnOnline.setTypeface(null, Typeface.NORMAL);

                this.btnAdvanced.setBackgroundResource(R.drawable.btn_trans_round_single);
                this.btnAdvanced.setTypeface(null, Typeface.NORMAL);
                break;
            case ONLINE:
                this.btnDisplayName.setBackgroundResource(R.drawable.btn_trans_round_single);
                this.btnDisplayName.setTypeface(null, Typeface.NORMAL);

                this.btnOnline.setBackgroundResource(R.drawable.btn_light_round_top_single);
                this.btnOnline.setTypeface(null, Typeface.BOLD);

                this.btnAdvanced.setBackgroundResource(R.drawable.btn_trans_round_single);
                this.btnAdvanced.setTypeface(null, Typeface.NORMAL);
                break;
            case ADVANCED:
                this.btnDisplayName.setBackgroundResource(R.drawable.btn_trans_round_single);
                this.btnDisplayName.setTypeface(null, Typeface.NORMAL);

                this.btnOnline.setBackgroundResource(R.drawable.btn_trans_round_single);
                this.btnOnline.setTypeface(null, Typeface.NORMAL);

                this.btnAdvanced.setBackgroundResource(R.drawable.btn_light_round_top_single);
                this.btnAdvanced.setTypeface(null, Typeface.BOLD);
                break;
            default:
                break;
        }
    }

    /**
     * Like the other row handlers, this reads values from tags on the clicked view: a missing id
     * or count becomes -1, a missing flag false, and a missing string null. The casts need the
     * tags to hold a Long, Integer, Boolean or String of exactly that type; a tag of any other
     * type throws ClassCastException.
     */
    public void doSendMessage(View v) {
        long userId = (v.getTag(R.string.tag_userId) == null ? -1 : (long) v.getTag(R.string.tag_userId));
        this.onSendMessage((String) v.getTag(R.string.tag_imgUrl), userId);
    }

    public void doAddFriend(View v) {
        long userId = (v.getTag(R.string.tag_userId) == null ? -1 : (long) v.getTag(R.string.tag_userId));
        NavigationHelper.doAddFriend(this, userId);
    }


    public void doViewFriends(View v) {
        long userId = (v.getTag(R.string.tag_userId) == null ? -1 : (long) v.getTag(R.string.tag_userId));
        int friendCount = (v.getTag(R.string.tag_friendCount) == null ? -1 : (int) v.getTag(R.string.tag_friendCount));
        String displayName = (String) (v.getTag(R.string.tag_displayName) == null ? null : v.getTag(R.string.tag_displayName));
        this.onViewFriends(userId, friendCount, displayName);
    }

    public void doInvite(View v) {
        long userId = v.getTag(R.string.tag_userId) == null ? -1 : (long) v.getTag(R.string.tag_userId);
        NavigationHelper.openEventInviting(this, userId);
    }

    /**
     * Gathers every tag the user menu needs and opens that menu as a dialog through the support
     * fragment manager.
     */
    public void doViewMore(View v) {
        long userId = (v.getTag(R.string.tag_userId) == null ? -1 : (long) v.getTag(R.string.tag_userId));
        boolean isFriend = (v.getTag(R.string.tag_isFriend) == null ? false : (boolean) v.getTag(R.string.tag_isFriend));
        boolean isMe = (v.getTag(R.string.tag_isMe) == null ? false : (boolean) v.getTag(R.string.tag_isMe));
        boolean isPublic = (v.getTag(R.string.tag_isPublic) == null ? false : (boolean) v.getTag(R.string.tag_isPublic));
        String imgUrl = v.getTag(R.string.tag_imgUrl) == null ? null : (String) v.getTag(R.string.tag_imgUrl);
        int friendCount = v.getTag(R.string.tag_friendCount) == null ? -1 : (int) v.getTag(R.string.tag_friendCount);
        String displayName = v.getTag(R.string.tag_displayName) == null ? null : (String) v.getTag(R.string.tag_displayName);

        NavigationHelper.showUserListDialog(this.getSupportFragmentManager(), userId, isFriend, isMe, isPublic, imgUrl, friendCount, displayName);
    }

    /**
     * Implementation members
     */

    @Override
    public void onSendMessage(String imgUrl, long userId) {
        // Each listener callback in this group forwards its arguments, together with this
        // activity, to one NavigationHelper call.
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
    public void onViewEvents(long userId, String confirmationMessage) {
        NavigationHelper.openEventAttendingWithUser(this, userId, confirmationMessage);
    }

    /**
     * Country and region list loaders
     **/

    public void loadCountries(Spinner countrySpinner, SpinnerOverlay holder) {
        // Cancel the previous country load so that only the newest one keeps running. A fresh
        // task is built for every call.
        if (this.countriesTask != null && this.countriesTask.isRunning()) {
            this.countriesTask.cancel(true);
        }

        // A fresh task gets this activity in both of its first two arguments, plus the overlay and
        // spinner supplied by the calling fragment.
        this.countriesTask =
                new OnlineSearchTask(
                        this,
                        this,
                        holder,
                        countrySpinner
                );

        try {
            // Any exception thrown while starting the task is swallowed. The new task stays stored
            // in countriesTask either way, so the next call checks it with isRunning.
            this.countriesTask.execute();
        } catch (Exception e) {
            // ignore
        }
    }

    public void loadRegions(Spinner regionSpinner, SpinnerOverlay holder, String countryId) {
        // Same rule as the country load: the previous region load is cancelled before a new task
        // replaces it.
        if (this.regionsTask != null && this.regionsTask.isRunning()) {
            this.regionsTask.cancel(true);
        }

        // countryId is handed to the region task unchanged. Here too, this activity fills the
        // first two arguments.
        this.regionsTask =
                new AdvancedSearchTask(
                        this,
                        this,
                        holder,
                        regionSpinner,
                        countryId
                );

        try {
            // As with the country load, start-up exceptions are swallowed and regionsTask keeps
            // the new task.
            this.regionsTask.execute();
        } catch (Exception e) {
            // ignore
        }
    }
}
