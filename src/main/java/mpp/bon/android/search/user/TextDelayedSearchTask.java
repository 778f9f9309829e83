package mpp.bon.android.search.user;

import java.util.TimerTask;

/**
 * Runs on the Timer thread after the debounce delay. It searches the query captured when it was
 * scheduled, even if the text has changed since.
 */
class TextDelayedSearchTask extends TimerTask {
    final DisplayNameTextWatcher parentWatcher;
    final String query;
    
    TextDelayedSearchTask(DisplayNameTextWatcher parentWatcher, String query) {
        super();
        this.parentWatcher = parentWatcher;
        this.query = query;
    }

    @Override
    public void run() {
        this.parentWatcher.fragment.userSearchTask = 
                new DisplayNameFragment$UserSearch(this.parentWatcher.fragment,
                        this.parentWatcher.fragment.getActivity(), 
                        this.parentWatcher.fragment.maskHelper,
                        this.parentWatcher.fragment.listView, 
                        this.parentWatcher.fragment.friendsOnlyCheckBox, this.query);
        this.parentWatcher.fragment.userSearchTask.execute();
    }
    
}
