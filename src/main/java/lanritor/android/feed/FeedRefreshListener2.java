/*
 * Handles pull-to-refresh on the feed screen: it takes the id of the first qualifying adapter
 * entry and starts FeedRefreshTask from it.
 */
package lanritor.android.feed;

import chat.android.R;
import app.android.json.ItemType;

class FeedRefreshListener2 implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

    final oldFeedActivity activity;

    FeedRefreshListener2(oldFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Use the id of the first real feed entry as the starting point for loading newer items
        long sinceId = -1L;
        for (int i = 0; i < activity.feedAdapter.getCount(); i++) {
            // An entry qualifies if its type is FEED or its feed type's label is not
            // content_type_None; if no entry qualifies, sinceId stays -1.
            if (activity.feedAdapter.getItem(i).getType() == ItemType.FEED
                    || (activity.feedAdapter.getItem(i).getFeedType() != null && activity.feedAdapter.getItem(i).getFeedType().getLabelRes() != R.integer.content_type_None)) {
                sinceId = activity.feedAdapter.getItem(i).getId();
                break;
            }
        }
        new FeedRefreshTask(activity, activity, activity.views.listView, activity.loadingMask, sinceId, true).execute(new String[0]);
    }
}
