/*
 * Shows the inbox message list and owns its paging state and adapter, which this package's task
 * classes read and write directly. When the activity is on the INBOX page, onCreateView wires the
 * views, shows the spinner and starts InboxFragment$GetInboxMessages. onScroll starts
 * InboxFragment$GetMoreInboxMessagesNew near the end of the list, and pull-to-refresh goes through
 * InboxRefreshListener. The swipe undo callbacks each start a task for the message, put the row
 * back and raise the unread count.
 */
package mpp.bon.android.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import lanritor.android.gcm.GCMHandler;
import app.android.json.JSONMessageItem;
import app.android.json.ViewState;
import mpp.bon.android.message.adapter.InboxMessageAdapter;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.view.swipeable.SwipeableListView;

public class InboxFragment extends Fragment implements AbsListView.OnScrollListener,
		MessageFragment {

	/**
	 * Last page loaded; the first-page load resets it to 1, and each paging task increments it
	 * before its request.
	 */
	int pageNumber = 1;
	/**
	 * Holds the record's total count from the first page and is sent with each page request.
	 */
	int totalPages = 0;
	ListView listView;
	SwipeRefreshLayout refreshLayout;
	SpinnerOverlay maskHelper;
	InboxMessageAdapter adapter;
	/**
	 * Set by the first-page load when it returns no items; while true, onScroll requests no more
	 * pages.
	 */
	boolean endReached;
	private FrameLayout maskLayout;
	private ImageView maskImage;

	@Override
	public JSONMessageItem getItem(int position) {
		return adapter.getItem(position);
	}

	public void undoSwipe(int position) {
		adapter.swipeUndo(position);
	}

	/**
	 * Undo of a left swipe unsaves the message and undo of a right swipe restores it; both put the row back in the
	 * list at once through swipeUndo.
	 */
	@Override
	public void doUndoLeft(int position, JSONMessageItem message) {
		new ReportMessageTask(getActivity(), message).execute();
		undoSwipe(position);
		// The unread count goes up by one only when the restored message is unread.
		if (!message.isRead()) {
			BON.setMessagesUnreadCount(BON.getMessagesUnreadCount() + 1);
		}
	}

	@Override
	public void doUndoRight(int position, JSONMessageItem message) {
		new DeleteMessageTask(getActivity(), message).execute();
		undoSwipe(position);
		if (!message.isRead()) {
			BON.setMessagesUnreadCount(BON.getMessagesUnreadCount() + 1);
		}
	}

	@Override
	public SwipeRefreshLayout getRefreshLayout() {
		return refreshLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inbox, null);

		// Only the INBOX page loads data; other pages get an adapter holding one EMPTY row that is
		// not set on any list.
		if (((MessageActivity) getActivity()).getCurrentPage() == MessageFolder.INBOX) {
			BON.incrementSessionCount();

			refreshLayout = (SwipeRefreshLayout) view
					.findViewById(R.id.srl_message_inbox);
			listView = (ListView) view.findViewById(R.id.lv_message_inbox);

			maskLayout = (FrameLayout) view
					.findViewById(R.id.fl_message_inbox_mask);
			maskImage = (ImageView) view
					.findViewById(R.id.iv_message_inbox_mask);
			maskHelper = new SpinnerOverlay(maskLayout, maskImage);
			maskHelper.setBackgroundEnabled(true);
			maskHelper.show();

			listView.setOnScrollListener(this);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			// Paging starts enabled; the page loads switch it off when a page comes back short.
			listView.setTag(R.string.tag_hasMoreMessages, true);
			listView.setBackgroundColor(Color.TRANSPARENT);
			listView.setCacheColorHint(Color.TRANSPARENT);

			GCMHandler.clearMessageNotifs(getActivity());

			refreshLayout.setOnRefreshListener(new InboxRefreshListener(this));
			new InboxFragment$GetInboxMessages(this, getActivity(), maskHelper, listView)
					.execute();
		} else {
			ArrayList<JSONMessageItem> items = new ArrayList<JSONMessageItem>();
			items.add(new JSONMessageItem(ViewState.EMPTY));
			adapter = new InboxMessageAdapter(getActivity(),
					R.layout.message_item, items,
					(SwipeableListView) listView);
		}

		return view;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A missing tag counts as false for both flags.
		boolean hasMoreItems = view.getTag(R.string.tag_hasMoreMessages) == null ? false
				: (Boolean) view.getTag(R.string.tag_hasMoreMessages);
		boolean isLoading = view.getTag(R.string.tag_loading) != null ? (Boolean) view
				.getTag(R.string.tag_loading) : false;

		// Load the next page when close to the end of the list
		if (hasMoreItems && !endReached && !isLoading && totalItemCount > 0
				&& (totalItemCount - firstVisibleItem) < 10) {
			// The flag is set before execute, so further scroll callbacks during the request do
			// not start duplicate tasks.
			view.setTag(R.string.tag_loading, true);
			new InboxFragment$GetMoreInboxMessagesNew(this, getActivity(), listView).execute();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
