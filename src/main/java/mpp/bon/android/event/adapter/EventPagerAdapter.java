/*
 * Supplies the event pager's pages, one per EventRelation constant, each matched by ordinal to a
 * fragment class. getItem builds a fragment by reflection and stores it so that getFragment can
 * return it later. Creation failures are reported instead of thrown, which leaves a null page.
 * Every fragment is treated as gone when the data set changes, so each page is built again.
 */
package mpp.bon.android.event.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import chat.android.BON;
import chat.android.ErrorReportingPagerAdapter;
import mpp.bon.android.event.EventAttendingFragment;
import mpp.bon.android.event.EventFriendsFragment;
import mpp.bon.android.event.EventInvitedFragment;
import mpp.bon.android.event.EventNearbyFragment;
import mpp.bon.android.event.EventListFragment;
import mpp.bon.android.event.EventRelation;

public class EventPagerAdapter extends ErrorReportingPagerAdapter {
    /**
     * Sized to the number of EventRelation constants; each slot stays null until getItem has run
     * for that position.
     */
    private Fragment[] fragments;

    public EventPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new Fragment[EventRelation.values().length];
    }

    /**
     * Returns whatever getItem last stored, which is null before that page is created or after its
     * creation failed.
     */
    public Fragment getFragment(int position) {
        return fragments[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag = null;

        try {
            // The position is read as an EventRelation ordinal. newInstance needs a public
            // no-argument constructor; any exception it throws lands in the catch.
            switch(EventRelation.values()[position]) {
                case ATTENDING: {
                    frag = EventAttendingFragment.class.newInstance();
                    break;
                }
                case INVITED: {
                    frag = EventInvitedFragment.class.newInstance();
                    break;
                }
                case FRIENDS: {
                    frag = EventFriendsFragment.class.newInstance();
                    break;
                }
                case NEARBY: {
                    frag = EventNearbyFragment.class.newInstance();
                    break;
                }
                // The INVITING page is backed by EventListFragment.
                case INVITING: {
                    frag = EventListFragment.class.newInstance();
                    break;
                }
            }
        }
        catch (Exception ex) {
            reportError(BON.getContext(), ex, "Event$" + position);
        }

        // A null fragment is reported separately from a thrown exception, so a failure that comes
        // from the catch produces two reports.
        if (frag == null) {
            reportError(BON.getContext(), new IllegalStateException("frag was null"),
                    "Event$" + position + position);
        }

        // Stored even when null, so getFragment for this position then returns null.
        fragments[position] = frag;

        return frag;
    }

    @Override
    public int getCount() {
        return EventRelation.values().length;
    }

    /**
     * Destroy all fragments on reload
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes the pager drop all pages on a data change
        // and call getItem again, which refills the fragments array.
        return POSITION_NONE;
    }

}
