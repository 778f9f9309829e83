/*
 * Pull-to-refresh variant of the recommended first load. It runs the same request and adapter
 * replacement without a spinner, and stops the refresh indicator when the result arrives.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import app.bon.android.util.BONResponse;
import app.util.tls.Result;

class RecommendedPageFragment$RefreshPages extends RecommendedPageFragment$RecommendedPages {
    final RecommendedPageFragment recommendedFragment;
    /**
     * Held weakly so the task does not keep the layout alive. A missing layout only skips stopping
     * the indicator.
     */
    WeakReference<SwipeRefreshLayout> refreshLayoutRef;

    public RecommendedPageFragment$RefreshPages(RecommendedPageFragment fragment, Activity activity, ListView listView, SwipeRefreshLayout refreshLayout) {
        // With no spinner, the base task shows and hides none but still runs, since only a missing
        // list view cancels it.
        super(fragment, activity, listView, null);
        recommendedFragment = fragment;
        refreshLayoutRef = new WeakReference<>(refreshLayout);
    }

    @Override
    protected void handleResult(Result<BONResponse> result) {
        // The indicator is stopped before the base handling, even when that handling then skips
        // its work because the activity or list view is gone.
        if (refreshLayoutRef != null && refreshLayoutRef.get() != null) {
            refreshLayoutRef.get().setRefreshing(false);
        }
        super.handleResult(result);
    }

    @Override
    protected void onPostExecute(Result<BONResponse> result) {
        handleResult(result);
    }
}
