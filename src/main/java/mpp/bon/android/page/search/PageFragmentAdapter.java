/*
 * Pager adapter with one tab per PageType value, which creates each tab's fragment from the enum
 * constant at that position. Each fragment getItem makes is also kept in an array, so getFragment
 * can hand it out later. getItemPosition returns POSITION_NONE, so the pager treats every item as
 * changed when the data set is refreshed.
 */
package mpp.bon.android.page.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import chat.android.ErrorReportingPagerAdapter;
import chat.android.BON;
import mpp.bon.android.page.PageType;
import mpp.bon.android.page.RecommendedPageFragment;
import mpp.bon.android.page.SearchPageFragment;
import mpp.bon.android.page.TrendingPageFragment;
import mpp.bon.android.page.YourPageFragment;

public class PageFragmentAdapter extends ErrorReportingPagerAdapter {

    /**
     * Sized from PageType.values(), so a position indexes the same enum order as getItem; a slot
     * stays null until getItem has run for it.
     */
    private Fragment[] fragments = new Fragment[PageType.values().length];

    public PageFragmentAdapter(FragmentManager fm) {
            super(fm);
    }

    public Fragment getFragment(int position) {
        return this.fragments[position];
    }

    @Override
    public Fragment getItem(int position) {
      Fragment frag = null;
      
      try {
        // Creation failures are reported, not thrown; a PageType with no case here also leaves
        // frag null and reaches the null report below.
        switch(PageType.values()[position]) {
            case YOUR:
                frag = YourPageFragment.class.newInstance();
                break;

            case RECOMMENDED:
                frag = RecommendedPageFragment.class.newInstance();
                break;

            case TRENDING:
                frag = TrendingPageFragment.class.newInstance();
                break;

            case SEARCH:
                frag = SearchPageFragment.class.newInstance();
                break;
        }
      } catch (Exception e) {
          reportError(BON.getContext(), e, "Page$" + position);
      }
      if (frag == null) {
          reportError(BON.getContext(), new IllegalStateException("frag was null"), "Page$" + position + position);
      }
      
      // Stored even when null, so getFragment returns null for a position whose creation failed.
      this.fragments[position] = frag;
      return frag;
    }

    @Override
    public int getCount() {
            return PageType.values().length;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
