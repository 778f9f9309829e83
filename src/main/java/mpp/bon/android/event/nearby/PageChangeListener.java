package mpp.bon.android.event.nearby;

import android.support.v4.view.cs;

class PageChangeListener implements cs {

    final EventNearbyActivity activity;

    PageChangeListener(EventNearbyActivity activity) {
        this.activity = activity;
    }

    /*Selected page changed: sync mode, tabs and adapter*/
    @Override
    public void a(int position) {
        // Page positions index NearbyMode.values(), so page order must match the enum order.
        activity.currentMode = NearbyMode.values()[position];
        activity.updateTabStyles();
        activity.pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void a(int i, float v, int i1) {

    }

    @Override
    public void b(int i) {

    }

}
