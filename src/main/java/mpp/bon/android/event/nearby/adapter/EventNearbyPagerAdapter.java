/*
 * Pager adapter with one page per NearbyMode value, in declaration order. getItem builds a fresh
 * EventsFragment or PlacesFragment for the position and records it, so that getFragment can later
 * hand it out. Failures are reported instead of thrown.
 */
package mpp.bon.android.event.nearby.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import chat.android.BON;
import chat.android.ErrorReportingPagerAdapter;
import mpp.bon.android.event.nearby.EventsFragment;
import mpp.bon.android.event.nearby.NearbyMode;
import mpp.bon.android.event.nearby.PlacesFragment;

public class EventNearbyPagerAdapter extends ErrorReportingPagerAdapter {

    /**
     * Slot i holds the fragment last built for NearbyMode.values()[i]. It stays null until getItem
     * has run for i.
     */
    private Fragment[] fragments = new Fragment[NearbyMode.values().length];

    public EventNearbyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public Fragment getFragment(int fragmentIdx) {
        return fragments[fragmentIdx];
    }

    @Override
    public Fragment getItem(int i) {
        // returns the associated EventsFragment/PlacesFragment for the selected mode
        Fragment frag = null;
        try {
            switch (NearbyMode.values()[i]) {
                case EVENT:
                    // newInstance needs an accessible no-argument constructor. Any exception lands
                    // in the catch below.
                    frag = EventsFragment.class.newInstance();
                    break;
                case PLACE:
                    frag = PlacesFragment.class.newInstance();
                    break;
            }
        } catch (Exception e) {
            this.reportError(BON.getContext(), e, "EventNearby$" + i);
        }
        if (frag == null) {
            // The tag repeats the index as text, so position 1 gives "EventNearby$11", distinct
            // from the exception tag "EventNearby$1".
            this.reportError(BON.getContext(), new IllegalStateException("frag was null"), "EventNearby$" + i + i);
        }
        // Each call overwrites the slot, so getFragment returns the newest instance, or null after
        // a failure.
        fragments[i] = frag;
        return frag;
    }

    @Override
    public int getCount() {
        return NearbyMode.values().length;
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no page keeps its place, so every page counts as changed when the
        // data set is notified.
        return POSITION_NONE;
    }
}
