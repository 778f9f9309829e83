/*
 * Pull-to-refresh variant of the attending load: it reuses the parent's background requests but
 * does nothing before execution. Instead of building a new adapter, handleResult passes the parsed
 * list to updateEvents on the fragment's current adapter. A failed request is reported without
 * retry. An error response retries while isTaskRetryable allows, then is reported. Afterwards, any
 * spinner is hidden and the refresh indicator is stopped.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.RetryableTask;
import app.android.json.EventList;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

class EventAttendingFragment$RefreshEventsAttending extends EventAttendingFragment$GetEventsAttending {
	final EventAttendingFragment hostFragment;
	/**
	 * A weak reference, so the task does not keep the layout alive; once it is cleared, the
	 * indicator is skipped.
	 */
	private WeakReference<SwipeRefreshLayout> layoutRef;
	private long topEventId;

	public EventAttendingFragment$RefreshEventsAttending(EventAttendingFragment fragment,
			Activity activity, ListView list, SwipeRefreshLayout layout, long topEventId) {
		// A null host means no spinner, so the swipe layout is usually the only indicator.
		super(fragment, activity, null, list);
		this.hostFragment = fragment;
		this.layoutRef = new WeakReference<SwipeRefreshLayout>(layout);
		this.topEventId = topEventId;
	}

	public EventAttendingFragment$RefreshEventsAttending(EventAttendingFragment fragment,
			EventAttendingFragment$RefreshEventsAttending other) {
		super(fragment, other);
		this.hostFragment = fragment;
		// The clone shares the same weak reference and top event id.
		this.layoutRef = other.layoutRef;
		this.topEventId = other.topEventId;
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Result<BONResponse> result) {
		handleResult(result);
	}

	@Override
	protected void handleResult(Result<BONResponse> result) {
		Activity activity = getActivity();
		ListView listView = getList();
		SpinnerOverlay maskController = getHost();
		SwipeRefreshLayout refreshLayout = layoutRef == null ? null : layoutRef
				.get();
		// If the activity or list is gone, nothing is updated and no indicator is reset.
		if (activity == null) {
			return;
		}
		if (listView == null) {
			return;
		}
		// At least one indicator must still exist for the result to be applied.
		if (maskController == null && refreshLayout == null) {
			return;
		}

		if (result.hasException()) {
			Exception exception = result.getException();
			// The value is passed as the request state of the failed call.
			RequestState state = result.getValue();
			showError(activity, state, "PostExec$0", exception, null, false);
		} else {
			final BONResponse response = result.getValue();
			if (!response.isError()) {
				try {
					// Updates the existing adapter in place, so the list keeps its adapter during
					// refresh.
					updateEvents(hostFragment.attendingAdapter, new EventList(response.getContent()));
				} catch (Exception e) {
					showError(activity, response, "PostExec$2", e, null, false);
				}
			} else {
				// Even after scheduling a retry, the indicators below are still reset.
				if (isTaskRetryable()) {
					retryTask(true);
				} else {
					showError(activity, response, "PostExec$1",
							response.hasException() ? response.getException() : new IllegalStateException(
									response.getErrorMessage()), null, true);
				}
			}
		}

		// Runs on every path that passed the checks above.
		if (maskController != null) {
			maskController.hide();
		}
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new EventAttendingFragment$RefreshEventsAttending(hostFragment, this);
	}

	@Override
	protected void showError(Activity activity, RequestState state, String step, Exception e, String dialogMessage, boolean allowRetry) {
		super.showError(activity, state, "Refresh." + step, e, dialogMessage, allowRetry);
	}
}
