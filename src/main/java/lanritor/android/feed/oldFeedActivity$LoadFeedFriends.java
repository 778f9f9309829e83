/*
 * Fetches one page of the home friends feed on a background thread, adds photo details and
 * blocked-user flags to it, and installs the result as the activity's list adapter. onPreExecute
 * marks the list as loading through its tag_loading tag. doInBackground calls the feed API, then
 * runs fillImageDetails and fillBlockedUsers, each of which rewrites the JSON body of the same
 * BONResponse. onPostExecute parses that body into adapter items and writes the owning activity's
 * noMoreFeeds, feedAdapter and totalCount fields. Failures go through reportError, which logs them
 * and offers a retry dialog.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import chat.android.RetryableTask;
import mpp.bon.android.feed.adapter.NoFeedAdapter;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.android.json.JSONImageDetailsItem;
import app.android.json.JSONImageDetailsListItem;
import app.android.json.JsonItemParser;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONArray;
import org.json.JSONObject;

class oldFeedActivity$LoadFeedFriends extends RetryableTask<Integer, Result<BONResponse>> {
    /**
     * Paging cursors and options sent to the feed API. A minId or maxId of zero or below is sent
     * as null. onPostExecute overwrites maxId with the id of the last returned item.
     */
    private long minId;
    private long maxId;
    private int pageSize;
    private boolean includeAll;
    /**
     * Views are held weakly so the task does not keep them reachable. Once a referent is
     * collected, onPreExecute cancels the task, or onPostExecute does nothing.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listRef;
    private WeakReference<SpinnerOverlay> helperRef;
    private WeakReference<SwipeRefreshLayout> refreshRef;

    /**
     * The activity whose noMoreFeeds, feedAdapter and totalCount fields this task writes on
     * success.
     */
    final oldFeedActivity feedActivity;

    public oldFeedActivity$LoadFeedFriends( oldFeedActivity feedActivity, Activity host, ListView listView, SpinnerOverlay helperMask, long minId, long maxId, int pageSize, boolean includeAll ) {
        super( host );
        this.feedActivity = feedActivity;

        this.activityRef = new WeakReference<Activity>( host );
        this.listRef = new WeakReference<ListView>( listView );
        this.helperRef = new WeakReference<SpinnerOverlay>( helperMask );
        // This constructor never supplies a pull-to-refresh layout, so onPostExecute here depends
        // on the spinner overlay still being alive.
        this.refreshRef = null;

        this.minId = minId;
        this.maxId = maxId;
        this.pageSize = pageSize;
        this.includeAll = includeAll;
    }

    /**
     * Copying constructor used by createClone. It shares the parent's weak references and copies
     * its paging values, including a maxId already advanced by the parent's onPostExecute.
     */
    public oldFeedActivity$LoadFeedFriends( oldFeedActivity feedActivity, oldFeedActivity$LoadFeedFriends parent) {
        super( parent );
        this.feedActivity = feedActivity;

        activityRef = parent.activityRef;
        listRef = parent.listRef;
        helperRef = parent.helperRef;
        refreshRef = parent.refreshRef;

        minId = parent.minId;
        maxId = parent.maxId;
        pageSize = parent.pageSize;
        includeAll = parent.includeAll;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Handle task cancellation
        if( isCancelled() )
            return;

        // Assert list view exists
        if( listRef == null ) {
            cancel( true );
        }
        else {
            //Assert list view object reference exists
            ListView list = listRef.get();
            // onScroll reads tag_loading set to true and does not start a second load while this
            // one runs.
            if( list != null )
                list.setTag( R.string.tag_loading, true );
            else {
                cancel( true );
            }
        }
    }

    @Override
    protected Result<BONResponse> doInBackground( Void... params ) {
        // Stays null if the task was cancelled before the request.
        Result<BONResponse> result = null;

        super.doInBackground();
        if( !isCancelled() ) {
            try {
                // Example from onCreate's first load: maxId Integer.MAX_VALUE and minId -1 give a
                // max of "2147483647", a min of null, a size of "0" and includeAll "false".
                BONResponse response = ApiRequests.getFriendsFeed( maxId > 0 ? String.valueOf( maxId ) : null , minId > 0 ? String.valueOf( minId ) : null , String.valueOf( pageSize ), String.valueOf( includeAll ));
                // result is rebuilt after each step so it wraps the latest body. Both fill steps
                // catch and report their own failures and hand the response back, so a failed
                // enrichment still yields a usable feed.
                result = new Result<BONResponse>( response );

                // Enrichment runs only on an error-free response, because both fill methods parse
                // the body as a feed list.
                if( !response.hasErrors() ) {
                    response = fillImageDetails( response );
                    result = new Result<BONResponse>( response );

                    response = fillBlockedUsers( response );
                    result = new Result<BONResponse>( response );
                }
            }
            catch( Exception e ) {
                // An exception from the request itself reaches onPostExecute as the result's
                // exception, with no response attached.
                result = new Result<BONResponse>( e );
            }
        }

        return result;
    }

    /**
     * Builds a fresh copy through the copying constructor, so a retry reuses the same views and
     * paging values.
     */
    @Override protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new oldFeedActivity$LoadFeedFriends( feedActivity, oldFeedActivity$LoadFeedFriends.this );
    }

    @Override
    protected void onPostExecute( Result<BONResponse> result ) {
        // Work happens only when the list and at least one progress view (overlay or refresh
        // layout) can still be reached, along with the activity. Otherwise the result is dropped.
        if( listRef != null && ( helperRef != null || refreshRef != null )) {
            Activity activity = getActivity();
            ListView list = listRef.get();

            SpinnerOverlay helper = helperRef == null ? null : helperRef.get();
            SwipeRefreshLayout refresh = refreshRef == null ? null : refreshRef.get();

            if( activity != null && list != null && ( helper != null || refresh != null )) {
                if( result.hasException() ) {
                    reportError( activity, result.getValue(), result.getException(), "PostExec$0" );
                }
                else {
                    BONResponse response = result.getValue();
                    if( response.hasErrors() ) {
                        // A server error is retried only when the task still allows retries and
                        // the last error is marked retryable. Otherwise it is reported with the
                        // connection-reset exception if there was one, or else with an
                        // IllegalStateException carrying the error summary.
                        if( isTaskRetryable() && response.isLastErrorRetryable()) {
                            retryTask( true );
                        }
                        else {
                            reportError( activity, response, response.hasConnectionReset() ? response.getResetException() : new IllegalStateException( response.getErrorSummary()), "PostExec$1" );
                        }
                    }
                    else {
                        try {
                            JSONFeedListItem feedItems = new JSONFeedListItem( response.getBody() );
                            // If no items, display no feeds adapter
                            int displayCount = feedItems.getResults() == null ? 0 : feedItems.getResults().size();
                            if( displayCount < 1 ) {
                                // An empty page ends paging, because noMoreFeeds stops onScroll
                                // from requesting more. A single blank JSONFeedItem gives
                                // NoFeedAdapter one row in which to draw its empty-state layout.
                                feedActivity.noMoreFeeds = true;

                                BON.setUserActive( false );
                                ArrayList<JSONFeedItem> noFeedItems = new ArrayList<JSONFeedItem>();
                                noFeedItems.add( new JSONFeedItem());

                                feedActivity.feedAdapter = new NoFeedAdapter( activity, R.layout.feed_item_no_feed, noFeedItems );
                            }
                            // Otherwise, update adapter for display and add ads
                            else {
                                feedActivity.noMoreFeeds = false;

                                BON.setUserActive( true );
                                // The next-page cursor is the id of the last item the server sent.
                                // It is taken before invalid items are removed, so a dropped tail
                                // item still advances paging.
                                maxId = feedItems.getResults().get( feedItems.getResults().size() - 1 ).getId();
                                JsonItemParser.removeInvalidItems(feedItems);
                                // The value returned by insertFeedAds for the result list is
                                // stored as the activity's totalCount before that list is handed
                                // to the adapter.
                                feedActivity.totalCount = FeedAdapter.insertFeedAds( feedItems.getResults());
                                // Worked example of the follow-up below: with 12 items returned,
                                // maxId becomes the twelfth item's id. Since 12 is under 20, a
                                // FeedListLoadTask at once asks for items after it, passing the
                                // same minId, pageSize and includeAll as strings.
                                feedActivity.feedAdapter = new mpp.bon.android.feed.adapter.FeedAdapter( activity, R.layout.feed_item_no_feed, feedItems.getResults());

                                // Fewer than 20 items: load more right away
                                if(displayCount < 20)
                                    new FeedListLoadTask( feedActivity, activity, list ).execute(
                                            String.valueOf( maxId ),
                                            String.valueOf( minId ),
                                            String.valueOf( pageSize ),
                                            String.valueOf( includeAll ));
                            }

                            // Both branches reach this point, so the new adapter replaces whatever
                            // the list showed before.
                            list.setAdapter( feedActivity.feedAdapter );

                            if( helper != null )
                                helper.hide();
                            if( refresh != null )
                                refresh.setRefreshing( false );

                            // The loading flag is cleared only after a successful install, which
                            // lets onScroll request the next page.
                            list.setTag( R.string.tag_loading, false );
                        }
                        catch( Exception e ) {
                            // A malformed body or any failure while building the adapter goes to
                            // reportError with the response attached.
                            reportError( activity, response, e, "PostExec$2" );
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects every positive picture id in the feed, fetches their details in one
     * WebApi.getPhotos call and copies each match onto the item's first content image. An id used
     * by several items is listed once per item. Each item takes the first detail with the same id.
     * Items without content or images are left alone, but a match still ends their search. The
     * body is rewritten only when details came back. On any failure the crash is reported with the
     * photo response attached, and the response is returned with the body it had before.
     */
    private BONResponse fillImageDetails( BONResponse feedResponse ) {
        JSONObject details = null;
        try {
            JSONFeedListItem feedList = new JSONFeedListItem( feedResponse.getBody() );
            ArrayList<Long> picIds = new ArrayList<Long>();

            for( JSONFeedItem feedItem : feedList.getResults() ) {
                if( feedItem.getPicId() > 0 )
                    picIds.add( feedItem.getPicId() );
            }

            if( picIds.size() > 0 ) {
                details = WebApi.getPhotos( picIds );
                JSONImageDetailsListItem caps = new JSONImageDetailsListItem( details );

                if( caps.getItems() != null && caps.getItems().size() > 0 ) {
                    for( JSONFeedItem feedItem : feedList.getResults() ) {

                        for( JSONImageDetailsItem cap : caps.getItems()) {
                            if( feedItem.getPicId() == cap.getPicId() ) {
                                if( feedItem.getContent() != null && feedItem.getContent().getImages() != null && feedItem.getContent().getImages().size() > 0 && feedItem.getContent().getImages().get( 0 ) != null ) {
                                    feedItem.getContent().getImages().get( 0 ).copyDetails( cap );
                                }
                                break;
                            }
                        }
                    }

                    feedResponse.setBody( feedList.toJSONObject().toString() );
                }
            }
        }
        catch( Exception e ) {
            JSONObject errorDetails = getTaskDetailsForErr( feedResponse, "FeedFriends.SetImageDetails$0" );
            try { errorDetails.put( "ImageDetailsResponse", details ); } catch( Exception x ) {}

            BONErrorHandler.reportCrash( getActivity(), Thread.currentThread(), e, errorDetails );
        }

        return feedResponse;
    }

    /**
     * Sends the ids of all item authors with a positive id to WebApi.getBlockedUsers. It then
     * flags each item whose author id appears in the returned array under the json_results key.
     * Entries that are not numbers read as -1 through optLong, and the positive check skips them.
     * Every item is compared with every blocked id. The body is rewritten only when that array is
     * non-empty. Failures are reported with the blocked-users response attached but do not stop
     * the load.
     */
    private BONResponse fillBlockedUsers( BONResponse feedResponse ) {
        JSONObject details = null;
        try {
            JSONFeedListItem feedList = new JSONFeedListItem( feedResponse.getBody());
            ArrayList<Long> userIds = new ArrayList<Long>();

            for( JSONFeedItem feedItem : feedList.getResults()) {
                if( feedItem.getUser() != null && feedItem.getUser().getId() > 0 ) {
                    userIds.add( feedItem.getUser().getId());
                }
            }

            if( userIds.size() > 0 ) {
                details = WebApi.getBlockedUsers( userIds );
                JSONArray blockedIds = details.optJSONArray( BON.getResString( R.string.json_results ));

                if( blockedIds != null && blockedIds.length() > 0 ) {
                    for( JSONFeedItem feedItem : feedList.getResults()) {
                        for( int i = 0; i < blockedIds.length(); i ++ ) {
                            long blockedId = blockedIds.optLong( i, -1 );
                            if( blockedId > 0 && feedItem.getUser() != null && feedItem.getUser().getId() == blockedId ) {
                                feedItem.getUser().setIsBlocked( true );
                            }
                        }
                    }

                    feedResponse.setBody( feedList.toJSONObject().toString());
                }
            }
        }
        catch( Exception e ) {
            JSONObject errorDetails = getTaskDetailsForErr( feedResponse, "FeedFriends.SetBlockedUsers$0" );
            try { errorDetails.put( "BlockedUsersResponse", details ); } catch( Exception x ) {}

            BONErrorHandler.reportCrash(getActivity(), Thread.currentThread(), e, errorDetails);
        }

        return feedResponse;
    }

    /**
     * Logs a crash tagged "LoadFeedFriends." plus the call-site code, with the cause wrapped in an
     * IllegalStateException. It then shows an untitled retry dialog whose listeners receive this
     * task: the "Cancel" label and a FinishActivityListener come first, then "Retry" and a
     * RetryFriendsListener.
     */
    private void reportError( Activity activity, BONResponse response, Exception e, String code ) {
        JSONObject errorDetails = getTaskDetailsForErr( response, "LoadFeedFriends." + code );
        BONErrorHandler.reportCrash( activity, Thread.currentThread(), new IllegalStateException( e ), errorDetails );

        ReportDialogs.showRetryDialog( activity,
                null,
                "An error has occurred while processing your request. Please try again later.",
                "Cancel",
                "Retry",
                new FinishActivityListener( this, activity ),
                new RetryFriendsListener( this ),
                false );
    }
}
