/*
 * Dialog button handler that calls retryTask(true) on the GetFeeds instance it holds.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final BaseFeedActivity.GetFeeds feeds;

    RetryClickListener(BaseFeedActivity.GetFeeds feeds) {
        this.feeds = feeds;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.feeds.retryTask(true);
    }
}
