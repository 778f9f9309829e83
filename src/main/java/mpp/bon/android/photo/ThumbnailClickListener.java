/*
 * Handles a tap on one thumbnail in an image reel: it points the activity at that image's
 * full-size URL and id, loads it into the large view, moves the selection overlay to this
 * thumbnail and scrolls the reel. Each thumbnail gets its own instance holding its URL, id and
 * overlay, while the activity, large view, callback and reel row are shared.
 */
package mpp.bon.android.photo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ImageSize;
import app.bon.android.util.ImageUrls;
import app.util.tls.ImageCallback;
import mpp.util.view.TouchImageView;

/** Loads an image by URL on opened view with feed images */
class ThumbnailClickListener implements View.OnClickListener {

    ThumbnailClickListener(final NewImageViewerActivity activity, final String imageUrl,
                           final long imageId,
                           final TouchImageView ivViewer, final ImageCallback listener,
                           final LinearLayout imageReelContainer,
                           final ImageView selected) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.imageId = imageId;
        this.fullView = ivViewer;
        this.listener = listener;
        this.thumbnailRow = imageReelContainer;
        this.selectedView = selected;
    }

    final NewImageViewerActivity activity;
    final String imageUrl;
    final long imageId;
    final TouchImageView fullView;
    final ImageCallback listener;
    final LinearLayout thumbnailRow;
    final ImageView selectedView;

    @Override
    public void onClick(View v) {
        // The activity's fields are set before loading, so they describe the chosen image while
        // the load runs.
        this.activity.imageUrl = ImageUrls.imageUrlForSize(ImageSize.F, this.imageUrl);
        this.activity.picId = String.valueOf(this.imageId);
        BON.getImageLoader().loadImage(this.activity.imageUrl, this.fullView, this.listener);

        // Every child of the row must be a FrameLayout whose tag_id tag holds an Integer overlay
        // id; every overlay is hidden first, so only this one ends up visible.
        for (int j = 0; j < this.thumbnailRow.getChildCount(); ++j) {
            FrameLayout parent = (FrameLayout) this.thumbnailRow.getChildAt(j);
            int elemId = (int) parent.getTag(R.string.tag_id);
            ImageView view = (ImageView) parent.findViewById(elemId);
            if (view != null) view.setVisibility(View.INVISIBLE);
        }
        this.selectedView.setVisibility(View.VISIBLE); //img reel
        activity.scrollReelToPicture();
    } //.onClick
}
