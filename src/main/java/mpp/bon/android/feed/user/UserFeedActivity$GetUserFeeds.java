/*
 * Loads the first page of a user's feed and rebuilds the list around it. requestFeeds sends the
 * inherited paging fields and the user's id to the user feed API. handleFeeds turns the JSON into
 * items, puts the profile row first, installs a new UserFeedAdapter and stops whichever loading
 * indicator the task was built with. It records the last item's id in the activity's oldestFeedId
 * and starts GetMoreUserFeeds at once when the page is short. Subclasses reuse its constructors
 * and error tagging.
 */
package mpp.bon.android.feed.user;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import chat.android.R;
import chat.android.RetryableTask;
import lanritor.android.feed.BaseFeedActivity;
import mpp.bon.android.feed.adapter.UserFeedAdapter;
import app.android.json.ItemType;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.android.json.JSONFeedProfileItem;
import app.android.json.JSONUserItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class UserFeedActivity$GetUserFeeds extends BaseFeedActivity.GetFeeds {
  final UserFeedActivity activity;

  /**
   * Supplies the header row and the user id for each request; the copy constructor carries it into
   * retries.
   */
  protected JSONUserItem user;

  public UserFeedActivity$GetUserFeeds(UserFeedActivity enclosing, Activity activity, SpinnerOverlay feedsLoadingMask, ListView listView, JSONUserItem user, long oldestTime) {
    super(enclosing, activity, feedsLoadingMask, listView, oldestTime, 0L, 0, false);
    this.activity = enclosing;
    this.user = user;
  }

  /**
   * Differs from the constructor above only in taking the pull-to-refresh layout instead of the
   * overlay as the indicator to stop.
   */
  public UserFeedActivity$GetUserFeeds(UserFeedActivity enclosing, Activity activity, SwipeRefreshLayout refreshLayout, ListView listView, JSONUserItem user, long oldestTime) {
    super(enclosing, activity, refreshLayout, listView, oldestTime, 0L, 0, false);
    this.activity = enclosing;
    this.user = user;
  }

  public UserFeedActivity$GetUserFeeds(UserFeedActivity enclosing, UserFeedActivity$GetUserFeeds oldTask) {
    super(enclosing, oldTask);
    this.activity = enclosing;
    this.user = oldTask.user;
  }

  @Override
  protected final BONResponse requestFeeds() {
    // Every value, including the user id, is sent as a string.
    return ApiRequests.getUserFriendsFeed(String.valueOf(postId), String.valueOf(ownerId), String.valueOf(position), String.valueOf(refresh), String.valueOf(user.getId()));
  }

  @Override
  protected void handleFeeds(Activity activity, JSONObject result, boolean isCache) {
    //Check that the views are still available
    ListView listView = this.getListView();
    SpinnerOverlay feedsLoadingMask = this.getFeedHelper();
    SwipeRefreshLayout refreshLayout = this.getRefreshLayout();
    // Proceeds when the list exists and at least one of the two indicators does; each indicator is
    // later stopped only if present.
    if((listView != null) && ((feedsLoadingMask != null) || (refreshLayout != null))) {
      //Start processing JSON
      JSONFeedListItem feedList = new JSONFeedListItem(result);

      //Do caching
      this.removeInvalidItems(feedList);

      // Starts at postId so an empty page leaves the cursor unchanged and makes the follow-up
      // check below fail.
      long lastFeedTime = postId;

      int numResults = feedList.getResults() == null ? 0 : feedList.getResults().size();
      if (numResults < 1) {
        //Set the flag to no longer load more data
        this.activity.loadingMore = true;

        //Dummy empty row
        feedList.getResults().add(new JSONFeedItem(ItemType.EMPTY));
      } else {
        //Update the last date
        JSONFeedItem lastFeed = feedList.getResults().get(feedList.getResults().size() - 1);

        lastFeedTime = lastFeed.getId();
        this.activity.loadingMore = false;

        //Set the image count
        this.insertFeedAds(feedList);
      }

      this.activity.oldestFeedId = lastFeedTime;

      //Add the title row
      feedList.getResults().add(0, new JSONFeedProfileItem(user));

      //Create the adapter with the new list of items
      this.activity.adapter = new UserFeedAdapter(activity, R.layout.feed_item_user_no_feed, feedList.getResults());
      // The profile row sits at position 0, so feed rows start at index 1 of the adapter.
      listView.setAdapter(this.activity.adapter);

      //Mark the list as no longer loading
      listView.setTag(R.string.tag_loading, false);

      //Hide the loading overlay
      if (feedsLoadingMask != null) {
        feedsLoadingMask.hide();
      }

      //Disable the refresher layout
      if (refreshLayout != null) {
        refreshLayout.setRefreshing(false);
      }

      //Load more right away if the first page was not full
      if((numResults < 20) && (lastFeedTime != postId)) {
        // For example 12 results make lastFeedTime the twelfth item's id, which differs from
        // postId, so GetMoreUserFeeds starts from it; 0 results leave lastFeedTime equal to
        // postId, and a full page of 20 or more, start nothing.
        new UserFeedActivity$GetMoreUserFeeds(this.activity, activity, feedsLoadingMask, listView, user, lastFeedTime).execute();
      }
    }
  }

  @Override
  protected JSONObject getTaskDetailsForErr(RequestState rs, String tag) {
    tag = "User." + tag;
    // Adds the user's JSON text to the parent's details; if that fails the parent's details are
    // still returned.
    JSONObject extra = super.getTaskDetailsForErr(rs, tag);
    try {
      //Add list of all JSON properties
      extra.put("user", this.user.toString());
    } catch(Exception ex) {
      //Should never happen, report the original error regardless
    }

    return extra;
  }

  @Override
  protected void showError(Activity activity, RequestState rs, String tag, Exception ex, String displayMsg, boolean canRetry) {
    tag = "User." + tag;
    super.showError(activity, rs, tag, ex, displayMsg, canRetry);
  }

  @Override
  protected RetryableTask<Integer, Result<BONResponse>> createClone() {
    // Built through the copy constructor, keeping the same user and views for the retry.
    return new UserFeedActivity$GetUserFeeds(this.activity, this);
  }
}
