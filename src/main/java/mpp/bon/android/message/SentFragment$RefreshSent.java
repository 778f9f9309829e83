/*
 * Refreshes the sent folder when the user pulls down, merging the new list into the adapter
 * already shown instead of rebuilding it. The fetch itself is inherited. onPostExecute sends the
 * Result straight to handleResult, which returns early if the activity or list view is gone or
 * neither spinner nor refresh layout is still reachable. An exception goes to showError. A
 * response with errors is retried through retryTask when isTaskRetryable allows it, and reported
 * otherwise. A clean response is parsed into JSONMessageResultsV2 and passed to refreshIfChanged
 * with the fragment's current adapter. Afterwards the refresh indicator is always turned off once
 * past the guard.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.RetryableTask;
import app.android.json.JSONMessageResultsV2;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

/**
 * Pull-to-refresh for the sent folder. It has no spinner (mask is null), merges into the
 * existing adapter through refreshIfChanged instead of replacing it, and stops the refresh
 * indicator.
 */
class SentFragment$RefreshSent extends SentFragment$GetSentMessages {

        /**
         * Same fragment as the parent's field; its adapter is the merge target.
         */
        final SentFragment sentFragment;
        /**
         * Weak reference, so the layout can be collected while the request is pending;
         * handleResult then gets null from get().
         */
        private WeakReference<SwipeRefreshLayout> layoutRef;
        private long requestTime;

        /**
         * Skips the parent's post-execute path and calls this class's handleResult directly.
         */
        @Override
        protected void onPostExecute(Object result) {
            handleResult((Result) result);
        }

        /**
         * The mask passed up is null, so in handleResult the guard depends only on the refresh
         * layout still being reachable.
         */
        public SentFragment$RefreshSent(SentFragment fragment, Activity activity, ListView messageView, SwipeRefreshLayout layout, long requestTime) {
            super(fragment, activity, null, messageView);
            this.sentFragment = fragment;
            this.layoutRef = new WeakReference<>(layout);
            this.requestTime = requestTime;
        }

        /**
         * Takes the layout reference and request time from the task being retried, so the clone
         * stops the same indicator.
         */
        public SentFragment$RefreshSent(SentFragment fragment, SentFragment$RefreshSent getMessagesTask) {
            super(fragment, getMessagesTask);
            this.sentFragment = fragment;
            this.layoutRef = getMessagesTask.layoutRef;
            this.requestTime = getMessagesTask.requestTime;
        }

        /**
         * Empty on purpose of overriding the parent step: nothing is prepared before the fetch.
         */
        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs on the UI thread after the fetch.
         */
        @Override
        protected void handleResult(Result<BONResponse> result) {
            Activity activity = getActivity();
            ListView listView = getListView();
            SpinnerOverlay mask = getMask();
            SwipeRefreshLayout layout = (this.layoutRef == null) ? null : this.layoutRef.get();

            // If this guard returns, no error is shown and setRefreshing(false) is never called,
            // so the indicator keeps spinning.
            if (activity == null || listView == null ||
                    (mask == null && layout == null)) {
                return;
            }

	        /* If came back with an exception */
            if (result.hasException()) {
                // Exceptions from the request are reported with retry=false.
                showError(activity, result.getValue(), "PostExec$0", result.getException(), null, false);
            } else {
	            /* Got a JSON response, check for errors */
                BONResponse response = result.getValue();
                if (response.hasErrors()) {
                    // After retryTask, execution continues below, so the indicator stops before
                    // the retried task completes.
                    if (isTaskRetryable()) {
                        retryTask(true);
                    } else {
                        // Prefers the connection-reset exception; otherwise it builds an
                        // IllegalStateException from the error summary, and passes retry=true.
                        showError(activity, response, "PostExec$1",
                                (response.hasConnectionReset() ? response.getResetException() : new IllegalStateException(response.getErrorSummary())), null, true);
                    }
                } else {
                    try {
                        JSONMessageResultsV2 results = new JSONMessageResultsV2(response.getJsonObject());
                        // Merges into the current adapter; page, total and empty are not updated
                        // by this method.
                        refreshIfChanged(sentFragment.adapter, results);
                    } catch (Exception err) {
                        showError(activity, response, "PostExec$2", err, null, false);
                    }
                }
            }
            // Runs after every branch, including retries and errors.
            if (mask != null) {
                mask.hide();
            }
            if (layout != null) {
                layout.setRefreshing(false);
            }
        }

        /**
         * Copies through the copy constructor so the layout reference carries over.
         */
        @Override
        protected RetryableTask<Integer, Result<BONResponse>> createClone() {
            return new SentFragment$RefreshSent(sentFragment, this);
        }

        /**
         * Combined with the parent override, the final label reads Sent.Refresh.<action>.
         */
        @Override
        protected void showError(Activity activity, RequestState response, String action, Exception e, String message, boolean retry) {
            super.showError(activity, response, "Refresh." + action, e, message, retry);
        }
    }
