/*
 * Shows the received friend requests as a list with pull-to-refresh and paging on scroll.
 * onCreateView sets up its views and starts GetFriendRequests only when the activity's current tab
 * is FRIEND_REQUESTS; otherwise the view is returned with the list, mask and refresh fields left
 * null. GetFriendRequests loads the first page off the UI thread, and its processResult fills the
 * fragment's fields, builds the adapter and reports the count to the activity. onScroll starts
 * FriendRequestLoadTask near the list's end, guarded by the list's tag_hasMoreUsers and
 * tag_loading tags and by allRequestsLoaded. RefreshFriendRequests appends fresh results to the
 * existing adapter, and the activity reaches the adapter and mask through UserListHost.
 */
package app.android.user;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.ItemType;
import app.android.json.JSONFriendRequestListItem;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserListItem;
import mpp.bon.android.user.adapter.FriendsAdapter;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Received friend requests tab of the friend request screen, the twin of PendingRequestFragment.
 * Its first load also updates the request count shown by the activity.
 */
public class FriendRequestFragment extends Fragment implements AbsListView.OnScrollListener, UserListHost
{
    /**
     * Set to 1 by GetFriendRequests when the first page has rows; an empty first page leaves it
     * unchanged.
     */
    int currentPage;
    /**
     * Server total from the first page; the activity shows it as the tab count.
     */
    int totalCount;
    SwipeRefreshLayout refreshLayout;
    ListView listView;
    FriendsAdapter adapter;
    /**
     * Number of ad rows FeedAdapter.insertUserAds reported for the first page; reset to 0 each
     * time the view is created.
     */
    int adCount;

    /**
     * True after an empty first page, which stops onScroll from loading any more pages.
     */
    boolean allRequestsLoaded;

    private FrameLayout maskLayout;
    private ImageView maskImage;

    /**
     * Null when this fragment was created while another tab was current, because only the loading
     * branch builds it.
     */
    SpinnerOverlay mask;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    View v = inflater.inflate(R.layout.fragment_friend_requests, null);

	    // Reset here so a recreated view does not keep the ad count of an earlier list.
	    adCount = 0;
	    
	    // The cast requires this fragment to be hosted by FriendRequestActivity.
	    FriendRequestActivity activity = (FriendRequestActivity) this.getActivity();
	    
	    // Only load when this tab is the current one
	    if (activity.getCurrentTab() == UserListType2.FRIEND_REQUESTS)
	    {
		    BON.incrementSessionCount();
	        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_friend_requests);
	        listView = (ListView) v.findViewById(R.id.lv_friend_requests);
	        
	        maskLayout = (FrameLayout) v.findViewById(R.id.fl_friend_requests_mask);
	        maskImage = (ImageView) v.findViewById(R.id.iv_friend_requests_mask);
	        
	        mask = new SpinnerOverlay(maskLayout, maskImage);
	        // The first load uses the background; the activity's row buttons turn it off before
	        // showing the same mask.
	        mask.setBackgroundEnabled(true);
	        // Shown until processResult hides it.
	        mask.show();
	        
            listView.setOnScrollListener(this);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            // Starts true; a short first page turns it off in processResult.
            listView.setTag(R.string.tag_hasMoreUsers, true);
            
            listView.setBackgroundColor(Color.TRANSPARENT);
            listView.setCacheColorHint(Color.TRANSPARENT);
            
            refreshLayout.setOnRefreshListener(new FriendRequestRefreshListener(this));
            
