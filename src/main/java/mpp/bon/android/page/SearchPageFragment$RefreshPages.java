/*
 * Reruns the first-page search from a pull-to-refresh, using the fragment's current filter and no
 * spinner overlay, and stops the swipe indicator before the inherited result handling runs.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import app.bon.android.util.BONResponse;
import app.util.tls.Result;

class SearchPageFragment$RefreshPages extends SearchPageFragment$PageSearch {

	WeakReference<SwipeRefreshLayout> layoutRef;
	final SearchPageFragment fragment;
	
	public SearchPageFragment$RefreshPages(SearchPageFragment pagefragment, Activity activity, ListView list, 
			SwipeRefreshLayout layout, double latitude, double longitude) {
		
		// A null mask is passed because the swipe layout shows progress instead.
		super(pagefragment, activity, list, null, pagefragment.searchParams, latitude, longitude);
		
		fragment = pagefragment;
		layoutRef = new WeakReference<SwipeRefreshLayout>(layout);
	}
	
	/**
	 * Left empty because the inherited version cancels the task when the mask is null, and this
	 * task is built with no mask.
	 */
	@Override
	protected void onPreExecute() {
	}
	
	
	@Override
	protected void onPostExecute(Result<BONResponse> result) {
		
		handleResult(result);
	}
	
	
	@Override
	protected void handleResult(Result<BONResponse> result) {
		
		// The swipe indicator is stopped first, whatever the outcome of the result.
		if (layoutRef != null && layoutRef.get() != null)
			layoutRef.get().setRefreshing(false);
		
		super.handleResult(result);
	}
}
