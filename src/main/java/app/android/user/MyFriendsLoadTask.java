/*
 * Loads the next page of the user's friends into MyFriendsFragment's adapter and records the
 * largest total friend count reported. The UI-thread onPreExecute flags the list as loading and
 * appends a LOADING placeholder. fetchPage calls WebApi.getUserFriends on the worker thread, and
 * applyResult on the UI thread swaps the placeholder for the new rows. A failed or thrown attempt
 * relaunches a copy of the task with a higher retryCount until def_num_retries is passed. After
 * that, a retry dialog lets the user try again or leave. The activity and list are held weakly,
 * and if either is gone the task cancels itself.
 */
package app.android.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONFriendsListItem;
import app.android.json.JSONListItem;
import app.android.json.JSONUserItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class MyFriendsLoadTask extends AsyncTask<Void, Integer, Result<Boolean>> {

	final MyFriendsFragment fragment;

	/**
	 * Held weakly so the task does not keep the screen alive; each stage gives up once a reference
	 * has been cleared.
	 */
	private WeakReference<Activity> activityRef;
	private WeakReference<ListView> listRef;

	private JSONFriendsListItem friendsList;
	private int itemCount = 0;
	/**
	 * Counts consecutive failures. It is package-visible because MyFriendsRetryListener zeroes it
	 * on the copy it runs.
	 */
	int retryCount = 0;


	public MyFriendsLoadTask(MyFriendsFragment fragment, Activity activity, ListView list) {
		
		super();
		this.fragment = fragment;
		
		activityRef = new WeakReference<Activity>(activity);
		listRef = new WeakReference<ListView>(list);
	}

	
	/**
	 * Retry copy, needed because an AsyncTask allows one execute per instance. It reuses both weak
	 * references and the current retryCount; friendsList is not carried over.
	 */
	public MyFriendsLoadTask(MyFriendsFragment fragment, MyFriendsLoadTask task) {
	
		super();
		this.fragment = fragment;
		
		this.activityRef = task.activityRef;
		this.listRef = task.listRef;
		
		this.retryCount = task.retryCount;
	}

	@Override
	protected void onPreExecute() {

		if (listRef != null){
			
			ListView list = listRef.get();
			
			if (list != null){
			list.setTag(R.string.tag_loading, true);
			
			JSONUserItem lastListItem = fragment.adapter
					.getItem(fragment.adapter.getCount() - 1);
	
			// A retry copy can find the failed attempt's placeholder still last, so only one
			// placeholder is kept.
			if (!lastListItem.isLoading()) {
				fragment.adapter.addItem(new JSONUserItem(ItemType.LOADING));
			}
			}else
				cancel(true);
		}else
			cancel(true);
	}


	protected Result<Boolean> fetchPage(Void...params) {

		Result<Boolean> result;

		try {
			if (listRef != null && activityRef != null) {
			
				Activity activity = activityRef.get();
				ListView list = listRef.get();
				
				if (list != null && activity != null) {
					// reauthenticate on repeated retries
					if (retryCount > 1) {
						// This happens on the third attempt and later, when retryCount is 2 or
						// more.
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(),
							false);
					}
					
					// page is advanced only once a page loads. def_friends_perPg both sizes the request
					// and detects the last, short page, for example 13 items when 20 are asked
					// for.
					JSONObject jFriends = WebApi.getUserFriends(fragment.page + 1, BON.getIntegerRes(R.integer.def_friends_perPg),
									fragment.totalFriends);
					boolean success = false;
					
					if (jFriends != null) {
						
						// Built on the worker thread, then read by applyResult on the UI thread.
						friendsList = new JSONFriendsListItem(jFriends);
						itemCount = friendsList == null 
						? 0 : friendsList.getItems() == null 
						? 0 : friendsList.getItems().size();
						
						if (itemCount < 1 || itemCount < BON.getIntegerRes(R.integer.def_friends_perPg))
							list.setTag(R.string.tag_hasMoreUsers, false);
						else
							list.setTag(R.string.tag_hasMoreUsers, true);
						
						// keep the largest total seen across pages
						fragment.maxTotalFriends = Math.max(fragment.maxTotalFriends, friendsList.getTotalCount());
						
						// The ad count returned here is not kept, unlike in FriendRequestLoadTask.
						fragment.adapter.insertUserAdsCounted(friendsList.getItems());
						
						fragment.page++;
						success = true;
					}

					result = new Result<Boolean>(success);
				}else{
					cancel(true);
					result = new Result<Boolean>(false);
				}	
			} else {
				cancel(true);
				result = new Result<Boolean>(false);
			}
		} catch (Exception e) {
			// Exceptions from authentication, the request or parsing become a failed Result and
			// take the retry path.
			result = new Result<Boolean>(e);
		}

		return result;
	}


	protected void applyResult(Result<Boolean> result) {
		
		if (!isCancelled() && activityRef != null && listRef != null) {
		
			Activity activity = activityRef.get();
			ListView list = listRef.get();
			
			if (activity != null && list != null) {
				// check to see if any errors occurred
				if (result != null && !result.hasException() && result.getValue()) {
	
					// if the last list item is a loading view, remove it
					while (fragment.adapter.getCount() > 0
									&& fragment.adapter
											.getItem(fragment.adapter.getCount() - 1)
											.isLoading()) {
						fragment.adapter.removeItem(fragment.adapter
										.getItem(fragment.adapter.getCount() - 1));
					}

					// add the items to the array list
					for (int i = 0; i < friendsList.getItems().size(); i++) {
						fragment.adapter.addItem(friendsList.getItems().get(i));
					}
					
					// apply adapter changes
					fragment.adapter.notifyDataSetChanged();
	
					// set the loading cursor to false;
					list.setTag(R.string.tag_loading, false);
	
					// reset the retry count
					retryCount = 0;
	
				} else if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
					// show a dialog asking the user whether to retry loading
	
					// create a copy of this task for retrying
					MyFriendsLoadTask retryTask = new MyFriendsLoadTask(fragment, MyFriendsLoadTask.this);
					// With def_num_retries at 2, a run starting at retryCount 0 fails at counts 0,
					// 1, 2 and 3 before this dialog appears.
					MyFriendsRetryListener retry = new MyFriendsRetryListener(MyFriendsLoadTask.this, retryTask);
					MyFriendsCancelListener cancel = new MyFriendsCancelListener(MyFriendsLoadTask.this, activity);
	
					// show the retry dialog.
					ReportDialogs.showRetryDialog(activity, BON
									.getResString(R.string.dialog_title_timeout), BON
									.getResString(R.string.dialog_timeout), BON
									.getResString(R.string.dialog_cancel), BON
									.getResString(R.string.dialog_try_again), cancel, retry);
				} else {
					// try again
					retryCount++;
					// The count is raised first, so the new task is built with it and
					// reauthenticates from its second retry onward.
					new MyFriendsLoadTask(fragment, this).execute();
				}
			}
		}
	}


	@Override
	protected Result<Boolean> doInBackground(Void... params) {

		return fetchPage(params);
	}


	@Override
	protected void onPostExecute(Result<Boolean> result) {

		applyResult(result);
	}
	
}
