package mpp.bon.android.feed.user;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.util.ArrayList;

import chat.android.RetryableTask;
import mpp.bon.android.feed.adapter.FeedAdapter;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.android.json.JSONUserItem;
import app.bon.android.util.BONResponse;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Fetches the newest page and inserts only items newer than the top item shown.
 */
class UserFeedActivity$RefreshUserFeeds extends UserFeedActivity$GetUserFeeds {
  final UserFeedActivity activity;

  public UserFeedActivity$RefreshUserFeeds(UserFeedActivity enclosing, Activity activity, SwipeRefreshLayout refreshLayout, ListView listView, JSONUserItem user, long oldestTime) {
    super(enclosing, activity, refreshLayout, listView, user, oldestTime);
    this.activity = enclosing;
  }

  public UserFeedActivity$RefreshUserFeeds(UserFeedActivity enclosing, UserFeedActivity$RefreshUserFeeds oldTask) {
    super(enclosing, oldTask);
    this.activity = enclosing;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if(!isCancelled()) {
      //Set refreshing flag to true
      SwipeRefreshLayout refreshLayout = this.getRefreshLayout();
      if(refreshLayout != null) {
        // The spinner is set here at the start; handleFeeds clears it, also when a full reload
        // takes over.
        refreshLayout.setRefreshing(true);
      }
    }
  }

  @Override
  protected void handleFeeds(Activity activity, JSONObject result, boolean isCache) {
    //Check that the views are still available
    ListView listView = this.getListView();
    SwipeRefreshLayout refreshLayout = this.getRefreshLayout();
    if((listView != null) && (refreshLayout != null)) {
      //Start processing JSON
      JSONFeedListItem feedList = new JSONFeedListItem(result);

      //Do caching
      this.removeInvalidItems(feedList);

      int numResults = feedList.getResults() == null ? 0 : feedList.getResults().size();
      // An empty result leaves the list exactly as it was.
      if(numResults > 0) {
        //ID of the newest feed currently shown, right after the profile item
        long oldFeedId = this.activity.adapter.getItem(1).getId();

        //Check if there are newer feeds than the ones shown
        JSONFeedItem firstFeed = feedList.getResults().get(0);
        // Ids grow with recency, so nothing is inserted unless the newest fetched id is above the
        // shown top.
        if (firstFeed.getId() > oldFeedId) {
          boolean oldFound = false;

          //Iterate until we find 'oldFeedId' in the list of feed details
          for (JSONFeedItem cur : feedList.getResults()) {
            if (cur.getId() == oldFeedId) {
              oldFound = true;
              break;
            }
          }

          // Without the shown top item in this page there may be a gap, so the feed is rebuilt
          // from the newest item.
          if (!oldFound) {
            //The shown feeds are not in the new page, reload the whole feed
            new UserFeedActivity$GetUserFeeds(this.activity, activity, this.activity.loadingMask, listView, user, Integer.MAX_VALUE).execute();

            // Clears the refresh indicator before returning.
            refreshLayout.setRefreshing(false);
            return;
          } else {
            //Collect all the newer feeds
            ArrayList<JSONFeedItem> newItems = new ArrayList<>();
            for (JSONFeedItem cur : feedList.getResults()) {
              // Relies on newest-first order; the first item that is not newer ends the scan.
              if (cur.getId() > oldFeedId) {
                newItems.add(cur);
              } else {
                //Any other item is older, stop it
                break;
              }
            }

            //Insert the new feeds right after the profile item
            for(int i = newItems.size() - 1; i >= 0; i--) {
              ((FeedAdapter) this.activity.adapter).addItem(newItems.get(i), 1);
            }
          }
        }
      }

      //Stop the refresh indicator
      refreshLayout.setRefreshing(false);
    }
  }

  @Override
  protected JSONObject getTaskDetailsForErr(RequestState rs, String tag) {
    // GetUserFeeds then prepends "User.", so reports read "User.Refresh.<tag>".
    tag = "Refresh." + tag;
    return super.getTaskDetailsForErr(rs, tag);
  }

  @Override
  protected void showError(Activity activity, RequestState rs, String tag, Exception ex, String displayMsg, boolean canRetry) {
    tag = "Refresh." + tag;
    super.showError(activity, rs, tag, ex, displayMsg, canRetry);
  }

  @Override
  protected RetryableTask<Integer, Result<BONResponse>> createClone() {
    // Retry copy of this refresh with the same views and user.
    return new UserFeedActivity$RefreshUserFeeds(this.activity, this);
  }
}
