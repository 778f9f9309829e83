/*
 * A fragment that sets up a borderless, transparent list, a spinner overlay and pull-to-refresh,
 * then starts the first trending load. It does this only when the hosting activity reports the
 * TRENDING page type. As the list's scroll listener, it starts a load-more task when three
 * conditions hold: the list's tags say more pages exist, no load is running, and fewer than one
 * page of rows lies below the first visible row. Tags on the list are the state shared between
 * this listener and the load tasks.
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

public class TrendingPageFragment extends PageFragment {
	
	/* Set up the trending pages view. */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* Inflate view and get widgets. */
		View view = inflater.inflate(R.layout.fragment_page_trending,null);
		
		/* Get page type. */
		PageType pageType = ((PageActivity)getActivity()).getPageType();
		// For any other page type, the view is returned bare: listView, the overlay and the
		// refresh layout are not set, and nothing is loaded.
		if (pageType == PageType.TRENDING) {
			BON.incrementSessionCount();
			listView = (ListView)view.findViewById(R.id.lv_page_trending);
			listView.setOnScrollListener(this);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			listView.setBackgroundColor(Color.TRANSPARENT);
			listView.setCacheColorHint(Color.TRANSPARENT);
			
			/* Initialize support widgets. */
			FrameLayout maskLayout = (FrameLayout)view.findViewById(R.id.fl_page_trending_mask);
			ImageView maskSpinner = (ImageView)view.findViewById(R.id.iv_page_trending_mask);
			spinnerOverlay = new SpinnerOverlay(maskLayout,maskSpinner);
			swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.srl_page_trending);
			swipeRefreshLayout.setOnRefreshListener(new TrendingRefreshListener(this));
			
			/* Load initial pages. */
			new TrendingPageFragment$TrendingPages(this,getActivity(),listView,spinnerOverlay).execute();
		}
		
		/* Return view. */
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean hasMorePages, loading;
		
		// A missing tag reads as false. So no load starts until a tag says more pages exist, and a
		// missing loading tag counts as idle.
		if (view.getTag(R.string.tag_hasMorePages) == null)
			hasMorePages = false;
		else
			hasMorePages = (Boolean)view.getTag(R.string.tag_hasMorePages);
		if (view.getTag(R.string.tag_loading) != null)
			loading = (Boolean)view.getTag(R.string.tag_loading);
		else
			loading = false;
		// noResults and the hasMorePages tag stop loads when nothing more can come. totalItemCount
		// > 1 skips a list holding one row or none.
		if (!noResults && hasMorePages && !loading && (totalItemCount > 1)) {
			// Example: with 100 rows and firstVisibleItem 95, 5 rows remain. If the per-page count
			// from resources is above 5, the next page is requested.
			if ((totalItemCount - firstVisibleItem) < (BON.getIntegerRes(R.integer.def_pages_perPg))) {
				/* Display loading item. */
				view.setTag(R.string.tag_loading,true);
				new TrendingPageFragment$TrendingPagesMore(this,this.getActivity(),listView).execute();
			}
		}
	}

}
