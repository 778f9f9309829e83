/*
 * Loads the next page of a page list when the user scrolls near its end, and appends it to the
 * list view's existing PageItemAdapter. onPreExecute appends a LOADING row and marks the list view
 * as loading. loadPages advances the owning fragment's pageNumber and fetches the page together
 * with each page's fan friends. handleResult strips the LOADING rows, sets the has-more tag and
 * appends the items, or offers a retry. The fragment's pageNumber and totalCount are shared with
 * the first-load task, which resets them, and the list view's loading and has-more tags are shared
 * with the fragment's scroll handler.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.widget.ListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import mpp.bon.android.page.search.PageItemAdapter;
import app.android.json.ItemType;
import app.android.json.JSONListItem;
import app.android.json.JSONPageItem;
import app.android.json.JSONPageResults;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PageFragment$LoadMorePages extends RetryableTask<Integer,Result<BONResponse>>{
    /**
     * Held softly so the task does not keep the list view alive. onPreExecute cancels the task
     * once the list view is gone, and handleResult then skips all UI work.
     */
    private SoftReference<ListView> listViewRef;
    /**
     * Taken from the list view in onPreExecute, so handleResult relies on onPreExecute having run
     * on this same instance.
     */
    private PageItemAdapter adapter;
    private long userId;
    private String displayName;

    /**
     * Owner whose pageNumber, totalCount and spinnerOverlay this task reads and writes.
     */
    final PageFragment pageFragment;

    public PageFragment$LoadMorePages(PageFragment pageFragment, Activity activity, ListView listView, long userId, String displayName) {
        super(activity);
        this.pageFragment = pageFragment;
        this.listViewRef = new SoftReference<ListView>(listView);
        this.userId = userId;
        this.displayName = displayName;
    }
    /**
     * Copy constructor for a clone. It shares the list view reference and user fields but not the
     * adapter, which the clone's own onPreExecute fetches again.
     */
    public PageFragment$LoadMorePages(PageFragment f, PageFragment$LoadMorePages other) {
        super(other);
        this.pageFragment = f;
        this.listViewRef = other.listViewRef;
        this.userId = other.userId;
        this.displayName = other.displayName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Nothing is touched once the task is cancelled. A missing list view cancels the task, and
        // loadPages then makes no request.
        if(!isCancelled()){
            if(listViewRef != null){
                ListView listView = listViewRef.get();
                if(listView != null){
                    adapter = (PageItemAdapter) listView.getAdapter();
                    listView.setTag(R.string.tag_loading, true);
                    // The LOADING row is appended only when the last row is not already one, so a
                    // second run on the same list does not stack two.
                    JSONPageItem lastItem = (JSONPageItem) adapter.getItem(listView.getAdapter().getCount() - 1);
                    if (!lastItem.isLoading())
                    {
                        adapter.addItem(new JSONPageItem(ItemType.LOADING));
                    }
                } else {
                    cancel(true);
                }
            } else {
                cancel(true);
            }
        }
    }

    @Override
    protected Result<BONResponse> doInBackground(Void... params)
    {
        return loadPages(params);
    }

    /**
     * Returns null when cancelled, and also for userId -1, which leaves the subclass's override to
     * build the result; otherwise it returns a Result holding the response, whether or not that
     * response has an error.
     */
    protected Result<BONResponse> loadPages(Void... params)
    {
        BONResponse response;
        Result<BONResponse> result = null;
        // Runs RetryableTask's own doInBackground before the request; RecommendedPagesMore reaches
        // this line through super.loadPages.
        super.doInBackground(params);
        if(!isCancelled()){
            response = null;
            try{
                // A userId of -1 means no user: the subclasses that pass it make their own request
                // and advance pageNumber themselves, so nothing is requested here.
                if (userId != -1) {
                    // pageNumber is advanced before the request, so after page 1 is shown this
                    // asks for page 2. It is stepped back if the request fails.
                    pageFragment.pageNumber = pageFragment.pageNumber + 1;
                    response = ApiRequests.getFanPages(String.valueOf(userId), String.valueOf(pageFragment.pageNumber), String.valueOf(pageFragment.totalCount));
                    if(!response.hasError())
                        response = attachFanFriends(response);
                    else
                        pageFragment.pageNumber = pageFragment.pageNumber - 1;
                    result = new Result<>(response);
                }
            }
            catch(Exception ex){
                // Any exception, including one thrown in attachFanFriends after a good page reply,
                // steps pageNumber back so the next scroll asks for the same page. A response that
                // did arrive is kept for the error details.
                pageFragment.pageNumber = pageFragment.pageNumber - 1;
                result = new Result<>(ex);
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
     * Does nothing if the activity or list view is gone. Otherwise, cancelled or not, it ends by
     * clearing the loading tag and hiding the fragment's spinner, so the next scroll can start
     * another load.
     */
    protected void handleResult(Result<BONResponse> result)
    {
        Activity activity;
        ListView listView;

        if(listViewRef != null){
            activity = getActivity();
            listView = listViewRef.get();
            if(activity != null && listView != null){
                if(!isCancelled()){
                    // An exception is reported and the loading row removed. No retry dialog is shown.
                    if(result.hasException()){
                        JSONObject details = null;
                        // Details are built only when a response came back before the exception.
                        if(result.getValue() != null)
                            details = getTaskDetailsForErr(result.getValue(), "PostExec$0");
                        BONErrorHandler.reportError(Thread.currentThread(), result.getException(),
                                details == null ? null : details.toString());
                        // Removes every trailing LOADING row, not just one, and stops at the first
                        // real item or at an empty adapter.
                        while ((adapter.getCount() > 0) && (((JSONPageItem) adapter.getItem(adapter.getCount() - 1)).isLoading()))
                        {
                            adapter.removeItem((JSONListItem) adapter.getItem(adapter.getCount() - 1));
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        BONResponse response = result.getValue();
                        if(response.hasError()){
                            // An error reply is retried automatically while the task allows it,
                            // otherwise a retry dialog is shown. In both cases the LOADING row
                            // stays in the list.
                            if(isTaskRetryable()){
                                retryTask(true);
                            } else {
                                LoadMorePagesRetryTrueListener retry = new LoadMorePagesRetryTrueListener(this);
                                LoadMorePagesCancelListener cancel = new LoadMorePagesCancelListener(this, activity);
                                // The suffix differs from the parse-failure dialog's (11) and is
                                // shown only outside production.
                                ReportDialogs.showRetryDialog(activity,
                                        BON.getResString(R.string.dialog_pages_load_more_fail) + (BON.isProduction() ? "" : "(00)"),
                                        "Retry", "Cancel", retry, cancel, false);
                            }
                        } else {
                            try {
                                JSONPageResults results = new JSONPageResults(response.getBody());
                                // A full page means more may follow. With a per-page count of,
                                // say, 20, a reply of 20 items keeps the has-more tag true, while
                                // 12 or 0 items set it false and stop further scroll loads.
                                int itemCount = results == null ? 0 : results.getItems() == null ? 0 : results.getItems().size();
                                if (itemCount < 1 || itemCount < BON.getIntegerRes(R.integer.def_pages_perPg))
                                    listView.setTag(R.string.tag_hasMorePages, false);
                                else
                                    listView.setTag(R.string.tag_hasMorePages, true);
                                while ((adapter.getCount() > 0) && (((JSONPageItem) adapter.getItem(adapter.getCount() - 1)).isLoading()))
                                {
                                    adapter.removeItem((JSONListItem) adapter.getItem(adapter.getCount() - 1));
                                }
                                // The whole list is appended, with the ad rows this call adds. A reply
                                // without a results list appends nothing.
                                if (results.getItems() != null) {
                                    adapter.insertPageAdsCounted(results.getItems());
                                    for (int i = 0; i < results.getItems().size(); i++)
                                        adapter.addItem(results.getItems().get(i));
                                }
                                adapter.notifyDataSetChanged();
                            } catch(Exception ex){
                                // A body that fails to parse is reported as a crash with the
                                // user's id and name, and a retry dialog follows. If the failure
                                // came before the removal loop, the LOADING rows stay.
                                JSONObject details = getTaskDetailsForErr(response, "PostExec$1");
                                // A failure to add these fields is ignored, so the report is still
                                // sent.
                                try{
                                    details.put("UserId", userId);
                                    details.put("DisplayName", displayName);
                                }
                                catch(Exception exx){}
                                BONErrorHandler.reportCrash(activity, Thread.currentThread(), ex, details);

                                LoadMorePagesRetryFalseListener retry = new LoadMorePagesRetryFalseListener(this);
                                LoadMorePagesDismissListener finish = new LoadMorePagesDismissListener(this, activity);
                                ReportDialogs.showRetryDialog(activity,
                                        BON.getResString(R.string.dialog_pages_load_more_fail) + (BON.isProduction() ? "" : "(11)"),
                                        "Retry", "Cancel", retry, finish, false);
                            }
                        }
                    }
                }
                listView.setTag(R.string.tag_loading, false);
                pageFragment.spinnerOverlay.hide();
            }
        }

    }

    /**
     * Makes one extra request for the fan friends of all pages in the reply and writes them back
     * into the body, so handleResult parses pages that already carry their friends. Matching is by
     * foreign id: for pages 5 and 7 and friends with foreign ids 5, 5 and 7, page 5 gets two and
     * page 7 one, and a page with no match gets an empty list. With no pages or no friends, the
     * body is returned unchanged. JSON errors propagate to loadPages.
     */
    protected BONResponse attachFanFriends(BONResponse response) throws JSONException
    {
        JSONUserListItem fanFriends;
        JSONPageResults results = new JSONPageResults(response.getBody());
        ArrayList<Long> pageIds = new ArrayList<Long>();
        for (JSONPageItem item: results.getItems()){
            pageIds.add(item.getId());
        }
        if(pageIds.size() > 0){
            BONResponse frResp = ApiRequests.getFanFriends(pageIds);
            fanFriends = new JSONUserListItem(frResp.getBody());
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
                // The body is re-serialised from the parsed results, so later parsing sees the
                // merged friends.
                JSONObject obj = results.toJSONObject();
                response.setBody(obj.toString());
            }
        }
        return response;
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState responseState, String location) {
        // Prefixes the location so that reports from this task can be told apart from the
        // first-load task's reports.
        return super.getTaskDetailsForErr(responseState, "PageFrag.LoadMorePages." + location);
    }
}
