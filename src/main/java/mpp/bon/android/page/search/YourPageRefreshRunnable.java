/*
 * Callback run after a successful join or leave. If the adapter's context, cast to
 * PageTypeProvider, reports the YOUR tab, the item is removed and the list redrawn; on any other
 * tab it does nothing.
 */
package mpp.bon.android.page.search;

import app.android.json.JSONPageItem;
import mpp.bon.android.page.PageType;

class YourPageRefreshRunnable implements Runnable {
    final PageItemAdapter adapter;
    final JSONPageItem item;
    YourPageRefreshRunnable(PageItemAdapter adapter, JSONPageItem item) {
        this.adapter = adapter;
        this.item = item;
    }
    
    @Override
    public void run() {
        PageTypeProvider provider = (PageTypeProvider) adapter.getContext();
        if (provider.getPageType() == PageType.YOUR) {
            adapter.removeItem(item);
            adapter.notifyDataSetChanged();
        }
    }
}
