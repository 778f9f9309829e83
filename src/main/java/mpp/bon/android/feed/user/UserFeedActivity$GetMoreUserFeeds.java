/*
 * Fetches the next, older page of a user's feed and appends it to the list already on screen,
 * reusing the parent task's request and error tagging. Before the request it puts one loading row
 * at the end of the adapter. When results arrive it strips trailing loading rows, appends the
 * items, clears the list's loading tag and moves the activity's oldestFeedId to the last item's
 * id. A short page chains another instance from that id, and an empty page sets the list's
 * hasMoreFeeds tag to false.
 */
package mpp.bon.android.feed.user;

import android.app.Activity;
import android.widget.ListView;

import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.ItemType;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.android.json.JSONUserItem;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class UserFeedActivity$GetMoreUserFeeds extends UserFeedActivity$GetUserFeeds {
  final UserFeedActivity activity;

  public UserFeedActivity$GetMoreUserFeeds(UserFeedActivity enclosing, Activity activity, SpinnerOverlay feedsLoadingMask, ListView listView, JSONUserItem user, long oldestTime) {
    super(enclosing, activity, feedsLoadingMask, listView, user, oldestTime);
    this.activity = enclosing;
  }

  public UserFeedActivity$GetMoreUserFeeds(UserFeedActivity enclosing, UserFeedActivity$GetMoreUserFeeds oldTask) {
    super(enclosing, oldTask);
    this.activity = enclosing;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if(!isCancelled()) {
      // Adds the loading row only when the current last row reports neither isEmpty nor isLoading,
      // so repeated calls never stack a second loading row or put one after an empty-marker row.
      if((this.activity.adapter.getItem(this.activity.adapter.getCount() - 1).isEmpty() == false) && (this.activity.adapter.getItem(this.activity.adapter.getCount() - 1).isLoading() == false)) {
        this.activity.adapter.add(new JSONFeedItem(ItemType.LOADING));
      }
    }
  }

  @Override
  protected void handleFeeds(Activity activity, JSONObject result, boolean isCache) {
    //Check that the list view is still available
    ListView listView = this.getListView();
    if(listView != null) {
      //Start processing JSON
      JSONFeedListItem feedList = new JSONFeedListItem(result);

      //Do caching
      this.removeInvalidItems(feedList);

      //Remove 'loading' indicator first
      while((this.activity.adapter.getCount() > 0) && this.activity.adapter.getItem(this.activity.adapter.getCount() - 1).isLoading() == true) {
        // Rows are taken off the end until the last row is not a loading row or the adapter is
        // empty, so new items are never appended after a leftover spinner row.
        this.activity.adapter.remove(this.activity.adapter.getItem(this.activity.adapter.getCount() - 1));
      }

      //Add all the feed items to the list
      for(JSONFeedItem cur : feedList.getResults()) {
        this.activity.adapter.add(cur);
      }

      //Mark the list as no longer loading
      listView.setTag(R.string.tag_loading, false);

      int numResults = feedList.getResults() == null ? 0 : feedList.getResults().size();
      if(numResults < 1) {
        //Set the flag to no longer load more data
        listView.setTag(R.string.tag_hasMoreFeeds, false);
      } else {
        //Update the last date
        JSONFeedItem lastFeed = feedList.getResults().get(feedList.getResults().size() - 1);

        // Item ids double as the paging cursor. The last, oldest id becomes oldestFeedId for the
        // next page.
        long lastFeedTime = lastFeed.getId();
        this.activity.oldestFeedId = lastFeedTime;

        // A page under ten items starts another fetch at once from lastFeedTime; for example 6
        // results chain a new request, while 10 or more stop and wait for the next loadMore call.
        if(numResults < 10) {
          //Kick off another request automatically
          new UserFeedActivity$GetMoreUserFeeds(this.activity, activity, this.activity.loadingMask, listView, user, lastFeedTime).execute();
        }
      }
    }
  }

  @Override
  protected RetryableTask<Integer, Result<BONResponse>> createClone() {
    // Built through the copy constructor, so the new task keeps this one's list view, user and
    // paging values.
    return new UserFeedActivity$GetMoreUserFeeds(this.activity, this);
  }

  @Override
  protected JSONObject getTaskDetailsForErr(RequestState rs, String tag) {
    // The prefix nests with the parent's own "User." prefix, so a tag "X" reaches the base as
    // "User.More.X".
    tag = "More." + tag;
    return super.getTaskDetailsForErr(rs, tag);
  }

  @Override
  protected void showError(Activity activity, RequestState rs, String tag, Exception ex, String displayMsg, boolean canRetry) {
    tag = "More." + tag;
    super.showError(activity, rs, tag, ex, displayMsg, canRetry);
  }
}
