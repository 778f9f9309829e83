/*
 * Hosts the page search screen and owns the tasks that feed its list. The view is inflated once
 * and then reused. startSearch builds the filter and runs the first-page search; after that,
 * onScroll calls loadMore when the user nears the end of a full page. The list's tag_loading and
 * tag_hasMorePages tags, together with the inherited noResults, pageNumber and totalCount fields,
 * are the state shared between this fragment and its tasks. resetSearch cancels both search tasks
 * and clears the list.
 */
package mpp.bon.android.page;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Spinner;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONPageSearchFilter;
import app.android.json.JSONPageSearchResultsItem;
import app.bon.android.util.LocationProvider;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.page.holder.SearchPageHolder;
import mpp.bon.android.page.search.SearchPageAdapter;

/**
 * Search screen for pages. It runs page type, country, region, filtered and next-page tasks, and
 * all of them feed the one list view.
 */
public class SearchPageFragment extends PageFragment {

	private SearchPageFragment$PageSearch        pageSearchTask;
	private SearchPageFragment$PageSearchMore    pageSearchMoreTask;
	/**
	 * Task references are kept so that a load already running is not started a second time.
	 */
	PageLoadTask pageTypesTask;
	SearchPagesTask countriesTask;
	PageSearchTask            regionsTask;
	
	/**
	 * The current filter. It is null before the first search and after resetSearch, and is reused
	 * by loadMore and by refresh tasks.
	 */
	JSONPageSearchFilter searchParams;

	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
		
