/*
 * Performs the first load of the recommended page list. It swaps the base task's fan-page request
 * for the recommended-pages request, and reuses the base class's fan-friend step and result
 * handling with the recommended empty-row layout.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.widget.ListView;

import chat.android.R;
import chat.android.RetryableTask;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

class RecommendedPageFragment$RecommendedPages extends PageFragment$LoadPages {
    final RecommendedPageFragment recommendedFragment;

    public RecommendedPageFragment$RecommendedPages(RecommendedPageFragment fragment, Activity activity, ListView listView, SpinnerOverlay spinnerOverlay) {
        // Passes a userId of -1 and no display name; the user-based request in the base loadPages
        // is replaced by the override below.
        super(fragment, activity, listView, spinnerOverlay, -1, null, R.layout.page_item_recommended_empty);
        recommendedFragment = fragment;
    }
    public RecommendedPageFragment$RecommendedPages(RecommendedPageFragment fragment, RecommendedPageFragment$RecommendedPages other) {
        super(fragment, other);
        recommendedFragment = fragment;
    }

    @Override
    protected Result<BONResponse> loadPages(Void... params) {
        BONResponse response = null;
        Result<BONResponse> result = null;
        // Unlike the base method, this does not run RetryableTask's doInBackground. It returns
        // null when cancelled; otherwise it returns the reply, or the exception with any reply
        // already received.
        if(!isCancelled()){
            try{
                response = ApiRequests.getRecommendedPages();
                if (!response.hasError()) {
                    response = attachFanFriends(response);
                }
                result = new Result<BONResponse>(response);
            } catch (Exception ex) {
                result = new Result<BONResponse>(ex);
                if (response != null)
                    result.setValue(response);
            }
        }
        return result;
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new RecommendedPageFragment$RecommendedPages(recommendedFragment, this);
    }
}
