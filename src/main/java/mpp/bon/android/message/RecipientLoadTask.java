package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONFriendsListItem;
import app.android.json.JSONUserItem;
import mpp.bon.android.message.adapter.RecipientAdapter;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * 透過WebApi.getUserFriends()，取得遠端對象。
 */
class RecipientLoadTask extends AsyncTask
{

	/**
	 * 篩選字串。
	 */
	String query;
	/**
	 * 從伺服器取得的對象。
	 */
	private JSONFriendsListItem friendsList;
	/**
	 * 重試此Task的次數。
	 */
	private int retryCount = 0;
	/**
	 * 捲動列表的activity。
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * 顯示對象的ListView。
	 */
	private WeakReference<ListView> listViewRef;
	/**
	 * 向使用者展示等待的旋轉按鈕，讓它旋轉。
	 */
	private WeakReference<SpinnerOverlay> maskRef;
	/**
	 * 篩選對象活動主要的activity。從這邊得到的資料，最後會被放到這邊的adapter中。
	 */
	final RecipientChooseActivity chooser;
	
    @Override
    protected Object doInBackground(Object[] params) {
        // Only params[0], the filter text, is used.
        return fetchRecipients((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
    	handleResult((Result<Boolean>) result);
        return;
    }
    /**
     * 建構子。
     * @param chooser 送訊息的Activity。
     * @param activity 會產生dialog的activity。
     * @param listView 向使用者展示結果給他看。
     * @param mask 向使用者展示等待的旋轉按鈕，讓它旋轉。
     */
	public RecipientLoadTask(RecipientChooseActivity chooser, Activity activity, ListView listView, SpinnerOverlay mask) 
	{
		this.chooser = chooser;
		activityRef = new WeakReference<Activity>(activity);
	    listViewRef = new WeakReference<ListView>(listView);
	    maskRef = new WeakReference<SpinnerOverlay>(mask);
	}
	/**
	 * 重試時，呼叫這建構子。
	 * @param chooser 送訊息的Activity。
	 * @param oldTask 上一次的RecipientLoadTask。
	 */
	public RecipientLoadTask(RecipientChooseActivity chooser, RecipientLoadTask oldTask)
	{
		this.chooser = chooser;
		activityRef = oldTask.activityRef;
	    listViewRef = oldTask.listViewRef;
	    maskRef = oldTask.maskRef; 
		retryCount = oldTask.retryCount;
	}
	/**
	 * 從伺服器取得最新的對象，將來會透過ListView顯示出來。
	 * @param params 篩選字串。
	 */
    protected Result<Boolean> fetchRecipients(String... params) 
    {
    	boolean success = true;
    	query = params[0];
    	try {
    		if (activityRef != null && listViewRef != null) 
    		{
    			Activity activity = activityRef.get();
    			ListView listView = listViewRef.get();
    			if (activity != null && listView != null) 
    			{
    				// retryCount starts at 0, so the first retry skips authentication and later
    				// retries re-authenticate before the request.
    				if (retryCount > 1)
	    				AuthHelper.authenticate(activity, 
	    	    				BON.getSessionUserId(), 
	    	    				BON.getAuthToken(), false);

    				JSONObject friendsJson = WebApi.getUserFriends(query, chooser.excludedIds);
    				if (friendsJson != null) 
    				{
	    				friendsList = new JSONFriendsListItem(friendsJson);
	    				int newSize = 0;
	    				if(friendsList != null && friendsList.getItems() != null)
	    					newSize = friendsList.getItems().size();
	    				// An empty result gets a single EMPTY placeholder so the list shows
	    				// something. mode, totalCount and the paging tags are left unchanged.
	    				if(newSize < 1)
	    				{
	    					friendsList.getItems().add(new JSONUserItem(ItemType.EMPTY));
	    				} else
	    				{
		    				// Save items
		    				chooser.mode = 1;
		    				chooser.totalCount = friendsList.getTotalCount();
		    	  			// A short page means every match has arrived. allRecipientsLoaded = true
		    	  			// then lets RecipientFilterWatcher narrow this list locally.
		    	  			if (newSize < BON.getIntegerRes(R.integer.def_filter_perPg)) {
		    	  				// This was the last page; we have all users
		    	  				listView.setTag(R.string.tag_hasMoreUsers, false);
		    	  				chooser.allRecipientsLoaded = true;
		    	  			} else {
		    	  				// There may be more users pending here
		    	  				listView.setTag(R.string.tag_hasMoreUsers, true);
		    	  				chooser.allRecipientsLoaded = false;
		    	  			}
	    				}
	    				// The adapter is built here off the UI thread and attached to the ListView
	    				// only in handleResult. It is cached under the query text.
	    				chooser.adapter = new RecipientAdapter(activity, R.layout.recipient_item, friendsList.getItems());
	    				chooser.adapterCache.put(query, new WeakReference<RecipientAdapter>(chooser.adapter));
    				} else
    					success = false;
    			} else
    			{
    				// When the activity or list is gone, the task cancels itself, and handleResult
    				// then shows nothing and does not retry.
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
    		// The exception is carried in the Result so that handleResult, on the UI thread, can
    		// decide whether to retry.
    		return new Result<Boolean>(e);
    	}
    	return new Result<Boolean>(success);
    }

    /**
     * Handles the exception result.
     * @param result a boolean which reports whether there was an exception or not
     */
    protected void handleResult(Result<Boolean> result) 
    {
    	// A cancelled task or any cleared reference ends here, with no update and no retry.
    	if (!isCancelled()&& activityRef != null && 
    			listViewRef != null && maskRef != null) 
    	{
    		boolean retval = true;
    		
    		Activity activity = activityRef.get();
    		ListView listView = listViewRef.get();
    		SpinnerOverlay mask = maskRef.get();
    		if (activity != null && listView != null && mask != null) {
    			//	Detect exception
    			if (result.hasException()) 
    			{
    				retval = false;
    			} else if (result.getValue().booleanValue()) 
    			{
    				// Update the friend list
    				listView.setAdapter(chooser.adapter);
    				//	Clear the loading tag that's added to this object and stop the spinner
    				listView.setTag(R.string.tag_loading, false);
    				mask.hide();
    			} else
    				retval = false;

    			//	Unsuccessful return
    			if (!retval) {
    				// Each failed attempt adds one. With a limit of 2, there is the first attempt
    				// plus automatic retries at counts 1, 2 and 3, and the fourth failure shows
    				// the dialog.
    				if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) 
    				{
    					// We've retried enough times; let the user decide
    					RecipientLoadTask task = new RecipientLoadTask(chooser, this);
    					RecipientRetryListener retryListener = new RecipientRetryListener(this, task);
    					RecipientFinishListener finishListener = new RecipientFinishListener(this, activity);
    					ReportDialogs.showDialogWithButtons(activity, 
    							BON.getResString(R.string.dialog_title_timeout),
    							BON.getResString(R.string.dialog_timeout), 
    							BON.getResString(R.string.dialog_cancel), 
    							BON.getResString(R.string.dialog_try_again), 
    							finishListener,
    							retryListener);
    				} else 
    				{
    					// Try to reload the users again
    					retryCount += 1;
    					RecipientLoadTask task = new RecipientLoadTask(chooser, this);
    					// A new task is needed because an AsyncTask instance can run only once.
    					task.execute(new String[]{query});
    				} //end cycling through retries
    			} //end unsuccessful return
    		}//end valid references
    	}

    }
}
