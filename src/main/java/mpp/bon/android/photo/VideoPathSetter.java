package mpp.bon.android.photo;

import android.widget.VideoView;

/** Function object which sets the activity's video path on the given VideoView. */
class VideoPathSetter implements Runnable {

    VideoPathSetter(final VideoActivity activity, final VideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    final VideoActivity activity;
    final VideoView videoView;

    @Override
    public void run() {
        // The url is read when the runnable runs, not when it is built, so the latest value is
        // used.
        this.videoView.setVideoPath(this.activity.url);
    }
}
