/*
 * Fragment for the YOUR page. onCreateView inflates its layout. Only while the activity shows that
 * page, it wires the list, spinner overlay and swipe refresh, then starts the first YourPages
 * load. onScroll starts a YourPagesMore load near the end of the list, using list view tags as the
 * flags for more pages and for an ongoing load.
 */
package mpp.bon.android.page;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.SpinnerOverlay;

public class YourPageFragment extends PageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup vg,
                             Bundle bundle) {
        View fragmentView = inflater.inflate(
            R.layout.fragment_page_your,
            null
        );
        // On any other page type the bare layout is returned and listView, mask and swipeRefreshLayout
        // are left as they were.
        if(((PageActivity) getActivity()).getPageType()==PageType.YOUR) {
            // The session counter goes up on every view creation for the YOUR page, recreations
            // included.
            BON.incrementSessionCount();
            listView = (ListView)fragmentView.findViewById(
                R.id.lv_page_your
            );
            listView.setOnScrollListener(this);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setBackgroundColor(Color.TRANSPARENT);
            listView.setCacheColorHint(Color.TRANSPARENT);
            FrameLayout overlayLayout = (FrameLayout)fragmentView.findViewById(
                R.id.fl_page_your_mask
            );
            ImageView overlayWheel = (ImageView)fragmentView.findViewById(
                R.id.iv_page_your_mask
            );
            spinnerOverlay = new SpinnerOverlay(overlayLayout, overlayWheel);
            swipeRefreshLayout = (SwipeRefreshLayout)fragmentView.findViewById(
                R.id.srl_page_your
            );
            swipeRefreshLayout.setOnRefreshListener(
                new YourPageRefreshListener(this)
            );
            new YourPageFragment$YourPages(this, getActivity(), listView, spinnerOverlay).execute();
        }
        return fragmentView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView listView,
                         int firstVisibleItem,
                         int visableCount,
                         int totalCount) {
        // A tag that was never set counts as false, so no load starts until something stores true
        // under tag_hasMorePages.
        boolean hasMorePages = listView.getTag(R.string.tag_hasMorePages)==null
                ? false : (Boolean)listView.getTag(R.string.tag_hasMorePages);
        boolean wasLoading = listView.getTag(R.string.tag_loading)==null
                ? false : (Boolean)listView.getTag(R.string.tag_loading);
        // Load the next pages once the end of the list comes near
        if(!noResults&&hasMorePages&&!wasLoading&&totalCount>1) {
            // With totalCount 30 and firstVisibleItem 22 the gap is 8, so loading starts only if
            // the def_pages_perPg integer is above 8.
            if(totalCount-firstVisibleItem<BON.getIntegerRes(R.integer.def_pages_perPg)) {
                // The loading tag is set before the task starts, so later scroll callbacks fail
                // the wasLoading check and no second request is started.
                listView.setTag(R.string.tag_loading, true);
                new YourPageFragment$YourPagesMore(this, getActivity(), this.listView).execute();
            }
        }
    }
}
