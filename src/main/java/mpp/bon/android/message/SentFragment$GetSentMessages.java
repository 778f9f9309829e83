/*
 * Fetches the first page of the sent folder off the UI thread and installs a new list adapter for
 * it. doInBackground forwards to fetchMessages, which runs the parent's background step, calls
 * ApiRequests.getSentMessages, applies applyBlockedUsers to an error-free response and wraps
 * either the response or the exception in a Result. processResult updates the owning
 * SentFragment's empty, page and total fields, replaces its adapter with a SavedMessageAdapter,
 * clears tag_loading and hides the spinner. createClone produces a copy bound to the same
 * fragment.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.widget.ListView;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.JSONMessageItem;
import app.android.json.JSONMessageResultsV2;
import app.android.json.ViewState;
import mpp.bon.android.message.adapter.SavedMessageAdapter;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.view.swipeable.SwipeableListView;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class SentFragment$GetSentMessages extends MessageActivity.GetMessages {

    /**
     * Fragment whose fields processResult writes; clones share it.
     */
    final SentFragment fragment;

    /**
     * Forwards the untyped task entry point to fetchMessages.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return fetchMessages((Void[]) params);
    }

    /**
     * The fragment is stored for processResult; everything else goes to the parent.
     */
    public SentFragment$GetSentMessages(SentFragment fragment, Activity activity, SpinnerOverlay mask, ListView messageView) {
        super(activity, mask, messageView);
        this.fragment = fragment;
    }

    /**
     * Copy constructor used by createClone; the parent copies the other task's state.
     */
    public SentFragment$GetSentMessages(SentFragment fragment, SentFragment$GetSentMessages getMessagesTask) {
        super(getMessagesTask);
        this.fragment = fragment;
    }

    /**
     * Each attempt needs a new instance, because an AsyncTask cannot be executed twice.
     */
    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new SentFragment$GetSentMessages(fragment, this);
    }

    /**
     * A cancelled task skips the request and returns null instead of a Result.
     */
    protected Result<BONResponse> fetchMessages(Void... nothing) {
        // The parent's background step runs first and its result is ignored.
        super.doInBackground();
        Result<BONResponse> result = null;

        if (!this.isCancelled()) {
            try {
                BONResponse response = ApiRequests.getSentMessages(null, null);
                // Only error-free responses go through applyBlockedUsers; responses with errors
                // are returned as they are.
                if (!response.hasErrors()) {
                    applyBlockedUsers(response);
                }
                result = new Result<>(response);
            } catch (Exception exception) {
                result = new Result<>(exception);
            }
        }

        return result;
    }

    /**
     * Example: if def_messages_perPg were 20 and 5 sent messages came back, page becomes 1, total
     * takes the server count and hasMoreMessages becomes false, so scrolling loads nothing more.
     */
    @Override
    protected void processResult(Activity activity, JSONObject jsonObject, boolean fromRefresh) {
        JSONMessageResultsV2 results = new JSONMessageResultsV2(jsonObject);

        int count = (results.getItems() == null) ? 0 : results.getItems().size();
        // An empty folder gets one EMPTY placeholder row and empty=true, which stops onScroll from
        // paging.
        if (count < 1){
            fragment.empty = true;
            results.getItems().add(new JSONMessageItem(ViewState.EMPTY));
        }else{
            fragment.empty = false;
            fragment.page = 1;
            fragment.total = results.getTotalCount();
            if (count < BON.getIntegerRes(R.integer.def_messages_perPg)){
                fragment.listView.setTag(R.string.tag_hasMoreMessages, false);
            }
        }

        // Any previously loaded pages are discarded along with the old adapter.
        fragment.adapter = new SavedMessageAdapter(activity, R.layout.message_item, results.getItems(), (SwipeableListView) fragment.listView);
        fragment.listView.setAdapter(fragment.adapter);
        // Clearing tag_loading lets onScroll request further pages.
        fragment.listView.setTag(R.string.tag_loading, false);
        fragment.mask.hide();
    }

    /**
     * The refresh subclass adds its own prefix first, giving labels such as
     * Sent.Refresh.PostExec$2.
     */
    @Override
    protected void showError(Activity activity, RequestState response, String action, Exception e, String message, boolean retry) {
        super.showError(activity, response, "Sent." + action, e, message, retry);
    }
}
