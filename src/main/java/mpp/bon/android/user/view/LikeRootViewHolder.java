/*
 * Fills the inherited FeedItemHolder fields from the like-root layout's ids. This lets
 * FeedViewBinder code written for feed rows draw the liked post at the top of LikesListAdapter.
 * The lookups are grouped by content kind: text, a single image, a link preview, an image grid,
 * video and an animated gif. initVideo then prepares the video view once every field is set.
 */
package mpp.bon.android.user.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.android.R;
import mpp.bon.android.feed.layout.FeedItemHolder;

public class LikeRootViewHolder extends FeedItemHolder {

	public LikeRootViewHolder(View item) {
		super(item);
		
		// Profile image, name and date are the views LikesListAdapter passes to FeedViewBinder
		// directly. The remaining fields are reached through the holder by bindFeedBody and
		// bindFeedItemImages.
		profileImage = (ImageView) item.findViewById(R.id.iv_like_root_profile);		
		nameText = (TextView) item.findViewById(R.id.tv_like_root_name);
		dateText = (TextView) item.findViewById(R.id.tv_like_root_date);
		commentText = (TextView) item.findViewById(R.id.tv_like_root_comment);
		// image
		innerImage = (ImageView) item.findViewById(R.id.iv_like_root_inner);
		// link
		innerLinkLayout = (LinearLayout) item.findViewById(R.id.ll_like_root_inner_link);
		innerLinkImage = (ImageView) item.findViewById(R.id.iv_like_root_inner_link);
		innerLinkButton = (Button) item.findViewById(R.id.btn_like_root_inner_title);
		innerDescText = (TextView) item.findViewById(R.id.tv_like_root_inner_desc);
		innerLinkVideoPlay = (ImageView) item.findViewById(R.id.iv_like_root_inner_link_video_play);
		innerLinkVideoMask = (ImageView) item.findViewById(R.id.iv_like_root_inner_link_video_mask);
    	// images
		innerImagesLayout = (RelativeLayout) item.findViewById(R.id.rl_like_root_inner_images);
		// LikesListAdapter passes innerImagesLayout's measured width when binding images, so the
		// grid container needs that layout as its parent frame.
		innerImagesContainer = (LinearLayout) item.findViewById(R.id.ll_like_root_inner_images);
		// video
		videoProcessingLayout = (RelativeLayout) item.findViewById(R.id.rl_like_root_inner_video_processing);
		videoContainer = (FrameLayout)item.findViewById(R.id.fl_like_root_inner_video_cntnr);
		videoPlaceholder = (ImageView)item.findViewById(R.id.iv_like_root_inner_video_placeholder);
		// Unlike the other lookups this has no cast, so the inherited videoView field accepts the
		// plain View that findViewById returns.
		videoView = item.findViewById(R.id.vv_like_root_inner_video);	
		videoMask = (ImageView)item.findViewById(R.id.iv_like_root_inner_video_mask);
		videoPlay = (ImageView)item.findViewById(R.id.iv_like_root_inner_video_play);
		// gif view
		gifView = (WebView)item.findViewById(R.id.wv_like_root_inner_gif);
		
		// Runs after every lookup, so it receives the video view found in this row's layout.
		initVideo(videoView);
	}
}
