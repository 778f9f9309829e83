/*
 * Handles a swipe-to-refresh on the advanced search screen. It stops any search task the fragment
 * still holds, then starts a fresh refresh search with the fragment's current list, refresh layout
 * and search parameters.
 */
package mpp.bon.android.search.user;

import android.support.v4.widget.SwipeRefreshLayout;

class AdvancedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final AdvancedFragment fragment;
	
	AdvancedRefreshListener(AdvancedFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onRefresh() {
        // Both tasks are cancelled and cleared before the new one starts, so no older task keeps
        // writing into the list.
        if (this.fragment.userSearchTask != null) {
            this.fragment.userSearchTask.cancel(true);
            this.fragment.userSearchTask = null;
        }
        
        if (this.fragment.filterTask != null) {
            this.fragment.filterTask.cancel(true);
            this.fragment.filterTask = null;
        }
        
        this.fragment.userSearchTask = new AdvancedFragment$RefreshUserSearch(this.fragment, this.fragment.getActivity(), 
                this.fragment.listView, this.fragment.refreshLayout, this.fragment.searchParams);
        this.fragment.userSearchTask.execute();
    }

}
