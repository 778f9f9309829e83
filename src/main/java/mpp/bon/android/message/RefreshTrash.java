/*
 * Refreshes the trash list on a pull-to-refresh gesture, reusing GetTrashMessages' background
 * fetch but replacing its result handling. It passes no spinner mask and leaves onPreExecute
 * empty, so only the SwipeRefreshLayout shows progress. On success the new results go to
 * refreshIfChanged together with the fragment's current adapter, and no new adapter is built. A
 * failed response is retried when the task allows it and reported otherwise. In every case the
 * mask, if any, is hidden and the refresh indicator is stopped.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.RetryableTask;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.android.json.JSONMessageResultsV3;
import app.util.tls.RequestState;
import app.util.tls.Result;

class RefreshTrash extends GetTrashMessages {

    /**
     * Weak, so a refresh in flight does not hold on to the layout after its view is destroyed.
     */
    private WeakReference<SwipeRefreshLayout> layoutRef;
    final TrashFragment fragment;

    private long requestTime;

    public RefreshTrash(TrashFragment fragment, Activity activity, ListView listView, SwipeRefreshLayout layout, long requestTime) {

        // No SpinnerOverlay is passed, so getMask() returns null and the swipe layout is the
        // only indicator.
        super(fragment, activity, null, listView);
        this.fragment = fragment;

        layoutRef = new WeakReference<>(layout);
        this.requestTime = requestTime;
    }

    public RefreshTrash(TrashFragment fragment, RefreshTrash other) {

        super(fragment, other);
        this.fragment = fragment;

        layoutRef = other.layoutRef;
        requestTime = other.requestTime;
    }

    @Override
    protected void onPreExecute() {
        // don't show the spinner, the swipe refresh layout shows its own
    }

    @Override
    protected void onPostExecute(Object result) {

        handleResult((Result<BONResponse>) result);
    }

    @Override
    protected void handleResult(Result<BONResponse> result) {

        Activity a = getActivity();
        ListView listView = getListView();
        SpinnerOverlay mask = getMask();

        SwipeRefreshLayout layout = layoutRef == null ? null : layoutRef.get();

        // Nothing is handled unless the activity and list view still exist and there is at least
        // one indicator to stop.
        if (a != null && listView != null) {

            if (mask != null || layout != null) {

                // An exception from the background step is reported without offering a retry.
                if (result.hasException())
                    showError(a, result.getValue(), "PostExec$0", result.getException(), null, false);

                else {

                    BONResponse resp = result.getValue();
                    // A failed response is retried when the task allows it; only otherwise is an
                    // error shown, and that error offers a retry.
                    if (resp.isFailed()) {

                        // check if it's retryable
                        if (this.isTaskRetryable()) {

                            retryTask(true);

                        } else {
                            // request failed
                            showError(a, resp, "PostExec$1", resp.hasException() ?
                                    resp.getException() : new IllegalStateException(resp.getErrorMessage()), null, true);
                        }
                    } else {
                        try {
                            JSONMessageResultsV3 results = new JSONMessageResultsV3(resp.getJson());
                            // The existing adapter is passed in, so the list is updated in place
                            // instead of being replaced as in processResult.
                            refreshIfChanged(fragment.adapter, results);

                        } catch (Exception e) {

                            showError(a, resp, "PostExec$2", e, null, false);
                        }
                    }
                }

                // These run after every branch, including a retry, so the refresh spinner stops
                // even while a retried request is still pending.
                if (mask != null)
                    mask.hide();

                if (layout != null)
                    layout.setRefreshing(false);
            }
        }
    }

    @Override
    protected void showError(Activity a, RequestState origState, String serviceMethod, Exception e, String log, boolean retry) {

        // This stacks on the parent's prefix, so a failure here is reported as
        // Trash.Refresh.PostExec$1, for example.
        super.showError(a, origState, "Refresh." + serviceMethod, e, log, retry);
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {

        // Clones stay RefreshTrash instances, so retries keep the refresh handling, the same
        // layout reference and the request time.
        return new RefreshTrash(fragment, this);
    }
}
