/*
 * Loads a page of events in the background and hands the result to the UI once it is done. It
 * holds the spinner overlay and the list view weakly. onPreExecute marks the list as loading, and
 * onPostExecute passes the result to handleResult. handleResult then either retries the task,
 * shows an error dialog, or parses the body and calls the abstract onEventsLoaded. attachFriendees
 * and updateEvents are helpers that subclasses can call: the first merges friend attendees into a
 * response body, and the second redraws the list only when the event ids change.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.EventList;
import app.android.json.JSONEventItem;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserListItem;
import app.android.json.JsonItemParser;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

public abstract class EventActivity$GetEvents extends RetryableTask<Integer, Result<BONResponse>> {
	/**
	 * Keeps the last friendees response so that the catch block in attachFriendees can add its
	 * body to the crash report.
	 */
	protected BONResponse friendsResult = null;
	/**
	 * Both views are held weakly, so a running task does not keep them from being collected. Every
	 * use checks for null.
	 */
	private WeakReference<SpinnerOverlay> hostRef;
	private WeakReference<ListView> listRef;

    @Override
    protected void onPostExecute(Result<BONResponse> result){
    	handleResult(result);
    }

	protected SpinnerOverlay getHost() { return hostRef == null ? null : hostRef.get(); }
	protected ListView getList() { return listRef == null ? null : listRef.get(); }
	
	/**
	 * Copies the same weak references, so a task built from the current one works on the same
	 * spinner and list.
	 */
	public EventActivity$GetEvents(EventActivity$GetEvents currentTask) {
		super(currentTask);
		hostRef = currentTask.hostRef;
		listRef = currentTask.listRef;
	}
	
	public EventActivity$GetEvents(Activity activity, SpinnerOverlay host, ListView list) {
		super(activity);
		this.hostRef = new WeakReference<SpinnerOverlay>(host);
		this.listRef = new WeakReference<ListView>(list);
	}
	
	@Override
	protected void onPreExecute() {
		// The task cancels itself before the background work starts if the list is gone. Nothing
		// in this class clears the loading tag again.
		if (listRef == null) cancel(true);
		else {
			ListView list = listRef.get();
			if (list == null) cancel(true);
			else list.setTag(R.string.tag_loading, true);
		}
	}
	
	protected void handleResult(Result<BONResponse> result){
		if (hostRef == null || listRef == null) return;
		
		Activity activity = getActivity();
		SpinnerOverlay host = hostRef.get();
		ListView list = listRef.get();
		
		// If the activity, the spinner or the list has been collected, the result is dropped
		// without any message.
		if (activity != null && host != null && list != null)
			if (result.hasException())
				showError(activity, result.getValue(), "PostExec$0", result.getException(), null, false);
			else {
				BONResponse response = result.getValue();
				// A response that carries errors is retried while the task still allows it. After
				// that, a retry dialog is shown, using the connection-reset exception if there is
				// one and the error summary otherwise.
				if (response.hasErrors())
					if (isTaskRetryable())
						retryTask(true);
					else
						showError(activity, response, "PostExec$1", response.hasConnectionReset() ? response.getResetException() : new IllegalStateException(response.getErrorSummary()), null, true);
				else 
					try {
						// A body that is not valid JSON, or any exception thrown inside
						// onEventsLoaded, reaches showError without a retry option.
						onEventsLoaded(activity, new JSONObject(response.getBody()), false);
					}catch(Exception e) {
						showError(activity, response, "PostExec$2", e, null, false);
					}
			}
	}

	protected void showError(Activity activity, RequestState fromResponse, String method, Exception source, String contextSpecificMsg, boolean allowRetryDlg) {
    	// The context tag joins its parts, so for example "PostExec$1" becomes
    	// "GetEvts.PostExec$1$0". The method name is added to the default message only outside
    	// production.
    	JSONObject errDetails = getTaskDetailsForErr(fromResponse, "GetEvts." + method + "$0");
    	BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(source), errDetails);
    	
    	String msg;
    	if (contextSpecificMsg != null)
    		msg = contextSpecificMsg;
    	else 
    		msg = "An error has occurred while loading your events. Please try again later." + (BON.isProduction() ? "" : " (" + method + ")");

    	// The same dismiss listener serves both dialogs. Only the retry dialog also gets a retry
    	// listener bound to this task.
    	GetEventsErrorFinishListener dismissListener = new GetEventsErrorFinishListener(this, activity);
    	if (allowRetryDlg)
    		ReportDialogs.showRetryDialog(activity, msg, "Cancel", "Retry", dismissListener, new GetEventsRetryListener(this), false);
    	else 
    		ReportDialogs.showErrorDialog(activity, msg, dismissListener);
    	
	}

	protected BONResponse attachFriendees(BONResponse eventsResponse){
		try {
			EventList eventItems = new EventList(eventsResponse.getBody());
		    //read eventIds
			if (eventItems.getEventIds() != null && eventItems.getEventIds().size() > 0){
				friendsResult = ApiRequests.getEventFriendees(eventItems.getEventIds());
				JSONUserListItem friendees = new JSONUserListItem(friendsResult.getBody());
				for (JSONUserItem friendItem : friendees.getItems()){        				
					for (JSONEventItem event : eventItems.getEventItems()){
						// Each friend is compared with every event and attached to each event
						// whose id equals the friend's foreign id.
						if (friendItem.getForeignId() == event.getId())
							event.getAttendees().add((friendItem));
					}
				}
				// The body is rewritten only when there are event ids. Otherwise, or if anything
				// fails before this line, the response is returned unchanged.
				eventsResponse.setBody(eventItems.toJSONObject().toString());
			}
		} catch (Exception e) {
			JSONObject errDetails = getTaskDetailsForErr(eventsResponse, "GetEvts.SetFriendees$0");
			try {        			
				errDetails.put("EventFriendeesResponse", friendsResult.getBody());
			} catch(Exception e2) { }
        	BONErrorHandler.reportCrash(getActivity(), Thread.currentThread(), e, errDetails);
		}
		
		return eventsResponse;
	}
	
	// reloads the events when their ids differ from the ones in the adapter
	protected void updateEvents(FeedAdapter<JSONEventItem> adapter, EventList events) {
		// A null or empty new list does nothing. When the lists differ, the new events go to
		// onEventsLoaded with preOrdered set to true.
		if (events != null && events.getEventItems() != null && events.getEventItems().size() > 0) {
			ArrayList<JSONEventItem> items = new ArrayList<JSONEventItem>();
			for (int n = 0; n < adapter.getCount(); n++) 
				items.add(adapter.getItem(n));
			
			if (JsonItemParser.isIdListChangedInRange(items, events.getEventItems(), false))
				onEventsLoaded(getActivity(), events.toJSONObject(), true);
		}
	}
	
    /**
     * Called with preOrdered false from handleResult and with true from updateEvents.
     */
    protected abstract void onEventsLoaded(Activity activityReference, JSONObject jResult, boolean preOrdered);

}
