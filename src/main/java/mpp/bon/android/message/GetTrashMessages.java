/*
 * Loads the first page of trash messages and installs it in a TrashFragment's list. The background
 * step first runs the parent task's own background work, then, unless that cancelled the task,
 * fetches the trash and applies blocked users to a successful response. processResult then resets
 * the fragment's paging state, builds a TrashMessageAdapter on the fragment's list view and clears
 * the loading tag that TrashFragment.onScroll checks before starting more loads.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.widget.ListView;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.JSONMessageItem;
import app.android.json.JSONMessageResultsV3;
import app.android.json.ViewState;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;
import mpp.bon.android.message.adapter.TrashMessageAdapter;
import mpp.bon.android.view.swipeable.SwipeableListView;

import org.json.JSONObject;

class GetTrashMessages extends MessageActivity.GetMessages {

    /**
     * The fragment whose list, adapter, paging fields and mask this task updates.
     */
    final TrashFragment fragment;

    public GetTrashMessages(TrashFragment fragment, Activity activity, SpinnerOverlay mask, ListView listView) {

        super(activity, mask, listView);
        this.fragment = fragment;
    }

    public GetTrashMessages(TrashFragment fragment, GetTrashMessages other) {

        super(other);
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {

        return doRequest((Void[]) params);
    }

    protected Result<BONResponse> doRequest(Void... params) {

        // Stays null when the task is cancelled, in which case onPostExecute is not called.
        Result<BONResponse> result = null;

        super.doInBackground();

        if (!isCancelled()) {

            try {
                BONResponse response = ApiRequests.getTrashMessages(null, null);

                // Blocked users are applied only to a successful response; a failed one is wrapped
                // unchanged for the result handling.
                if (!response.isFailed())
                    applyBlockedUsers(response);

                result = new Result<BONResponse>(response);

            } catch (Exception e) {
                result = new Result<BONResponse>(e);
            }
        }
        return result;
    }

    @Override
    protected void processResult(Activity a, JSONObject response, boolean fromRefresh) {

        JSONMessageResultsV3 trashResults = new JSONMessageResultsV3(response);

        int count = trashResults.getItems() == null ?
                0 : trashResults.getItems().size();

        // no messages: show a single empty item
        if (count < 1) {
            // Marks the list as exhausted so onScroll starts no further loads, and adds one EMPTY
            // placeholder so the adapter still has a row to show.
            fragment.noMoreMessages = true;

            trashResults.getItems().add(new JSONMessageItem(ViewState.EMPTY));

        } else {
            fragment.noMoreMessages = false;

            fragment.currentPage = 1;
            // Records the server total; a first page shorter than the per-page size then turns the
            // hasMoreMessages tag off, for example 12 items against a size of 20.
            fragment.totalMessages = trashResults.getTotalCount();

            // if less than (default) messages were returned,
            // make sure that another call to lazy load is not needed
            if (count < BON.getIntegerRes(R.integer.def_messages_perPg))
                fragment.listView.setTag(R.string.tag_hasMoreMessages, false);
        }

        fragment.adapter = new TrashMessageAdapter(a,
                R.layout.message_item,
                trashResults.getItems(),
                (SwipeableListView) fragment.listView);

        fragment.listView.setAdapter(fragment.adapter);

        // Clearing the loading tag lets onScroll start the next page load.
        fragment.listView.setTag(R.string.tag_loading, false);

        fragment.loadingMask.hide();
    }

    @Override
    protected void showError(Activity a, RequestState origState, String serviceMethod, Exception e, String log, boolean retry) {

        // Adds a prefix, so the reported method reads, for example, Trash.PostExec$0.
        super.showError(a, origState, "Trash." + serviceMethod, e, log, retry);
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {

        // Retries use a copy bound to the same fragment.
        return new GetTrashMessages(fragment, this);
    }
}
