/*
 * Keeps the activity's current search mode in step with the selected pager page, then restyles the
 * tabs and refreshes the pager adapter.
 */
package mpp.bon.android.search.user;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final UserSearchActivity activity;

    PageChangeListener(UserSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page index is used as the enum's ordinal: 0 is DISPLAY_NAME, 1 ONLINE and 2
        // ADVANCED. An index of 3 or more would throw.
        activity.currentPage = SearchMode.values()[position];
        activity.updateTabStyles();
        activity.pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
