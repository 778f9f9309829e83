/*
 * Handles swipe-to-refresh on the trash list. It first dismisses any open long-click dialog, then
 * starts a RefreshTrash task.
 */
package mpp.bon.android.message;

import android.support.v4.widget.SwipeRefreshLayout;

import app.android.json.JSONMessageItem;

class TrashRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final TrashFragment fragment;
	
	TrashRefreshListener(TrashFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		if (((MessageActivity)fragment.getActivity()).getLongClickDialog() != null) {
	 		// Dismiss it before refreshing
	 		((MessageActivity)fragment.getActivity()).getLongClickDialog().dismiss();
		}
		
		// The task gets the message id of the adapter's first item, so the adapter must hold at
		// least one item when a refresh starts.
		new RefreshTrash(
				fragment,
				fragment.getActivity(), 
				fragment.listView,
				fragment.refreshLayout,
				fragment.adapter.getItem(0).getMsgId()).execute();
		
	}	
}
