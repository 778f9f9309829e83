/*
 * Performs the first load of a page list: it fetches the user's fan pages, attaches each page's
 * fan friends and installs a fresh PageItemAdapter on the list view. onPreExecute shows the
 * spinner and marks the list as loading, and loadPages makes the requests. handleResult either
 * builds the adapter, with a single EMPTY row when nothing came back, or reports the failure and
 * offers a retry. A successful non-empty load resets the owning fragment's pageNumber to 1 and
 * stores totalCount, which the load-more task continues from. An empty load sets noResults, which
 * stops scroll loads.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.widget.ListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import chat.android.RetryableTask;
import mpp.bon.android.page.search.PageItemAdapter;
import app.android.json.ItemType;
import app.android.json.JSONPageItem;
import app.android.json.JSONPageResults;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PageFragment$LoadPages extends RetryableTask<Integer,Result<BONResponse>>{

    private SoftReference<ListView> listViewRef;
    /**
     * The referenced spinner may be null, as for a pull-to-refresh; only a missing list view
     * cancels the task, and every use of the spinner checks for null.
     */
    private SoftReference<SpinnerOverlay> spinnerRef;
    private long userId;
    private String displayName;
    /**
     * Row layout passed to the new adapter. The constructor keeps this default when it is given
     * -1.
     */
    private int layoutResId = R.layout.page_item_empty;

    final PageFragment pageFragment;

    /**
     * Kept from attachFanFriends so an exception report can include the friends reply instead of
     * the pages reply.
     */
    BONResponse friendsResponse = null;
    /**
     * Allows one retry of the fan-friends step per task instance. Clones start with it false
     * again, because the copy constructor does not copy it.
     */
    boolean friendsRetried = false;

    public PageFragment$LoadPages(PageFragment pageFragment, Activity activity, ListView listView, SpinnerOverlay spinnerOverlay, long userId, String displayName, int layoutResId) {
        super(activity);
        this.pageFragment = pageFragment;
        this.listViewRef = new SoftReference<ListView>(listView);
        this.spinnerRef = new SoftReference<SpinnerOverlay>(spinnerOverlay);
        this.userId = userId;
        this.displayName = displayName;
        if(layoutResId != -1)
            this.layoutResId = layoutResId;
    }
    public PageFragment$LoadPages(PageFragment f, PageFragment$LoadPages other) {
        super(other);
        pageFragment = f;
        this.listViewRef = other.listViewRef;
        this.spinnerRef = other.spinnerRef;
        this.userId = other.userId;
        this.displayName = other.displayName;
        this.layoutResId = other.layoutResId;
    }

    @Override
    protected void onPreExecute() {
        // Both references must exist and the list view must still be alive; otherwise the task
        // cancels before any request is made.
        if(spinnerRef != null && listViewRef != null){
            SpinnerOverlay spinner = spinnerRef.get();
            ListView listView = listViewRef.get();
            if(listView != null){
                if(spinner != null)
                    spinner.show();
                listView.setTag(R.string.tag_loading, true);
            } else {
                cancel(true);
            }
        } else {
            cancel(true);
        }
    }

    @Override
    protected Result<BONResponse> doInBackground(Void... params)
    {
        return loadPages(params);
    }

    /**
     * Returns null when cancelled; otherwise it returns a Result with the pages reply, error or
     * not, or with the exception. With userId -1 the request is still made, passing -1, but fan
     * friends are not attached.
     */
    protected Result<BONResponse> loadPages(Void... params)
    {
        BONResponse response;
        Result<BONResponse> result = null;
        super.doInBackground(params);
        if(!isCancelled()){
            response = null;
            try{
                if (userId != -1) {
                    response = ApiRequests.getFanPages(userId);
                    if(!response.hasError())  {
                        response = attachFanFriends(response);
                    }

                    result = new Result<BONResponse>(response);
                } else {
                    result = new Result<BONResponse>(ApiRequests.getFanPages(userId));
                }
            }
            catch(Exception ex){
                // Keeps any pages reply already received, for the error details in handleResult.
                // attachFanFriends catches its own JSON and null failures, so those do not reach
                // here.
                result = new Result<BONResponse>(ex);
                if(response != null)
                    result.setValue(response);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result<BONResponse> result) {
        handleResult(result);
    }

    /**
     * Skips all UI work if the activity or list view is gone; otherwise every branch ends by
     * clearing the loading tag and hiding the spinner. Unlike the load-more task, this acts on the
     * result even when the task was cancelled.
     */
    protected void handleResult(Result<BONResponse> result)
    {
        Activity activity;
        ListView listView;
        SpinnerOverlay spinner;

        if(listViewRef != null && spinnerRef != null){
            activity = getActivity();
            listView = listViewRef.get();
            spinner = spinnerRef.get();
            if(activity != null && listView != null){
                // An exception is only reported. The list keeps whatever adapter it had, and no
                // retry dialog is shown.
                if(result.hasException()){
                    JSONObject details;
                    String who;
                    // The details come from the friends reply if one was made, else from the pages
                    // reply, else they are empty. The was field records which source was used, for
                    // example respf when the friends request had run.
                    if(friendsResponse != null){
                        details = getTaskDetailsForErr(friendsResponse, "PostExec$0");
                        who = "respf";
                    } else if(result.getValue() != null){
                        details = getTaskDetailsForErr(result.getValue(), "PostExec$1");
                        who = "getResult";
                    } else {
                        details = new JSONObject();
                        who = "neither";
                    }
                    try {
                        details.put("was", who);
                    }
                    catch(Exception ex){}
                    BONErrorHandler.reportError(Thread.currentThread(), result.getException(), details.toString());

                } else {
                    BONResponse response = result.getValue();
                    // An error reply is retried automatically while the task allows it; otherwise
                    // a dialog offers retry, with the spinner handed to its listener, or cancel.
                    if(response.hasError()){
                        if(isTaskRetryable()){
                            retryTask(true);
                        } else {
                            LoadPagesRetryTrueListener retry = new LoadPagesRetryTrueListener(this, spinner);
                            LoadPagesFinishListener cancel = new LoadPagesFinishListener(this, activity);
                            ReportDialogs.showRetryDialog(activity,
                                    BON.getResString(R.string.dialog_pages_load_fail) + (BON.isProduction() ? "" : "(0)"),
                                    "Retry", "Cancel", retry, cancel, false);
                        }
                    } else {
                        try {
                            JSONPageResults results = new JSONPageResults(response.getBody());
                            // A reply without a results list counts as no results.
                            ArrayList<JSONPageItem> items = results.getItems() == null ? new ArrayList<JSONPageItem>() : results.getItems();
                            int itemCount = items.size();
                            // With no items, the list gets one EMPTY row in place of results and
                            // scroll loading is switched off. pageNumber and totalCount keep their
                            // old values.
                            if (itemCount < 1) {
                                pageFragment.noResults = true;
                                listView.setTag(R.string.tag_hasMorePages, false);
                                items.add(new JSONPageItem(ItemType.EMPTY));
                            } else {
                                pageFragment.noResults = false;
                                // Paging restarts at 1, so the next load-more asks for page 2
                                // using the total count from this reply.
                                pageFragment.pageNumber = 1;
                                pageFragment.totalCount = results.getTotalCount();
                                // Fewer items than a full page marks this reply as the last one;
                                // for example, 7 items with a per-page count of 20 turn further
                                // scroll loads off.
                                if (itemCount < BON.getIntegerRes(R.integer.def_pages_perPg))
                                    listView.setTag(R.string.tag_hasMorePages, false);
                                else
                                    listView.setTag(R.string.tag_hasMorePages, true);
                            }
                            // The list is passed to insertPageAds before the adapter is built, in
                            // both the empty and the non-empty case.
                            FeedAdapter.insertPageAds(items);
                            // A new adapter replaces the old one, so a reload shows only this
                            // reply's rows.
                            listView.setAdapter(new PageItemAdapter(activity, layoutResId, items));
                        } catch(Exception ex){
                            // A parse failure is reported as a crash with the user's id and name,
                            // and then a retry dialog is shown. Non-production builds append the
                            // line number of the throwing frame to the message.
                            JSONObject details = getTaskDetailsForErr(response, "PostExec$2");
                            try{
                                details.put("UserId", userId);
                                details.put("DisplayName", displayName);
                            }
                            catch(Exception exx){}
                            BONErrorHandler.reportCrash(activity, Thread.currentThread(), ex, details);

                            LoadPagesRetryFalseListener retry = new LoadPagesRetryFalseListener(this, spinner);
                            LoadPagesCancelListener finish = new LoadPagesCancelListener(this, activity);
                            ReportDialogs.showRetryDialog(activity,
                                    BON.getResString(R.string.dialog_pages_load_fail) + (BON.isProduction() ? "" : "(1)" + ex.getStackTrace()[0].getLineNumber()),
                                    "Retry", "Cancel", retry, finish, false);
                        }
                    }
                }
                listView.setTag(R.string.tag_loading, false);
                if (spinner != null)
                    spinner.hide();
            }
        }
    }

    // On a parse failure the lookup is retried once before the error is reported.
    protected BONResponse attachFanFriends(BONResponse response){
        // Collects every page id, makes one fan-friends request for all of them and stores each
        // page's friends, matched by foreign id, on that page. The results are then written back
        // into the body. With no pages, or no friends returned, the body is left unchanged.
        JSONUserListItem fanFriends;
        try {
            JSONPageResults results = new JSONPageResults(response.getBody());
            ArrayList<Long> pageIds = new ArrayList<Long>();
            for (JSONPageItem item: results.getItems()){
                pageIds.add(item.getId());
            }
            if(pageIds.size() > 0){
                friendsResponse = ApiRequests.getFanFriends(pageIds);
                fanFriends = new JSONUserListItem(friendsResponse.getBody());
                if(fanFriends.getItems() != null && fanFriends.getItems().size() > 0){
                    for (int i = 0; i < results.getItems().size(); i++){
                        JSONUserListItem pageFriends = null;
                        ArrayList<JSONUserItem> friends = new ArrayList<JSONUserItem>();
                        JSONPageItem page = results.getItems().get(i);
                        for (int j = 0; j < fanFriends.getItems().size(); j++){
                            if (fanFriends.getItems().get(j).getForeignId() == page.getId()){
                                friends.add(fanFriends.getItems().get(j));
                            }
                        }
                        pageFriends = new JSONUserListItem(friends);
                        page.setFanFriends(pageFriends);
                        results.getItems().set(i, page);
                    }
                    JSONObject obj = results.toJSONObject();
                    response.setBody(obj.toString());
                }
            }
        } catch (JSONException | NullPointerException ex){
            // On a second failure the error is reported as a crash with the friends reply and then
            // swallowed. The load then continues without friends, returning the response as it
            // was.
            if(friendsRetried) {
                JSONObject details = BONErrorHandler.buildTaskErrorJson(friendsResponse, "LoadPages.GetFanFriends$0");
                BONErrorHandler.reportCrash(getActivity(), Thread.currentThread(), ex, details);
            } else {
                friendsRetried = true;
                // The retry repeats the whole step, including the friends request, on the same
                // pages reply, and its return value replaces the response.
                response = attachFanFriends(response);
            }
        }
        return response;
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState responseState, String location) {
        // Prefixes the location so that reports from this task can be told apart from the
        // load-more task's reports.
        return super.getTaskDetailsForErr(responseState, "PageFrag.LoadPages." + location);
    }
}
