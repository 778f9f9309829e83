/*
 * Pager adapter with one page per message folder. It creates each folder's fragment by position
 * and remembers the latest instance per position, so callers can reach it through getFragment.
 * Creation failures are reported through the base class instead of being thrown.
 */
package mpp.bon.android.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import chat.android.BON;
import chat.android.ErrorReportingPagerAdapter;
import mpp.bon.android.message.InboxFragment;
import mpp.bon.android.message.MessageFolder;
import mpp.bon.android.message.SavedFragment;
import mpp.bon.android.message.SentFragment;
import mpp.bon.android.message.TrashFragment;

public class MessageFragmentPagerAdapter extends ErrorReportingPagerAdapter {

    /**
     * One slot per folder; a slot stays null until getItem has run for that position, and getItem
     * overwrites it each time.
     */
    private Fragment[] fragments = new Fragment[MessageFolder.values().length];

    /**
     * Returns null for a page that has not been created yet, and throws for a position outside 0
     * to 3.
     */
    public Fragment getFragment(int position) {
        return fragments[position];
    }

    public MessageFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        Fragment frag = null;
        try {
            // The position indexes folders in declaration order: 0 is INBOX and 3 is TRASH.
            switch (MessageFolder.values()[position]) {
                case INBOX:
                    frag = InboxFragment.class.newInstance();
                    break;
                case SAVED:
                    frag = SavedFragment.class.newInstance();
                    break;
                case SENT:
                    frag = SentFragment.class.newInstance();
                    break;
                case TRASH:
                    frag = TrashFragment.class.newInstance();
                    break;
            }
        } catch (Exception ex) {
            reportError(BON.getContext(), ex,
                    "Message$" + position);
        }

        // The tag appends the position twice, so position 2 gives "Message$22". The null fragment
        // is still cached and returned.
        if(frag == null) {
            reportError(BON.getContext(),
                new IllegalStateException("frag was null"), "Message$" + position + position);
        }
        fragments[position] = frag;
        return frag;
    }

    @Override
    public int getCount() {
        return MessageFolder.values().length;
    }

    @Override
    public int getItemPosition(Object object) {
        // Causes adapter to reload all Fragments when
        // notifyDataSetChanged is called
        return POSITION_NONE;
    }
}
