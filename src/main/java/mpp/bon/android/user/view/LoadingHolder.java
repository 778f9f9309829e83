/*
 * Caches the frame and image of a loading row, each looked up once by id from the inflated view.
 */
package mpp.bon.android.user.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import chat.android.R;

public class LoadingHolder {

	public FrameLayout loadingLayout;
	public ImageView loadingImage;
	
	public LoadingHolder(View itemView) {
		loadingLayout = (FrameLayout)itemView.findViewById(R.id.fl_user_item_loading);
		loadingImage = (ImageView)itemView.findViewById(R.id.iv_user_item_loading);
	}
	
}
