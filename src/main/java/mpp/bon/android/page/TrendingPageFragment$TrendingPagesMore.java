/*
 * Fetches the page of trending pages after the one recorded on the fragment, and sends the
 * fragment's totalCount with the request. The fragment's pageNumber is shared state. It is read
 * for the request and advanced here on an error-free reply. For example, pageNumber 1 requests "2"
 * and then becomes 2. createClone builds a copy through the copy constructor that reads the same
 * fragment fields.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.widget.ListView;

import chat.android.RetryableTask;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.util.tls.Result;

class TrendingPageFragment$TrendingPagesMore extends PageFragment$LoadMorePages {

	final TrendingPageFragment fragment;
	
	@Override
	protected Result<BONResponse> doInBackground(Void... params) {
		return loadPages(params);
	}
	
	public TrendingPageFragment$TrendingPagesMore(TrendingPageFragment fragment, Activity activity, ListView list) {
		super(fragment,activity,list,-1L,null);
		this.fragment = fragment;
	}
	public TrendingPageFragment$TrendingPagesMore(TrendingPageFragment fragment, TrendingPageFragment$TrendingPagesMore task) {
		super(fragment,task);
		this.fragment = fragment;
	}
	@Override
	protected Result<BONResponse> loadPages(Void... voids) {
		Result<BONResponse> result = null;
		
		/* Call superclass. */
		super.loadPages(voids);
		
		if (!isCancelled()) {
			try {
				/* Make request. */
				result = new Result<BONResponse>(ApiRequests.getTrendingPages(String.valueOf(fragment.pageNumber + 1),String.valueOf(fragment.totalCount)));
				// Advanced only by a reply without errors, so a retry asks for the same page.
				if (!result.getValue().hasError())
					fragment.pageNumber++;
			} catch (Exception e) {
				/* Create result object. */
				result = new Result<BONResponse>(e);
			}
		}
		// Stays null when the task was cancelled before the request was made.
		return result;
	}
	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new TrendingPageFragment$TrendingPagesMore(fragment,this);
	}

}
