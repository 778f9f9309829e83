/*
 * Caches the views of one comment row so a recycled row can be rebound without repeating view
 * lookups. CommentListAdapter builds it once from the inflated comment_item_item layout, stores it
 * as the row's tag, and reads it back through getTag on reuse. bindItemView and bindItemRow then
 * restyle its backgrounds, fill it through FeedViewBinder and attach like and reply listeners.
 */
package mpp.bon.android.comment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.android.R;

/**
 * Comment item holder
 *
 */
public class CommentItemHolder {

	public FrameLayout shadowLayout;
	public RelativeLayout bodyLayout;
	public ImageView profileImage;
	public TextView nameText;
	public TextView commentText;
	public RelativeLayout likesLayout;
	public Button likeButton;
	public TextView likesText;
	public TextView dateText;
	public ImageView contentImage;
	public ImageView videoImage;
	public FrameLayout videoFrame;
	public LinearLayout bottomLayout;
	/**
	 * bindItemView hides this button, while bindItemRow hands it to FeedViewBinder and attaches a
	 * ReplyClickListener.
	 */
	public Button replyButton;

	/**
	 * Each cast assumes the view holds that ID with that widget type; a missing ID leaves its
	 * field null.
	 */
	public CommentItemHolder(View v) {
		shadowLayout = (FrameLayout)v.findViewById(R.id.fl_comment_item_shadow);
		bodyLayout = (RelativeLayout) v.findViewById(R.id.rl_comment_item_body);
		profileImage = (ImageView) v.findViewById(R.id.iv_comment_item_profile);
		nameText = (TextView)v.findViewById(R.id.tv_comment_item_name);
		commentText = (TextView)v.findViewById(R.id.tv_comment_item_comment);
		dateText = (TextView)v.findViewById(R.id.tv_comment_item_date);
		likesLayout = (RelativeLayout) v.findViewById(R.id.rl_comment_item_likes);
		likesText = (TextView) v.findViewById(R.id.tv_comment_item_likes);
		likeButton = (Button) v.findViewById(R.id.btn_comment_item_like);
		contentImage = (ImageView)v.findViewById(R.id.iv_comment_item_image);
		videoFrame = (FrameLayout) v.findViewById(R.id.fl_comment_item_vid);
		videoImage = (ImageView) v.findViewById(R.id.iv_comment_item_vid);
		bottomLayout = (LinearLayout) v.findViewById(R.id.ll_comment_item_bottom);
		replyButton = (Button) v.findViewById(R.id.btn_comment_item_reply);
	}
}
