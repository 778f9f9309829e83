/*
 * Loads the events a user is attending or has attended in the background, then fills the
 * fragment's list once the data arrives. doInBackground picks requests by the activity's filter:
 * ALL fetches the attending page and, if that succeeds, the attended page too; FUTURE fetches only
 * attending and PAST only attended. onEventsLoaded merges these into one item list (attending
 * items, then a BREAK marker and attended items when present) and writes the paging state (page,
 * totalCount, endReached) to the fragment and paging tags to the list view. It then installs a new
 * EventBreakAdapter; errors are wrapped in a Result or reported with an "Attending." step prefix.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.widget.ListView;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import chat.android.RetryableTask;
import mpp.bon.android.event.adapter.EventBreakAdapter;
import app.android.json.EventList;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class EventAttendingFragment$GetEventsAttending extends EventActivity$GetEvents {
	/**
	 * Fragment that receives the adapter and paging state; a clone keeps whichever fragment it is
	 * given.
	 */
	final EventAttendingFragment fragment;
	/** This task's own attended page: the fragment's field is shared by the tasks of its recreated views. */
	private BONResponse attended;

	public EventAttendingFragment$GetEventsAttending(EventAttendingFragment fragment,
			Activity activity, SpinnerOverlay host, ListView list) {
		super(activity, host, list);
		this.fragment = fragment;
	}

	/**
	 * Used by createClone so a retry builds a fresh task bound to the given fragment.
	 */
	public EventAttendingFragment$GetEventsAttending(EventAttendingFragment fragment,
			EventAttendingFragment$GetEventsAttending other) {
		super(other);
		this.fragment = fragment;
	}

	@Override
	protected Result<BONResponse> doInBackground(Void... params) {
		Result<BONResponse> result = null;
		Activity context = getActivity();
		ListView listView = getList();
		BONResponse response = null;
		// The parent's return value is discarded; the result comes only from the requests below.
		super.doInBackground();
		boolean cancelled = isCancelled();
		try {
			// Returns null rather than a Result when the task was cancelled or the activity or
			// list view has been released.
			if (cancelled || context == null || listView == null) {
				return null;
			}

			// The activity is cast to EventActivity inside the try, so a ClassCastException
			// becomes an error Result.
			switch (((EventActivity) context).getFilter()) {
			case ALL:
				response = ApiRequests.getUserAttendingEvents(String
						.valueOf(((EventActivity) context).userId), null, null);
				// The attended page is requested only after an error-free attending page. It is
				// stored on this task and on the fragment, whose copy the error path in
				// onEventsLoaded reads.
				if (!response.isError()) {
					fragment.attendedResult = attended = ApiRequests
							.getUserAttendedEvents(String
									.valueOf(((EventActivity) context).userId),
									null, null);
				}
				break;
			case FUTURE:
				response = ApiRequests.getUserAttendingEvents(String
						.valueOf(((EventActivity) context).userId), null, null);
				break;
			case PAST:
				response = ApiRequests.getUserAttendedEvents(String
						.valueOf(((EventActivity) context).userId), null, null);
				break;
			// An unknown filter leaves response null, which is wrapped as is.
			default:
				break;
			}
			result = new Result<BONResponse>(response);
		} catch (Exception e) {
			result = new Result<BONResponse>(e);
		}
		return result;
	}

	@Override
	protected void onEventsLoaded(Activity activity, JSONObject result,
			boolean preOrdered) {
		try {
			EventFilter filter = ((EventActivity)activity).getFilter();
			ListView listView = getList();
			if(listView != null) {
				EventList events = new EventList(result);
				EventList attendedEvents = null;
				int attendingSize = events.getEventItems().size();
				// If Filter != All, ignore attendedResult
				if((filter != EventFilter.ALL)) {
					// With no attending items, paging stops and one EMPTY placeholder is shown.
					if(attendingSize < 1) {
						fragment.endReached = true;
						events.getEventItems().add(new JSONEventItem(ItemType.EMPTY));
					} else {
						fragment.endReached = false;
						fragment.page = 1;
						fragment.totalCount = events.getResultTotalCount();
						// A short page ends scrolling. For example, with 20 per page and 12
						// returned, tag_hasMoreEvents becomes false and onScroll starts no more
						// loads.
						if(attendingSize < BON.getIntegerRes(R.integer.def_events_perPg)) {
							listView.setTag(R.string.tag_hasMoreEvents, false);
						}
					}
					// Ads are inserted only for the PAST filter on the ATTENDING page.
					if(((EventActivity)activity).getCurrentPage() == EventRelation.ATTENDING) { 
						if((filter == EventFilter.PAST)) {
							FeedAdapter.insertEventAds(events.getEventItems());								
						}
					}
				} else {
					// If Filter == All, Include attendedResult
					if(attendingSize == 0 || attendingSize < BON.getIntegerRes(R.integer.def_events_perPg)) {
						listView.setTag(R.string.tag_hasMoreEventsAttending, false);
						JSONObject attendedObj = new JSONObject(attended == null ? "" : attended.getContent());
						attendedEvents = new EventList(attendedObj);
						// Clears the fragment's shared copy once it has been merged.
						fragment.attendedResult = null;
						int attendedSize = attendedEvents.getEventItems().size();
						// A full attended page means more attended events exist, so paging
						// switches to the attended list's total.
						if(attendedSize != 0 && attendedSize >= BON.getIntegerRes(R.integer.def_events_perPg)) {
							listView.setTag(R.string.tag_hasMoreEventsAttended, true);
							fragment.endReached = false;
							fragment.page = 1;
							fragment.totalCount = attendedEvents.getResultTotalCount();
						} else {
							listView.setTag(R.string.tag_hasMoreEventsAttended, false);
							// When both lists are empty, the EMPTY placeholder goes into the
							// attended list and therefore follows the BREAK.
							if(attendedSize + attendingSize < 1) {
								fragment.endReached = true;
								attendedEvents.getEventItems().add(new JSONEventItem(ItemType.EMPTY));
							} else {
								fragment.endReached = false;
								fragment.page = 1;
								fragment.totalCount = attendedEvents.getResultTotalCount();
								listView.setTag(R.string.tag_hasMoreEvents, false);
							}
						}
					} else {
						listView.setTag(R.string.tag_hasMoreEventsAttending, true);
						fragment.endReached = false;
						fragment.page = 1;
						fragment.totalCount = events.getResultTotalCount();
					}
				}
				
				// Copying into a new list lets attended items be appended without changing events.
				ArrayList<JSONEventItem> eventItems = new ArrayList<JSONEventItem>();
				for (JSONEventItem item : events.getEventItems()) {
					eventItems.add(item);
				}
				
				if((attendedEvents != null) && (attendedEvents.getEventItems().size() > 0)) {
					if(((EventActivity)activity).getCurrentPage() == EventRelation.ATTENDING) { 
						FeedAdapter.insertEventAds(attendedEvents.getEventItems());
					}
					// The BREAK separator is added only when attended items exist.
					eventItems.add(new JSONEventItem(ItemType.BREAK));
					for (JSONEventItem item : attendedEvents.getEventItems()) {
						eventItems.add(item);
					}
				}
				
				int emptyLayout;
				// Any positive userId selects one empty layout for every filter.
				if(((EventActivity)activity).userId > 0)	{
					emptyLayout = R.layout.event_item_user_attending_empty;
				} else {
					if(filter == EventFilter.ALL) {
						emptyLayout = R.layout.event_item_attending_all_empty;
					} else if(filter == EventFilter.PAST) {
						emptyLayout = R.layout.event_item_attended_empty;
					} else {
						emptyLayout = R.layout.event_item_attending_empty;
					}
				}
				
				fragment.attendingAdapter = new EventBreakAdapter(activity, emptyLayout, eventItems);
				listView.setAdapter(fragment.attendingAdapter);
				// Clearing tag_loading lets onScroll start the next page load.
				listView.setTag(R.string.tag_loading, false);
				fragment.maskController.hide();
			}
		} catch (Exception e) {
			// For error reporting, the fragment's attendedResult is used as the request state if
			// it is still set; otherwise a new state carries the raw JSON.
			RequestState state = fragment.attendedResult == null ? new RequestState(null) : fragment.attendedResult;
			if (fragment.attendedResult == null) {
				state.setBody(result.toString());
			}
			showError(activity, state, "SetAdapter", e, null, true);
		}
	}

	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new EventAttendingFragment$GetEventsAttending(fragment, this);
	}

	@Override
	protected void showError(Activity activity, RequestState state, String step, Exception e, String dialogMessage, boolean allowRetry) {
		// Tags the step so the logged step reads, for example, "Attending.SetAdapter".
		super.showError(activity, state, "Attending." + step, e, dialogMessage, allowRetry);
	}

}
