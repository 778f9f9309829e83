/*
 * Shows page lists as tabs of a view pager: your pages, recommended, trending and search. The
 * doView methods take a View so they can serve as click handlers. Each records the chosen PageType
 * in currentPage, moves the pager to that type's code and reports the screen to analytics, and
 * does nothing when the tab is already current. A page code serves both as the pager position and,
 * in onCreate, as an index into PageType.values(), so codes must equal declaration order. The
 * search spinner loaders and the fan and profile actions are forwarded to the fragment held at the
 * matching position.
 */
package mpp.bon.android.page;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.page.search.PageFragmentAdapter;
import mpp.bon.android.page.search.PageTypeProvider;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.PrefsNameHelper;
import mpp.bon.android.util.model.activity.BONFragmentActivity;
import mpp.bon.android.view.UntouchableViewPager;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

public class PageActivity extends BONFragmentActivity implements PageTypeProvider {

    private Button yourButton, recommendedButton, trendingButton, searchButton;
    private UntouchableViewPager pager;
    PageFragmentAdapter pagerAdapter;

    /**
     * Compared in onResume with the saved location preference; when they differ, the search page
     * is reloaded.
     */
    protected boolean useLocation;

    /**
     * Null until onCreate picks the start page, so the first doView call always passes its !=
     * check.
     */
    PageType currentPage;

    public boolean getUseLocation() {
        return useLocation;
    }

    public void setUseLocation(boolean useLocation) {
        this.useLocation = useLocation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_new);

        // slidingMenu is not declared here; it is a field inherited from the superclass.
        slidingMenu = (SlidingMenu) findViewById(R.id.sm_page);

        yourButton = (Button) findViewById(R.id.btn_page_your);
        recommendedButton = (Button) findViewById(R.id.btn_page_recommended);
        trendingButton = (Button) findViewById(R.id.btn_page_trending);
        searchButton = (Button) findViewById(R.id.btn_page_search);
        pager = (UntouchableViewPager) findViewById(R.id.vp_page);

