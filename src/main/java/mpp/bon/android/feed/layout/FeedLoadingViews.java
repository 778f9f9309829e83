/*
 * Looks up a feed row's loading frame and loading image by id under the given view; FeedItemHolder
 * reads the same two ids.
 */
package mpp.bon.android.feed.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import chat.android.R;

public class FeedLoadingViews {

    public FrameLayout loadingFrame;
    public ImageView loadingImage;

    public FeedLoadingViews(View loadingRoot) {
        this.loadingFrame = (FrameLayout) loadingRoot.findViewById(R.id.fl_feed_item_loading);
        this.loadingImage = (ImageView) loadingRoot.findViewById(R.id.iv_feed_item_loading);
    }
}
