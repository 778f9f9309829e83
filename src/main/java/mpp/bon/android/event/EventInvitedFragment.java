/*
 * Shows event invitations in a list whose source depends on the activity's EventFilter. FUTURE
 * requests upcoming invitations, PAST requests expired ones, and ALL requests upcoming ones and
 * then, if that request had no error, expired ones. For ALL, onEventsLoaded joins the upcoming
 * items, a BREAK item and the expired items into one EventJoinAdapter, and records in separate
 * list tags whether each source has more pages. The expiredEvents field carries the expired
 * response from the background fetch to onEventsLoaded, which clears it once it has used it.
 * Paging on scroll and the swipe refresh work as on the friends tab, except that with ALL a
 * refresh rebuilds the adapter through onEventsLoaded.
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
import mpp.bon.android.event.adapter.EventJoinAdapter;
import lanritor.android.gcm.GCMHandler;
import app.android.json.EventList;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

public class EventInvitedFragment
  extends Fragment
  implements AbsListView.OnScrollListener, EventListProvider
{
  ListView listView;
  SwipeRefreshLayout swipeRefreshLayout;
  EventJoinAdapter adapter;
  /**
   * Written on the background thread during an ALL load, then read and set to null on the main
   * thread in onEventsLoaded; while it is still set, it also serves as the error state in that
   * method's catch block.
   */
  BONResponse expiredEvents = null;
  int page;
  int totalCount;
  boolean noEvents;
  private FrameLayout maskLayout;
  private ImageView maskImage;
  SpinnerOverlay loadingMask;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_event_invited, null);
    // Only the current page loads data. Otherwise the views stay unwired and only a one-item EMPTY
    // adapter is built, so getMaskHelper returns null.
    if (((EventActivity)getActivity()).getCurrentPage() == EventRelation.INVITED)
    {
      BON.incrementSessionCount();
      this.swipeRefreshLayout = ((SwipeRefreshLayout)view.findViewById(R.id.srl_event_invited));
      this.listView = ((ListView)view.findViewById(R.id.lv_event_invited));
      this.maskLayout = ((FrameLayout)view.findViewById(R.id.fl_event_invited_mask));
      this.maskImage = ((ImageView)view.findViewById(R.id.iv_event_invited_mask));
      this.loadingMask = new SpinnerOverlay(this.maskLayout, this.maskImage);
      this.loadingMask.setBackgroundEnabled(true);
      this.loadingMask.show();
      this.listView.setOnScrollListener(this);
      this.listView.setDivider(null);
      this.listView.setDividerHeight(0);
      this.listView.setTag(R.string.tag_hasMoreEvents, Boolean.valueOf(true));
      this.listView.setBackgroundColor(Color.TRANSPARENT);
      this.listView.setCacheColorHint(Color.TRANSPARENT);
      ((EventActivity)getActivity()).getFilterButton().setClickable(true);
      // highlight the filter button when a filter other than ALL is active
      if (((EventActivity)getActivity()).getFilter() == EventFilter.ALL) {
        ((EventActivity)getActivity()).getFilterButton().setImageResource(R.drawable.ico_filter);
      }
      else
      {
        ((EventActivity)getActivity()).getFilterButton().setImageResource(R.drawable.ico_filter_hl);
      }
      // Invite notifications are cleared only when this tab is created as the current page.
      GCMHandler.clearEventInviteNotifs(getActivity());
      this.swipeRefreshLayout.setOnRefreshListener(new EventInvitedRefreshListener(this));
      new GetEventsInvited(this, getActivity(), this.loadingMask, this.listView).execute(new Void[0]);
    }
    else
    {
      ArrayList<JSONEventItem> emptyList = new ArrayList<JSONEventItem>();
      emptyList.add(new JSONEventItem(ItemType.EMPTY));
      this.adapter = new EventJoinAdapter(getActivity(), R.layout.event_item_invited_upcoming_empty, emptyList);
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
    boolean hasMoreEvents = absListView.getTag(R.string.tag_hasMoreEvents) == null ? false : ((Boolean)absListView.getTag(R.string.tag_hasMoreEvents)).booleanValue();
    boolean loadingEvents = absListView.getTag(R.string.tag_loading) == null ? false : ((Boolean)absListView.getTag(R.string.tag_loading)).booleanValue();
    if ((hasMoreEvents) && (!loadingEvents) && (!this.noEvents)) {
      // load the next page when fewer than 10 items remain past the first visible one
      if ((i2 > 0) && (i2 - i < 10)) {
        // The loading tag is set before the loader starts, so repeated scroll callbacks start at
        // most one load. Example: with 40 items and the first visible at 35, 40 - 35 = 5 is below
        // 10 and a load starts.
        absListView.setTag(R.string.tag_loading, Boolean.valueOf(true));
        new EventInvitedLoader(this, getActivity(), (ListView)absListView).execute(new Void[0]);
      }
    }
  }
  
  static class GetEventsInvited extends EventActivity$GetEvents {
    final EventInvitedFragment fragment;
    
    public GetEventsInvited(EventInvitedFragment frag, Activity act, SpinnerOverlay host, ListView list) {
      super(act, host, list);
      fragment = frag;
    }
    
    /**
     * Copy constructor used by createClone for retries.
     */
    public GetEventsInvited(EventInvitedFragment frag, GetEventsInvited src) {
      super(src);
      fragment = frag;
    }

    @Override
    protected Result<BONResponse> doInBackground(Void... params) {
      return loadEvents(params);
    }
    
    protected Result<BONResponse> loadEvents(Void... params) {
      BONResponse response = null;
      // The activity and list are read before the base work runs; if either is null, or the task
      // is cancelled, the method returns null and makes no request.
      Activity activity = getActivity();
      ListView list = getList();

      // The base doInBackground result is ignored; only the invitation response is returned.
      super.doInBackground(new Void[0]);
      boolean cancelled = isCancelled();
      Result<BONResponse> result;
      try
      {
        if (!cancelled && (activity != null) && (list != null))
        {
          switch (((EventActivity)activity).getFilter())
          {
          case ALL:
            response = ApiRequests.getInvitedUpcomingEvents(null, null);

            // the expired invitations are kept for showing below the upcoming ones
            if (!(response.hasError()))
            {
              // Fetched only when the upcoming request had no error. If this call throws, the
              // catch replaces the whole result with the exception and the upcoming response is
              // dropped.
              fragment.expiredEvents = ApiRequests.getInvitedExpiredEvents(null, null);
            }
            break;
          case PAST:
            response = ApiRequests.getInvitedExpiredEvents(null, null);
            break;
          case FUTURE:
            response = ApiRequests.getInvitedUpcomingEvents(null, null);
            break;
          default:
            // A filter outside the three cases leaves response null, so a Result wrapping null is
            // returned.
            break;
          }

          result = new Result<BONResponse>(response);
        }
        else
        {
          result = null;
        }
      }
      catch (Exception exc)
      {
        result = new Result<BONResponse>(exc);
      }

      return result;
    }

    @Override
    protected void onEventsLoaded(Activity activity, JSONObject json, boolean preOrdered) {
      try { EventFilter filter = ((EventActivity)activity).getFilter();
        ListView list = getList();

        if (list != null) {
          EventList events = new EventList(json);
          int size = events.getEventItems().size();
          EventList expiredList = null;

          if (filter == EventFilter.ALL) {
            // when the upcoming invitations end within this page, the expired ones follow them
            if ((size == 0) || (size < BON.getIntegerRes(R.integer.def_events_perPg))) {
              // Example: 0 upcoming items, or fewer than def_events_perPg, marks the upcoming
              // source as finished and reads the saved expired response. expiredEvents is then set
              // to null so a later load does not reuse it.
              list.setTag(R.string.tag_hasMoreEventsInvitedUpcoming, Boolean.valueOf(false));
              expiredList = new EventList(fragment.expiredEvents.getJson());
              fragment.expiredEvents = null;

              int expiredSize = expiredList.getEventItems().size();
              if ((expiredSize == 0) || (expiredSize < BON.getIntegerRes(R.integer.def_events_perPg))) {
                list.setTag(R.string.tag_hasMoreEventsInvitedExpired, Boolean.valueOf(false));

                // noEvents is set only when both sources are empty. The EMPTY item goes into
                // expiredList, so the list ends up holding a BREAK followed by EMPTY.
                if (size + expiredSize < 1) {
                  fragment.noEvents = true;
                  expiredList.getEventItems().add(new JSONEventItem(ItemType.EMPTY));
                }
                else
                {
                  fragment.noEvents = false;
                  fragment.page = 1;
                  // totalCount follows the expired list's total here.
                  fragment.totalCount = expiredList.getResultTotalCount();
                  // Both sources ended within the first page, so scrolling requests nothing more.
                  list.setTag(R.string.tag_hasMoreEvents, Boolean.valueOf(false));
                }
              }
              else
              {
                // The expired source filled a whole page, so more expired pages may follow and
                // hasMoreEvents stays true.
                list.setTag(R.string.tag_hasMoreEventsInvitedExpired, Boolean.valueOf(true));
                fragment.noEvents = false;
                fragment.page = 1;
                fragment.totalCount = expiredList.getResultTotalCount();
              }

            }
            else
            {
              // The upcoming source filled a whole page, so the expired response is not used here
              // and expiredEvents stays set.
              list.setTag(R.string.tag_hasMoreEventsInvitedUpcoming, Boolean.valueOf(true));
              fragment.noEvents = false;
              fragment.page = 1;
              fragment.totalCount = events.getResultTotalCount();
            }
          }
          else if (size < 1) {
            fragment.noEvents = true;
            events.getEventItems().add(new JSONEventItem(ItemType.EMPTY));
          } else {
            fragment.noEvents = false;
            fragment.page = 1;
            fragment.totalCount = events.getResultTotalCount();
            if (size < BON.getIntegerRes(R.integer.def_events_perPg)) {
              list.setTag(R.string.tag_hasMoreEvents, Boolean.valueOf(false));
            }
          }

          if (((EventActivity)activity).getCurrentPage() == EventRelation.INVITED) {
            // With a single source, ads are added to it only under PAST; under ALL, ads go only
            // into the expired part below.
            if (filter == EventFilter.PAST) {
              FeedAdapter.insertEventAds(events.getEventItems());
            }
          }

          // A fresh list lets the BREAK and the expired items be appended without changing
          // events.
          ArrayList<JSONEventItem> items = new ArrayList<JSONEventItem>();
          for (JSONEventItem item : events.getEventItems()) {
            items.add(item);
          }

          // The BREAK item and the expired items are added only when expiredList has items, which
          // is the ALL case where the upcoming source ended within this page.
          if ((expiredList != null) && (expiredList.getEventItems().size() > 0)) {
            if (((EventActivity)activity).getCurrentPage() == EventRelation.INVITED) {
              FeedAdapter.insertEventAds(expiredList.getEventItems());
            }
            items.add(new JSONEventItem(ItemType.BREAK));

            for (JSONEventItem item : expiredList.getEventItems()) {
              items.add(item);
            }
          }
          // The empty layout follows the filter: ALL and PAST each have their own, and FUTURE or
          // any other filter uses the upcoming one.
          int emptyLayout;
          if (filter == EventFilter.ALL) {
            emptyLayout = R.layout.event_item_invited_all_empty;
          } else if (filter == EventFilter.PAST) {
            emptyLayout = R.layout.event_item_invited_expired_empty;
          } else {
            emptyLayout = R.layout.event_item_invited_upcoming_empty;
          }
          fragment.adapter = new EventJoinAdapter(activity, emptyLayout, items);

          list.setAdapter(fragment.adapter);
          list.setTag(R.string.tag_loading, Boolean.valueOf(false));
          fragment.loadingMask.hide();
        }
      } catch (Exception exc) {
        // If expiredEvents is still set, it becomes the error state; otherwise a new RequestState
        // holding the raw JSON body is used.
        RequestState state = null == fragment.expiredEvents ? new RequestState(null) : fragment.expiredEvents;

        if (null == fragment.expiredEvents) {
          state.setBody(json.toString());
        }
        showError(activity, state, "SetAdapter", exc, null, true);
      }
    }
    
    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
      return new GetEventsInvited(fragment, this);
    }
    
    @Override
    protected void showError(Activity dlgHost, RequestState fromResponse, String source, Exception exc, String customMessage, boolean isRetryable) {
      super.showError(dlgHost, fromResponse, "Invited." + source, exc, customMessage, isRetryable);
    }
  }
  
  /**
   * Swipe-refresh variant with no spinner host and a weak reference to the SwipeRefreshLayout. The
   * clone shares that reference.
   */
  static class RefreshEventsInvited extends GetEventsInvited { final EventInvitedFragment fragment;
    private WeakReference<SwipeRefreshLayout> layoutRef;
    
    public RefreshEventsInvited(EventInvitedFragment frag, Activity act, ListView list, SwipeRefreshLayout layout) {
      super(frag, act, null, list);
      fragment = frag;
      layoutRef = new WeakReference<SwipeRefreshLayout>(layout);
    }
    
    public RefreshEventsInvited(EventInvitedFragment frag, RefreshEventsInvited src) {
      super(frag, src);
      fragment = frag;
      layoutRef = src.layoutRef;
    }

    @Override
    protected void handleResult(Result<BONResponse> result) {
      Activity dlgHost = getActivity();
      ListView listView = getList();
      SpinnerOverlay loadingMask = getHost();
      SwipeRefreshLayout refreshLayout = layoutRef == null ? null : layoutRef.get();
    
      // Nothing is done when the activity or list is gone, or when neither the spinner nor the
      // refresh layout is left to reset.
      if ((null == dlgHost) || (null == listView) || ((null == loadingMask) && (null == refreshLayout)))
      {
        return;
      }

      if (result.hasException()) {
        showError(dlgHost, result.getValue(), "PostExec$0", result.getException(), null, false);
      }
      else {
        BONResponse eventsResult = result.getValue();

        if (eventsResult.hasError()) {
          if (isTaskRetryable()) {
            // Retries go through a clone made by createClone, then fall through to reset the
            // indicators below.
            retryTask(true);
          }
          else {
            Exception error = eventsResult.hasException() ? eventsResult.getException() : new IllegalStateException(eventsResult.getMessage());

            showError(dlgHost, eventsResult, "PostExec$1", error, null, true);
          }
        }
        else try
          {
            if (((EventActivity)dlgHost).getFilter() == EventFilter.ALL) {
              // With ALL the expired invitations are merged in again, so the list is rebuilt.
              onEventsLoaded(dlgHost, new JSONObject(eventsResult.getJson()), false);
            } else {
              // Otherwise the refresh updates the existing adapter instead of building a new one.
              updateEvents(fragment.adapter, new EventList(eventsResult.getJson()));
            }
          } catch (Exception e) {
            showError(dlgHost, eventsResult, "PostExec$2", e, null, false);
          }
      }
      // Both indicators are reset after every handled outcome, including a retry.
      if (loadingMask != null)
        loadingMask.hide();
      if (null != refreshLayout)
        refreshLayout.setRefreshing(false);
    }
    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
      return new RefreshEventsInvited(fragment, this);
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
    /**
     * Combined with the parent's prefix, a source becomes for example
     * "Invited.Refresh.PostExec$2".
     */
    @Override
    protected void showError(Activity dlgHost, RequestState fromResponse, String source, Exception exc, String customMessage, boolean isRetryable) {
      super.showError(dlgHost, fromResponse, "Refresh." + source, exc, customMessage, isRetryable);
    }
  }
}
