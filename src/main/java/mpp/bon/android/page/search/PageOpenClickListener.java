/*
 * Click handler that opens the feed for a fixed page id, using the adapter's context at click time
 * to navigate.
 */
package mpp.bon.android.page.search;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class PageOpenClickListener implements View.OnClickListener {
    final PageItemAdapter adapter;
    final long pageId;
    PageOpenClickListener(PageItemAdapter adapter, long pageId) {
        this.adapter = adapter;
        this.pageId = pageId;
    }
    
    @Override
    public void onClick(View view) {
        NavigationHelper.openPageFeed(adapter.getContext(), this.pageId);
    }
}
