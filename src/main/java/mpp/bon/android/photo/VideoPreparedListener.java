package mpp.bon.android.photo;

import android.media.MediaPlayer;
import android.widget.MediaController;

/** Hides the loading mask, starts playback, seeks to the saved position and shows the controller */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    VideoPreparedListener(final VideoActivity activity, final MediaController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    final VideoActivity activity;
    final MediaController controller;

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.activity.loadingMask.hide();
        mp.start();
        // Seeking happens only for a positive saved position. Zero plays from the start.
        if(this.activity.seekTo > 0) mp.seekTo(this.activity.seekTo);
        // show(0) keeps the controller visible until it is hidden explicitly.
        this.controller.show(0);
    }
}
