/*
 * Loads the next page of sent messages into the SentFragment's list. onPreExecute marks the list
 * as loading and appends a loading placeholder. doInBackground advances the fragment's page,
 * fetches it and records whether more pages remain. onPostExecute then swaps the placeholder for
 * the fetched items. The activity and list view are held weakly; retries are new instances that
 * carry the retry count forward.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import app.android.json.JSONMessageResultsV2;
import app.android.json.JsonItemParser;
import app.android.json.ViewState;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class SentLoadTask extends AsyncTask<Void, Void, Result<Boolean>> {
	/**
	 * Held weakly so a pending load does not keep a closed screen's activity or list alive.
	 */
	private WeakReference<Activity> activityRef;
	private WeakReference<ListView> listViewRef;
	final SentFragment fragment;
	/**
	 * Parsed reply of the last successful fetch, read by onPostExecute.
	 */
	private JSONMessageResultsV2 response;
	/**
	 * Size of the reply's item list, 0 when it has none; onPostExecute appends exactly this many
	 * items.
	 */
	private int fetchedCount;
	private int retryCount = 0;
	
	public SentLoadTask(final SentFragment fragment,
			final Activity activity, final ListView listView) {
		super();

		this.fragment = fragment;
		this.activityRef = new WeakReference<Activity>(activity);
		this.listViewRef = new WeakReference<ListView>(listView);
	}
	
	/**
	 * Retry copy: it takes the weak references and the retry count but not response or
	 * fetchedCount, which the new run fills in.
	 */
	public SentLoadTask(SentFragment fragment, SentLoadTask loadTask) {
		super();
		
		this.fragment = fragment;
		this.activityRef = loadTask.activityRef;
		this.listViewRef = loadTask.listViewRef;
		this.retryCount = loadTask.retryCount;
	}
	
	@Override
	protected void onPreExecute() {
	    if (listViewRef != null) {
	        final ListView listView = listViewRef.get();
            if (listView != null) {
                listView.setTag(R.string.tag_loading, true);
                
                // Adds at most one placeholder, because a retry finds the previous one still last.
                // The adapter must not be empty, since index count - 1 is read.
                if (!fragment.adapter.getItem(fragment.adapter.getCount() - 1).isLoadingType()) {
                    fragment.adapter.add(new JSONMessageItem(ViewState.LOADING));
                }
            } else {
                cancel(true);
            }
	    } else {
	        cancel(true);
	    }		
	}

	@Override
	protected Result<Boolean> doInBackground(Void... params) {
		Result<Boolean> results = null;
		
		try {		    
			boolean retrieved = false;
			
			if (listViewRef != null && activityRef != null) {
        		final ListView listView = listViewRef.get();
        			final Activity activity = activityRef.get();
        			
        			if (listView != null) {
                        // A count above 1 means at least the third attempt, so the session is
                        // authenticated again first.
                        if (retryCount > 1) {
                            // Re-authenticate after repeated retries
                            AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
                        }

        				// The page is advanced before the request and rolled back when the reply is
        				// null, so the next scroll asks for the same page again.
        				++fragment.page;
	
        				final JSONObject messageResults = WebApi.getSentMessages(fragment.page, fragment.total);
			
	        			if (messageResults != null) {
	        			    response = new JSONMessageResultsV2(messageResults);
        				    retrieved = true;
        				    
        				    fetchedCount = (response != null && response.getItems() != null) ? 
        				        response.getItems().size() : 0;
                            // With def_messages_perPg of 20, 20 items flag more pages while 19
                            // flag the end. The >= 1 test keeps an empty reply from flagging more
                            // if that setting were 0.
                            if (fetchedCount >= 1 &&
                                    fetchedCount >= BON.getIntegerRes(R.integer.def_messages_perPg)) {
                                // We got a full page; flag that there are more
                                // items
                                listView.setTag(R.string.tag_hasMoreMessages, true);
                            }
                            else {
                                // We got less than a page, so there is no 
                                // more data
                                listView.setTag(R.string.tag_hasMoreMessages, false);
                            }
                            
        				    // Attach likes
        				    response = (JSONMessageResultsV2)JsonItemParser.attachMessageLikes(response);
        				} else {
        				    --fragment.page;
        				}
        			} else {
        			    cancel(true);
        			}
			} else {
			    cancel(true);
			}
			
			// A null reply returns false without an exception. onPostExecute still removes the
			// placeholder and clears the loading tag, and adds no items.
			return new Result<Boolean>(retrieved);
		} catch (Exception e) {
			// An exception from authentication, the request or parsing makes onPostExecute skip
			// every list update, so the placeholder and the loading tag stay.
			results = new Result<Boolean>(e);
		}
		
		return results;
	}

	@Override
	protected void onPostExecute(final Result<Boolean> results) {
		if (!isCancelled() && !results.hasException() && activityRef != null && listViewRef != null) {
		    final Activity activity = activityRef.get();
		    final ListView listView = listViewRef.get();
		    if (activity != null && listView != null) {		        		        
		        if (fragment.adapter.getItem(fragment.adapter.getCount() - 1).isLoadingType()) {
                    fragment.adapter.remove(fragment.adapter.getItem(fragment.adapter.getCount() - 
                            1));
                }

                for (int i = 0; i < fetchedCount; i++) {
                    fragment.adapter.add(response.getItems().get(i));
                }

		        fragment.adapter.notifyDataSetChanged();

		        listView.setTag(R.string.tag_loading, false);
		        retryCount = 0;
		    } else {
		        // Reached when the activity or list view is gone after the fetch. With
		        // def_num_retries of 3, counts 0 through 3 start a new task at once; at 4 the
		        // retry dialog appears instead.
		        if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                    final SentLoadTask retry = new SentLoadTask(fragment, this);
                    // Try again runs the prepared copy with the unchanged count, so another such
                    // failure shows the dialog again.
                    final SentRetryListener retryListener = new SentRetryListener(this, retry);
                    final SentFinishListener finishListener = new SentFinishListener(this, activity);                    
                    ReportDialogs.showRetryDialog(
                            activity, 
                            BON.getResString(R.string.dialog_title_timeout), 
                            BON.getResString(R.string.dialog_timeout), 
                            BON.getResString(R.string.dialog_cancel), 
                            BON.getResString(R.string.dialog_try_again),
                            finishListener, 
                            retryListener);
                    
                } else {
                    ++retryCount;
                    final SentLoadTask retry = new SentLoadTask(fragment, this);
                    retry.execute();
                }
		    }
		}
	}
}
