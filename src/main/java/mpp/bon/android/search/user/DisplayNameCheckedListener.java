package mpp.bon.android.search.user;

import android.widget.CompoundButton;

import java.lang.ref.SoftReference;
import java.util.Timer;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserSearchResultsListItem;

/**
 * Toggling the name checkbox re-runs the current query. Checked and unchecked states keep separate
 * caches.
 */
class DisplayNameCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final DisplayNameFragment fragment;
    
    DisplayNameCheckedListener(DisplayNameFragment fragment) {
        this.fragment = fragment;
    }
        
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }    
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Text shorter than 3 characters is treated as no query.
        String query = this.fragment.searchEdit.getText().toString().length() < 3 ? 
                "" : this.fragment.searchEdit.getText().toString();
        // dump debounce timer in case text changes while timer is running
        if (this.fragment.debounceTimer != null) {
            // Stop any pending or running search so a stale result can't replace the one started
            // here.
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
            // With no query, the default adapter comes back, the end flag is cleared and paging is
            // re-enabled.
            this.fragment.setAdapterSafe(this.fragment.listView, this.fragment.adapter);
            this.fragment.endReached = false;
            this.fragment.hasNoResults = false;
            // make sure to handle endless scrolls
            this.fragment.listView.setTag(R.string.tag_loading, false);
            this.fragment.listView.setTag(R.string.tag_hasMoreUsers, true);
            this.fragment.maskHelper.hideMask();
            return;
        }
        
        // set cache to appropriate data
        SoftReference<JSONUserSearchResultsListItem> cachedValRef = null;
        // Cache entries are soft references. A cleared entry falls through to a server search.
        if (isChecked) {
            if (this.fragment.checkedCache != null && this.fragment.checkedCache.containsKey(query))
                cachedValRef = this.fragment.checkedCache.get(query);
        }
        else {
            if (this.fragment.cache != null && this.fragment.cache.containsKey(query))
                cachedValRef = this.fragment.cache.get(query);
        }
            
        // check cache first
        if (cachedValRef != null) {                
            JSONUserSearchResultsListItem cachedVal = cachedValRef.get();
            // From a cache hit, endReached is set when fewer than def_filter_perPg rows exist. For
            // example, 12 rows at 20 per page means the end was reached.
            if (cachedVal != null) {
                // set endless scroll dependencies and assign new adapter                
                this.fragment.adapter = new DisplayNameSearchAdapter(this.fragment.getActivity(), R.layout.user_item_friend, cachedVal.getResults());
                this.fragment.listView.invalidate();
                this.fragment.setAdapterSafe(this.fragment.listView, this.fragment.adapter);
                // update endless scroll flags
                this.fragment.endReached = this.fragment.adapter.getCount() < 
                        BON.getIntegerRes(R.integer.def_filter_perPg);
                this.fragment.listView.setTag(R.string.tag_loading, false);
                this.fragment.listView.setTag(R.string.tag_hasMoreUsers, true);    
                this.fragment.maskHelper.hideMask();
                return;
            }
        }
                
        // no need to check filter since that has already been 
        // verified to be at least 3 characters long
        // query the server after the debounce delay
        this.fragment.debounceTimer = new Timer();
        // The search starts after def_filter_delay on the Timer's own thread. The mask stays up
        // until a result arrives.
        this.fragment.debounceTimer.schedule(new CheckedDelayedSearchTask(this, query), BON.getIntegerRes(R.integer.def_filter_delay));
        this.fragment.maskHelper.showMask();
    }
}
