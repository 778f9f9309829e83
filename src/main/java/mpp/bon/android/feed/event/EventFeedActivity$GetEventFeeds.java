/*
 * Loads the first page of an event's feed and builds the list with the event shown above it. It
 * extends GetFeeds, whose fields postId, ownerId, position and refresh feed requestFeeds.
 * handleFeeds sets the activity's adapter, the oldestFeedId cursor and loadingMore. When the page
 * is short it chains GetMoreEventFeeds. GetMoreEventFeeds and RefreshEventFeeds extend this class
 * and replace handleFeeds. The trace prefixes added here stack with theirs.
 */
package mpp.bon.android.feed.event;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import chat.android.R;
import chat.android.RetryableTask;
import lanritor.android.feed.BaseFeedActivity;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.android.json.JSONFeedEventItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class EventFeedActivity$GetEventFeeds
  extends BaseFeedActivity.GetFeeds
{
  final EventFeedActivity eventFeedActivity;
  protected JSONEventItem event;
  
  /**
   * The first constructor uses the loading overlay, the second the swipe-refresh layout.
   * handleFeeds accepts either one, as long as one of the two still exists.
   */
  public EventFeedActivity$GetEventFeeds(EventFeedActivity activity, Activity parentActivity, SpinnerOverlay loadingMask, ListView feedListView, JSONEventItem event, long oldestFeedTimeStampId)
  {
    super(activity, parentActivity, loadingMask, feedListView, oldestFeedTimeStampId, 0L, 0, false);
    this.eventFeedActivity = activity;
    
    this.event = event;
  }
  
  public EventFeedActivity$GetEventFeeds(EventFeedActivity activity, Activity parentActivity, SwipeRefreshLayout refreshLayout, ListView feedListView, JSONEventItem event, long oldestFeedTimeStampId)
  {
    super(activity, parentActivity, refreshLayout, feedListView, oldestFeedTimeStampId, 0L, 0, false);
    this.eventFeedActivity = activity;
    
    this.event = event;
  }
  
  public EventFeedActivity$GetEventFeeds(EventFeedActivity activity, EventFeedActivity$GetEventFeeds other)
  {
    super(activity, other);
    this.eventFeedActivity = activity;
    
    this.event = other.event;
  }
  
  @Override
  protected final BONResponse requestFeeds()
  {
    // The event's user id is added to the request as a fifth value. event must be non-null before
    // the task runs.
    return ApiRequests.getEventFeed(String.valueOf(this.postId), 
      String.valueOf(this.ownerId), String.valueOf(this.position), 
      String.valueOf(this.refresh), String.valueOf(this.event.getEventUserId()));
  }
  
  @Override
  protected void handleFeeds(Activity parentActivity, JSONObject res, boolean fromCache)
  {
    ListView feedList = getListView();
    SpinnerOverlay loadingMask = getFeedHelper();
    SwipeRefreshLayout refreshLayout = getRefreshLayout();
    // Stops if the list is gone, or if both progress views are gone, since neither could then be
    // hidden.
    if ((feedList == null) || ((loadingMask == null) && (refreshLayout == null))) {
      return;
    }
    JSONFeedListItem json = new JSONFeedListItem(res);
    removeInvalidItems(json);
    
    // The default equals the cursor that was sent, so an empty page leaves oldestFeedId unchanged
    // and blocks the chained load below.
    long oldestFeedId = this.postId;
    int resultSize = 
      json.getResults() == null ? 0 : json.getResults().size();
    if (resultSize < 1)
    {
      // An empty page shows a single EMPTY placeholder and sets loadingMore to true.
      this.eventFeedActivity.loadingMore = true;
      json.getResults().add(new JSONFeedItem(ItemType.EMPTY));
    }
    else
    {
      // The cursor is read before insertFeedAds runs, so inserted ads never become the paging
      // cursor.
      oldestFeedId = json.getResults().get(json
        .getResults().size() - 1).getId();
      this.eventFeedActivity.loadingMore = false;
      insertFeedAds(json);
    }
    this.eventFeedActivity.oldestFeedId = oldestFeedId;
    // The event itself is always shown as the first item
    json.getResults().add(0, new JSONFeedEventItem(this.event));
    
    this.eventFeedActivity.adapter = new EventFeedAdapter(parentActivity, 
      R.layout.feed_item_event_no_feed, json.getResults());
    feedList.setAdapter(this.eventFeedActivity.adapter);
    feedList.setTag(R.string.tag_loading, Boolean.valueOf(false));
    if (loadingMask != null) {
      loadingMask.hide();
    }
    if (refreshLayout != null) {
      refreshLayout.setRefreshing(false);
    }
    // Example: the request was sent from Integer.MAX_VALUE and 12 items came back, the last with
    // id 500. 12 is below 20 and 500 differs from the sent cursor, so the next page is requested
    // from 500 at once.
    if ((resultSize < 20) && (oldestFeedId != this.postId)) {
      new EventFeedActivity$GetMoreEventFeeds(this.eventFeedActivity, parentActivity, loadingMask, 
        feedList, this.event, oldestFeedId).execute(new Void[0]);
    }
  }
  
  @Override
  protected JSONObject getTaskDetailsForErr(RequestState errorState, String trace)
  {
    // The "Event." prefix is added after a subclass's own prefix, so a load-more trace reads
    // "Event.More.<trace>".
    JSONObject err = super.getTaskDetailsForErr(errorState, "Event." + trace);
    try
    {
      // If event is null or toString fails, the report is returned without the event entry.
      err.put("event", this.event.toString());
    }
    catch (Exception ignored) {}
    return err;
  }
  
  @Override
  protected void showError(Activity parentActivity, RequestState errorState, String trace, Exception ex, String description, boolean useOnRetryButtonListener)
  {
    // Only the trace is changed, by adding the "Event." prefix. All other arguments pass through
    // unchanged.
    super.showError(parentActivity, errorState, "Event." + trace, ex, description, 
      useOnRetryButtonListener);
  }
  
  @Override
  protected RetryableTask<Integer, Result<BONResponse>> createClone()
  {
    // Uses the copy constructor, which keeps the same event.
    return new EventFeedActivity$GetEventFeeds(this.eventFeedActivity, this);
  }
}
