/*
 * Click handler for a page entry in UserListAdapter. On a tap it opens that page's feed through
 * NavigationHelper, using the adapter's context and the page id fixed at construction.
 */
package mpp.bon.android.user.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class PageClickListener implements View.OnClickListener {
	final UserListAdapter adapter;
	final long pageId;
	PageClickListener(UserListAdapter adapter, long pageId) {
		this.adapter = adapter;
		this.pageId = pageId;
	}

	@Override
	public void onClick(View v) {
		NavigationHelper.openPageFeed(adapter.getContext(), pageId);			
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
