/*
 * Runs a debounced display-name search on the Timer's thread once the delay set by
 * DisplayNameCheckedListener ends, using the query captured when the timer was scheduled.
 */
package mpp.bon.android.search.user;

import java.util.TimerTask;

class CheckedDelayedSearchTask extends TimerTask {
    final DisplayNameCheckedListener parentListener;
    final String query;
    
    CheckedDelayedSearchTask(DisplayNameCheckedListener parentListener, String query) {
        super();
        this.parentListener = parentListener;
        this.query = query;
    }

    @Override
    public void run() {
        // The new search is stored on the fragment so the next listener or watcher event can
        // cancel it before starting another.
        this.parentListener.fragment.userSearchTask = 
                new DisplayNameFragment$UserSearch(this.parentListener.fragment, this.parentListener.fragment.getActivity(), 
                        this.parentListener.fragment.maskHelper,
                        this.parentListener.fragment.listView, 
                        this.parentListener.fragment.friendsOnlyCheckBox, this.query);
        this.parentListener.fragment.userSearchTask.execute();
    }
    
}
