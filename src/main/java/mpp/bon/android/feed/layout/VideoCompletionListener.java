/*
 * When playback ends, runs the controller's pause, which shows the mask and play icons if the clip
 * was playing. It then forces state 4 and clears any pending request.
 */
package mpp.bon.android.feed.layout;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final FeedVideoController controller;

    VideoCompletionListener(final FeedVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        controller.pause();

        controller.state = 4;//completed
        controller.pendingAction = -1;
    }
}
