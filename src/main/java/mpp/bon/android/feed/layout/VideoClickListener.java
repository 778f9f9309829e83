/*
 * Forwards a click on any view it is attached to to the controller's onVideoClicked, whichever
 * view was tapped.
 */
package mpp.bon.android.feed.layout;

import android.view.View;

class VideoClickListener implements View.OnClickListener {
    final FeedVideoController controller;

    VideoClickListener(final FeedVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.onVideoClicked();
    }
}
