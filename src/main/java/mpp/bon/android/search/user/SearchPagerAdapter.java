/*
 * Supplies one fragment per search mode to a view pager and builds a new fragment whenever the
 * pager asks for a position. It keeps the latest fragment in each slot for getFragment. Search
 * parameters set beforehand go only to the next advanced fragment built and are then cleared.
 * Every item reports POSITION_NONE, so each notifyDataSetChanged makes the pager recreate all
 * pages. Creation failures are reported rather than thrown.
 */
package mpp.bon.android.search.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import chat.android.BON;
import chat.android.ErrorReportingPagerAdapter;
import app.android.json.JSONUserSearchResultsItem$SearchParams;

public class SearchPagerAdapter extends ErrorReportingPagerAdapter {
    /**
     * There is one slot per SearchMode, indexed by position. A slot stays null until getItem has
     * run for that position.
     */
    private android.support.v4.app.Fragment fragments[] = new android.support.v4.app.Fragment[SearchMode.values().length];
    private JSONUserSearchResultsItem$SearchParams searchParams;

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setSearchParams(JSONUserSearchResultsItem$SearchParams params) {
        this.searchParams = params;
    }

    /**
     * Returns the last fragment built for that position, which can be null. Positions outside 0 to
     * 2 throw.
     */
    public android.support.v4.app.Fragment getFragment(int position) {
        return fragments[position];
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment frag = null;
        try {
            switch (SearchMode.values()[position]) {
                case DISPLAY_NAME:
                    frag = DisplayNameFragment.class.newInstance();
                    break;
                case ONLINE:
                    frag = OnlineFragment.class.newInstance();
                    break;
                case ADVANCED:
                    frag = AdvancedFragment.class.newInstance();
                    if (searchParams != null) {
                        ((AdvancedFragment) frag).setSearchParams(searchParams);
                        searchParams = null; //passed only to the first advanced fragment
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // The error tag joins the prefix and the position, so position 2 gives UserSearch$2.
            reportError(BON.getContext(), ex, "UserSearch$" + position);
        }

        if (frag == null) {
            // Here the position is appended twice, so position 2 gives UserSearch$22. This tells a
            // null result apart from the exception tag above.
            reportError(BON.getContext(), new IllegalStateException("frag was null"), "UserSearch$" + position + position);
        }

        // A null fragment is stored and returned as well.
        fragments[position] = frag; //kept for getFragment()
        return frag;
    }

    @Override
    public int getCount() {
        return SearchMode.values().length;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; //so the ViewPagerAdapter will be reset each and every time
    }

}
