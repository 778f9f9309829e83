/*
 * Swipe-refresh variant of the YourPages load. It passes no overlay to the parent. When a result
 * arrives, it first stops the refresh indicator if the layout is still reachable, then runs the
 * parent's result handling.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import app.bon.android.util.BONResponse;
import app.util.tls.Result;

class YourPageFragment$RefreshPages extends YourPageFragment$YourPages {
	
	
	WeakReference<SwipeRefreshLayout> layoutRef;
	
	public YourPageFragment$RefreshPages(
			YourPageFragment owner,
			Activity activity,
			ListView listView,
			SwipeRefreshLayout refreshLayout) {
		// Passing a null mask means the swipe indicator, not a spinner overlay, shows this load's
		// progress.
		super(owner, activity, listView, null);
		this.refreshOwner = owner;
		layoutRef = new WeakReference<>(refreshLayout);
	}
	
	final YourPageFragment refreshOwner;
	
	
	@Override
	protected void handleResult(Result<BONResponse> result) {
		if((layoutRef != null) && (layoutRef.get()!=null)) {
			layoutRef.get().setRefreshing(false);
		}
		super.handleResult(result);
	}
}