        pagerAdapter = new PageFragmentAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageTabChangeListener(this));
        // Keeps up to four pages on each side of the current one alive instead of the default one,
        // so switching between these tabs does not recreate their fragments.
        pager.setOffscreenPageLimit(4);

        // This is the start tab when the launching intent has no extras or no page extra.
        PageType startPage = PageType.RECOMMENDED;
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The extra is a page code used directly as an array index; a code outside the enum's
            // range throws ArrayIndexOutOfBoundsException.
            startPage = PageType.values()[getIntent().getIntExtra(
                    BON.getResString(R.string.bundle_page), PageType.RECOMMENDED.getCode())];
        }

        switch (startPage) {
            case YOUR:
                doViewYourPages(null);
                break;
            case RECOMMENDED:
                doViewRecommended(null);
                break;
            case TRENDING:
                doViewTrending(null);
                break;
            case SEARCH:
                doViewSearch(null);
                break;
        }

        // Must run after a doView call has set currentPage, so the highlighted button matches the
        // start page.
        updateTabStyles();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the search tab does anything on resume; the other tabs keep their content.
        if(getCurrentFragment() != null){
            switch (currentPage) {
                case SEARCH:
                    // reload the search page when the location preference changed
                    if(getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(),
                            Context.MODE_PRIVATE)
                            .getBoolean(BON.getResString(R.string.pref_useLocation), true)
                            != getUseLocation()){
                        // The preference counts as true when it was never saved. Moving to the
                        // previous position and back re-selects the search position, so the pager
                        // reports a page change again: for a code of 3, it goes to 2 and then back
                        // to 3.
                        int pos = currentPage.getCode();
                        pager.setCurrentItem(pos - 1);
                        pager.setCurrentItem(pos);
                    }
                    break;
            }
        }
    }

    @Override
    public PageType getPageType(){
        return currentPage;
    }

    public Fragment getCurrentFragment(){
        return pagerAdapter.getFragment(currentPage.getCode());
    }

    public void doViewYourPages(View inView) {
        if (currentPage != PageType.YOUR) {
            currentPage = PageType.YOUR;
            pager.setCurrentItem(currentPage.getCode());
            AnalyticsTracker.trackScreen("/User/Home/Pages");
        }
    }

    public void doViewRecommended(View inView) {
        if (currentPage != PageType.RECOMMENDED) {
            currentPage = PageType.RECOMMENDED;
            pager.setCurrentItem(currentPage.getCode());
            AnalyticsTracker.trackScreen("/Page/Recommended");
        }
    }

    public void doViewTrending(View inView) {
        if (currentPage != PageType.TRENDING) {
            currentPage = PageType.TRENDING;
            pager.setCurrentItem(currentPage.getCode());
            AnalyticsTracker.trackScreen("/Page/Trending");
        }
    }

    public void doViewSearch(View inView) {
        if (currentPage != PageType.SEARCH) {
            currentPage = PageType.SEARCH;
            pager.setCurrentItem(currentPage.getCode());
            AnalyticsTracker.trackScreen("/Search/Page");
        }
    }

    /**
     * Opens the advanced user search instead of switching tabs, so currentPage and the pager stay
     * as they are.
     */
    public void doViewFriendSearch(View inView) {
        NavigationHelper.openAdvancedUserSearchDefault(this);
    }

    /**
     * Forwarded to the fragment at the search position if it exists, and ignored otherwise;
     * loadCountries and loadRegions work the same way. That fragment must be a SearchPageFragment,
     * or the cast throws ClassCastException.
     */
    public void loadPageTypes(Spinner typeSpinner) {
        Fragment tempPage = pagerAdapter.getFragment(PageType.SEARCH.getCode());
        if (tempPage != null) {
            SearchPageFragment searchPage = (SearchPageFragment)tempPage;
            searchPage.loadPageTypes(typeSpinner);
        }

    }

    public void loadCountries(Spinner countrySpinner) {
        Fragment tempPage = pagerAdapter.getFragment(PageType.SEARCH.getCode());
        if (tempPage != null) {
            SearchPageFragment searchPage = (SearchPageFragment)tempPage;
            searchPage.loadCountries(countrySpinner);
        }
    }

    public void loadRegions(Spinner regionSpinner, String countryId) {
        Fragment tempPage = pagerAdapter.getFragment(PageType.SEARCH.getCode());
        if (tempPage != null) {
            SearchPageFragment searchPage = (SearchPageFragment)tempPage;
            searchPage.loadRegions(regionSpinner, countryId);
        }
    }

    public void doViewFans(View inView) {
        // The current tab's fragment must be a PageFragment. Any other type makes the cast throw
        // ClassCastException, and a fragment not yet created makes the call throw
        // NullPointerException.
        PageFragment page = (PageFragment) getCurrentFragment();
        page.doViewFans(inView);
    }

    public void doSwitchToProfile(View inView) {
        PageFragment page = (PageFragment) getCurrentFragment();
        page.doSwitchToProfile(inView);
    }

    /**
     * Gives the current tab the light, top-rounded background and bold text, and resets the other
     * three to the transparent background and normal text; currentPage must already be set.
     */
    final void updateTabStyles() {
        switch (currentPage) {
            case YOUR:
                yourButton.setBackgroundResource(R.drawable.btn_light_round_top_single);
                yourButton.setTypeface(null, Typeface.BOLD);
                recommendedButton.setBackgroundResource(R.drawable.btn_trans_round_single);
                recommendedButton.setTypeface(null, Typeface.NORMAL);
                trendingButton.setBackgroundResource(R.drawable.btn_trans_round_single);
                trendingButton.setTypeface(null, Typeface.NORMAL);
                searchButton.setBackgroundResource(R.drawable.btn_trans_round_single);
                searchButton.setTypeface(null, Typeface.NORMAL);
                break;
            case RECOMMENDED:
                yourButton.setBackgroundResource(R.drawable.btn_trans_round_single);
                yourButton.setTypeface(null, Typeface.NORMAL);
                recommendedButton
                        .setBackgroundResource(R.drawable.btn_light_round_top_single);
                recommendedButton.setTypeface(null, Typeface.BOLD);
                trendingButton.setBackgroundResource(R.drawable.btn_trans_round_single);
                trendingButton.setTypeface(null, Typeface.NORMAL);
                searchButton.setBackgroundResource(R.drawable.btn_trans_round_single);
                searchButton.setTypeface(null, Typeface.NORMAL);
                break;
            case TRENDING:
                yourButton.setBackgroundResource(R.drawable.btn_trans_round_single);
                yourButton.setTypeface(null, Typeface.NORMAL);
                recommendedButton.setBackgroundResource(R.drawable.btn_trans_round_single);
                recommendedButton.setTypeface(null, Typeface.NORMAL);
                trendingButton.setBackgroundResource(R.drawable.btn_light_round_top_single);
                trendingButton.setTypeface(null, Typeface.BOLD);
                searchButton.setBackgroundResource(R.drawable.btn_trans_round_single);
                searchButton.setTypeface(null, Typeface.NORMAL);
                break;
            case SEARCH:
                yourButton.setBackgroundResource(R.drawable.btn_trans_round_single);
                yourButton.setTypeface(null, Typeface.NORMAL);
                recommendedButton.setBackgroundResource(R.drawable.btn_trans_round_single);
                recommendedButton.setTypeface(null, Typeface.NORMAL);
                trendingButton.setBackgroundResource(R.drawable.btn_trans_round_single);
                trendingButton.setTypeface(null, Typeface.NORMAL);
                searchButton.setBackgroundResource(R.drawable.btn_light_round_top_single);
                searchButton.setTypeface(null, Typeface.BOLD);
                break;
        }
    }

}
