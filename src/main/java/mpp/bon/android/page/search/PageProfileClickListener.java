/*
 * Click handler that opens the fan friends screen for a fixed page id; the adapter's context is
 * cast to Activity, so the adapter must hold one.
 */
package mpp.bon.android.page.search;

import android.app.Activity;
import android.view.View;

import app.bon.android.util.NavigationHelper;

class PageProfileClickListener implements View.OnClickListener {
    final PageItemAdapter adapter;
    final long pageId;
    PageProfileClickListener(PageItemAdapter adapter, long pageId) {
        this.adapter = adapter;
        this.pageId = pageId;
    }

    @Override
    public void onClick(View view) {
        NavigationHelper.openFanFriends((Activity) adapter.getContext(), this.pageId);
    }
}
