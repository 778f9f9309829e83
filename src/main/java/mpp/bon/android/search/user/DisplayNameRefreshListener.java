package mpp.bon.android.search.user;

import android.support.v4.widget.SwipeRefreshLayout;

import chat.android.R;

/**
 * Pull-to-refresh for the name search. It always bypasses both caches and the debounce.
 */
class DisplayNameRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final DisplayNameFragment fragment;
    
    DisplayNameRefreshListener(DisplayNameFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onRefresh() {
        // Text shorter than 3 characters is treated as no query.
        String query = this.fragment.searchEdit.getText().toString().length() < 3 ? 
                "" : this.fragment.searchEdit.getText().toString();
        // dump debounce timer in case text changes while timer is running
        if (this.fragment.debounceTimer != null) {
            this.fragment.debounceTimer.cancel();
            this.fragment.debounceTimer = null;
        }
        
        // dump live search
        if (this.fragment.userSearchTask != null) {
            this.fragment.userSearchTask.cancel(true);
            this.fragment.userSearchTask = null;
        }

        // if the search filter is empty or the query is empty, 
        // then no need to query the server, just display
        // the list of friends
        if (query.length() == 0 || query.equals("")) {
            // reset adapter
            this.fragment.adapter = this.fragment.defaultAdapter;
            this.fragment.setAdapterSafe(this.fragment.listView, this.fragment.adapter);
            this.fragment.endReached = false;
            this.fragment.hasNoResults = false;
            // make sure to handle endless scrolls
            this.fragment.listView.setTag(R.string.tag_loading, false);
            this.fragment.listView.setTag(R.string.tag_hasMoreUsers, true);
            // No task is started on this path, so the spinner has to be stopped here.
            this.fragment.refreshLayout.setRefreshing(false);
            return;
        }
        
        // start new search
        this.fragment.userSearchTask = 
                new DisplayNameFragment$RefreshUserSearch(this.fragment, this.fragment.getActivity(), 
                        this.fragment.listView, 
                        this.fragment.refreshLayout, this.fragment.friendsOnlyCheckBox,
                        this.fragment.searchEdit.getText().toString());
        // The raw text is passed here. It equals query, since this point is reached only with at
        // least 3 characters.
        this.fragment.userSearchTask.execute();        
    }
}
