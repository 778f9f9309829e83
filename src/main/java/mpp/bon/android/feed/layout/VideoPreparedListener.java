/*
 * Marks the controller prepared, sets up the player, starts playback if play was requested during
 * preparing, and then calls any user listener.
 */
package mpp.bon.android.feed.layout;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final FeedVideoController controller;

    VideoPreparedListener(final FeedVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Set before initPlayback and play, because play starts the clip only from state 1 or 3.
        controller.state = 1;//prepared
        controller.initPlayback(mediaPlayer);

        //play requested
        if (controller.pendingAction == 2) {
            controller.play();
        }

        if (controller.userPreparedListener != null) {
            controller.userPreparedListener.onPrepared(mediaPlayer);
        }
    }
}
