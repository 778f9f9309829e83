/*
 * Drives the advanced user search page. onCreateView wires up the list, the spinner overlay, the
 * buttons and pull-to-refresh, but only when the activity's current page is ADVANCED. Searches
 * start through startSearch, and further pages load through loadNextPage when onScroll sees the
 * user near the end of the list. The search tasks write page, totalPages, noResults and adapter
 * back into this fragment, and they set the list view's hasMoreUsers and loading tags that
 * onScroll reads. resetSearch cancels both tasks and installs an empty adapter.
 */
package mpp.bon.android.search.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONListItem;
import app.android.json.JSONUserSearchResultsItem;
import app.android.json.JSONUserSearchResultsItem$SearchParams;
import app.bon.android.util.LocationProvider;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.SpinnerOverlay;

public class AdvancedFragment extends UserSearchControlsFragment implements AbsListView.OnScrollListener
{
	
	
	/**
	 * The parameters of the current search. If setSearchParams runs before onCreateView, these
	 * start a search at once. They are cleared by resetSearch and onDestroyView.
	 */
	JSONUserSearchResultsItem$SearchParams searchParams;
	/**
	 * page and totalPages are written by the search task when the first page arrives.
	 */
	int page = 1;
	int totalPages = 0;
	
	/**
	 * Set by the search task when a search returns nothing. While it is true, onScroll loads no
	 * more pages.
	 */
	boolean noResults;
	UserSearchAdapter adapter;
	
	
	/**
	 * Both tasks are kept so that resetSearch can cancel them.
	 */
	AdvancedFragment$UserSearch userSearchTask;
	UserSearchTask filterTask;

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		
		// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_user_advanced, null);
        
        // Views are only looked up and wired when ADVANCED is the current page. Otherwise only an
        // empty adapter is created.
        if(((UserSearchActivity)getActivity()).getCurrentPage() == SearchMode.ADVANCED)
        {
        	BON.incrementSessionCount();
             
	        this.listView = (ListView) view.findViewById(R.id.lv_search_user_advanced);
	        this.listView.setOnScrollListener(this);
	        
	        this.listView.setDivider(null);
	        this.listView.setDividerHeight(0);
	        
	        this.listView.setBackgroundColor(Color.TRANSPARENT);
	        this.listView.setCacheColorHint(Color.TRANSPARENT);
	                 
	        // Check to see is the default prefs use the location filter setting
	        SharedPreferences prefs = this.getActivity().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE);
	        // The location preference is read from the default shared preferences and is false
	        // when absent.
	        boolean defaultToLocation = prefs.getBoolean(BON.getResString(R.string.pref_useLocation), false); 
	        
	        // Enable location based item if location services are enabled
	        this.useLocation = (BON.isLocationEnabled() && (!BON.isLocationPermitted() || defaultToLocation)  && BON.isLocationPermitted());
	        
	        // Create the overlay handler
	        FrameLayout fl = (FrameLayout) view.findViewById(R.id.fl_search_user_advanced_mask);
	        ImageView iv = (ImageView) view.findViewById(R.id.iv_search_user_advanced_mask);
	        // The overlay is built from the mask frame and image, and it is shown while
	        // startSearch's task runs.
	        this.searchHolder = new SpinnerOverlay(fl, iv);
	        
	        // Get a reference to the reset button to configure it
	        Button reset = (Button) view.findViewById(R.id.btn_search_user_advanced_reset);
	        reset.setOnClickListener(new AdvancedSearchClickListener(this));
	        
