/*
 * Fetches the first page of inbox messages for the activity's current filter in the background,
 * then builds a new adapter on the fragment's list view. loadMessages runs on the worker thread
 * after the parent's doInBackground. processResult receives the response JSON and writes
 * pageNumber, totalPages and endReached straight into the shared InboxFragment fields, which the
 * paging task reads later. createClone goes through the copy constructor, so a retried task keeps
 * the same fragment. Error identifiers are prefixed with "Inbox." before they reach the parent's
 * showError.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.widget.ListView;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.JSONMessageItem;
import app.android.json.JSONRecordItem;
import app.android.json.ViewState;
import mpp.bon.android.message.adapter.InboxMessageAdapter;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.view.swipeable.SwipeableListView;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class InboxFragment$GetInboxMessages extends MessageActivity.GetMessages
{
    final InboxFragment fragment;
    
    @Override
    protected Object doInBackground(final Object[] params) {
        // The raw task signature delivers Object[]; the cast forwards it to loadMessages, which
        // does not read it.
        return this.loadMessages((Void[]) params);
    }
    
    public InboxFragment$GetInboxMessages(final InboxFragment fragment, final Activity activity, final SpinnerOverlay maskHelper, final ListView list) {
        super(activity, maskHelper, list);
        this.fragment = fragment;
    }
    
    /**
     * Copy constructor used by createClone; a retry keeps writing to the same fragment's paging
     * state.
     */
    public InboxFragment$GetInboxMessages(final InboxFragment fragment, final InboxFragment$GetInboxMessages other) {
        super(other);
        this.fragment = fragment;
    }
    
    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new InboxFragment$GetInboxMessages(this.fragment, this);
    }
    
    protected Result<BONResponse> loadMessages(final Void... array) {
        // The parent's doInBackground runs first and its return value is discarded; the cancel
        // check that follows decides whether any request is sent.
        super.doInBackground(new Void[0]);
        if (!this.isCancelled()) {
            BONResponse response = null;
            try {
                // The filter picks the request arguments: UNREAD sends "false" and READ sends
                // "true" as the first argument, FROM sends the filter user id as the second, and
                // any other filter, ALL included, sends none. Both paging arguments stay null, so
                // this is always the first page.
                switch (((MessageActivity)this.getActivity()).getCurrentFilter()) {
                    default: {
                        response = ApiRequests.getMessageInbox(null, null, null, null);
                        break;
                    }
                    case UNREAD: {
                        response = ApiRequests.getMessageInbox("false", null, null, null);
                        break;
                    }
                    case READ:
                        response = ApiRequests.getMessageInbox("true", null, null, null);
                        break;
                    case FROM: {
                        response = ApiRequests.getMessageInbox(null, String.valueOf(((MessageActivity)this.getActivity()).getFilterUserId()), null, null);
                        break;
                    }
                }
                // Blocked users are applied only to an error-free response; an errored response is
                // still wrapped and returned for the parent to report.
                if (!response.hasErrors()) {
                    this.applyBlockedUsers(response);
                }
                return new Result<BONResponse>(response);
            }
            catch (Exception ex) {
                final Result<BONResponse> result = new Result<BONResponse>(ex);
                if (response != null) {
                    result.setValue(response);
                }
                return result;
            }
        }
        // A cancelled task yields null instead of a Result.
        return null;
    }
    
    @Override
    protected void processResult(final Activity activity, final JSONObject jsonObject, final boolean fromRefresh) {
        final JSONRecordItem record = new JSONRecordItem(jsonObject);
        int size;
        if (record.getItems() == null) {
            size = 0;
        }
        else {
            size = record.getItems().size();
        }
        // An empty page marks the end of the inbox and shows a single EMPTY placeholder row.
        if (size < 1) {
            this.fragment.endReached = true;
            record.getItems().add(new JSONMessageItem(ViewState.EMPTY));
        }
        else {
            // pageNumber resets to 1 because this is the first page; totalPages takes the record's
            // total count, which later page requests send as their last argument.
            this.fragment.endReached = false;
            this.fragment.pageNumber = 1;
            this.fragment.totalPages = record.getTotalCount();
            // A first page shorter than def_messages_perPg turns scroll paging off; with a page
            // size of 20, a first page of 7 items sets hasMoreMessages to false.
            if (size < BON.getIntegerRes(R.integer.def_messages_perPg)) {
                this.fragment.listView.setTag(R.string.tag_hasMoreMessages, false);
            }
        }
        // The adapter is replaced outright, so earlier rows are dropped; the list view must be a
        // SwipeableListView for this cast.
        this.fragment.adapter = new InboxMessageAdapter(activity, R.layout.message_item, record.getItems(), (SwipeableListView)this.fragment.listView);
        this.fragment.listView.setAdapter(this.fragment.adapter);
        // Clearing tag_loading lets onScroll start the next page request.
        this.fragment.listView.setTag(R.string.tag_loading, false);
        this.fragment.maskHelper.hide();
    }
    
    @Override
    protected void showError(final Activity activity, final RequestState requestState, final String id, final Exception ex, final String message, final boolean retry) {
        super.showError(activity, requestState, "Inbox." + id, ex, message, retry);
    }
}
