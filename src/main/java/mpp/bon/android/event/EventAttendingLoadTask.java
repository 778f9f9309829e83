/*
 * Loads the next page of events for the fragment's attendingAdapter on a background thread and
 * appends it to the list on the UI thread. onPreExecute marks the list as loading and adds a
 * LOADING row. loadPage picks the web call from the activity's EventFilter and advances
 * fragment.page. handleLoadResult swaps the LOADING row for the fetched items. Paging state lives
 * in fragment.page and in tags on the ListView, which the ALL filter uses to walk attending events
 * first and attended events after. Failures retry with a fresh task that copies retryCount, and
 * past the resource limit a timeout dialog offers retry or finishing the activity.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.EventList;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.android.json.JSONListItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class EventAttendingLoadTask extends AsyncTask
{				
	/**
	 * Held weakly so a running task does not keep a destroyed activity or list alive; each step
	 * re-reads them and cancels or stops when either is gone.
	 */
	private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listRef;
    /**
     * Parsed in loadPage on the background thread and read by handleLoadResult on the UI thread;
     * pageCount is its item count, 0 when it has no item list.
     */
    private EventList page;
    private int pageCount;

	final EventAttendingFragment fragment;
	/**
	 * Package-private because RetryLoadListener resets it; above 1, each attempt re-authenticates
	 * first.
	 */
	int retryCount = 0;

    public EventAttendingLoadTask(EventAttendingFragment eventAttendingFragment, Activity a, ListView l)
	{
		super();
		this.fragment=eventAttendingFragment;
		activityRef = new WeakReference<Activity>(a);
		listRef = new WeakReference<ListView>(l);
	}
	
	/**
	 * Retry constructor: shares the earlier task's weak references and carries retryCount forward,
	 * while page is not copied and is fetched again. A fresh instance is needed because an
	 * AsyncTask can execute only once.
	 */
	public EventAttendingLoadTask(EventAttendingFragment eventAttendingFragment, EventAttendingLoadTask task) {
		super();
		this.fragment=eventAttendingFragment;
		activityRef = task.activityRef;
		listRef = task.listRef;
		retryCount=task.retryCount;
	}

	@Override
	protected void onPreExecute()
	{	
	
		if(listRef != null)
		{
			ListView list = listRef.get();			
			
			if(list != null)
			{
				list.setTag(R.string.tag_loading, true);
				// Assumes the adapter holds at least one row, since getItem(getCount() - 1) is
				// read unguarded; the check keeps a second LOADING row from being added while one
				// is showing.
				JSONEventItem lastItem = fragment.attendingAdapter.getItem(fragment.attendingAdapter.getCount() - 1);
				if( !lastItem.isLoading() ){
					fragment.attendingAdapter
						.addItem(new JSONEventItem(ItemType.LOADING));
				}
				
				return;			
			}
		}

		// Reached only when the list is gone; a cancelled task gets no onPostExecute, and
		// handleLoadResult also checks isCancelled.
		cancel(true);
	}

	protected Result<Boolean> loadPage(Void... params)
	{
		Result<Boolean> result;
		// Saved so any path that fetches nothing, or throws, can undo the ++fragment.page done
		// before the web call.
		int startPage = fragment.page;
		
		try
		{
			boolean hasMore=false;
			if(activityRef != null && listRef != null)
			{
				Activity activity = activityRef.get();
				ListView list = listRef.get();

				if(activity != null && list != null)
				{
					// From the third attempt on (retryCount above 1) the session is renewed before
					// the request.
					if(retryCount>1)							
						AuthHelper.authenticate(	activity, BON.getSessionUserId(),BON.getAuthToken(), false);
							
					JSONObject eventsJson = null;
					// Casts the host to EventActivity; any other activity throws
					// ClassCastException, which the catch turns into a failed Result.
					EventFilter filter = ((EventActivity) activity).getFilter();
                    boolean hasMoreAttending = false;
                    Boolean hasMoreAttended = false;
					switch(filter)
					{
						case ALL:
                            // ALL calls getAttendingEvents while tag_hasMoreEventsAttending is
                            // true, then getAttendedEvents while tag_hasMoreEventsAttended is
                            // true, as the first load lists them. Both tags must hold Booleans,
                            // since unboxing a null throws and lands in the catch.
                            hasMoreAttending = (Boolean)list.getTag(R.string.tag_hasMoreEventsAttending);
							if(hasMoreAttending)
                                eventsJson = WebApi.getAttendingEvents(++fragment.page, BON.getIntegerRes(R.integer.def_events_perPg),fragment.totalCount);
							else
							{
								hasMoreAttended = (Boolean)list.getTag(R.string.tag_hasMoreEventsAttended);
								if(hasMoreAttended)
								{
                                    eventsJson = WebApi.getAttendedEvents(++fragment.page, BON.getIntegerRes(R.integer.def_events_perPg),fragment.totalCount);
								}
							}
		
                            if(eventsJson != null)
                            {
                                page = new EventList(eventsJson);
                                pageCount = page == null ? 0 :
                                    (page.getEventItems() == null ? 0 : page.getEventItems().size());
                                if(hasMoreAttended)
                                {
                                    // A page shorter than the per-page size ends the list: with 20
                                    // per page, 20 items keep both tags true, while 19 or 0 clear
                                    // them.
                                    if(pageCount < 1 || pageCount < BON.getIntegerRes(R.integer.def_events_perPg))
                                    {
                                        list.setTag(R.string.tag_hasMoreEvents, false);
                                        list.setTag(R.string.tag_hasMoreEventsAttended, false);
                                    }
                                    else
                                    {
                                        list.setTag(R.string.tag_hasMoreEvents, true);
                                        list.setTag(R.string.tag_hasMoreEventsAttended, true);
                                    }
                                }
                                else if(hasMoreAttending)
                                {
                                    // A short first-phase page switches to the second phase. More
                                    // events remain overall, the first phase is marked done, a
                                    // BREAK row is appended to separate the two lists, and the
                                    // second list starts at its first page.
                                    if(pageCount < 1 || pageCount < BON.getIntegerRes(R.integer.def_events_perPg))
                                    {
                                        // Reset to 0 so the next ALL load asks the attended list
                                        // for page 1 through ++fragment.page.
                                        fragment.page = 0;
                                        list.setTag(R.string.tag_hasMoreEvents, true);
                                        list.setTag(R.string.tag_hasMoreEventsAttending, false);
                                        list.setTag(R.string.tag_hasMoreEventsAttended, true);

                                        page.getEventItems().add(new JSONEventItem( ItemType.BREAK  ));
                                    }
                                    else
                                    {
                                        list.setTag(R.string.tag_hasMoreEvents, true);
                                        list.setTag(R.string.tag_hasMoreEventsAttending, true);
                                    }
                                }
                            }
						break;
						case PAST:
                            // PAST and FUTURE each call one endpoint; their page is parsed and the
                            // more-events tag set after the switch.
                            eventsJson = WebApi.getAttendedEvents(++fragment.page, BON.getIntegerRes(R.integer.def_events_perPg),fragment.totalCount);
						break;

                        case FUTURE:
                            eventsJson = WebApi.getAttendingEvents(++fragment.page, BON.getIntegerRes(R.integer.def_events_perPg),fragment.totalCount);
                        break;
					}

					if(eventsJson != null)
					{
						// ALL already parsed page and set its tags inside the switch, so only PAST
						// and FUTURE are parsed here, with the same short-page rule.
						if(filter != EventFilter.ALL)
						{
							page = new EventList(eventsJson);
							pageCount = page == null ? 0 :
								(page.getEventItems() == null ? 0 : page.getEventItems().size());
					
							if(pageCount < 1 || pageCount < BON.getIntegerRes(R.integer.def_events_perPg))
								list.setTag(R.string.tag_hasMoreEvents, false);
							else
								list.setTag(R.string.tag_hasMoreEvents, true);
						}
					
						// hasMore only means a response arrived; whether further pages exist is
						// carried by the tag_hasMoreEvents tags.
						hasMore = true;
					}
					else
						fragment.page = startPage;
				}
				else
					cancel(true);	
			}
			else
				cancel(true);

			result = new Result<Boolean>(hasMore);
		}
		catch(Exception ex)
		{
			// Any exception, including unboxing a missing tag, restores the page number and
			// travels in the Result to the retry logic.
			fragment.page = startPage;
			result = new Result<Boolean>(ex);
		}
		
		return result;
	}

	@Override	
	protected Object doInBackground(Object[] params)
	{
		// Runs off the UI thread; the execute arguments are ignored.
		return loadPage();
	}
	
	@Override			
	protected void onPostExecute(Object result)
	{
		// Runs on the UI thread, so the adapter and list tags can be changed here.
		handleLoadResult((Result) result);
	}
	
	protected void handleLoadResult(Result<Boolean> result)
	{
		if(!isCancelled() && activityRef != null && listRef != null)
		{
            Activity activity = activityRef.get();
            ListView list = listRef.get();

            if (activity == null || list == null) return;

            // A false value, like an exception, takes the retry branch below.
            if (result != null && !result.hasException() && result.getValue())
            {
                // Removes every trailing LOADING row, not just one, before the new items go in.
                while ((fragment.attendingAdapter.getCount() > 0)
                        && fragment.attendingAdapter.getItem(fragment.attendingAdapter.getCount() - 1).isLoading())
                {
                    fragment.attendingAdapter.removeItem(fragment.attendingAdapter.getItem(fragment.attendingAdapter.getCount() - 1));
                }

                for (JSONEventItem item : page.getEventItems())
                    fragment.attendingAdapter.addItem(item);

                fragment.attendingAdapter.notifyDataSetChanged();

                // tag_loading is cleared only here; on the retry path it stays true.
                list.setTag(R.string.tag_loading, false);
                retryCount=0;

            }
            else  //Possible exception so retry
            {

                // Retries run while retryCount is at most def_num_retries. With a limit of 2,
                // attempts run with counts 0, 1, 2 and 3, and the fourth failure shows the dialog.
                if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                    // Built now but run only if the user picks retry; it copies the count that is
                    // already past the limit.
                    EventAttendingLoadTask task = new EventAttendingLoadTask(fragment, this);
                    RetryLoadListener retryListener = new RetryLoadListener(this, task);
                    FinishActivityListener finishListener = new FinishActivityListener(this, activity);

                    ReportDialogs.showTimeoutDialog(
                            activity, BON.getResString(R.string.dialog_title_timeout),
                            BON.getResString(R.string.dialog_timeout),
                            BON.getResString(R.string.dialog_cancel),
                            BON.getResString(R.string.dialog_try_again), finishListener, retryListener);
                }
                else
                {
                    // Incremented before the copy so the new task starts with the higher count.
                    retryCount++;
                    EventAttendingLoadTask task = new EventAttendingLoadTask(fragment, this);
                    task.execute(new Void[0]);
                }
            }
		}
	}
}
