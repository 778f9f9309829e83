package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import app.android.json.JSONMessageResultsLegacy;
import app.android.json.JsonItemParser;
import app.android.json.ViewState;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Class that reacts to a user's request to see more saved messages below the list.
 */
class SavedMessagesLoadTask extends AsyncTask
{
	private JSONMessageResultsLegacy response;
	private int loadedCount;
	private int retryCount = 0;
	
	private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listViewRef;
    
    final SavedFragment fragment;
    
    @Override
    protected Object doInBackground(Object[] params) {
        return fetchMessages();
    }

    @Override
    protected void onPostExecute(Object result) {
    	handleResult((Result<Boolean>) result);
        return;
    }
    
    public SavedMessagesLoadTask(SavedFragment fragment, Activity activity, ListView listView) {
    	this.fragment = fragment;
		activityRef = new WeakReference<Activity>(activity);
	    listViewRef = new WeakReference<ListView>(listView);
		return;
	}
    
	public SavedMessagesLoadTask(SavedFragment fragment, SavedMessagesLoadTask oldTask) {
		this.fragment = fragment;
		activityRef = oldTask.activityRef;
	    listViewRef = oldTask.listViewRef; 
		retryCount = oldTask.retryCount;
		return;
	}
    
    @Override
    protected void onPreExecute() {
    		
    	// This runs on the UI thread before the request. It adds one LOADING footer unless the
    	// last item already is one, and it expects the adapter to be non-empty.
    	if (listViewRef != null) {
    		ListView listView = listViewRef.get();
    		if (listView != null) {
				listView.setTag(R.string.tag_loading, true);
				if (!fragment.adapter.getItem(
						fragment.adapter.getCount() - 1).isLoadingType())
					fragment.adapter.add(new JSONMessageItem(ViewState.LOADING));
    			
    		} else {
    			cancel(true);
    		}
    	} else {
    		cancel(true);
    	}
    }

	protected Result<Boolean> fetchMessages(Void... params) {
    	boolean success = true;
    	try {
    		if (listViewRef != null && activityRef != null) {
    			ListView listView = listViewRef.get();
    			Activity activity = activityRef.get();

    			if (listView != null && activity != null) {
    				// The page after fragment.page is requested; it advances once that page has
    				// come back. Re-authentication happens only from the second retry on, as in RecipientLoadTask.
    				if (retryCount > 1)
	    				AuthHelper.authenticate(activity, 
	    	    				BON.getSessionUserId(), 
	    	    				BON.getAuthToken(), false);
    	    		//	Get a list of messages
    	    		JSONObject messages = WebApi.getSavedMessages(fragment.page + 1, fragment.total);
    	    		if (messages != null) {
                        response = new JSONMessageResultsLegacy(messages);
                        fragment.page++;
                        int n = 0;
                        if (response != null && response.getItems() != null)
                            n = response.getItems().size();
    	  	  			// A page shorter than def_messages_perPg is the last one. For example,
    	  	  			// with 20 per page, 20 items means more may follow and 7 means none do.
    	  	  			if (n < BON.getIntegerRes(R.integer.def_messages_perPg) || n < 1) {
    	  	  				// This was the last page; we have all items
    	  	  				listView.setTag(R.string.tag_hasMoreMessages, false);
    	  	  			} else {
    	  	  				// There may be more messages pending here
    	  	  				listView.setTag(R.string.tag_hasMoreMessages, true);
    	  	  			}
                        // The count is taken from the response before attachMessageLikes, and
                        // the append loop uses it as its bound.
                        loadedCount = n;
                        response = (JSONMessageResultsLegacy) JsonItemParser.attachMessageLikes(response);
    	    		} else 
    	    			success = false;
    			} else
    			{
    				cancel(true);
    				success = false;
    			}
    		} else
    		{
    			cancel(true);
    			success = false;
    		}
    	} catch (Exception e) 
    	{
    		return new Result<Boolean>(e);
    	}
    	return new Result<Boolean>(success);
    }

    /**
     * Handles the exception result.
     * @param result a boolean which reports whether there was an exception or not
     */
    protected void handleResult(Result<Boolean> result) {
    	if (!isCancelled()) {
    		if (!result.hasException() && activityRef != null && listViewRef != null) {
    			Activity activity = activityRef.get();
    			ListView listView = listViewRef.get();
    			if (activity != null && listView != null) 
                {
					//	If the last item is a loading item then clear that
					if (fragment.adapter.getItem(fragment.adapter.getCount() - 1).isLoadingType())
						fragment.adapter.remove(fragment.adapter.getItem(fragment.adapter.getCount() - 1));
					//	Append the loaded messages
					for (int i = 0; i < loadedCount; i ++)
					    fragment.adapter.add(response.getItems().get(i));
                    fragment.adapter.notifyDataSetChanged();

					//	Clear the loading tag that's added to this object
					listView.setTag(R.string.tag_loading, false);
					// A success resets the counter, so a later failure starts the automatic
					// retries again.
					retryCount = 0;
				} else
				{
					try {
						if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) 
						{
							SavedMessagesLoadTask task = new SavedMessagesLoadTask(fragment, this);
							SavedMessagesRetryListener retryListener = new SavedMessagesRetryListener(this, task);
							SavedMessagesFinishListener finishListener = new SavedMessagesFinishListener(this, activity);
							ReportDialogs.showDialogWithButtons(activity, 
									BON.getResString(R.string.dialog_title_timeout),
									BON.getResString(R.string.dialog_timeout), 
									BON.getResString(R.string.dialog_cancel), 
									BON.getResString(R.string.dialog_try_again), 
									finishListener,
									retryListener);
						} else 
						{
							retryCount += 1;
							// A new task is needed because an AsyncTask instance can run only
							// once. It carries over the raised retryCount.
							new SavedMessagesLoadTask(fragment, this).execute(new Void[0]);
						}
					} catch (Exception ignore) 
					{}
				}
			}

		}
	}
}
