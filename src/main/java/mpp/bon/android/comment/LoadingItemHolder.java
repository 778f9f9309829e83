/*
 * Caches the loading row's spinner frame and image; bindLoadingView builds it once, keeps it as
 * the row tag and styles both through SpinnerOverlay.
 */
package mpp.bon.android.comment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import chat.android.R;

/**
 * Comment loading item holder
 *
 */
public class LoadingItemHolder {

	public FrameLayout loadingLayout;
	public ImageView loadingImage;
	
	public LoadingItemHolder(View v) {
		loadingImage = (ImageView) v.findViewById(R.id.iv_comment_item_loading);
		loadingLayout = (FrameLayout) v.findViewById(R.id.fl_comment_item_loading);
	}
}
