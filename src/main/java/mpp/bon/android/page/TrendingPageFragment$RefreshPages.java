/*
 * Refreshes the trending list for a swipe gesture. It reuses the trending load, passing no spinner
 * overlay because the swipe indicator shows progress, and it turns that indicator off once the
 * result comes back.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import app.bon.android.util.BONResponse;
import app.util.tls.Result;

class TrendingPageFragment$RefreshPages extends TrendingPageFragment$TrendingPages {

	final TrendingPageFragment fragment;
	WeakReference<SwipeRefreshLayout> layoutRef;
	@Override
	protected void onPostExecute(Result<BONResponse> result) { handleResult(result); }
	public TrendingPageFragment$RefreshPages(TrendingPageFragment fragment, Activity activity, ListView list, SwipeRefreshLayout layout) {
		super(fragment,activity,list,null);
		this.fragment = fragment;
		// A weak reference means the pending task does not keep the layout alive. If the layout
		// has been collected, only the superclass handling runs.
		this.layoutRef = new WeakReference<SwipeRefreshLayout>(layout);
	}
	@Override
	protected void handleResult(Result<BONResponse> result){ 
		if (this.layoutRef != null)
			if (this.layoutRef.get() != null)
				this.layoutRef.get().setRefreshing(false);
		// The indicator is stopped before the superclass handles the result, whatever the outcome.
		super.handleResult(result); }

}
