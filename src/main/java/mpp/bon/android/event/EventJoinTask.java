/*
 * Sends a leave request for one event on a background thread while a SpinnerOverlay is shown, then
 * updates the row on the UI thread. requestLeave calls WebApi.leaveEvent with the event id given
 * to execute and reads the success flag from the JSON reply. handleLeaveResult then either removes
 * the item from the adapter or turns its button back to the join label. A false reply and an
 * exception are both retried with a fresh task carrying retryCount until the resource limit, after
 * which a message is shown and the spinner hidden.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONEventItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class EventJoinTask extends AsyncTask
	{
	/**
	 * Weak so the task does not keep the activity, button, spinner or adapter alive.
	 */
	private WeakReference<Activity> activityRef;
	private WeakReference<View> viewRef;
	private WeakReference<SpinnerOverlay> progressRef;
	private WeakReference<ArrayAdapter<JSONEventItem>> adapterRef;
	/**
	 * Set from the execute argument in requestLeave, not by either constructor, so each retry
	 * passes it again.
	 */
	private long eventId;
	private JSONEventItem item;
	private int retryCount=0;
	final EventActivity eventActivity;
		
	public EventJoinTask(EventActivity eventActivity,Activity activity, View view,SpinnerOverlay progress,ArrayAdapter adapter, JSONEventItem item)
	{
		super();
		this.eventActivity = eventActivity;
		this.activityRef = new WeakReference<Activity>(activity);
		this.viewRef = new WeakReference<View>(view);
		this.progressRef = new WeakReference<SpinnerOverlay>(progress);
		this.adapterRef = new WeakReference<ArrayAdapter<JSONEventItem>> (adapter);
		this.item = item;
	}
	
	/**
	 * Retry copy: shares the weak references and item and carries retryCount; a new instance is
	 * needed because an AsyncTask runs only once.
	 */
	public EventJoinTask(EventActivity eventActivity, EventJoinTask task) {
		super();
		this.eventActivity = eventActivity;
		activityRef = task.activityRef;
		viewRef = task.viewRef;
		progressRef = task.progressRef;
		adapterRef = task.adapterRef;
		item = task.item;
		retryCount=task.retryCount;
	}

	@Override
	protected void onPreExecute()
	{						
		if (viewRef == null || progressRef == null)
		{
			cancel(true);
			return;
		}
		
		View view = viewRef.get();
		SpinnerOverlay progress = progressRef.get();

		if (view == null || progress == null)
		{
			cancel(true);
			return;
		}
		
		// The spinner stays shown across automatic retries and is hidden only after success or the
		// final failure.
		progress.setBackgroundEnabled(false);
		progress.show();
	}

	protected Result<Boolean> requestLeave(Long... eventId)
	{
		this.eventId = eventId[0].longValue();
		if(activityRef != null)
		{
			Activity activity = activityRef.get();

			if(activity != null)
			{
                try
                {
                    // From the third attempt on (retryCount above 1) the session is renewed first.
                    if(retryCount>1)
                        AuthHelper.authenticate(activity, BON.getSessionUserId(),
                                BON.getAuthToken(), false);
                    JSONObject leaveEventObj = WebApi.leaveEvent(this.eventId);

                    boolean isSuccess = false;
                    if (leaveEventObj != null)
                        isSuccess = leaveEventObj.optBoolean(BON.getResString(R.string.json_success), false);

                    return new Result<Boolean>(isSuccess);
                }
                catch(Exception ex)
                {				
				
                    return new Result<Boolean>(ex);
                }				
			}
		}
		
		// With the activity gone the task is cancelled and returns null; a cancelled task gets no
		// onPostExecute.
		cancel(true);
		return null;
	}
	
	@Override	
	protected Object doInBackground(Object[] params)
	{	
		// Expects execute to receive the event id as a Long in its first argument.
		return requestLeave((Long) params[0]);
	}

	@Override			
	protected void onPostExecute(Object result)
	{
		handleLeaveResult((Result) result);
	}	
		
	protected void handleLeaveResult(Result<Boolean> result)
	{
		if(!isCancelled() && activityRef != null && viewRef != null && progressRef != null && adapterRef != null){
			
			
			Activity activity = activityRef.get();
			View view = viewRef.get();
			SpinnerOverlay progress = progressRef.get();
			ArrayAdapter<JSONEventItem> adapter = adapterRef.get();

			if(view == null || progress == null) return;
			
			if (result != null && !result.hasException()) //if no exception
			{
				boolean isSuccess = result.getValue();
				if(isSuccess)
				{
					// On the ATTENDING page with a negative userId the item is removed from the
					// list; otherwise the row stays and only its button text and friend flag
					// change.
					if(eventActivity.currentPage == EventRelation.ATTENDING && eventActivity.userId < 0)
					{
						adapter.remove(item);
						adapter.notifyDataSetChanged();
					}
					else
					{
						//Update UI
						((Button)view).setText(BON.getResString(R.string.event_item_join));
						item.setFriend(false);
					}
					progress.hide();
				}
				else
				{
					// Same limit as the exception branch: with a limit of 2, counts 0 to 3 run and
					// the fourth false reply shows the message.
					if(retryCount>BON.getIntegerRes(R.integer.def_num_retries))
					{
						ReportDialogs.showMessage(activity,"An error has occurred while processing your request. Please try again later.");
						progress.hide();
					}
					else
					{
						retryCount++;
						EventJoinTask task=new EventJoinTask(this.eventActivity, this);
						task.execute(new Long[]{this.eventId});
					}
				}
			}
			else  //Possible exception so retry
			{
				if(retryCount>BON.getIntegerRes(R.integer.def_num_retries))
				{
					ReportDialogs.showMessage(activity,"An error has occurred while processing your request. Please try again later.");			
					progress.hide();
				}
				else
				{
					retryCount++;
					EventJoinTask task=new EventJoinTask(this.eventActivity, this);
                    task.execute(new Long[]{this.eventId});
                }
			}
		}
	}
}