            // The task holds the fragment so processResult can write its page, total, adapter and
            // flags.
            FriendRequestFragment.GetFriendRequests getRequests = new FriendRequestFragment.GetFriendRequests(this, this.getActivity(), mask, listView);
            getRequests.execute();
	    }

        return v;
	}

	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Either tag may still be unset; a missing tag counts as false.
        boolean hasMoreUsers = (Boolean)(view.getTag(R.string.tag_hasMoreUsers) == null? false : view.getTag(R.string.tag_hasMoreUsers));
        boolean loading = (Boolean)(view.getTag(R.string.tag_loading) == null? false : view.getTag(R.string.tag_loading));
        
        if (hasMoreUsers && !loading && !allRequestsLoaded)
        {
            
            //If the total item count minus the first visible item is less than a threshold of items to go, time to load more. In this case 10.
            if (totalItemCount > 0 && totalItemCount - firstVisibleItem < 10)
            {
                // Marked as loading before the task starts so repeated scroll callbacks start only
                // one load; processResult clears it.
                view.setTag(R.string.tag_loading, true);
                FriendRequestLoadTask loadTask = new FriendRequestLoadTask(this, this.getActivity(), (ListView)view);
                loadTask.execute();
            }
        }
    }

    /**
     * First page of received friend requests. Every response is parsed, with no total kept from
     * earlier loads.
     */
    static class GetFriendRequests extends UserActivity.GetUsers
    {
        final FriendRequestFragment fragment;
        
        public GetFriendRequests(FriendRequestFragment fragment, Activity activity, SpinnerOverlay mask, ListView listView)
        {
            super(activity, mask, listView);
            this.fragment = fragment;
        }
        
        public GetFriendRequests(FriendRequestFragment fragment, GetFriendRequests task)
        {
            super(task);
            this.fragment = fragment;
        }
        
        @Override
        protected Result<BONResponse> doInBackground(Void... params)
        {
            // Runs the parent's background step first; its return value is not used.
            super.doInBackground();
            Result<BONResponse> result = null;
            
            // A cancelled task returns null instead of making the request.
            if (!this.isCancelled())
            {
                try
                {
                    BONResponse apiResponse = ApiRequests.getFriendRequests(null, null);
                    result = new Result<BONResponse>(apiResponse);
                }
                catch (Exception e)
                {
                    // The failure is wrapped rather than thrown, so onPostExecute can report it on
                    // the UI thread.
                    result = new Result<BONResponse>(e);
                }
            }

            return result;
        }

        @Override
        protected void processResult(Activity activity, JSONObject jsonResponse, boolean pagedRequest)
        {
            JSONFriendRequestListItem requestsListItem = null;
            int count = 0;
            
            requestsListItem = new JSONFriendRequestListItem(jsonResponse);

            // A null item list counts as zero rows.
            count = (requestsListItem.getItems() == null? 0 : requestsListItem.getItems().size());
            
            //No requests returned: show an empty placeholder row and stop paging
            if (count < 1)
            {
                fragment.allRequestsLoaded = true;
                requestsListItem.getItems().add(new JSONUserItem(ItemType.EMPTY));
            }
            else
            {
                fragment.allRequestsLoaded = false;
                // Marks the first page as loaded for the paging that follows.
                fragment.currentPage = 1;
                fragment.totalCount = requestsListItem.getTotalCount();
                
                // A short page means nothing follows; with a per-page value of 20, a reply of 12
                // rows sets tag_hasMoreUsers to false and onScroll stops loading.
                if (count < BON.getIntegerRes(R.integer.def_friend_requests_perPg))
                    fragment.listView.setTag(R.string.tag_hasMoreUsers, false);
            }

            FriendRequestActivity requestActivity = (FriendRequestActivity)activity;

            // Ads go in only if the user is still on this tab when the reply arrives.
            if (requestActivity.getCurrentTab() == UserListType2.FRIEND_REQUESTS)
            	fragment.adCount = FeedAdapter.insertUserAds(requestsListItem.getItems());

            // An empty first page shows 0; otherwise the server total, so 37 open requests show 37
            // even if only 20 rows came back.
            requestActivity.setFriendRequestCount(fragment.allRequestsLoaded? 0 : fragment.totalCount);
            // Each first load replaces the adapter and its rows; RefreshFriendRequests appends to
            // this adapter instead.
            fragment.adapter = new FriendsAdapter(activity, R.layout.user_item_friend_request_empty, requestsListItem.getItems());
            
            fragment.listView.setAdapter(fragment.adapter);
            // Clears the flag set by onScroll so the next scroll can load again.
            fragment.listView.setTag(R.string.tag_loading, false);
            
            fragment.mask.hide();
        }

        @Override
        protected RetryableTask<Integer, Result<BONResponse>> createClone()
        {
            // The retry copy keeps the same fragment so its result lands in the same list.
            return new FriendRequestFragment.GetFriendRequests(fragment, this);
        }
        
        @Override
        protected void reportError(Activity activity, RequestState requestState, String methodSignature, Exception ex, String message, boolean allowRetry)
        {
            // Prefixes the error label so reports show which task failed.
            super.reportError(activity, requestState, "Requests." + methodSignature, ex, message, allowRetry);
        }
    }
    
    /**
     * Pull-to-refresh variant with no spinner. It appends results to the current adapter rather
     * than rebuilding it and leaves the request count untouched.
     */
    static class RefreshFriendRequests extends FriendRequestFragment.GetFriendRequests
    {
        /**
         * Shadows the parent's field; both constructors set both fields to the same fragment.
         */
        final FriendRequestFragment fragment;
        private WeakReference<SwipeRefreshLayout> refreshLayoutRef;

        public RefreshFriendRequests(FriendRequestFragment fragment, Activity activity, ListView listView, SwipeRefreshLayout refreshLayout)
        {
            // Passes no mask, so no spinner shows, and the refresh layout's indicator is the only
            // progress shown.
            super(fragment, activity, null, listView);
            this.fragment = fragment;
            // Held weakly so the running task does not keep the layout alive.
            this.refreshLayoutRef = new WeakReference<SwipeRefreshLayout>(refreshLayout);
        }

        public RefreshFriendRequests(FriendRequestFragment fragment, RefreshFriendRequests refresh)
        {
            super(fragment, refresh);
            this.fragment = fragment;
            // The retry copy shares the same weak reference, so it stops the same indicator.
            this.refreshLayoutRef = refresh.refreshLayoutRef;
        }
        
        @Override
        protected void onPreExecute()
        {
            // Skips the parent's pre-execute step
        }
        
        @Override
        protected void onPostExecute(Result<BONResponse> result)
        {
            Activity activity = this.getActivity();
            ListView listView = this.getListView();
            SpinnerOverlay mask = this.getProgressHolder();
            SwipeRefreshLayout refreshLayout = this.refreshLayoutRef == null? null : this.refreshLayoutRef.get();

                
            // Does nothing when the activity or list is gone, or when there is neither a mask nor
            // a refresh layout to hide.
            if (activity != null
                    && listView != null
                    && (mask != null || refreshLayout != null))
            {
                // A failed request is reported without the Retry button.
                if (result.hasException())
                    reportError(activity, result.getValue(), "PostExec$0", result.getException(), null, false);
                else
                {
                    BONResponse resultValue = result.getValue();
                    
                    if (resultValue.hasErrors())
                    {
                        // Server errors are retried while allowed, otherwise reported with a Retry
                        // button.
                        if (this.isTaskRetryable())
                            this.retryTask(true);
                        else
                        {
                            reportError(
                            		activity,
                                    resultValue,
                                    "PostExec$1",
                                    resultValue.hasException()? resultValue.getException() : new IllegalStateException(resultValue.getErrorSummary()),
                                    null,
                                    true);
                        }
                    }
                    else
                    {
                        try
                        {
                            // The reply is parsed as a plain JSONUserListItem and appended;
                            // currentPage, totalCount and the activity's count stay as they were.
                            appendItems(this.fragment.adapter, new JSONUserListItem(resultValue.getResponseObject()));
                        }
                        catch (Exception e)
                        {
                            // A parse or append failure is reported without a retry.
                            reportError(
                            		activity,
                                    resultValue,
                                    "PostExec$2",
                                    e,
                                    null,
                                    false);
                        }
                    }
                }

    	        // Runs after every outcome, including when a retry was started, so the indicator
    	        // stops while the retry runs.
    	        if (mask != null)
    	            mask.hide();

    	        if (refreshLayout != null)
    	            refreshLayout.setRefreshing(false);
            }
        }

        @Override
        protected RetryableTask<Integer, Result<BONResponse>> createClone()
        {
            return new FriendRequestFragment.RefreshFriendRequests(fragment, this);
        }

        @Override
        protected void reportError(Activity activity, RequestState requestState, String methodSignature, Exception ex, String message, boolean allowRetry)
        {
            // Chained through GetFriendRequests, this yields labels like
            // "Requests.Refresh.PostExec$2".
            super.reportError(activity, requestState, "Refresh." + methodSignature, ex, message, allowRetry);
        }
    }



    @Override
    public FeedAdapter getAdapter()
    {
        // Null until the first load has finished.
        return this.adapter;
    }

    @Override
    public SpinnerOverlay getMask()
    {
        // Null when the view was built while another tab was current.
        return this.mask;
    }

}
