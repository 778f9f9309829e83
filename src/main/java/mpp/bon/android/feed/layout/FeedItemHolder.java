/*
 * Caches the child views of one feed row so list code can fill the row without repeating lookups;
 * each view is found once by id under the row's root. After the lookups, the constructor builds a
 * FeedVideoController around the row's video view, but only on API level 14 or later and only when
 * that view exists. The controller reads this holder's placeholder, mask, play and container
 * fields, so those fields must be set before it is made. Callers reach the controller through
 * getVideoController.
 */
package mpp.bon.android.feed.layout;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sprylab.android.widget.TextureVideoView;

import chat.android.R;

//List item feed views
public class FeedItemHolder {

    /**
     * A field stays null for any id that the inflated layout lacks, because findViewById returns
     * null then, so callers must check before use.
     */
    public Button viewMoreButton;
    public LinearLayout mainLayout;

    public ImageView profileImage;
    public TextView nameText;
    public TextView commentText;
    public TextView dateText;

    public RelativeLayout viewCommentsLayout;
    public TextView viewCommentsText;
    public RelativeLayout viewLikesLayout;
    public TextView viewLikesText;

    /**
     * Inner content views for an attached image, a link preview and its description.
     */
    public ImageView innerImage;
    public Button innerLinkButton;
    public TextView innerDescText;

    public Button addCommentButton;
    public Button addLikeButton;
    public ImageView loadingImage;
    public FrameLayout loadingFrame;

    public RelativeLayout itemLayout;
    public FrameLayout shadowFrame;
    public RelativeLayout lowerLayout;
    public TextView lowerLikesText;
    public LinearLayout innerLinkLayout;
    public ImageView innerLinkImage;
    public ImageView innerLinkVideoMask;
    public ImageView innerLinkVideoPlay;

    public Button joinEventButton;

    public Button optionsButton;
    public LinearLayout buttonsLayout;
    public Button shareButton;
    public RelativeLayout innerImagesLayout;
    public LinearLayout innerImagesContainer;

    /**
     * Video views: the controller hides the placeholder once the clip is prepared, and shows the
     * mask and play icons while the clip is paused.
     */
    public RelativeLayout videoProcessingLayout;
    public FrameLayout videoContainer;
    /**
     * Held as a plain View; it is cast to TextureVideoView only when the controller is built.
     */
    protected View videoView;
    public ImageView videoPlaceholder;
    public ImageView videoMask;
    public ImageView videoPlay;
    public WebView gifView;

    /**
     * Stays null until initVideo builds a controller.
     */
    private FeedVideoController videoController = null;

    /**
     * Each cast throws ClassCastException if the layout puts a different widget type under that
     * id.
     */
    public FeedItemHolder(View root) {
        viewMoreButton = (Button) root.findViewById(R.id.btn_feed_view_more);
        mainLayout = (LinearLayout) root.findViewById(R.id.ll_main);

        profileImage = (ImageView) root.findViewById(R.id.iv_feed_profile);
        nameText = (TextView) root.findViewById(R.id.tv_feed_name);
        commentText = (TextView) root.findViewById(R.id.tv_feed_comment);
        dateText = (TextView) root.findViewById(R.id.tv_feed_date);
        viewCommentsLayout = (RelativeLayout) root.findViewById(R.id.rl_feed_view_comments);
        viewCommentsText = (TextView) root.findViewById(R.id.tv_feed_view_comments);
        viewLikesLayout = (RelativeLayout) root.findViewById(R.id.rl_feed_view_likes);
        viewLikesText = (TextView) root.findViewById(R.id.tv_feed_view_likes);
        innerImage = (ImageView) root.findViewById(R.id.iv_feed_inner);
        innerLinkButton = (Button) root.findViewById(R.id.btn_feed_inner_link);
        innerDescText = (TextView) root.findViewById(R.id.tv_feed_inner_desc);
        addCommentButton = (Button) root.findViewById(R.id.btn_feed_add_comment);
        addLikeButton = (Button) root.findViewById(R.id.btn_feed_add_like);
        loadingImage = (ImageView) root.findViewById(R.id.iv_feed_item_loading);
        loadingFrame = (FrameLayout) root.findViewById(R.id.fl_feed_item_loading);

        itemLayout = (RelativeLayout) root.findViewById(R.id.rl_main);
        shadowFrame = (FrameLayout) root.findViewById(R.id.rl_item_shadow);
        lowerLayout = (RelativeLayout) root.findViewById(R.id.rl_item_lower);
        lowerLikesText = (TextView) root.findViewById(R.id.tv_item_lower_likes);
        innerLinkLayout = (LinearLayout) root.findViewById(R.id.ll_feed_inner_link);
        innerLinkImage = (ImageView) root.findViewById(R.id.iv_feed_inner_link);

        innerLinkVideoMask = (ImageView) root.findViewById(R.id.iv_feed_inner_link_video_mask);
        innerLinkVideoPlay = (ImageView) root.findViewById(R.id.iv_feed_inner_link_video_play);

        joinEventButton = (Button) root.findViewById(R.id.btn_feed_join_event);

        optionsButton = (Button) root.findViewById(R.id.btn_feed_options);
        buttonsLayout = (LinearLayout) root.findViewById(R.id.ll_feed_btns);
        shareButton = (Button) root.findViewById(R.id.btn_feed_share);
        innerImagesLayout = (RelativeLayout) root.findViewById(R.id.rl_feed_inner_images);
        innerImagesContainer = (LinearLayout) root.findViewById(R.id.ll_feed_inner_images);

        videoProcessingLayout = (RelativeLayout) root.findViewById(R.id.rl_feed_inner_video_processing);
        videoContainer = (FrameLayout) root.findViewById(R.id.fl_feed_inner_video_cntnr);

        videoView = root.findViewById(R.id.vv_feed_inner_video);
        videoPlaceholder = (ImageView) root.findViewById(R.id.iv_feed_inner_video_placeholder);
        videoMask = (ImageView) root.findViewById(R.id.iv_feed_inner_video_mask);
        videoPlay = (ImageView) root.findViewById(R.id.iv_feed_inner_video_play);

        gifView = (WebView) root.findViewById(R.id.wv_feed_inner_gif);

        // Runs last so that the controller sees every field already set.
        initVideo(videoView);
    }

    protected void initVideo(View videoView) {
        // TextureVideoView is built on TextureView, which exists from API 14; on older devices, or
        // in rows without a video view, no controller is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && this.videoView != null) {
            this.videoController = new FeedVideoController(this, (TextureVideoView) this.videoView);
        }
    }

    /**
     * Returns null below API 14 or when the row has no video view.
     */
    public FeedVideoController getVideoController() {
        return videoController;
    }
}
