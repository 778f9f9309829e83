/*
 * Handles a pull-to-refresh on an event feed by adding newer items after the event header. It
 * requests the newest page and compares it with the item at adapter position 1, the first feed
 * item under the header. If that item appears in the result, the newer items are inserted above
 * it. If it does not, a full GetEventFeeds reload runs instead. The swipe indicator is switched on
 * in onPreExecute and switched off on every path through handleFeeds that gets past the first
 * check.
 */
package mpp.bon.android.feed.event;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.util.ArrayList;

import chat.android.RetryableTask;
import mpp.bon.android.feed.adapter.FeedAdapter;
import app.android.json.JSONEventItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.bon.android.util.BONResponse;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class EventFeedActivity$RefreshEventFeeds
  extends EventFeedActivity$GetEventFeeds
{
  final EventFeedActivity eventFeedActivity;
  
  public EventFeedActivity$RefreshEventFeeds(EventFeedActivity activity, Activity parentActivity, SwipeRefreshLayout refreshLayout, ListView feedListView, JSONEventItem event, long oldestFeedId)
  {
    super(activity, parentActivity, refreshLayout, feedListView, event, oldestFeedId);
    this.eventFeedActivity = activity;
  }
  
  public EventFeedActivity$RefreshEventFeeds(EventFeedActivity activity, EventFeedActivity$GetEventFeeds other)
  {
    super(activity, other);
    this.eventFeedActivity = activity;
  }
  
  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    // The indicator is shown only for a task that was not cancelled and whose layout still exists.
    if (!isCancelled())
    {
      SwipeRefreshLayout refreshLayout = getRefreshLayout();
      if (refreshLayout != null) {
        refreshLayout.setRefreshing(true);
      }
    }
  }
  
  @Override
  protected void handleFeeds(Activity parentActivity, JSONObject res, boolean fromCache)
  {
    ListView feedList = getListView();
    SwipeRefreshLayout refreshLayout = getRefreshLayout();
    // Both the list and the refresh layout are needed, because every later path stops the
    // indicator.
    if ((feedList == null) || (refreshLayout == null)) {
      return;
    }
    JSONFeedListItem json = new JSONFeedListItem(res);
    removeInvalidItems(json);
    int resultSize = json.getResults() == null ? 0 : json.getResults().size();
    if (resultSize > 0)
    {
      // The adapter is assumed to hold at least the header and one feed item. oldestId holds the
      // id of the newest item already shown.
      long oldestId = this.eventFeedActivity.adapter.getItem(1).getId();
      long newestId = json.getResults().get(0).getId();
      // If the top result is not newer than the shown item, nothing is inserted and only the
      // indicator is stopped.
      if (newestId > oldestId)
      {
        boolean foundOldest = false;
        for (JSONFeedItem item : json.getResults()) {
          if (item.getId() == oldestId)
          {
            foundOldest = true;
            break;
          }
        }
        // The newest shown item is not in the result: reload the whole feed
        if (!foundOldest)
        {
          refreshLayout.setRefreshing(false);
          // The reload uses the overlay form with a cursor of Integer.MAX_VALUE, so the whole list
          // is rebuilt from the newest item.
          new EventFeedActivity$GetEventFeeds(this.eventFeedActivity, parentActivity, this.eventFeedActivity.loadingMask, feedList, this.event, 
            Integer.MAX_VALUE)
            .execute(new Void[0]);
          return;
        }
        ArrayList<JSONFeedItem> newFeeds = new ArrayList();
        // Results are newest first, so the loop stops at the first id that is not newer. Example:
        // shown id 100 and results 105, 103, 100, 98 give newFeeds 105 and 103.
        for (JSONFeedItem item : json.getResults()) {
          if (item.getId() > oldestId) {
            newFeeds.add(item);
          } else {
            break;
          }
        }
        // Items are inserted in order from position 1, right after the header, keeping newest-first.
        int position = 1;
        for (JSONFeedItem item : newFeeds) {
          ((FeedAdapter)this.eventFeedActivity.adapter).addItem(item, position++);
        }
      }
    }
    // The full-reload path above stops it before returning.
    refreshLayout.setRefreshing(false);
  }
  
  @Override
  protected JSONObject getTaskDetailsForErr(RequestState errorState, String trace)
  {
    // The trace reads "Event.Refresh.<trace>" once the parent adds its own prefix.
    return super.getTaskDetailsForErr(errorState, "Refresh." + trace);
  }
  
  @Override
  protected void showError(Activity parentActivity, RequestState errorState, String trace, Exception ex, String description, boolean useOnRetryButtonListener)
  {
    super.showError(parentActivity, errorState, "Refresh." + trace, ex, description, 
      useOnRetryButtonListener);
  }
  
  @Override
  protected RetryableTask<Integer, Result<BONResponse>> createClone()
  {
    // The copy keeps the same event, so a retried refresh compares against the list as it is then.
    return new EventFeedActivity$RefreshEventFeeds(this.eventFeedActivity, this);
  }
}
