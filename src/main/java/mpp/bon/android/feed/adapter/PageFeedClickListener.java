/*
 * Opens the fan-friends screen for the hosting activity's context id when clicked. The adapter's
 * context must be a BaseFeedActivity for the casts to succeed.
 */
package mpp.bon.android.feed.adapter;

import android.app.Activity;
import android.view.View;

import lanritor.android.feed.BaseFeedActivity;
import app.bon.android.util.NavigationHelper;

class PageFeedClickListener implements View.OnClickListener {
    final PageFeedAdapter adapter;

    PageFeedClickListener(PageFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.openFanFriends((Activity)adapter.getContext(), ((BaseFeedActivity)adapter.getContext()).getContextId());
    }
}