		// The view is inflated only when the fragment has none yet, so an existing list and its
		// adapter are kept.
		View v = getView();
		
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_page_search, null);
			
			// Counted only when the view is first inflated, not on every call.
			BON.incrementSessionCount();
			
			listView = (ListView)v.findViewById(R.id.lv_page_search);
			listView.setOnScrollListener(this);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			listView.setBackgroundColor(Color.TRANSPARENT);
			listView.setCacheColorHint(Color.TRANSPARENT);
			FrameLayout masklayout = (FrameLayout)v.findViewById(R.id.fl_page_search_mask);
			ImageView loadImage = (ImageView)v.findViewById(R.id.iv_page_search_mask);
			spinnerOverlay = new SpinnerOverlay(masklayout, loadImage);
			
			// If a type or country load is still running, the spinner is shown again on the new
			// overlay.
			if ((pageTypesTask != null && pageTypesTask.isLoading()) || (countriesTask != null && countriesTask.isLoading())) {
				spinnerOverlay.show();
			}
			
			// Location is used only when it is enabled, permitted and turned on in preferences.
			SharedPreferences keystore = getActivity().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(),Context.MODE_PRIVATE);
			boolean useLocFlag = keystore.getBoolean(BON.getResString(R.string.pref_useLocation), false);
			if (BON.isLocationEnabled() && (!BON.isLocationPermitted() || useLocFlag) && BON.isLocationPermitted()) {
			    ((PageActivity)getActivity()).useLocation = true;
			}
			else { 
			    ((PageActivity)getActivity()).useLocation = false;
			}
			
			v.findViewById(R.id.btn_page_search_reset).setOnClickListener(new SearchRetryClickListener(this));
			
			v.findViewById(R.id.btn_page_search_edit).setOnClickListener(new SearchOptionsClickListener(this));
			
			swipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.srl_page_search);
			swipeRefreshLayout.setOnRefreshListener(new SearchRefreshListener(this));
			
			// An empty adapter is set at once, so code that casts getAdapter to SearchPageAdapter
			// finds one before any search has run.
			SearchPageAdapter emptyAdapter = SearchPageAdapter.create(getActivity(), 0, new ArrayList<JSONPageSearchResultsItem>());
			listView.setAdapter(emptyAdapter);
		}

		return v;
	}

	
	public void loadPageTypes(Spinner typeSpinner) {
		
		// A page-types task recorded against a fragment of another class is cancelled. A task of
		// this class that is still loading is left alone, and no second one is started.
		if (pageTypesTask != null && pageTypesTask.getFragment() != null 
				&& pageTypesTask.getFragment().getClass() != SearchPageFragment.class ) {
			
			pageTypesTask.cancel(true);
			pageTypesTask = null;
		}
		
		if (pageTypesTask == null || !pageTypesTask.isLoading()) {
			
			pageTypesTask = new PageLoadTask(this, getActivity(), spinnerOverlay, 
					typeSpinner, ((PageActivity)getActivity()).getCurrentFragment());
			pageTypesTask.execute();
		}
	}
	
	
	public void loadCountries(Spinner countrySpinner) {
		
		// Same rule as loadPageTypes, for countries.
		if (countriesTask != null && countriesTask.getFragment() != null 
				&& countriesTask.getFragment().getClass() != SearchPageFragment.class ) {
			
			countriesTask.cancel(true);
			countriesTask = null;
		}
		
		if (countriesTask == null || !countriesTask.isLoading()) {
			
			countriesTask = new SearchPagesTask(this, getActivity(), spinnerOverlay, 
					countrySpinner, ((PageActivity)getActivity()).getCurrentFragment());
			countriesTask.execute();
		}
	}
	
	
	public void loadRegions(Spinner regionSpinner, String countryId) 
	{		
		// Same rule as loadPageTypes, for regions.
		if (regionsTask != null && regionsTask.getFragment() != null 
				&& regionsTask.getFragment().getClass() != SearchPageFragment.class ) {
			
			regionsTask.cancel(true);
			regionsTask = null;
		}
		
		if (regionsTask == null || !regionsTask.isLoading()) {
			
			regionsTask = new PageSearchTask(this, getActivity(), spinnerOverlay, 
					regionSpinner, countryId, ((PageActivity)getActivity()).getCurrentFragment());
			regionsTask.execute();
		}
	}


	@Override
	public void onScroll( AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount ) {
		
		boolean hasMorePages = false;
		boolean loading = false;
		
		if (view.getTag(R.string.tag_hasMorePages) != null)
			hasMorePages = ((Boolean)view.getTag(R.string.tag_hasMorePages)).booleanValue();
		if (view.getTag(R.string.tag_loading) != null) 
			loading = ((Boolean)view.getTag(R.string.tag_loading)).booleanValue();
		
		// Fires when fewer than one page of items lies below the first visible row. For example,
		// with a page size of 20, 40 items and row 25 visible at top, 40 - 25 = 15 < 20, so the
		// next page loads.
		if (!noResults && hasMorePages && !loading && totalItemCount > 2
				&& (totalItemCount - firstVisibleItem) < BON.getIntegerRes(R.integer.def_pages_perPg)) {
			
			// Set before loadMore so the next scroll callbacks in the same gesture do not start a
			// duplicate load.
			view.setTag(R.string.tag_loading, true);
			loadMore();
		}
	}

	
	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState ) {
	}

	
	/**
	 * Reset fields and cancel tasks that are running
	 */
	public void resetSearch() {
		
		// With the filter cleared, loadMore and refresh have no criteria until startSearch runs
		// again.
		searchParams = null;
		
		if (pageSearchTask != null) {
			
			pageSearchTask.cancel(true);
			pageSearchTask = null;
		}
		if (pageSearchMoreTask != null) {
			
			pageSearchMoreTask.cancel(true);
			pageSearchMoreTask = null;
		}
		
		if (spinnerOverlay != null)
			spinnerOverlay.hide();
		
		SearchPageAdapter emptyAdapter = SearchPageAdapter.create(getActivity(), 0, new ArrayList<JSONPageSearchResultsItem>());
		listView.setAdapter(emptyAdapter);
	}
	
	
	/**
	 * Make sure the "Search" header is at the top of the list.
	 */
	public void updateHeaderItem() {
		
		// Acts only once a search has set tag_loading and is no longer loading; before any search
		// the tag is null and nothing happens.
		if (listView.getTag(R.string.tag_loading) != null && !(Boolean)listView.getTag(R.string.tag_loading)) {
			
			SearchPageAdapter adapter = (SearchPageAdapter)listView.getAdapter();
			
			// With three or more items and a break item first, that item is removed; otherwise, if
			// the first item is not a break, a filter item is inserted at the top.
			if (adapter.getCount() > 2 && adapter.getItem(0).isBreak())
				adapter.removeItem(adapter.getItem(0));
			else if (adapter.getCount() > 0 && !adapter.getItem(0).isBreak())
				adapter.insert(new JSONPageSearchResultsItem(searchParams), 0);
			
			listView.setSelection(0);
		}
	}

	
	public void startSearch(SearchPageHolder form) {
		
		BON.hideSoftKeyboard(form.nameEdit.getWindowToken());
		// Kept in the field so later pages and refreshes reuse the same criteria.
		searchParams = new JSONPageSearchFilter(form);
		LocationProvider lp = new LocationProvider(getActivity());
		
		pageSearchTask = new SearchPageFragment$PageSearch(
				this,
				getActivity(), 
				listView, 
				spinnerOverlay, 
				searchParams, 
				lp.getLatitude(),
				lp.getLongitude());
		pageSearchTask.execute();
	}
	
	
	public void loadMore() {
		
		// Coordinates are read again for each next-page load rather than reused from the first
		// search.
		LocationProvider lp = new LocationProvider(getActivity());
		
		pageSearchMoreTask = new SearchPageFragment$PageSearchMore(
				this,
				getActivity(), 
				listView, 
				searchParams,
				lp.getLatitude(),
				lp.getLongitude());
		pageSearchMoreTask.execute();
	}
}
