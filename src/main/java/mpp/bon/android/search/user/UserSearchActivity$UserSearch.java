/*
 * Base for user search tasks whose response is checked here and then passed to a subclass through
 * processResponse. onPostExecute hands the Result to handleResult. handleResult returns without
 * doing anything when the activity, spinner overlay or list view is gone. On failure it reports
 * the error and shows a dialog, and it retries a server error while the task allows it. Otherwise
 * it parses the body as JSON for processResponse. The overlay and list view are held only through
 * weak references, and a task built from a parent shares the parent's references.
 */
package mpp.bon.android.search.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.RetryableTask;
import app.android.json.JSONUserSearchResultsItem;
import app.android.json.JSONUserSearchResultsListItem;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

public abstract class UserSearchActivity$UserSearch extends RetryableTask<Integer, Result<BONResponse>> {
    /**
     * Weak references, so a pending task does not keep these views reachable after the screen goes
     * away; handleResult checks both the references and their targets for null.
     */
    private WeakReference<SpinnerOverlay> holderRef;
    private WeakReference<ListView> listViewRef;

    @Override
    protected void onPostExecute(Result<BONResponse> result) {
        handleResult(result);
    }

    protected SpinnerOverlay getHolder() {
        return this.holderRef == null ? null : this.holderRef.get();
    }

    protected ListView getListView() {
        return this.listViewRef == null ? null : this.listViewRef.get();
    }

    public UserSearchActivity$UserSearch(Activity activity, SpinnerOverlay holder, ListView listView) {
        super(activity);
        this.holderRef = new WeakReference<SpinnerOverlay>(holder);
        this.listViewRef = new WeakReference<ListView>(listView);
    }

    /**
     * Builds a task from an existing one, passing the parent to the base task and reusing its weak
     * references rather than wrapping the views again.
     */
    public UserSearchActivity$UserSearch(UserSearchActivity$UserSearch parent) {
        super(parent);
        this.holderRef = parent.holderRef;
        this.listViewRef = parent.listViewRef;
    }

    protected void handleResult(Result<BONResponse> searchResult) {
        if (holderRef == null || listViewRef == null) {
            return;
        }
        Activity activity = getActivity();
        SpinnerOverlay holder = holderRef.get();
        ListView lv = listViewRef.get();
        if (activity == null || holder == null || lv == null) {
            return;
        }
        // Each of the three failure paths passes its own op tag (PostExec$0, $1 or $2), which is
        // reported with the crash and appears in the error text outside production builds.
        if (searchResult.hasException()) {
            showError(activity, searchResult.getValue(), "PostExec$0", searchResult.getException(), null, false);
        } else {
            BONResponse res = searchResult.getValue();
            if (res.isError()) {
                // A server error is retried first, and only a task that can no longer retry shows
                // a dialog, which then offers Retry. When the response carries no exception, its
                // error message is wrapped in an IllegalStateException for the report.
                if (isTaskRetryable()) {
                    retryTask(true);
                } else {
                    showError(activity, res, "PostExec$1", res.hasException() ? res.getException() : new IllegalStateException(res.getErrorMessage()), null, true);
                }
            } else {
                try {
                    // A body that is not valid JSON, or an exception thrown inside
                    // processResponse, ends in the catch and shows a dialog without Retry.
                    processResponse(activity, new JSONObject(res.getResponseBody()), false);
                }
                catch (Exception ex) {
                    showError(activity, res, "PostExec$2", ex, null, false);
                }
            }
        }
    }

    /**
     * Reports the failure with request details tagged "UserSearch." + op + "$0", then shows either
     * a Cancel/Retry dialog or a plain error dialog. Cancel and the plain dialog's button both use
     * FinishDialogListener, while Retry uses RetryDialogListener.
     */
    protected void showError(Activity activity, RequestState res, String op, Exception ex, String errMsg, boolean retryable) {
        JSONObject reqData = getTaskDetailsForErr(res, "UserSearch." + op + "$0");
        BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(ex), reqData);
        // A message from the caller is used as given. Otherwise the generic text is used, and
        // outside production the op is added, for example "... try again later. (PostExec$2)".
        String errorString = (errMsg != null ? errMsg : "An error has occurred while processing your request. Please try again later." + (BON.isProduction() ? "" : (" (" + op + ")")));
        DialogInterface.OnClickListener closePage = new FinishDialogListener(this, activity);
        if (retryable) {
            DialogInterface.OnClickListener retryOperation = new RetryDialogListener(this);
            ReportDialogs.showRetryDialog(activity, errorString, "Cancel", "Retry", closePage, retryOperation, false);
        } else {
            ReportDialogs.showErrorDialog(activity, errorString, closePage);
        }
    }

    /**
     * Does nothing when the adapter is null or empty, or when the new page has no results.
     * Otherwise it passes the new page to processResponse with fromRefresh set to true.
     */
    protected void addResults(FeedAdapter<JSONUserSearchResultsItem> fa, JSONUserSearchResultsListItem searchResults) {
        if (fa != null && fa.getCount() > 0) {
            if (searchResults != null && searchResults.getResults() != null) {
                if (searchResults.getResults().size() > 0) {
                    ArrayList<JSONUserSearchResultsItem> results = new ArrayList<>();
                    for (int j = 0; j < fa.getCount(); ++j) {
                        results.add(fa.getItem(j));
                    }
                    processResponse(getActivity(), searchResults.toJSONObject(), true);
                }
            }
        }
    }

    /**
     * fromRefresh is false for a fresh server response and true when called from addResults.
     */
    protected abstract void processResponse(Activity activity, JSONObject data, boolean fromRefresh);
}
