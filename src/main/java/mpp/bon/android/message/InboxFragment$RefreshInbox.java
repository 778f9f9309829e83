/*
 * Runs the pull-to-refresh version of the first-page load. It reuses the parent's loadMessages for
 * the request and filter handling, but instead of rebuilding the adapter it passes the new record
 * to refreshIfChanged on the fragment's existing adapter. onPreExecute is overridden with an empty
 * body, so nothing is done on the UI thread before the request. After any outcome, handleResult
 * hides the mask and stops the swipe spinner. requestTime is only stored and copied to clones
 * here.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.RetryableTask;
import app.android.json.JSONRecordItem;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

class InboxFragment$RefreshInbox extends InboxFragment$GetInboxMessages
{
    /**
     * Holds the same fragment passed to the parent; createClone and the adapter lookup go through
     * it.
     */
    final InboxFragment inboxFragment;
    private WeakReference<SwipeRefreshLayout> layoutRef;
    private long requestTime;
    
    public InboxFragment$RefreshInbox(final InboxFragment fragment, final Activity activity, final ListView list, final SwipeRefreshLayout swipeRefreshLayout, final long requestTime) {
        // The fragment's own maskHelper serves as the mask that handleResult hides.
        super(fragment, activity, fragment.maskHelper, list);
        this.inboxFragment = fragment;
        this.layoutRef = new WeakReference<SwipeRefreshLayout>(swipeRefreshLayout);
        this.requestTime = requestTime;
    }
    
    /**
     * Copy constructor used by createClone; the clone shares the weak layout reference and the
     * original requestTime.
     */
    public InboxFragment$RefreshInbox(final InboxFragment fragment, final InboxFragment$RefreshInbox other) {
        super(fragment, other);
        this.inboxFragment = fragment;
        this.layoutRef = other.layoutRef;
        this.requestTime = other.requestTime;
    }
    
    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new InboxFragment$RefreshInbox(this.inboxFragment, this);
    }
    
    @Override
    protected void onPostExecute(final Object o) {
        this.handleResult((Result<BONResponse>)o);
    }
    
    @Override
    protected void onPreExecute() {
    }
    
    @Override
    protected void handleResult(final Result<BONResponse> result) {
        final Activity activity = this.getActivity();
        final ListView listView = this.getListView();
        final SpinnerOverlay mask = this.getMask();
        SwipeRefreshLayout swipeRefreshLayout;
        if (this.layoutRef == null) {
            swipeRefreshLayout = null;
        }
        else {
            swipeRefreshLayout = this.layoutRef.get();
        }
        // Work happens only while the activity and list remain and at least one of mask or refresh
        // layout exists; otherwise the result is dropped and neither indicator is touched.
        if (activity != null && listView != null && (mask != null || swipeRefreshLayout != null)) {
            if (result.hasException()) {
                this.showError(activity, result.getValue(), "PostExec$0", result.getException(), null, false);
            }
            else {
                final BONResponse bonResponse = result.getValue();
                // An errored response is retried when the task allows it; otherwise a dialog
                // offering Retry is shown.
                if (bonResponse.hasErrors()) {
                    if (this.isTaskRetryable()) {
                        this.retryTask(true);
                    }
                    else {
                        final Exception ex = bonResponse.hasConnectionReset() ? bonResponse.getResetException() : new IllegalStateException(bonResponse.getErrorSummary());
                        this.showError(activity, bonResponse, "PostExec$1", ex, null, true);
                    }
                }
                else {
                    try {
                        this.refreshIfChanged(this.inboxFragment.adapter, new JSONRecordItem(bonResponse.getJson()));
                    }
                    catch (Exception ex2) {
                        this.showError(activity, bonResponse, "PostExec$2", ex2, null, false);
                    }
                }
            }
            // Reached after every branch, including retries and errors, so both indicators are
            // cleared each time.
            if (mask != null) {
                mask.hide();
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
    
    @Override
    protected void showError(final Activity activity, final RequestState requestState, final String id, final Exception ex, final String message, final boolean retry) {
        // With the parent adding "Inbox.", ids reach reporting as "Inbox.Refresh.PostExec$0" and
        // so on.
        super.showError(activity, requestState, "Refresh." + id, ex, message, retry);
    }
}
