package mpp.bon.android.page;

import android.app.Activity;
import android.widget.ListView;

import chat.android.RetryableTask;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

/**
 * Loads the first page of trending pages and passes error-free responses through attachFanFriends.
 */
class TrendingPageFragment$TrendingPages extends PageFragment$LoadPages {

	final TrendingPageFragment fragment;
	
	@Override
	protected Result<BONResponse> doInBackground(Void... params) {
		return loadPages(params);
	}
	
	/* Construct load pages task. */
	public TrendingPageFragment$TrendingPages(TrendingPageFragment fragment, Activity activity, ListView list, SpinnerOverlay mask) {
		super(fragment,activity,list,mask,-1L,null,-1);
		this.fragment = fragment;
	}
	/* Construct task from another task. */
	public TrendingPageFragment$TrendingPages(TrendingPageFragment fragment, TrendingPageFragment$TrendingPages task) {
		super(fragment,task);
		this.fragment = fragment;
	}
	
	/* Request pages and process result. */
	@Override
	protected Result<BONResponse> loadPages(Void... voids) {
		// This stays null when the task is already cancelled, so the handler receives null.
		Result<BONResponse> result = null;
		BONResponse bonResponse = null;
		
		if (!isCancelled()) {
			try {
				/* Get response. */
				bonResponse = ApiRequests.getTrendingPages();
				
				/* Process the response if it has no error. */
				if (!bonResponse.hasError()) {
					// Error responses are not processed and go to the handler as received.
					bonResponse = this.attachFanFriends(bonResponse);
				}
				
				/* Create result object. */
				result = new Result<BONResponse>(bonResponse);
			} catch (Exception e) {
				/* Create result object. */
				result = new Result<BONResponse>(e);
				
				/* Keep the response, if any, with the error. */
				if (bonResponse != null)
					result.setValue(bonResponse);
			}
		}
		return result;
	}
	/* Create clone of task. */
	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		// A retry runs a new task built from this one, because an AsyncTask can execute only once.
		return new TrendingPageFragment$TrendingPages(fragment,this);
	}

}
