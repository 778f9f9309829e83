/*
 * Dialog button handler that finishes the activity it was built with, closing that screen when the
 * button is pressed.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final BaseFeedActivity.GetFeeds feeds;
    final Activity activity;

    FinishClickListener(BaseFeedActivity.GetFeeds feeds, Activity activity) {
        this.feeds = feeds;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
