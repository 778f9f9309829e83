/*
 * Keeps the activity in step with the pager: every page selection sets currentMode, restyles the
 * tabs and notifies the pager adapter.
 */
package mpp.bon.android.event.nearby;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final EventNearbyActivity activity;

    PageChangeListener(EventNearbyActivity activity) {
        this.activity = activity;
    }

    /*Selected page changed: sync mode, tabs and adapter*/
    @Override
    public void onPageSelected(int position) {
        // The position indexes values() directly, which holds only while EVENT is 0 and PLACE is
        // 1.
        activity.currentMode = NearbyMode.values()[position];
        activity.updateTabStyles();
        activity.pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Scroll progress needs no handling.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
