/*
 * Shows the events that friends are attending in a list that pages and refreshes on swipe. The
 * list view's hasMoreEvents and loading tags hold the paging state that onScroll reads and that
 * GetEventsFriends and the loader classes write. GetEventsFriends fetches the first page in the
 * background, and its onEventsLoaded builds a new EventListAdapter and hides the spinner overlay.
 * RefreshEventsFriends reuses that fetch but merges the result into the existing adapter through
 * updateEvents and stops the swipe indicator.
 */
package mpp.bon.android.event;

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
import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import chat.android.RetryableTask;
import mpp.bon.android.event.adapter.EventListAdapter;
import app.android.json.EventList;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Friends tab of EventActivity. It loads the first page once when created as the current page,
 * pages further on scroll and refreshes on swipe. The loading task writes noEvents, page and
 * totalCount.
 */
public class EventFriendsFragment
  extends Fragment
  implements AbsListView.OnScrollListener, EventListProvider
{
  ListView listView;
  SwipeRefreshLayout swipeRefreshLayout;
  EventListAdapter adapter;
  /**
   * page and totalCount are written only when the first load returns at least one event; an empty
   * result leaves their earlier values unchanged.
   */
  int page;
  int totalCount;
  /**
   * When true, onScroll requests no further pages even if the hasMoreEvents tag is still true.
   */
  boolean noEvents;
  private FrameLayout maskLayout;
  private ImageView maskImage;
  /**
   * Stays null when the fragment is not the current page, and RefreshEventsFriends passes null as
   * its host, so users of this field must allow for null.
   */
  SpinnerOverlay loadingMask;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_event_friends, null);
    // Only the current page loads data. Otherwise the views stay unwired and only a one-item EMPTY
    // adapter is built, so getMaskHelper returns null.
    if (((EventActivity)getActivity()).getCurrentPage() == EventRelation.FRIENDS)
    {
      BON.incrementSessionCount();
      this.swipeRefreshLayout = ((SwipeRefreshLayout)view.findViewById(R.id.srl_event_friends));
      this.listView = ((ListView)view.findViewById(R.id.lv_event_friends));
      this.maskLayout = ((FrameLayout)view.findViewById(R.id.fl_event_friends_mask));
      this.maskImage = ((ImageView)view.findViewById(R.id.iv_event_friends_mask));
      this.loadingMask = new SpinnerOverlay(this.maskLayout, this.maskImage);
      this.loadingMask.setBackgroundEnabled(true);
      this.loadingMask.show();
      this.listView.setOnScrollListener(this);
      this.listView.setDivider(null);
      this.listView.setDividerHeight(0);
      // Starts true so scrolling may request later pages; onEventsLoaded sets it to false when the
      // first page is shorter than def_events_perPg.
      this.listView.setTag(R.string.tag_hasMoreEvents, Boolean.valueOf(true));
      this.listView.setBackgroundColor(Color.TRANSPARENT);
      this.listView.setCacheColorHint(Color.TRANSPARENT);
      // the friends page has no filter, so the filter button is disabled
      ((EventActivity)getActivity()).getFilterButton().setImageResource(R.drawable.ico_filter_dis);
      ((EventActivity)getActivity()).getFilterButton().setClickable(false);
      // The refresh listener is registered before the first load starts, so a swipe can begin
      // while that load is still running.
      this.swipeRefreshLayout.setOnRefreshListener(new EventFriendsRefreshListener(this));
      new GetEventsFriends(this, getActivity(), this.loadingMask, this.listView).execute(new Void[0]);
    }
    else
    {
      ArrayList<JSONEventItem> emptyList = new ArrayList<JSONEventItem>();
      emptyList.add(new JSONEventItem(ItemType.EMPTY));
      this.adapter = new EventListAdapter(getActivity(), R.layout.event_item_friends_empty, emptyList);
    }
    return view;
  }

  @Override
  public FeedAdapter<JSONEventItem> getAdapter() {
    return this.adapter;
  }

  @Override
  public SpinnerOverlay getMaskHelper() {
    return this.loadingMask;
  }

  @Override
  public void onScrollStateChanged(AbsListView absListView, int i) {
  }

  @Override
  public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    // A missing tag counts as false, so a list that never went through the current-page setup
    // never pages.
    boolean hasMoreEvents = absListView.getTag(R.string.tag_hasMoreEvents) == null ? false : ((Boolean)absListView.getTag(R.string.tag_hasMoreEvents)).booleanValue();
    boolean loadingEvents = absListView.getTag(R.string.tag_loading) == null ? false : ((Boolean)absListView.getTag(R.string.tag_loading)).booleanValue();
    if ((hasMoreEvents) && (!loadingEvents) && (!this.noEvents)) {
      // load the next page when fewer than 10 items remain past the first visible one
      if ((i2 > 0) && (i2 - i < 10)) {
        // The loading tag is set before the loader starts, so later scroll callbacks do not start
        // a second loader. Example: with 25 items and the first visible at 16, 25 - 16 = 9 is
        // below 10 and a load starts. The check i2 > 0 skips callbacks made while the list has no
        // items.
        absListView.setTag(R.string.tag_loading, Boolean.valueOf(true));
        new EventFriendsLoader(this, getActivity(), (ListView)absListView).execute(new Void[0]);
      }
    }
  }
  
  /**
   * Background task for the first page: it runs the base GetEvents work, then requests the
   * friends' attending events, and its onEventsLoaded fills the fragment.
   */
  static class GetEventsFriends extends EventActivity$GetEvents {
    final EventFriendsFragment fragment;
    
    public GetEventsFriends(EventFriendsFragment frag, Activity act, SpinnerOverlay host, ListView list) {
      super(act, host, list);
      fragment = frag;
    }
    
    /**
     * Copy constructor used by createClone, so a retry keeps the same fragment.
     */
    public GetEventsFriends(EventFriendsFragment frag, GetEventsFriends src) {
      super(src);
      fragment = frag;
    }

    @Override
    protected Result<BONResponse> doInBackground(Void... params) {
      return loadEvents(params);
    }
    
    protected Result<BONResponse> loadEvents(Void... params) {
      Result<BONResponse> result = null;
      // The base doInBackground runs first and its return value is ignored; only the result of the
      // friends request is returned.
      super.doInBackground(new Void[0]);
      // When the task is cancelled, null is returned and no request is made.
      if (!isCancelled())
        try {
          BONResponse friendsAttending = ApiRequests.getFriendsAttendingEvents(null, null);
          // A response with an error is still wrapped and returned, so the error is handled after
          // the task finishes instead of being thrown.
          if (!friendsAttending.hasError())
            attachFriendees(friendsAttending);
          result = new Result<BONResponse>(friendsAttending);
        } catch (Exception e) {
          // Any exception from the request is carried in the Result rather than thrown from the
          // background thread.
          result = new Result<BONResponse>(e);
        } 
      return result;
    }

    @Override
    protected void onEventsLoaded(Activity activity, JSONObject json, boolean preOrdered) {
      try {
        ((EventActivity)activity).getFilter();
        ListView listView = getList();
        if (listView != null) {
          EventList eventList = new EventList(json);
          int NUMBEROFEVENTS = eventList.getEventItems().size();
          // Example: zero items sets noEvents and adds one EMPTY item, so the adapter shows its
          // empty layout. A first page holding fewer items than def_events_perPg clears
          // hasMoreEvents, so scrolling requests nothing more.
          if (NUMBEROFEVENTS < 1) {
            fragment.noEvents = true;
            eventList.getEventItems().add(new JSONEventItem(ItemType.EMPTY));
          } else {
            fragment.noEvents = false;
            fragment.page = 1;
            fragment.totalCount = eventList.getResultTotalCount();
            if (NUMBEROFEVENTS < BON.getIntegerRes(R.integer.def_events_perPg))
              listView.setTag(R.string.tag_hasMoreEvents, Boolean.valueOf(false));
          }
          // Ads are added only while the friends page is still the current one when the result
          // arrives.
          if (((EventActivity)activity).getCurrentPage() == EventRelation.FRIENDS) {
            FeedAdapter.insertEventAds(eventList.getEventItems());
          }
          fragment.adapter = new EventListAdapter(activity, R.layout.event_item_friends_empty, eventList.getEventItems());
          listView.setAdapter(fragment.adapter);
          // Clearing the loading tag lets onScroll start the next page load.
          listView.setTag(R.string.tag_loading, Boolean.valueOf(false));
          fragment.loadingMask.hide();
        } 
      } catch (Exception e) {
        // The error report uses friendsResult from the base task when it is set; otherwise it uses
        // a new RequestState whose body is the raw JSON.
        RequestState state;
        if (friendsResult == null) {
          state = new RequestState(null);
        } else {
          state = friendsResult;
        } 
        if (friendsResult == null)
          state.setBody(json.toString()); 
        showError(activity, state, "SetAdapter", e, null, true);
      } 
    }
    
    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
      return new GetEventsFriends(fragment, this);
    }
    
    @Override
    protected void showError(Activity dlgHost, RequestState fromResponse, String source, Exception exc, String customMessage, boolean isRetryable) {
      // The source is prefixed with "Friends.", so RefreshEventsFriends, which adds "Refresh."
      // first, reports for example "Friends.Refresh.PostExec$1".
      super.showError(dlgHost, fromResponse, "Friends." + source, exc, customMessage, isRetryable);
    }
  }
  
  /**
   * Swipe-refresh variant: it has no spinner host, holds the SwipeRefreshLayout through a weak
   * reference, and passes new events to updateEvents on the existing adapter.
   */
  static class RefreshEventsFriends extends GetEventsFriends {
    final EventFriendsFragment fragment;
    /**
     * Weak, so the task does not keep the layout reachable after the view is gone; get() may then
     * return null.
     */
    private WeakReference<SwipeRefreshLayout> layoutRef;
    private long topEventId;
    
    public RefreshEventsFriends(EventFriendsFragment frag, Activity act, ListView list, SwipeRefreshLayout layout, long topEventId) {
      super(frag, act, null, list);
      fragment = frag;
      layoutRef = new WeakReference<SwipeRefreshLayout>(layout);
      this.topEventId = topEventId;
    }
    
    /**
     * The clone made for retries shares the same weak layout reference and top event id.
     */
    public RefreshEventsFriends(EventFriendsFragment frag, RefreshEventsFriends src) {
      super(frag, src);
      fragment = frag;
      layoutRef = src.layoutRef;
      topEventId = src.topEventId;
    }

    @Override
    protected void handleResult(Result<BONResponse> result) {
      Activity dlgHost = getActivity();
      ListView listView = getList();
      SpinnerOverlay loadingMask = getHost();
      SwipeRefreshLayout refreshLayout = layoutRef == null ? null : layoutRef.get();
      // Nothing is done when the activity or list is gone, or when neither the spinner nor the
      // refresh layout is left to reset.
      if ((dlgHost == null) || (listView == null) || ((loadingMask == null) && (refreshLayout == null)))
        return; 
      if (result.hasException()) {
        showError(dlgHost, result.getValue(), "PostExec$0", result.getException(), null, false);
      } else {
        BONResponse eventsResult = result.getValue();
        if (eventsResult.hasError()) {
          if (isTaskRetryable()) {
            // retryTask runs a clone made by createClone, which carries the same layout reference
            // and top event id. Execution then falls through to the indicator reset below.
            retryTask(true);
          } else {
            Exception error = eventsResult.hasException() ? eventsResult.getException() : new IllegalStateException(eventsResult.getMessage());
            showError(dlgHost, eventsResult, "PostExec$1", error, null, true);
          } 
        } else {
          try {
            updateEvents(fragment.adapter, new EventList(eventsResult.getJson()));
          } catch (Exception e) {
            showError(dlgHost, eventsResult, "PostExec$2", e, null, false);
          } 
        } 
      } 
      // Both indicators are reset on every path that passes the early return, including the retry
      // and error paths.
      if (loadingMask != null)
        loadingMask.hide(); 
      if (refreshLayout != null)
        refreshLayout.setRefreshing(false); 
    }
    
    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
      return new RefreshEventsFriends(fragment, this);
    }
    
    /**
     * Left empty, so the base pre-execution step does not run for a refresh.
     */
    @Override
    protected void onPreExecute() {
    }
    
    /**
     * Sends the result straight to handleResult instead of the base post-execution path.
     */
    @Override
    protected void onPostExecute(Result<BONResponse> result) {
      handleResult(result);
    }
    
    @Override
    protected void showError(Activity dlgHost, RequestState fromResponse, String source, Exception exc, String customMessage, boolean isRetryable) {
      super.showError(dlgHost, fromResponse, "Refresh." + source, exc, customMessage, isRetryable);
    }
  }
}
