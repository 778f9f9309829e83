/*
 * Click handler for one thumbnail in the viewer's reel. It makes that picture current on the
 * activity and loads its full-size version into the zoomable view. It then moves the selection
 * frame to this thumbnail and scrolls the reel to it.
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

class ImageThumbClickListener implements View.OnClickListener {

	final oldImageViewerActivity activity;
	final String imageUrl;
	final long picId;
	final TouchImageView fullView;
	final ImageCallback callback;
	final LinearLayout thumbnailContainer;
	final ImageView selectedView;

	ImageThumbClickListener(oldImageViewerActivity activity, String imageUrl, long picId, TouchImageView fullView, ImageCallback callback, LinearLayout thumbnailContainer, ImageView selectedView) {
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.picId = picId;
		this.fullView = fullView;
		this.callback = callback;
		this.thumbnailContainer = thumbnailContainer;
		this.selectedView = selectedView;
	}

	@Override public void onClick(View view) {
		// Stores the size-F URL for the picture; this field is also what ImageLoadCallback reports
		// if the load fails.
		activity.imageUrl = ImageUrls.imageUrlForSize(ImageSize.F, imageUrl);
		activity.picId = String.valueOf(picId);
		BON.getImageLoader().loadImage(activity.imageUrl, fullView, callback);
		// Each reel child is a FrameLayout tagged with the id of its frame view. Every frame is
		// hidden before the selected one is shown, so only one stays visible.
		for (int i = 0; i < thumbnailContainer.getChildCount(); i++) {
			FrameLayout child = (FrameLayout) thumbnailContainer.getChildAt(i);
			ImageView frame = (ImageView) child.findViewById((Integer) child.getTag(R.string.tag_id));
			if (frame != null) {
				frame.setVisibility(View.INVISIBLE);
			}
		}
		selectedView.setVisibility(View.VISIBLE);
		activity.scrollReelToCurrent();
	}
}
