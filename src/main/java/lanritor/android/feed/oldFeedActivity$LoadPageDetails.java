/*
 * Loads a page's details and its fan list on a background thread, then decides how the page feed
 * is shown. doInBackground fetches the page, and fillPageFans fetches the fans, stores them on the
 * activity and folds them into the page JSON; the fans response is also kept in resp for error
 * reports. onPostExecute builds a PageFeedAdapter that starts with a page header row and, when
 * fans exist, a fan row. It then either shows a private or missing-page placeholder and marks the
 * activity exhausted, or starts a PageFeedLoadTask for the posts. It also sets page, relationToMe
 * and the status editor's visibility on the activity.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import mpp.bon.android.feed.adapter.PageFeedAdapter;
import app.android.json.JSONFeedDNEItem;
import app.android.json.JSONFeedFanFriendItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedPageItem;
import app.android.json.JSONFeedPrivateItem;
import app.android.json.JSONPageItem;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

import org.json.JSONException;
import org.json.JSONObject;

// Loads the page details and its fans, then starts loading the page feed
 class oldFeedActivity$LoadPageDetails extends RetryableTask<Integer, Result<BONResponse>> {

     /**
      * Held weakly. onPreExecute cancels when either view is gone, and onPostExecute does nothing
      * unless both views and the activity are still alive.
      */
     private WeakReference<ListView> listRef;
     private WeakReference<SpinnerOverlay> helperRef;

     final oldFeedActivity feedActivity;
     /**
      * pageId selects the page and fans requests. The four strings are passed unchanged to
      * PageFeedLoadTask as until, since, limit and flag.
      */
     private long pageId;
     private String limitValue;
     private String untilValue;
     private String sinceValue;
     private String flagValue;

     /**
      * The fans response from the latest fillPageFans call, or null if that call never got it. It
      * is read only when building error reports.
      */
     BONResponse resp = null;

     public oldFeedActivity$LoadPageDetails( oldFeedActivity feedActivity, Activity host, ListView listView, SpinnerOverlay helperMask, long pageId, String untilValue, String sinceValue, String limitValue, String flagValue ) {
         super( host );
         this.feedActivity = feedActivity;
         listRef = new WeakReference<ListView>( listView );
         helperRef = new WeakReference<SpinnerOverlay>( helperMask );

         this.pageId = pageId;
         this.untilValue = untilValue;
         this.sinceValue = sinceValue;
         this.limitValue = limitValue;
         this.flagValue = flagValue;
     }

     /**
      * Copying constructor for createClone. The clone shares the weak view references, and its
      * resp starts as null.
      */
     public oldFeedActivity$LoadPageDetails( oldFeedActivity feedActivity, oldFeedActivity$LoadPageDetails parent) {
         super( parent );
         this.feedActivity = feedActivity;
         listRef = parent.listRef;
         helperRef = parent.helperRef;

         pageId = parent.pageId;
         untilValue = parent.untilValue;
         sinceValue = parent.sinceValue;
         limitValue = parent.limitValue;
         flagValue = parent.flagValue;
     }

     @Override
     protected void onPreExecute() {
         if( listRef != null && helperRef != null ) {
             ListView list = listRef.get();
             SpinnerOverlay helper = helperRef.get();
             if( list != null && helper != null ) {
                 // Marking the list as loading stops onScroll from starting its own load
                 // meanwhile. Unlike the friends task, this one needs the overlay and shows it
                 // itself.
                 list.setTag( R.string.tag_loading, true );
                 helper.show();
             }  else
                 cancel( true );
         } else
             cancel( true );
     }

     @Override
     protected Result<BONResponse> doInBackground( Void... v ) {
         Result<BONResponse> result = null;
         super.doInBackground( v );

         if( !isCancelled() ) {
             BONResponse response = null;
             try {
                 // getPage runs synchronously here, on the background thread.
                 response = ApiRequests.getPage( pageId );
                 if ( !response.hasErrors()) {
                     try {
                         // A fans failure is reported but not fatal: the page response is still
                         // used, only without fan data. resp may still be null in the report if
                         // getPageFans itself threw.
                         response = this.fillPageFans( response );
                     }
                     catch( Exception e ) {
                         JSONObject errorDetails = getTaskDetailsForErr( resp, "LoadPageDetails.doInBG$0" );
                         BONErrorHandler.reportCrash( getActivity(), Thread.currentThread(), e, errorDetails );
                     }
                 }

                 result = new Result<BONResponse>( response );
             }
             catch( Exception e ) {
                 // When getPage succeeded but a later step threw, the page response is kept on the
                 // result so that onPostExecute can report it.
                 result = new Result<BONResponse>( e );
                 if( response != null )
                     result.setValue( response );
             }
         }

         return result;
     }

     @Override protected RetryableTask<Integer, Result<BONResponse>> createClone() {
         return new oldFeedActivity$LoadPageDetails( feedActivity, oldFeedActivity$LoadPageDetails.this );
     }

     @Override
     protected void onPostExecute( Result<BONResponse> result ) {
         if( listRef != null && helperRef != null ) {
             Activity activity = getActivity();
             ListView list = listRef.get();
             SpinnerOverlay helper = helperRef.get();

             if( activity != null && list != null && helper != null ) {
                 // A cancelled task only clears the loading flag and leaves the overlay as it is.
                 if( isCancelled() ) {
                     list.setTag( R.string.tag_loading, false );
                 }
                 else  if( result.hasException() ) {
                     JSONObject errorDetails = null;
                     String which;

                     // Error details come from the fans response when one exists, otherwise from
                     // the result's value. "was" records which source was used, or "neither" when
                     // both are null.
                     if( resp != null ) {
                         which = "respf";
                         errorDetails = getTaskDetailsForErr( resp, "LoadPageDetails.PostExec$0" );
                     } else {
                         which = result.getValue() == null ? "neither" : "getResult";
                         errorDetails = getTaskDetailsForErr( result.getValue(), "LoadPageDetails.PostExec$1" );
                     }

                     try {
                         errorDetails.put( "was", which );
                     }
                     catch( Exception e ) {}

                     // This path uses reportError with the details as a string rather than
                     // reportCrash. It then hides the overlay and clears the loading flag before
                     // offering the retry dialog.
                     BONErrorHandler.reportError( Thread.currentThread(),
                             result.getException(),
                             errorDetails == null ? null : errorDetails.toString() );

                     helper.hide();
                     list.setTag( R.string.tag_loading, false );

                     showRetryDialog( activity, helper );
                 }
                 else {
                     BONResponse response = result.getValue();
                     if( response.hasErrors() ) {
                         // A server error starts a retry whenever isTaskRetryable is true. When it
                         // is false, the timeout dialog appears instead.
                         if( isTaskRetryable() )
                             retryTask( true );
                         else {
                             showRetryDialog( activity, helper );
                         }
                     }
                     else {
                         try {
                             feedActivity.page = new JSONPageItem( response.getBody());
                             // A page id of zero or below is treated as a missing page, which the
                             // else branch shows with a JSONFeedDNEItem.
                             if( feedActivity.page.getId() > 0 ) {
                                 // relationToMe is later passed to NavigationHelper.openPageStatus
                                 // by doShowStatus.
                                 feedActivity.relationToMe = feedActivity.page.getRelationToMe();

                                 ArrayList<JSONFeedItem> results = new ArrayList<JSONFeedItem>();
                                 results.add( new JSONFeedPageItem( feedActivity.page ));

                                 // pageFans is an activity field that fillPageFans sets only when
                                 // fans came back, so the fan row appears only then. A value left
                                 // by an earlier load on the same activity is not cleared.
                                 if( feedActivity.pageFans != null && feedActivity.pageFans.getItems() != null && feedActivity.pageFans.getItems().size() > 0 ) {
                                     results.add( new JSONFeedFanFriendItem( feedActivity.pageFans ));
                                 }

                                 // This adapter is stored on the activity. In the public branch
                                 // below it is not attached to the list here.
                                 feedActivity.feedAdapter = new PageFeedAdapter( activity, R.layout.feed_item_page_no_feed, results );

                                 boolean isFriend = feedActivity.page.isFriend();
                                 boolean isPublic = feedActivity.page.isPublic();
                                 boolean isFeedPublic = feedActivity.page.isFeedPublic();
                                 boolean isFeedCommentable = feedActivity.page.isFeedCommentable();

                                 // Is private, show the private feed item and stop further loading
                                 if( !isFriend && !isFeedPublic ) {
                                     // exhausted stops both onScroll paging and the onResume
                                     // refresh. The private row follows the header and fan rows,
                                     // so the adapter is rebuilt to include it.
                                     feedActivity.exhausted = true;
                                     results.add( new JSONFeedPrivateItem() );

                                     feedActivity.feedAdapter = new PageFeedAdapter( activity, R.layout.feed_item_page_no_feed, results );
                                     list.setAdapter( feedActivity.feedAdapter );

                                     if( helper != null ) {
                                         helper.hide();
                                         list.setTag( R.string.tag_loading, false );
                                     }
                                 }
                                 // Is public, show feed normally
                                 else {
                                     // Example with onCreate's values: until "2147483647", since
                                     // "-1", limit "0", flag "false".
                                     new PageFeedLoadTask( feedActivity, activity, list, helper, pageId ).execute(
                                             untilValue,
                                             sinceValue,
                                             limitValue,
                                             flagValue );
                                 }

                                 // Show the status editor only to friends
                                 if( isFriend || ( isFriend && isFeedCommentable )) {
                                     feedActivity.views.statusEdit.setVisibility( View.VISIBLE );
                                     feedActivity.views.statusEdit.setHint( R.string.status_updatetxt_empty_page );
                                 }
                                 else {
                                     feedActivity.views.statusEdit.setVisibility( View.GONE );
                                 }
                             }
                             else {
                                 // A missing page gets a one-row adapter holding only the
                                 // not-found item. exhausted stops any further loading, and the
                                 // status editor is left as it was.
                                 feedActivity.exhausted = true;

                                 ArrayList<JSONFeedItem> feedItems = new ArrayList<JSONFeedItem>();
                                 feedItems.add( new JSONFeedDNEItem());

                                 feedActivity.feedAdapter = new PageFeedAdapter( activity, R.layout.feed_item_page_no_feed, feedItems );
                                 list.setAdapter( feedActivity.feedAdapter );

                                 if( helper != null ) {
                                     helper.hide();
                                     list.setTag( R.string.tag_loading, false );
                                 }
                             }
                         }
                         catch( Exception e ) {
                             // A parse or view failure here gets its own dialog. The retry
                             // listener is a PageDetailsSkipRetryListener and the cancel listener
                             // a PageDetailsCloseListener. Outside production the message ends in
                             // "(1)", so it can be told apart from the "(0)" of showRetryDialog.
                             JSONObject errorDetails = getTaskDetailsForErr( response, "LoadPageDetails.PostExec$2" );
                             BONErrorHandler.reportCrash( activity , Thread.currentThread(), e, errorDetails );

                             PageDetailsSkipRetryListener retryListener = new PageDetailsSkipRetryListener( this, helper );
                             PageDetailsCloseListener cancelListener = new PageDetailsCloseListener( this, activity );

                             ReportDialogs.showRetryDialog( activity,
                                     BON.getResString( R.string.dialog_title_timeout ),
                                     BON.getResString( R.string.dialog_timeout ) + ( BON.isProduction() ? "" : "(1)" ),
                                     BON.getResString( R.string.dialog_try_again ),
                                     BON.getResString( R.string.dialog_cancel ),
                                     retryListener,
                                     cancelListener,
                                     false );
                         }
                     }//end else
                 }
             }
         }
     }//end onPostExecute

    // The timeout dialog: Try again runs this load again, Cancel closes the screen.
    private void showRetryDialog( Activity activity, SpinnerOverlay helper ) {
        // Outside production builds the message ends in "(0)", which sets it apart from the "(1)"
        // dialog raised after a parse failure in onPostExecute.
        PageDetailsRetryListener retryListener = new PageDetailsRetryListener( this, helper );
        PageDetailsFinishListener cancelListener = new PageDetailsFinishListener( this, activity );

        ReportDialogs.showRetryDialog(activity,
                BON.getResString( R.string.dialog_title_timeout ),
                BON.getResString( R.string.dialog_timeout ) + ( BON.isProduction() ? "" : "(0)" ),
                BON.getResString( R.string.dialog_try_again ),
                BON.getResString( R.string.dialog_cancel ),
                retryListener,
                cancelListener,
                false );
    }

     // Sets the pageFans globally (object and Response)
     protected BONResponse fillPageFans( BONResponse response ) throws JSONException {
         // The page is parsed first, so a malformed page body throws JSONException before any fans
         // request is sent; doInBackground catches and reports it.
         JSONPageItem page = new JSONPageItem( response.getBody());

         ArrayList<Long> fanIds = new ArrayList<Long>();
         fanIds.add( pageId );

         // Stored in resp before parsing, so error reports can include the fans response even when
         // its body fails to parse.
         resp = ApiRequests.getPageFans( pageId );

         // Add page fans to Activity and Added to page object at beginning
         JSONUserListItem fans = new JSONUserListItem( resp.getBody());
         ArrayList<JSONUserItem> userResults = new ArrayList<JSONUserItem>();

         // With no fans the response is returned unchanged, and pageFans keeps whatever it held
         // before.
         if( fans.getItems() != null && fans.getItems().size() > 0 ) {
             feedActivity.pageFans = fans;
             for( JSONUserItem user : fans.getItems()) {
                 userResults.add( user );
             }
             // The page's fan friends get a new list holding the same user objects as pageFans.
             // The body is then rewritten so that onPostExecute sees the fans inside the page
             // JSON.
             page.setFanFriends( new JSONUserListItem( userResults ));
             response.setBody( page.toJSONObject().toString() );
         }
         return response;
     }//end fillPageFans

 }