	        // Get a reference to the edit button to configure it
	        Button edit = (Button) view.findViewById(R.id.btn_search_user_advanced_edit);
	        edit.setOnClickListener(new AdvancedResetClickListener(this));
	        
	        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_search_user_advanced);
	        refreshLayout.setOnRefreshListener(new AdvancedRefreshListener(this));
	       
	        // If the search params exist, run a search
	        if (this.searchParams != null) 
	        	startSearch(searchParams);
	        else
	        	adapter = UserSearchAdapter.create(getActivity(), 0, new ArrayList<JSONUserSearchResultsItem>(), getActivity());
        }
        else
        	adapter = UserSearchAdapter.create(getActivity(), 0, new ArrayList<JSONUserSearchResultsItem>(), getActivity());
        
        // After onDestroyView the adapter may still be null while the search runs, so the list
        // gets no adapter here.
        if(listView != null && adapter != null)
        	listView.setAdapter(adapter);
        
        return view;
    }
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// Focus is cleared only when a touch-driven scroll begins.
		if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState)
		{
			// Attempt to clear any focusing view
			
			View v = this.getActivity().getCurrentFocus();
			if(v != null)
			{
				v.clearFocus();
			}
			
			
		    // Grab the base view of the header
		    View base = listView.getChildAt(0);
		    
		    if(base.getTag() != null && base.getTag() instanceof AdvancedSearchViews)
		    {
		    	AdvancedSearchViews views = (AdvancedSearchViews) base.getTag();
		    	if(views.ageMinEdit != null)
		    	{
		    		views.ageMinEdit.clearFocus();
		    	}
		    	
		    	if(views.ageMinEdit != null && views.ageMinEdit.getParent() != null)
		    	{
		    		// The parent is told to drop the field as its focused child, as well as the
		    		// field clearing its own focus.
		    		views.ageMinEdit.getParent().clearChildFocus(views.ageMinEdit);
		    	}
		    	
		    	if(views.ageMaxEdit != null)
		    	{
		    		views.ageMaxEdit.clearFocus();
		    	}
		    	
		    	if(views.ageMaxEdit != null && views.ageMaxEdit.getParent() != null)
		    	{
		    		views.ageMaxEdit.getParent().clearChildFocus(views.ageMaxEdit);
		    	}
		    	
		    	if(views.zipEdit != null)
		    	{
		    		views.zipEdit.clearFocus();
		    	}
		    	
		    	if(views.zipEdit != null && views.zipEdit.getParent() != null)
		    	{
		    		views.zipEdit.getParent().clearChildFocus(views.zipEdit);
		    	}
			}
		}
	}

	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		
		boolean hasMore = false;
		boolean loading = false;
		if(view.getTag(R.string.tag_hasMoreUsers) != null)
		{
			hasMore = ((Boolean)view.getTag(R.string.tag_hasMoreUsers)).booleanValue();
		}
		if(view.getTag(R.string.tag_loading) != null)
		{
			loading = ((Boolean)view.getTag(R.string.tag_loading)).booleanValue();
		}
		
		// Pages when the gap to the end is below one page size. For example, with def_filter_perPg
		// of 20, 30 items and row 15 first visible, 30 − 15 = 15 < 20, so the next page loads.
		if(!noResults && hasMore && !loading && totalItemCount > 2 && (totalItemCount - firstVisibleItem) < BON.getIntegerRes(R.integer.def_filter_perPg))
		{
			// The loading tag is set before the task starts, so the onScroll calls that follow do
			// not start a second task until a task sets the tag back.
			view.setTag(R.string.tag_loading, Boolean.valueOf(true));
			loadNextPage();
		}
	}

	
	
	@Override
	public void onStop() 
	{
		
		super.onStop();
	}


	@Override
	public void onDestroyView() 
	{
		
		// Clearing the adapter and params means a recreated view starts without a search unless
		// setSearchParams is called again.
		this.adapter = null;
		this.searchParams = null;
		super.onDestroyView();
	}


	@Override
	public void onDestroy() 
	{
		
		super.onDestroy();
	}


	@Override
	public void onDetach() 
	{
		
		super.onDetach();
		
	}

	
	
	@Override
	public void onPause() 
	{
		
		super.onPause();
	}

	
	
	/**
	 * The params are stored first so that ensureHeaderItem and the task use the same search. The
	 * overlay is shown before the task starts and is hidden by the task.
	 */
	private void startSearch(JSONUserSearchResultsItem$SearchParams params)
	{
		this.searchParams = params;
		searchHolder.show();
		
		this.userSearchTask = new AdvancedFragment$UserSearch(this, this.getActivity(), searchHolder, listView, this.searchParams); 
		this.userSearchTask.execute();
	}
	
	
	
	@Override
	protected void performSearch(AdvancedSearchViews v)
	{   
		// The search params are built from the current values of the search form views.
		JSONUserSearchResultsItem$SearchParams params = new JSONUserSearchResultsItem$SearchParams(v);
		this.startSearch(params);
	}
	
	
	
	protected void loadNextPage()
	{ 
		// The current latitude and longitude are read each time a page is requested, and passed to
		// UserSearchTask with the stored params.
		LocationProvider loc = new LocationProvider(this.getActivity());
		this.filterTask = new UserSearchTask(this, this.getActivity(), listView, this.searchParams, loc.getLatitude(), loc.getLongitude()); 
		this.filterTask.execute(new String[0]);
	}
	
	
	
	protected void resetSearch()
	{
		// The params are cleared first. Then both tasks are cancelled with interruption allowed,
		// the overlay is hidden, and a fresh empty adapter replaces the list's adapter.
		this.searchParams = null;
		
		//Stop any active tasks
		if(this.userSearchTask != null)
		{
			this.userSearchTask.cancel(true);
			this.userSearchTask = null;
		}
		
		if(this.filterTask != null)
		{
			this.filterTask.cancel(true);
			this.filterTask = null;
		}
		
		if(this.searchHolder != null)
			searchHolder.hide();
		
		adapter = UserSearchAdapter.create(getActivity(), 0, new ArrayList<JSONUserSearchResultsItem>(), getActivity());
		listView.setAdapter(adapter);
	}
	
	
	
	protected void ensureHeaderItem()
	{
		// A missing loading tag counts as loading, so this does nothing until a search has set the
		// tag to false.
		boolean notLoading = 
			listView.getTag(R.string.tag_loading) != null && !((Boolean)listView.getTag(R.string.tag_loading));
		
		// Lists of just [break] or [break, x] are left as they are. For [break, a, b] the break is
		// removed, and for [a] a header built from the params is inserted at position 0.
		if(notLoading &&
			(adapter.getCount() > 2 || !adapter.getItem(0).isBreak())) 
		{
			if(adapter.getCount() > 1 && adapter.getItem(0).isBreak()) 
				adapter.removeItem(adapter.getItem(0));
			else if(adapter.getCount() > 0 && !adapter.getItem(0).isBreak()) 
				adapter.insert(new JSONUserSearchResultsItem(this.searchParams), 0);
			
			listView.setSelection(0);
		}
	}


	/**
	 * Both loaders delegate to the activity and pass this fragment's overlay to it.
	 */
	@Override
	protected void loadCountries(Spinner countrySpinner)
	{
		((UserSearchActivity) getActivity()).loadCountries(countrySpinner, searchHolder);
	}


	@Override
	protected void loadRegions(Spinner regionSpinner, String countryId)
	{
		((UserSearchActivity) getActivity()).loadRegions(regionSpinner, searchHolder, countryId);
	}


	/**
	 * Sets the params without starting a search. A search starts only if this runs before
	 * onCreateView wires the page.
	 */
	public void setSearchParams(JSONUserSearchResultsItem$SearchParams params)
	{
		this.searchParams = params;
	}
}
