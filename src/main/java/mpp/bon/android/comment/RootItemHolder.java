/*
 * Adapts the inherited feed-row holder to the comment screen's root row by pointing its view
 * fields at the comment_root IDs. CommentListAdapter.bindRootView builds it from comment_item_root
 * and keeps it as the row tag. It tags videoContainer and innerImage with feed data and passes the
 * holder to FeedViewBinder's body and image binders.
 */
package mpp.bon.android.comment;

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

/**
 * Holder for comment root item holder, extends FeedItemHolder
 *
 */
public class RootItemHolder extends FeedItemHolder {

	public LinearLayout likesLayout;
	
	public RootItemHolder(View v) {
		// The parent constructor runs first on the same view, and each assignment below then
		// replaces whatever value it left, so the binders see the comment_root views.
		super(v);
		
		profileImage = (ImageView) v.findViewById(R.id.iv_comment_root_profile);
		nameText = (TextView)v.findViewById(R.id.tv_comment_root_name);
		dateText = (TextView)v.findViewById(R.id.tv_comment_root_date);
		likesLayout = (LinearLayout)v.findViewById(R.id.ll_comment_root_likes);
		viewLikesText = (TextView) v.findViewById(R.id.tv_comment_root_likes);
		commentText = (TextView)v.findViewById(R.id.tv_comment_root_comment);
		innerImage = (ImageView)v.findViewById(R.id.iv_comment_root_inner);
		innerLinkLayout = (LinearLayout)v.findViewById(R.id.ll_comment_root_inner_link);
		innerLinkImage = (ImageView)v.findViewById(R.id.iv_comment_root_inner_link);
		innerLinkButton = (Button)v.findViewById(R.id.btn_comment_root_inner_title);
		innerDescText = (TextView)v.findViewById(R.id.tv_comment_root_inner_desc);
		innerLinkVideoPlay = (ImageView)v.findViewById(R.id.iv_comment_root_inner_link_video_play);
		innerLinkVideoMask = (ImageView)v.findViewById(R.id.iv_comment_root_inner_link_video_mask);
		innerImagesLayout = (RelativeLayout)v.findViewById(R.id.rl_comment_root_inner_images);
		innerImagesContainer = (LinearLayout) v.findViewById(R.id.ll_comment_root_inner_images);
		videoProcessingLayout = (RelativeLayout) v.findViewById(R.id.rl_comment_root_inner_video_processing);
		videoContainer = (FrameLayout) v.findViewById(R.id.fl_comment_root_inner_video_cntnr);
		videoPlaceholder = (ImageView) v.findViewById(R.id.iv_comment_root_inner_video_placeholder);
		// Kept as a plain View with no cast, and passed to initVideo below.
		videoView = v.findViewById(R.id.vv_comment_root_inner_video);
		videoMask = (ImageView) v.findViewById(R.id.iv_comment_root_inner_video_mask);
		videoPlay = (ImageView) v.findViewById(R.id.iv_comment_root_inner_video_play);
		gifView = (WebView) v.findViewById(R.id.wv_comment_root_inner_gif);
		
		// Runs last so that it receives the videoView looked up just above rather than the
		// parent's earlier value.
		initVideo(videoView);
	}
}
