/*
 * Shows the user's friends as one tab of FriendRequestActivity. When this tab is current,
 * onCreateView sets up the list, spinner overlay and pull-to-refresh and runs GetMyFriends, whose
 * processResult parses the first page into a new FriendRowAdapter and sets the paging fields.
 * Scrolling near the bottom then starts MyFriendsLoadTask, gated by the list view's hasMoreUsers
 * and loading tags and by allUsersLoaded. RefreshMyFriends repeats the request without the
 * full-screen mask and appends the response to the current adapter.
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
import app.android.json.JSONFriendsListItem;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserListItem;
import mpp.bon.android.user.adapter.FriendRowAdapter;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

public class MyFriendsFragment extends Fragment implements AbsListView.OnScrollListener, UserListHost
{
    /**
     * Set to 1 when a first-page load returns at least one friend.
     */
    int page;
    /**
     * Total count from the last first-page load that returned items; an empty load leaves the old
     * value.
     */
    int totalFriends;
    SwipeRefreshLayout refreshLayout;
    ListView listView;
    /**
     * Replaced on every processResult, so RefreshMyFriends appends to whichever adapter is
     * current; null until a first load finishes.
     */
    FriendRowAdapter adapter;
    int adCount = 0;

    /**
     * Set true by an empty first page, which stops onScroll from starting more loads; a later
     * non-empty first page sets it false again.
     */
    boolean allUsersLoaded;
    /**
     * -1 until a response is parsed, then the largest total seen. Once it is 0, later first-page
     * loads skip parsing: a first total of 0 gives max(-1, 0) = 0, so the next processResult shows
     * only the empty row. Totals of 12 then 9 leave it at 12, since Math.max never lowers it.
     */
    int maxTotalFriends = -1;

    private FrameLayout maskLayout;
    private ImageView maskImage;

    /**
     * Created only in onCreateView for the current tab; processResult hides it through the
     * fragment, not through the task.
     */
    SpinnerOverlay mask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    View v = inflater.inflate(R.layout.fragment_my_friends, null);

	    // Assumes the host is a FriendRequestActivity; any other host throws ClassCastException
	    // here.
	    FriendRequestActivity activity = (FriendRequestActivity) this.getActivity();

	    // Only load when this tab is the current one
	    if (activity.getCurrentTab() == UserListType2.MY_FRIENDS)
	    {
		    // When this tab is not current, nothing below runs, so the views, mask and adapter
		    // stay null and getAdapter and getMask return null.
		    BON.incrementSessionCount();
		    
	        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_my_friends);
	        listView = (ListView) v.findViewById(R.id.lv_my_friends);
	        
	        maskLayout = (FrameLayout) v.findViewById(R.id.fl_my_friends_mask);
	        maskImage = (ImageView) v.findViewById(R.id.iv_my_friends_mask);
	        
	        mask = new SpinnerOverlay(maskLayout, maskImage);
	        mask.setBackgroundEnabled(true);
	        // The spinner is shown before the first load starts and is hidden at the end of
	        // processResult.
	        mask.show();
	        
            listView.setOnScrollListener(this);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            // Starts true so scrolling may page; processResult turns it off when the first page
            // comes back short.
            listView.setTag(R.string.tag_hasMoreUsers, true);
            
            // A transparent cache color hint keeps the list from drawing a solid color behind its
            // rows while scrolling.
            listView.setBackgroundColor(Color.TRANSPARENT);
            listView.setCacheColorHint(Color.TRANSPARENT);

            refreshLayout.setOnRefreshListener(new MyFriendsRefreshListener(this));
            
            MyFriendsFragment.GetMyFriends getFriends = new MyFriendsFragment.GetMyFriends(this, this.getActivity(), mask, listView);
            getFriends.execute();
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
        // Tags come back as Objects: a missing tag reads as false, otherwise the stored Boolean is
        // unboxed.
        boolean hasMoreUsers = (Boolean)(view.getTag(R.string.tag_hasMoreUsers) == null? false : view.getTag(R.string.tag_hasMoreUsers));
        boolean loading = (Boolean)(view.getTag(R.string.tag_loading) == null? false : view.getTag(R.string.tag_loading));
        
        // Paging needs more users expected, no load in flight, and a non-empty first page.
        if (hasMoreUsers && !loading && !allUsersLoaded)
        {
            
            //If the total item count minus the first visible item is less than a threshold of items to go, time to load more. In this case 10.
            if (totalItemCount > 0 && totalItemCount - firstVisibleItem < 10)
            {
                // The loading flag is set before the task starts so later scroll callbacks cannot
                // start a second load. processResult clears it.
                view.setTag(R.string.tag_loading, true);
                // With 30 rows, a load starts once firstVisibleItem reaches 21, since 30 - 21 = 9
                // is below 10; at 20 the gap is exactly 10 and nothing starts. An empty list never
                // loads here.
                MyFriendsLoadTask loadTask = new MyFriendsLoadTask(this, this.getActivity(), (ListView)view);
                loadTask.execute();
            }
        }
    }
    
    /**
     * First page load. The response is turned into a fresh adapter in processResult.
     */
    static class GetMyFriends extends UserActivity.GetUsers
    {
        final MyFriendsFragment fragment;
        
        public GetMyFriends(MyFriendsFragment fragment, Activity activity, SpinnerOverlay mask, ListView listView)
        {
            super(activity, mask, listView);
            this.fragment = fragment;
        }
        
        public GetMyFriends(MyFriendsFragment fragment, GetMyFriends task)
        {
            super(task);
            this.fragment = fragment;
        }
        
        @Override
        protected Result<BONResponse> doInBackground(Void... params)
        {
            // The base step runs first and its return value is dropped.
            super.doInBackground();
            // Stays null when the task was cancelled before the request.
            Result<BONResponse> result = null;
            
            if (!this.isCancelled())
            {
                // Exceptions from the request are caught and carried inside the Result rather than
                // escaping the background work.
                try
                {
                    BONResponse apiResponse = ApiRequests.getUserFriends(null, null, null);
                    result = new Result<BONResponse>(apiResponse);
                }
                catch (Exception e)
                {
                    result = new Result<BONResponse>(e);
                }
            }

            return result;
        }

        @Override
        protected void processResult(Activity activity, JSONObject jsonResponse, boolean pagedRequest)
        {
            JSONFriendsListItem usersListItem = null;
            int count = 0;
            
            // Skipped entirely once maxTotalFriends is 0.
            if (fragment.maxTotalFriends != 0)
            {
            	usersListItem = new JSONFriendsListItem(jsonResponse);
	            count = (usersListItem.getItems() == null? 0 : usersListItem.getItems().size());
	            
	            fragment.maxTotalFriends = Math.max(fragment.maxTotalFriends, usersListItem.getTotalCount());
	            
	            //No friends returned: show an empty placeholder row and stop paging
	            if (count < 1)
	            {
	                fragment.allUsersLoaded = true;
	                usersListItem.getItems().add(new JSONUserItem(ItemType.EMPTY));
	            }
	            else
	            {
	                fragment.allUsersLoaded = false;
	                // Only a non-empty first page resets the paging counters.
	                fragment.page = 1;
	                fragment.totalFriends = usersListItem.getTotalCount();
	                // A short first page means nothing more to fetch: with a page size of 20, 12
	                // returned friends turn hasMoreUsers off, while exactly 20 leave it on.
	                if (count < BON.getIntegerRes(R.integer.def_friends_perPg))
	                    fragment.listView.setTag(R.string.tag_hasMoreUsers, false);
	            }

	            // The activity passed in must be a FriendRequestActivity, or this cast throws.
	            FriendRequestActivity requestActivity = (FriendRequestActivity)activity;

	            // Ads are inserted only while this tab is shown; adCount keeps what
	            // insertUserAds returns.
	            if (requestActivity.getCurrentTab() == UserListType2.MY_FRIENDS)
	            	fragment.adCount = FeedAdapter.insertUserAds(usersListItem.getItems());
            }
            else
            {
            	// The response is not read; the list shows only the empty row.
            	usersListItem = new JSONFriendsListItem();
	            usersListItem.getItems().add(new JSONUserItem(ItemType.EMPTY));
            }
            
            // A new adapter replaces the old one, so rows added earlier by paging or refresh are
            // not kept.
            fragment.adapter = new FriendRowAdapter(activity, R.layout.user_item_friend_empty, usersListItem.getItems());
            
            fragment.listView.setAdapter(fragment.adapter);
            // Clearing the loading tag lets onScroll start the next page.
            fragment.listView.setTag(R.string.tag_loading, false);
            
            fragment.mask.hide();
        }

        @Override
        protected RetryableTask<Integer, Result<BONResponse>> createClone()
        {
            // Builds the copy that reruns this request, keeping this fragment and passing the rest
            // through the copy constructor.
            return new MyFriendsFragment.GetMyFriends(fragment, this);
        }
        
        
        @Override
        protected void reportError(Activity activity, RequestState requestState, String methodSignature, Exception ex, String message, boolean allowRetry)
        {
            // Adds the MyFriends. prefix before the base reports the error.
            super.reportError(activity, requestState, "MyFriends." + methodSignature, ex, message, allowRetry);
        }
    }
    
    /**
     * Same request as GetMyFriends, but with no mask, no processResult, and the response appended
     * to the current adapter.
     */
    static class RefreshMyFriends extends MyFriendsFragment.GetMyFriends
    {
        final MyFriendsFragment fragment;
        /**
         * Held weakly so the pending task does not keep the layout alive; a cleared reference
         * reads as null in onPostExecute.
         */
        private WeakReference<SwipeRefreshLayout> refreshLayoutRef;

        public RefreshMyFriends(MyFriendsFragment fragment, Activity activity, ListView listView, SwipeRefreshLayout refreshLayout)
        {
            // No mask: the refresh layout's own spinner is the only progress indicator.
            super(fragment, activity, null, listView);
            this.fragment = fragment;
            this.refreshLayoutRef = new WeakReference<SwipeRefreshLayout>(refreshLayout);
        }

        public RefreshMyFriends(MyFriendsFragment fragment, RefreshMyFriends refresh)
        {
            super(fragment, refresh);
            this.fragment = fragment;
            this.refreshLayoutRef = refresh.refreshLayoutRef;
        }
        
        @Override
        protected void onPreExecute()
        {
            // Skips the parent's pre-execute step
        }
        
        /**
         * Replaces the base handling, so processResult never runs for a refresh: the adapter,
         * paging fields and allUsersLoaded stay as they were.
         */
        @Override
        protected void onPostExecute(Result<BONResponse> result)
        {
            Activity activity = this.getActivity();
            ListView listView = this.getListView();
            SpinnerOverlay mask = this.getProgressHolder();
            SwipeRefreshLayout refreshLayout = this.refreshLayoutRef == null? null : this.refreshLayoutRef.get();

                
            // With the null mask from the constructor, this block runs only while the weak
            // reference still holds the layout.
            if (activity != null
                    && listView != null
                    && (mask != null || refreshLayout != null))
            {
                if (result.hasException())
                    reportError(activity, result.getValue(), "PostExec$0", result.getException(), null, false);
                else
                {
                    BONResponse resultValue = result.getValue();
                    
                    if (resultValue.hasErrors())
                    {
                        // A server error is retried while retries remain; otherwise it is reported
                        // with a Retry button.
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
                            // Parse or append failures are reported without a Retry option.
                            appendItems(this.fragment.adapter, new JSONUserListItem(resultValue.getResponseObject()));
                        }
                        catch (Exception e)
                        {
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

    	        // Runs after every branch, even right after retryTask, so the refresh spinner is
    	        // stopped whatever the outcome.
    	        if (mask != null)
    	            mask.hide();

    	        if (refreshLayout != null)
    	            refreshLayout.setRefreshing(false);
            }
        }

        @Override
        protected RetryableTask<Integer, Result<BONResponse>> createClone()
        {
            return new MyFriendsFragment.RefreshMyFriends(fragment, this);
        }

        @Override
        protected void reportError(Activity activity, RequestState requestState, String methodSignature, Exception ex, String message, boolean allowRetry)
        {
            // Adds Refresh., then the parent adds MyFriends., so PostExec$1 is reported as
            // MyFriends.Refresh.PostExec$1.
            super.reportError(activity, requestState, "Refresh." + methodSignature, ex, message, allowRetry);
        }
    }

    @Override
    public FeedAdapter getAdapter()
    {
        // Null while no first load has finished, including when the fragment was created on
        // another tab.
        return this.adapter;
    }

    @Override
    public SpinnerOverlay getMask()
    {
        // Null when onCreateView ran while another tab was current.
        return this.mask;
    }
}
