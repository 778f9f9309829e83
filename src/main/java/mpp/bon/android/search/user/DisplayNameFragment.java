/*
 * Drives the display-name user search page. onCreateView wires up the list, the spinner overlay,
 * the checkbox, the text watcher and pull-to-refresh, but only when the activity's current page is
 * DISPLAY_NAME. The search tasks write page, totalPages, hasNoResults, endReached and adapter back
 * into this fragment, and they cache results per query in two soft-reference maps. onScroll reads
 * those flags and the list's tags to start a DisplayNameSearchTask for the next page.
 * setAdapterSafe installs adapters so that the empty default adapter is replaced rather than
 * reused.
 */
package mpp.bon.android.search.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserSearchResultsItem;
import app.android.json.JSONUserSearchResultsListItem;
import app.bon.android.util.SpinnerOverlay;

public class DisplayNameFragment extends Fragment implements AbsListView.OnScrollListener
{
	
	
	
	/**
	 * page and totalPages are set by the search task when the first page arrives.
	 */
	int page = 1;
	int totalPages = 0;
	
	/**
	 * These two flags are set by the search task and checked by onScroll. Either one being true
	 * stops paging.
	 */
	boolean hasNoResults;
	boolean endReached = false;
	
	Timer debounceTimer;
	
	/**
	 * Result lists are keyed by query text. checkedCache holds searches made with the checkbox
	 * checked, and cache holds the rest.
	 */
	Map<String, SoftReference<JSONUserSearchResultsListItem>> cache;
	Map<String, SoftReference<JSONUserSearchResultsListItem>> checkedCache;
	
	DisplayNameSearchAdapter adapter;
	/**
	 * The empty adapter shown before any search. setAdapterSafe replaces it with a new empty one
	 * whenever it is installed.
	 */
	DisplayNameSearchAdapter defaultAdapter;
	
	SpinnerOverlay maskHelper;
	
	EditText searchEdit;
	CheckBox friendsOnlyCheckBox;
	ListView listView;
	SwipeRefreshLayout refreshLayout;
	
	DisplayNameFragment$UserSearch userSearchTask;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		// Inflate the layout for the fragmentss
        View view = inflater.inflate(R.layout.fragment_search_user_display_name, null);
        
        // Both caches are recreated on every onCreateView, so results cached by an earlier view
        // are dropped.
        this.cache = new HashMap<String, SoftReference<JSONUserSearchResultsListItem>>();
        this.checkedCache = new HashMap<String, SoftReference<JSONUserSearchResultsListItem>>();
        
        defaultAdapter = DisplayNameSearchAdapter.create(
	        	this.getActivity(), 0, 
	        	new ArrayList<JSONUserSearchResultsItem>());
        
        // The views are only looked up and wired when DISPLAY_NAME is the current page. Otherwise
        // only an empty adapter is created, and the view fields are not set here.
        if(((UserSearchActivity)getActivity()).getCurrentPage() == SearchMode.DISPLAY_NAME)
        {
        	BON.incrementSessionCount();
             
	        this.listView = (ListView) view.findViewById(R.id.lv_search_user_display_name);
	        
	        this.listView.setOnScrollListener(this);
	        
	        this.listView.setDivider(null);
	        this.listView.setDividerHeight(0);
	        
	        this.listView.setBackgroundColor(Color.TRANSPARENT);
	        this.listView.setCacheColorHint(Color.TRANSPARENT);
	        
	        FrameLayout fl = (FrameLayout) view.findViewById(R.id.fl_search_user_display_name_mask);
	        ImageView iv = (ImageView) view.findViewById(R.id.iv_search_user_display_name_mask);
	        
	        this.maskHelper = new SpinnerOverlay(fl, iv);
	        
	        this.friendsOnlyCheckBox = (CheckBox)view.findViewById(R.id.cb_search_user_display_name);
	        this.friendsOnlyCheckBox.setOnCheckedChangeListener(new DisplayNameCheckedListener(this));
	        
	        this.searchEdit = (EditText)view.findViewById(R.id.edttxt_search_user_display_name);
	        this.searchEdit.addTextChangedListener(new DisplayNameTextWatcher(this));
	        
	        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_search_user_display_name);
	        refreshLayout.setOnRefreshListener(new DisplayNameRefreshListener(this));
	        
	        
	        this.listView.setAdapter(defaultAdapter);
        }
        else
        	adapter = new DisplayNameSearchAdapter(this.getActivity(), 0, 
        			new ArrayList<JSONUserSearchResultsItem>());
         
        return view;
    }
	
	
	/**
	 * Does nothing when the list already has this adapter. Passing the current default adapter
	 * makes a new empty default and installs that instead, while any other adapter is set as
	 * given.
	 */
	final void setAdapterSafe(ListView l, DisplayNameSearchAdapter adapter)
	{
		if(l.getAdapter() != adapter)
		{
			if(adapter == this.defaultAdapter)
			{
				this.defaultAdapter = 
						DisplayNameSearchAdapter.create(this.getActivity(), 0, 
								new ArrayList<JSONUserSearchResultsItem>());
				
				l.setAdapter(defaultAdapter);
			}
			else
				l.setAdapter(adapter);
		}
	}
	
	
    
//
// Listener Interface Implementations
//    
    

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// Focus is cleared from the current view and from the search field only when a
		// touch-driven scroll begins.
		if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState)
		{
			// Attempt to clear any focusing view
			View v = this.getActivity().getCurrentFocus();
			if(v != null)
				v.clearFocus();
			
			if(this.searchEdit != null)
			{
				this.searchEdit.clearFocus();
			}
			
			if(this.searchEdit != null && this.searchEdit.getParent() != null)
			{
				this.searchEdit.getParent().clearChildFocus(this.searchEdit);
			}
		}
	}

	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		
		boolean hasMore = view.getTag(R.string.tag_hasMoreUsers) == null ? false : 
			((Boolean)view.getTag(R.string.tag_hasMoreUsers)).booleanValue();
		
		boolean loading = view.getTag(R.string.tag_loading) == null ? false : 
			((Boolean)view.getTag(R.string.tag_loading)).booleanValue();
		
		// Pages when fewer than one page of rows remains below the first visible one. For example,
		// with def_filter_perPg of 20, 25 items and row 10 first, 25 − 10 = 15 < 20, so the next
		// page loads.
		if(!hasNoResults && hasMore && !loading && !endReached && 
				totalItemCount > 1 && (totalItemCount - firstVisibleItem) < BON.getIntegerRes(R.integer.def_filter_perPg))
		{
			// The loading tag is set before the task starts, so that repeated onScroll calls do
			// not start another task while this one runs.
			view.setTag(R.string.tag_loading, Boolean.valueOf(true));
			
			DisplayNameSearchTask filterTask = new DisplayNameSearchTask(
					this, this.getActivity(), listView, this.friendsOnlyCheckBox);
			
			// A query shorter than three characters is sent as an empty string. For example, "ab"
			// sends "" and "abc" sends "abc".
			filterTask.execute(searchEdit.getText().toString().
					length() < 3 ? "" : searchEdit.getText().toString());
		}
	}
}
