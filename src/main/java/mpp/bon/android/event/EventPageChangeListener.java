/*
 * Keeps EventActivity's current page in step with the ViewPager: on selection it records the page,
 * redraws the tab buttons, then notifies the pager adapter.
 */
package mpp.bon.android.event;

import android.support.v4.view.ViewPager;

class EventPageChangeListener implements ViewPager.OnPageChangeListener {
    final EventActivity activity;

    EventPageChangeListener(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pager position is used as the EventRelation ordinal, so page order must match the enum's
        // declaration order.
        activity.currentPage = EventRelation.values()[position];

        activity.refreshTabButtons();
        activity.pagerAdapter.notifyDataSetChanged();
    }
}
