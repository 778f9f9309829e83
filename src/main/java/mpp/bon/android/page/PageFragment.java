/*
 * Base fragment for page lists. It holds the paging state that the load and load-more tasks read
 * and write, and the row button handlers.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import chat.android.R;
import app.android.json.JSONPageItem;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.SpinnerOverlay;

public abstract class PageFragment extends Fragment implements AbsListView.OnScrollListener {

    protected boolean noResults;
    protected ListView listView;
    /**
     * Last page loaded. The first load resets it to 1, and a successful load-more raises it by
     * one.
     */
    protected int pageNumber = 1;
    protected int totalCount = 0;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected SpinnerOverlay spinnerOverlay;

    public void doViewFans(View btn)
    {
        // Reads the row position from the button's tag to find the page item it belongs to.
        int position = (Integer) btn.getTag(R.string.tag_position);
        ListAdapter adapter = listView.getAdapter();
        JSONPageItem item = (JSONPageItem) adapter.getItem(position);
        Activity activity = getActivity();
        NavigationHelper.openFans(activity, item.getId());
    }

    public void doSwitchToProfile(View v)
    {
        try{
            // Any failure, such as a missing tag, is ignored, and nothing opens.
            boolean isPage = (boolean) v.getTag(R.string.tag_isPage);
            if(isPage)
                NavigationHelper.openPageFeed(getActivity(), (long) v.getTag(R.string.tag_userId));
            else
                NavigationHelper.openUserFeed(getActivity(), (long) v.getTag(R.string.tag_userId));
        }
        catch(Exception ex){
        }
    }

}
