/*
 * Appends the next page of inbox messages to the fragment's existing adapter when the scroll
 * listener asks for one. onPreExecute marks the list as loading and swaps trailing placeholder
 * rows for a LOADING row. loadMore increments the shared pageNumber and requests that page for the
 * current filter. handleResult then replaces the LOADING rows with the new items and updates
 * hasMoreMessages. The list is held weakly, and each callback cancels or does nothing once the
 * list or activity is gone; failures are reported and shown in a dialog whose listeners receive
 * this task.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.JSONMessageItem;
import app.android.json.JSONRecordItem;
import app.android.json.JsonItemParser;
import app.android.json.ViewState;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.util.tls.RequestState;
import app.util.tls.Result;

class InboxFragment$GetMoreInboxMessagesNew extends RetryableTask
{
    final InboxFragment fragment;
    /**
     * Weak, so a pending task does not keep the list view alive; onPreExecute and handleResult
     * both check it for null.
     */
    WeakReference<ListView> listRef;
    
    @Override
    protected Object doInBackground(final Object[] params) {
        return this.loadMore((Void[]) params);
    }
    
    public InboxFragment$GetMoreInboxMessagesNew(final InboxFragment fragment, final Activity activity, final ListView list) {
        super(activity);
        this.fragment = fragment;
        this.listRef = new WeakReference<ListView>(list);
    }
    
    /**
     * Copy constructor used by createClone; the clone shares the same weak list reference.
     */
    public InboxFragment$GetMoreInboxMessagesNew(final InboxFragment fragment, final InboxFragment$GetMoreInboxMessagesNew other) {
        super(other);
        this.fragment = fragment;
        this.listRef = other.listRef;
    }
    
    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new InboxFragment$GetMoreInboxMessagesNew(this.fragment, this);
    }
    
    protected Result<BONResponse> loadMore(final Void... array) {
        final Activity activity = this.getActivity();
        // With no activity the filter cannot be read, so the task cancels itself and returns null.
        if (activity == null) {
            this.cancel(true);
            return null;
        }
        try {
            // Each case pre-increments fragment.pageNumber before sending it, so after the first
            // page (pageNumber 1) the first call asks for page 2; totalPages goes along as the
            // last argument. A filter outside these four cases returns null.
            switch (((MessageActivity) activity).getCurrentFilter()) {
                case UNREAD:
                    return new Result<BONResponse>(ApiRequests.getMessageInbox("false", null,
                            String.valueOf(++this.fragment.pageNumber), String.valueOf(this.fragment.totalPages)));
                case READ:
                    return new Result<BONResponse>(ApiRequests.getMessageInbox("true", null,
                            String.valueOf(++this.fragment.pageNumber), String.valueOf(this.fragment.totalPages)));
                case FROM:
                    return new Result<BONResponse>(ApiRequests.getMessageInbox(null,
                            String.valueOf(((MessageActivity) activity).getFilterUserId()),
                            String.valueOf(++this.fragment.pageNumber), String.valueOf(this.fragment.totalPages)));
                case ALL:
                    return new Result<BONResponse>(ApiRequests.getMessageInbox(null, null,
                            String.valueOf(++this.fragment.pageNumber), String.valueOf(this.fragment.totalPages)));
                default:
                    return null;
            }
        }
        catch (Exception ex) {
            return new Result<BONResponse>(ex);
        }
    }
    
    @Override
    protected void onPostExecute(final Object o) {
        this.handleResult((Result<BONResponse>)o);
    }
    
    @Override
    protected void onPreExecute() {
        // Cancelling here stops the task before any placeholder row is added to the adapter.
        if (this.listRef == null) {
            this.cancel(true);
            return;
        }
        final ListView list = this.listRef.get();
        if (list == null) {
            this.cancel(true);
            return;
        }
        // Marks the list as loading so onScroll starts no second request while this one runs.
        list.setTag(R.string.tag_loading, true);
        // Drop trailing loading/empty placeholders before adding a new loading row
        while (this.fragment.adapter.getCount() > 0) {
            if (!this.fragment.adapter.getItem(-1 + this.fragment.adapter.getCount()).isLoadingType() && !this.fragment.adapter.getItem(-1 + this.fragment.adapter.getCount()).isEmptyType()) {
                break;
            }
            this.fragment.adapter.remove(this.fragment.adapter.getItem(-1 + this.fragment.adapter.getCount()));
        }
        // A single LOADING row now ends the list; handleResult strips it when the page arrives.
        this.fragment.adapter.add(new JSONMessageItem(ViewState.LOADING));
    }
    
    protected void handleResult(final Result<BONResponse> result) {
        if (this.listRef == null) {
            return;
        }
        final Activity activity = this.getActivity();
        final ListView list = this.listRef.get();
        if (activity != null && list != null) {
            // An exception result is reported with retry off, so only a single confirm dialog
            // appears.
            if (result.hasError()) {
                this.showError(activity, result.getValue(), "PostExec$0", result.getException(), null, false);
                return;
            }
            final BONResponse bonResponse = result.getValue();
            if (bonResponse.hasErrors()) {
                // An errored page rolls pageNumber back so the next attempt asks for the same
                // page: a failure on page 3 returns it to 2, and the retry's loadMore increments
                // it to 3 again.
                this.fragment.pageNumber--;
                if (this.isTaskRetryable()) {
                    this.retryTask(true);
                    return;
                }
                // A connection reset is reported with its own exception; any other error is
                // wrapped with the response's error summary.
                final Exception ex = bonResponse.hasConnectionReset() ? bonResponse.getResetException() : new IllegalStateException(bonResponse.getErrorSummary());
                this.showError(activity, bonResponse, "PostExec$1", ex, null, true);
                return;
            }
            else {
                try {
                    final JSONRecordItem record = new JSONRecordItem(bonResponse.getJson());
                    int size;
                    if (record.getItems() == null) {
                        size = 0;
                    }
                    else {
                        size = record.getItems().size();
                    }
                    // lastPage is true for an empty page or one shorter than def_messages_perPg. For
                    // example, 20 items at a page size of 20 keeps paging on.
                    boolean lastPage = true;
                    if (size >= 1) {
                        lastPage = (size < BON.getIntegerRes(R.integer.def_messages_perPg));
                    }
                    if (!lastPage) {
                        list.setTag(R.string.tag_hasMoreMessages, true);
                    }
                    else {
                        list.setTag(R.string.tag_hasMoreMessages, false);
                    }
                    // Likes are attached to the parsed record before its items reach the adapter.
                    final JSONRecordItem parsed = (JSONRecordItem)JsonItemParser.attachMessageLikes(record);
                    // Removes every trailing LOADING row that onPreExecute added, so the new items
                    // follow the real messages.
                    while (this.fragment.adapter.getItem(-1 + this.fragment.adapter.getCount()).isLoadingType()) {
                        this.fragment.adapter.remove(this.fragment.adapter.getItem(-1 + this.fragment.adapter.getCount()));
                    }
                    // For every filter except ALL, an EMPTY row is appended after the new page's
                    // items.
                    if (((MessageActivity)activity).getCurrentFilter() != MessageFilter.ALL) {
                        parsed.getItems().add(new JSONMessageItem(ViewState.EMPTY));
                    }
                    final Iterator<JSONMessageItem> iterator = parsed.getItems().iterator();
                    while (iterator.hasNext()) {
                        this.fragment.adapter.add(iterator.next());
                    }
                    this.fragment.adapter.notifyDataSetChanged();
                    // Clearing tag_loading on success lets onScroll request the following page.
                    list.setTag(R.string.tag_loading, false);
                }
                catch (Exception ex2) {
                    this.showError(activity, bonResponse, "PostExec$2", ex2, null, false);
                    return;
                }
            }
        }
    }
    
    private void showError(final Activity activity, final RequestState requestState, final String id, final Exception ex, final String message, final boolean retry) {
        // Every error is first sent to crash reporting, wrapped in an IllegalStateException and
        // tagged with the id prefixed by "GetInboxNew.".
        BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(ex), this.getTaskDetailsForErr(requestState, "GetInboxNew." + id));
        String dialogText;
        if (message != null) {
            dialogText = message;
        }
        else {
            String idSuffix;
            // Non-production builds append the id to the generic text, for example "
            // (PostExec$1)"; production shows the text alone.
            if (BON.isProduction()) {
                idSuffix = "";
            }
            else {
                idSuffix = " (" + id + ")";
            }
            dialogText = "An error has occurred while loading your messages. Please try again later." + idSuffix;
        }
        // The finish listener is used for both dialog kinds: as Cancel in the two-button dialog
        // and as the confirm action otherwise.
        final GetMoreFinishListener getMoreFinishListener = new GetMoreFinishListener(this, activity);
        // retry picks a Cancel/Retry dialog; otherwise a single confirm is shown.
        if (retry) {
            ReportDialogs.showDialogWithButtons(activity, dialogText, "Cancel", "Retry", getMoreFinishListener, new GetMoreRetryListener(this), false);
            return;
        }
        ReportDialogs.showConfirm(activity, dialogText, getMoreFinishListener);
    }
}
