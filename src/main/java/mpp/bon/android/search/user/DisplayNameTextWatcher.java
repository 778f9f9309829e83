package mpp.bon.android.search.user;

import android.text.Editable;
import android.text.TextWatcher;

import java.lang.ref.SoftReference;
import java.util.Timer;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserSearchResultsListItem;

/**
 * Live name search driven by typing. It uses the caches, local filtering or a debounced server
 * request.
 */
class DisplayNameTextWatcher implements TextWatcher {
    private String lastQuery;
    final DisplayNameFragment fragment;
    
    DisplayNameTextWatcher(DisplayNameFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {        
        // The text before the edit, used later to tell whether the query only grew.
        this.lastQuery = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Text shorter than 3 characters is treated as no query.
        String query = this.fragment.searchEdit.getText().toString().length() < 3 ? 
                "" : this.fragment.searchEdit.getText().toString();
        // dump debounce timer in case text changes while timer is running
        if (this.fragment.debounceTimer != null) {
            // Every keystroke restarts the debounce and drops any running search.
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
            this.fragment.maskHelper.hideMask();
            return;
        }
        
        // set cache to appropriate data
        SoftReference<JSONUserSearchResultsListItem> cachedValRef = null;
        // The checkbox state picks which cache answers this query.
        if (this.fragment.friendsOnlyCheckBox.isChecked()) {
            if (this.fragment.checkedCache != null && this.fragment.checkedCache.containsKey(query))
                cachedValRef = this.fragment.checkedCache.get(query);
        }
        else {
            if (this.fragment.cache != null && this.fragment.cache.containsKey(query))
                cachedValRef = this.fragment.cache.get(query);
        }
            
        // check cache first
        if (cachedValRef != null) {                
            // A cleared soft reference falls through to local filtering or the server.
            JSONUserSearchResultsListItem cachedVal = cachedValRef.get();
            if (cachedVal != null) {
                // set endless scroll dependencies and assign new adapter                
                this.fragment.adapter = new DisplayNameSearchAdapter(this.fragment.getActivity(), R.layout.user_item_friend, cachedVal.getResults());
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
                
        // check to see if the end was reached and if the length is more than
        // the last query then filter the current items
        // else query the web service
        if (this.fragment.endReached && query.length() > this.lastQuery.length()) {
            // filter using the current adapter's items and query
            JSONUserSearchResultsListItem filtered = new JSONUserSearchResultsListItem();
            // Once every page is loaded and the text has only grown, the matches are a subset of
            // the current rows, so they are filtered locally instead of fetched. endReached is
            // left as it was.
            filtered.setResults(this.fragment.adapter.filterItems(query));
            this.fragment.adapter = new DisplayNameSearchAdapter(this.fragment.getActivity(), R.layout.user_item_friend, filtered.getResults());
            // The filtered result is cached under the query in the cache for the current checkbox
            // state.
            if (this.fragment.friendsOnlyCheckBox.isChecked())
                this.fragment.checkedCache.put(query, new SoftReference<>(filtered));
            else
                this.fragment.cache.put(query, new SoftReference<>(filtered));
            this.fragment.setAdapterSafe(this.fragment.listView, this.fragment.adapter);
            this.fragment.maskHelper.hideMask();
        }
        else {
            // query the server after the debounce delay
            this.fragment.debounceTimer = new Timer();            
            // If the text changes again before def_filter_delay passes, this request is cancelled.
            this.fragment.debounceTimer.schedule(new TextDelayedSearchTask(this, query), BON.getIntegerRes(R.integer.def_filter_delay));
            this.fragment.maskHelper.showMask();
        }
    }
}
