/*
 * Appends the next page of a user's fan pages to a list that already has a PageItemAdapter.
 * onPreExecute marks the list as loading and adds a loading row. loadInBackground requests the
 * page after the activity's pageNumber. handleResult then removes the loading rows, appends the
 * items, sets the hasMorePages tag and advances pageNumber. Server errors are retried
 * automatically, then passed to the activity, and otherwise shown in a retry dialog. Parse
 * failures are reported and also get a dialog. The activity's pageNumber, totalCount and
 * loadingMask are shared with the first-load task.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.ItemType;
import app.android.json.JSONListItem;
import app.android.json.JSONPageItem;
import app.android.json.JSONPageResults;
import mpp.bon.android.page.search.PageItemAdapter;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class UserPageActivity$LoadMorePages extends RetryableTask {
    final UserPageActivity activity;
    /**
     * A weak reference means the pending task does not keep the list alive. Both onPreExecute and
     * handleResult check it before use.
     */
    private WeakReference<ListView> listRef;
    private long userId;
    /**
     * Set from the list in onPreExecute and used by handleResult. The copy constructor does not
     * copy it, so a clone depends on its own onPreExecute to set it.
     */
    private PageItemAdapter adapter;

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw-typed entry point delegates to the typed background loader.
        return loadInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Result<BONResponse>) result);
    }

    public UserPageActivity$LoadMorePages(UserPageActivity activity, Activity taskActivity,
            ListView view, long userId) {
        super(taskActivity);
        this.activity = activity;
        this.listRef = new WeakReference(view);
        this.userId = userId;
    }

    public UserPageActivity$LoadMorePages(UserPageActivity activity,
            UserPageActivity$LoadMorePages pages) {
        // Shares the list reference and user ID with the copied task. The adapter is fetched again
        // in onPreExecute.
        super(pages);
        this.activity = activity;
        this.listRef = pages.listRef;
        this.userId = pages.userId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If the list is missing or collected, the task cancels itself before any request is made.
        if (!this.isCancelled()) {
            if (this.listRef != null) {
                ListView list = this.listRef.get();
                if (list != null) {
                    this.adapter = ((PageItemAdapter) list.getAdapter());
                    list.setTag(R.string.tag_loading, Boolean.valueOf(true));
                    /* If necessary, display loading item. */
                    if (!((JSONPageItem) this.adapter.getItem(
                            list.getAdapter().getCount() - 1)).isLoading()) {
                        // A loading row is added only when the last row is not one already, so a
                        // repeated run adds no duplicate. This reads index count-1, so the adapter
                        // must hold at least one item.
                        this.adapter.addItem(new JSONPageItem(ItemType.LOADING));
                    }
                } else
                    this.cancel(true);
            } else
                this.cancel(true);
        }
    }

    protected Result<BONResponse> loadInBackground(Void... voids) {
        Result<BONResponse> result = null;

        // The superclass background step runs first, and its return value is ignored.
        super.doInBackground(voids);

        if (!isCancelled()) {
            try {

                // The request asks for the page after pageNumber, which advances only on success,
                // so the first extra load asks for page 2.
                // totalCount is the count from the first load.
                result = new Result(ApiRequests.getFanPages(String
                        .valueOf(this.userId), String
                        .valueOf(this.activity.pageNumber + 1), String
                        .valueOf(this.activity.totalCount)));
            } catch (Exception e) {
                result = new Result(e);
            }
        }
        // Null when the task was cancelled before the request.
        return result;
    }

    protected void handleResult(Result<BONResponse> result) {
        // When the list or activity is gone, nothing is updated, including the loading mask below.
        if (this.listRef != null) {
            Activity actViewActivity = getActivity();

            ListView list = this.listRef.get();
            if ((actViewActivity != null) && (list != null)) {
                if (!isCancelled()){
                    // On a thrown exception, the error is reported, the trailing loading rows are
                    // removed and the loading tag is cleared. The hasMorePages tag is untouched,
                    // so scrolling again starts a new attempt for the same page.
                    if (result.hasException()) {
                        BONErrorHandler.reportError(Thread.currentThread(),
                                result.getException());
                        // Removes rows from the end while the last one is a loading row, stopping
                        // if the adapter empties.
                        while ((adapter.getCount() > 0) &&
                                        ((JSONPageItem)adapter.getItem(adapter.getCount()-1)).isLoading()) {
                            adapter.removeItem((JSONListItem) adapter.getItem(adapter.getCount()-1));
                        }
                        adapter.notifyDataSetChanged();
                        list.setTag(R.string.tag_loading, Boolean.valueOf(false));

                    } else {
                        int itemCount;
                        BONResponse bonResponse = result.getValue();
                        if (bonResponse.hasError()) {
                            // Automatic retry comes first. The activity then gets a chance to
                            // handle the response, and only if it declines does the retry dialog
                            // appear.
                            if (isTaskRetryable())
                                this.retryTask(true);
                            else if (!this.activity.handleEvent(bonResponse)) {

                                LoadMoreRetryListener retryListener = new LoadMoreRetryListener(
                                        this);
                                LoadMoreFinishListener cancelListener = new LoadMoreFinishListener(
                                        this, actViewActivity);

                                // Non-production builds append a short code so reports can tell
                                // which failure branch showed the dialog.
                                ReportDialogs
                                        .showRetryDialog(
                                                actViewActivity,
                                                BON
                                                        .getResString(R.string.dialog_pages_load_more_fail)
                                                        + (BON.isProduction() ? ""
                                                                : "(00)"),
                                                "Retry", "Cancel",
                                                retryListener, cancelListener, false);
                            }

                        } else {

                            try {
                                JSONPageResults results = new JSONPageResults(bonResponse.getContent());
                                if (results == null) {
                                    itemCount = 0;
                                } else {
                                    if (results.getItems() == null)
                                        itemCount = 0;
                                    else
                                        itemCount = results.getItems().size();
                                }

                                // Example: if the per-page count were 20, a reply of 12 items
                                // would mark no more pages, while 20 items would leave more pages
                                // possible. An empty reply always stops further loads.
                                if ((itemCount < 1) || (itemCount < BON
                                        .getIntegerRes(R.integer.def_pages_perPg))) {
                                    list.setTag(R.string.tag_hasMorePages, Boolean.valueOf(false));
                                } else {
                                    list.setTag(R.string.tag_hasMorePages, Boolean.valueOf(true));
                                }

                                /* Remove loading items before adding new items. */
                                while ((adapter.getCount() > 0) &&
                                                ((JSONPageItem)adapter.getItem(adapter.getCount()-1)).isLoading()) {
                                    adapter.removeItem((JSONListItem) adapter.getItem(adapter.getCount()-1));
                                }

                                for (int i = 0; i < itemCount; i++) {
                                    adapter.addItem((JSONListItem) results.getItems().get(i));
                                }
                                adapter.notifyDataSetChanged();
                                // Example: after the first load sets pageNumber to 1, this request
                                // asked for page 2 and pageNumber now becomes 2, so the next
                                // scroll asks for page 3.
                                this.activity.pageNumber++;

                                // This is cleared on success and after a failed request, which
                                // lets the next scroll start another request.
                                list.setTag(R.string.tag_loading, Boolean.valueOf(false));
                            } catch (Exception e) {

                                // A parse or list-update failure is reported with the response
                                // details plus the user ID and display name. An exception while
                                // adding those fields is ignored so the report is still sent.
                                JSONObject taskDetails = 
                                        getTaskDetailsForErr(bonResponse, "PostExec$0");

                                try {
                                    taskDetails.put("UserId", this.userId);
                                    taskDetails.put("DisplayName", this.activity.displayName);
                                } catch (Exception e1) { }

                                BONErrorHandler.reportCrash(actViewActivity,

                                        Thread.currentThread(),

                                        e, taskDetails);

                                LoadMoreCancelListener retryListener = new LoadMoreCancelListener(
                                        this);
                                UserLoadMoreFinishListener cancelListener = new UserLoadMoreFinishListener(
                                        this, actViewActivity);

                                ReportDialogs
                                        .showRetryDialog(actViewActivity,
                                                BON
                                                        .getResString(R.string.dialog_pages_load_more_fail)
                                                        + (BON.isProduction() ? ""
                                                                : "(11)"),
                                                "Retry", "Cancel",
                                                retryListener, cancelListener, false);
                            }
                        }
                    }
                }

                // The activity's mask is hidden after every handled outcome, including cancelled
                // tasks and retries, as long as the list and activity still exist.
                this.activity.loadingMask.hide();
            }
        }
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState result,
                                              String src) {
        // Prefixes the source so reports name this task, for example
        // "UserPage.LoadMore.PostExec$0".
        return super.getTaskDetailsForErr(result, "UserPage.LoadMore." + src);
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        // The clone is built with the copy constructor, sharing the activity, list reference and
        // user ID.
        return new UserPageActivity$LoadMorePages(this.activity, this);
    }
}
