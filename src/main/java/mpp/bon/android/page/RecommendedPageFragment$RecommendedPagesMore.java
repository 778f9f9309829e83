/*
 * Load-more task for the recommended list. It keeps the base class's loading row and result
 * handling, but requests the next recommended page instead of a user's fan pages and attaches no
 * fan friends.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.widget.ListView;

import chat.android.RetryableTask;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.util.tls.Result;

class RecommendedPageFragment$RecommendedPagesMore extends PageFragment$LoadMorePages {
    final RecommendedPageFragment recommendedFragment;

    public RecommendedPageFragment$RecommendedPagesMore(RecommendedPageFragment fragment, Activity activity, ListView listView) {
        // A userId of -1 makes the base loadPages skip its own request, so only the request made
        // here is sent.
        super(fragment, activity, listView, -1, null);
        recommendedFragment = fragment;
    }
    public RecommendedPageFragment$RecommendedPagesMore(RecommendedPageFragment fragment, RecommendedPageFragment$RecommendedPagesMore other) {
        super(fragment, other);
        recommendedFragment = fragment;
    }

    @Override
    protected Result<BONResponse> loadPages(Void... params) {
        Result<BONResponse> result = null;
        // Called only for RetryableTask's doInBackground step. With userId -1 it returns null
        // without touching pageNumber, and its result is dropped.
        super.loadPages(params);
        if(!isCancelled()){
            try{
                // pageNumber is advanced only by a reply without errors, so a retry asks for the same
                // page. totalCount is the value saved by the first load.
                int nextPageNumber = recommendedFragment.pageNumber + 1;
                result = new Result<BONResponse>(ApiRequests.getRecommendedPages(String.valueOf(nextPageNumber), String.valueOf(recommendedFragment.totalCount)));
                // For example, with pageNumber 1 this asks for page 2 and on success sets
                // pageNumber to 2; an error reply leaves it at 1.
                if (!result.getValue().hasError())
                    recommendedFragment.pageNumber = nextPageNumber;
            }
            catch(Exception ex){
                // No reply is kept here, so handleResult reports the exception without details and
                // removes the loading row.
                result = new Result<BONResponse>(ex);
            }
        }
        return result;
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new RecommendedPageFragment$RecommendedPagesMore(recommendedFragment, this);
    }
}
