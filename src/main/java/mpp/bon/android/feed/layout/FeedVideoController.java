/*
 * Drives one feed row's inline video as a small state machine over a TextureVideoView. loadVideo
 * sets the path and moves the state to 0. VideoPreparedListener then moves it to 1, calls
 * initPlayback and replays any deferred play. play and pause act only in states that allow them;
 * in other states they only record the request in pendingAction. VideoCompletionListener forces
 * state 4. A tap on the video calls onVideoClicked, which does nothing unless setContext was
 * called first.
 */
package mpp.bon.android.feed.layout;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.sprylab.android.widget.TextureVideoView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import lanritor.android.feed.BaseFeedActivity;
import app.bon.android.util.NavigationHelper;

public class FeedVideoController {

    /**
     * A weak reference, so a recycled row does not keep its activity alive.
     */
    WeakReference<Context> contextRef;

    final FeedItemHolder itemViews;
    TextureVideoView videoView;
    /**
     * -1 before any video is loaded, then 0 preparing, 1 prepared, 2 playing, 3 paused and 4
     * complete.
     */
    int state;
    /**
     * -1 means none, 2 means play requested and 3 means pause requested.
     */
    int pendingAction;

    String videoPath;
    String thumbUrl;

    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnPreparedListener userPreparedListener;
    MediaPlayer.OnCompletionListener completionListener;

    public FeedVideoController(final FeedItemHolder itemHolder, final TextureVideoView videoView) {
        this.itemViews = itemHolder;
        this.state = -1;

        this.pendingAction = -1;

        this.videoPath = null;
        this.thumbUrl = null;

        this.preparedListener = new VideoPreparedListener(this);
        this.userPreparedListener = null;
        this.completionListener = new VideoCompletionListener(this);

        this.videoView = videoView;
        this.videoView.setOnPreparedListener(preparedListener);
        this.videoView.setOnCompletionListener(completionListener);
    }

    /**
     * Shows the placeholder and stops playback; the state field is left unchanged.
     */
    public void showThumbnail(final String path) {
        thumbUrl = path;

        itemViews.videoPlaceholder.setVisibility(View.VISIBLE);
        videoView.stopPlayback();
        // No background on the video view: a TextureView draws none, and for apps targeting API
        // 24+ setting one throws.

        BON.getImageLoader().displayImage(thumbUrl, itemViews.videoPlaceholder);
    }

    public void loadVideo(final String path) {
        videoPath = path;
        videoView.setVideoPath(path);
        state = 0;
    }

    public void setContext(final Context ctx) {
        this.contextRef = new WeakReference<Context>(ctx);
    }

    /**
     * Called from VideoPreparedListener after the state has been set to 1; the state stays 1 here,
     * so a later play call starts the clip.
     */
    void initPlayback(final MediaPlayer mp) {
        if (mp == null) throw new IllegalStateException("Init called before video is prepared!");

        if (itemViews.videoPlaceholder.getVisibility() == View.VISIBLE) {
            itemViews.videoPlaceholder.setVisibility(View.GONE);
        }
        if (videoView.getVisibility() != View.VISIBLE) {
            videoView.setVisibility(View.VISIBLE);
        }
        // Starting and then pausing leaves the clip paused with its sound off.
        mp.setVolume(0.f, 0.f);
        videoView.start();
        videoView.pause();

        // One listener serves the container, mask, play icon and video, so a tap on any of them
        // opens the full player.
        final VideoClickListener listener = new VideoClickListener(this);

        itemViews.videoContainer.setOnClickListener(listener);
        itemViews.videoMask.setOnClickListener(listener);
        itemViews.videoPlay.setOnClickListener(listener);
        videoView.setOnClickListener(listener);
    }

    /**
     * Example: called during preparing (state 0), it only records 2. Once the clip is prepared,
     * the listener calls play again; state 1 then starts the clip, sets state 2 and clears the
     * request.
     */
    public void play() {
        pendingAction = 2;//play requested

        switch (state) {
            case 1://prepared
            case 3: {//paused
                videoView.start();
                state = 2;//playing

                pendingAction = -1;

                itemViews.videoMask.setVisibility(View.INVISIBLE);
                itemViews.videoPlay.setVisibility(View.INVISIBLE);
            } break;
            case 2://playing
            case 0://preparing
            case 4://complete
            default:
                break;
        }
    }

    /**
     * Only a playing clip is paused. In any other state the value 3 stays recorded, which replaces
     * a pending play request.
     */
    public void pause() {
        pendingAction = 3;//pause requested

        switch (state) {
            case 2: {//playing
                videoView.pause();
                state = 3;//paused

                pendingAction = -1;

                itemViews.videoMask.setVisibility(View.VISIBLE);
                itemViews.videoPlay.setVisibility(View.VISIBLE);
            } break;
            case 0://preparing
            case 3://paused
            case 4://complete
            case 1://prepared
            default:
                break;
        }
    }

    public void onVideoClicked() {
        if (contextRef == null) return;

        final Context c = contextRef.get();

        if (c == null) return;

        if (c instanceof BaseFeedActivity) {
            ((BaseFeedActivity) c).updateVideoPlayback(true);
        }

        // Tags read off the container are turned into strings; a missing tag is passed as null.
        final String feedId = itemViews.videoContainer.getTag(R.string.tag_feedId) == null
                ? null : String.valueOf(itemViews.videoContainer.getTag(R.string.tag_feedId));
        final String userId = itemViews.videoContainer.getTag(R.string.tag_userId) == null
                ? null : String.valueOf(itemViews.videoContainer.getTag(R.string.tag_userId));
        final String vidId = itemViews.videoContainer.getTag(R.string.tag_vidId) == null
                ? null : String.valueOf(itemViews.videoContainer.getTag(R.string.tag_vidId));
        // Only a Boolean TRUE tag counts as a page; any other value, or no tag, gives false.
        final boolean isPage = Boolean.TRUE.equals(itemViews.videoContainer.getTag(R.string.tag_isPage));

        NavigationHelper.openVideoPlayer(c, videoPath, feedId, userId, vidId, isPage, videoView.getCurrentPosition());
    }

    /**
     * Pauses a playing or requested video, otherwise asks for playback.
     */
    public void toggle() {
        if (isPlayRequested()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Example: state 0 with pendingAction 2 returns true, so toggle pauses instead of asking
     * again.
     */
    public boolean isPlayRequested() {
        return pendingAction == 2 || state == 2;
    }
}
