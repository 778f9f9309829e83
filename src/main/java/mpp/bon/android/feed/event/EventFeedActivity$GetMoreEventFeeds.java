/*
 * Fetches the next page of an event feed and appends it to the adapter the activity already holds.
 * onPreExecute adds a LOADING placeholder at the end of the list. handleFeeds removes that
 * placeholder, appends the results and moves oldestFeedId to the last item. An empty page sets
 * tag_hasMoreFeeds to false, and a page of fewer than 10 items starts another load at once. Its
 * error traces are prefixed "More.", and the parent then adds "Event.".
 */
package mpp.bon.android.feed.event;

import android.app.Activity;
import android.widget.ListView;

import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class EventFeedActivity$GetMoreEventFeeds
  extends EventFeedActivity$GetEventFeeds
{
  final EventFeedActivity eventFeedActivity;
  
  /**
   * The cursor comes in as oldestFeedId and goes to the parent constructor, which uses the overlay
   * form.
   */
  public EventFeedActivity$GetMoreEventFeeds(EventFeedActivity activity, Activity parentActivity, SpinnerOverlay loadingMask, ListView feedListView, JSONEventItem event, long oldestFeedId)
  {
    super(activity, parentActivity, loadingMask, feedListView, event, oldestFeedId);
    this.eventFeedActivity = activity;
  }
  
  public EventFeedActivity$GetMoreEventFeeds(EventFeedActivity activity, EventFeedActivity$GetEventFeeds other)
  {
    super(activity, other);
    this.eventFeedActivity = activity;
  }
  
  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    // A placeholder is added only when the last item is neither EMPTY nor LOADING, so repeated
    // loads do not stack spinners. The adapter must hold at least one item when this runs.
    if ((!isCancelled()) && 
      (!this.eventFeedActivity.adapter.getItem(this.eventFeedActivity.adapter.getCount() - 1).isEmpty()) && 
      (!this.eventFeedActivity.adapter.getItem(this.eventFeedActivity.adapter.getCount() - 1).isLoading())) {
      this.eventFeedActivity.adapter.add(new JSONFeedItem(ItemType.LOADING));
    }
  }
  
  @Override
  protected void handleFeeds(Activity parentActivity, JSONObject res, boolean fromCache)
  {
    ListView feedList = getListView();
    // Only the list is required. This path never touches the loading overlay or the refresh
    // layout.
    if (feedList == null) {
      return;
    }
    JSONFeedListItem json = new JSONFeedListItem(res);
    removeInvalidItems(json);
    
    // Drop the trailing loading placeholders before appending the new page
    while ((this.eventFeedActivity.adapter.getCount() > 0) && 
      (this.eventFeedActivity.adapter.getItem(
      this.eventFeedActivity.adapter.getCount() - 1).isLoading())) {
      this.eventFeedActivity.adapter.remove(this.eventFeedActivity.adapter
        .getItem(this.eventFeedActivity.adapter.getCount() - 1));
    }
    for (JSONFeedItem item : json.getResults()) {
      this.eventFeedActivity.adapter.add(item);
    }
    
    feedList.setTag(R.string.tag_loading, Boolean.valueOf(false));

    int resultSize = 
      json.getResults() == null ? 0 : json.getResults().size();
    // An empty page marks the list as having no more feeds and leaves the cursor where it was, so
    // paging stops.
    if (resultSize < 1) {
      feedList.setTag(R.string.tag_hasMoreFeeds, Boolean.valueOf(false));
    } else {
      long oldestFeedId = json.getResults().get(json
        .getResults().size() - 1).getId();
      this.eventFeedActivity.oldestFeedId = oldestFeedId;
      // Example: 4 items come back and the last has id 120. oldestFeedId becomes 120, and since 4
      // is below 10 another load starts from 120.
      if (resultSize < 10) {
        new EventFeedActivity$GetMoreEventFeeds(this.eventFeedActivity, parentActivity, 
          this.eventFeedActivity.loadingMask, feedList, this.event, oldestFeedId)
          .execute(new Void[0]);
      }
    }
  }
  
  @Override
  protected RetryableTask<Integer, Result<BONResponse>> createClone()
  {
    // The base copy constructor keeps the event and cursor, so the retry asks for the same page.
    return new EventFeedActivity$GetMoreEventFeeds(this.eventFeedActivity, this);
  }
  
  @Override
  protected JSONObject getTaskDetailsForErr(RequestState errorState, String trace)
  {
    return super.getTaskDetailsForErr(errorState, "More." + trace);
  }
  
  @Override
  protected void showError(Activity parentActivity, RequestState errorState, String trace, Exception ex, String description, boolean useOnRetryButtonListener)
  {
    super.showError(parentActivity, errorState, "More." + trace, ex, description, 
      useOnRetryButtonListener);
  }
}
