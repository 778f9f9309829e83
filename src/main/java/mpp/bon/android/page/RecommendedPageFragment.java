/*
 * Shows the recommended pages list. When the activity is in recommended mode, it sets up the list
 * view, spinner and pull-to-refresh and starts the first load. onScroll then starts a load-more
 * task as the user nears the end. The list view's has-more and loading tags, which the tasks set,
 * decide whether onScroll may start another load.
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

public class RecommendedPageFragment extends PageFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_recommended, null);

        // Only the recommended page type sets up and loads the list; for any other type the view
        // is returned with listView and spinnerOverlay unset. The activity must be a PageActivity,
        // or the cast throws.
        PageType pageType = ((PageActivity)getActivity()).getPageType();
        if(pageType == PageType.RECOMMENDED){
            BON.incrementSessionCount();
            listView = (ListView) view.findViewById((R.id.lv_page_recommended));
            listView.setOnScrollListener(this);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setBackgroundColor(Color.TRANSPARENT);
            listView.setCacheColorHint(Color.TRANSPARENT);

            FrameLayout maskLayout = (FrameLayout) view.findViewById(R.id.fl_page_recommended_mask);
            ImageView maskImage = (ImageView) view.findViewById(R.id.iv_page_recommended_mask);
            spinnerOverlay = new SpinnerOverlay(maskLayout, maskImage);

            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_page_recommended);
            swipeRefreshLayout.setOnRefreshListener(new RecommendedRefreshListener(this));


            // The first load fills the list and sets the has-more tag that onScroll needs before
            // any load-more can start.
            RecommendedPageFragment$RecommendedPages task = new RecommendedPageFragment$RecommendedPages(this, getActivity(), listView, spinnerOverlay);
            task.execute();
        }
        return view;
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Before the first load sets them, both tags are absent and read as false, so no load-more
        // starts early.
        boolean hasMorePages = view.getTag(R.string.tag_hasMorePages) == null ? false : (boolean) view.getTag(R.string.tag_hasMorePages);
        boolean alreadyLoading = view.getTag(R.string.tag_loading) == null ? false : (boolean) view.getTag(R.string.tag_loading);

        // A load starts when less than a page of rows lies between the first visible row and the
        // end. With a per-page count of 20, 45 rows and row 30 first visible, 15 rows remain, so a
        // load starts.
        if(!noResults && hasMorePages && !alreadyLoading && totalItemCount > 1 && (totalItemCount - firstVisibleItem < (BON.getIntegerRes(R.integer.def_pages_perPg)))){
            // The loading tag is set at once, so further scroll events that arrive before the
            // task's onPreExecute do not start a second task.
            view.setTag(R.string.tag_loading, true);
            new RecommendedPageFragment$RecommendedPagesMore(this, getActivity(), listView).execute();
        }
    }
}
