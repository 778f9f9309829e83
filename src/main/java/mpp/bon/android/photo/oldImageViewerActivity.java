/*
 * Shows one image full screen, with an optional reel of thumbnails for a set of images passed in
 * the intent. onCreate reads the current URL, picture id and flags from intent extras, falls back
 * to the first entry of the passed set when the URL or id is missing, starts loading the large
 * image, and then either builds one tappable frame per thumbnailed image or collapses the reel.
 * The reel is scrolled to the current picture whenever window focus changes. Menu items open
 * report and about dialogs, and the share and set-as handlers copy the cached full image to a file
 * and hand it to a chooser.
 */
package mpp.bon.android.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.ImageSize;
import app.bon.android.util.ImageUrls;
import app.bon.android.util.ReportDialogs;
import mpp.bon.android.util.model.activity.BONActivity;
import app.util.MediaPickerUtils;
import mpp.util.view.ScaledImageView;
import mpp.util.view.TouchImageView;

/**
 * Display an image in fullscreen.
 */
public class oldImageViewerActivity extends BONActivity {

	public static void prepareLayout(Activity act, View parentView, boolean initialMessage) {


	}

    /**
     * Carries a map from image id to URL through a Parcel. Being a HashMap, it does not iterate in
     * insertion order, but each loop in this class walks the same unchanged map and so sees the
     * same order.
     */
    public static class ImageViewerItem implements Parcelable {
        public Map<Long, String> getImageUrls() { return this.imageUrls; }
        public int getCount() { return this.imageUrls.size(); }

		public static final Parcelable.Creator<ImageViewerItem> CREATOR = new ImageViewerItemCreator();

        HashMap<Long, String> imageUrls = new HashMap<Long, String>();

        public ImageViewerItem() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The count comes first, then id and URL pairs, which is the order the Parcel
            // constructor reads them back.
            dest.writeInt(imageUrls.size());
            for (Long id : imageUrls.keySet()) {
                dest.writeLong(id);
                dest.writeString(imageUrls.get(id));
            }

        }

        protected ImageViewerItem(Parcel in) {
            int collectionSize = in.readInt();
            for (int i = 0; i < collectionSize; i++)
                this.imageUrls.put(in.readLong(), in.readString());
        }
    }

    /**
     * imageUrl and picId track the image now shown; onCreate may replace both from the first entry
     * of imageItems.
     */
    String imageUrl; //current
    String userId;
    String picId;
    boolean fromPage;
    boolean fromEvent;
    ImageViewerItem imageItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_imageviewer);
        imageUrl = getIntent().getStringExtra(BON.getResString(R.string.bundle_img));
		String feedId = getIntent().getStringExtra(BON.getResString(R.string.bundle_feedId));
        userId = getIntent().getStringExtra(BON.getResString(R.string.bundle_userId));
		picId = getIntent().getStringExtra(BON.getResString(R.string.bundle_pic_id));
        fromPage = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_isFromPage), false);
		fromEvent = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_isFromEvent), false);
		imageItems = getIntent().getParcelableExtra(BON.getResString(R.string.bundle_imgs));

		// A page view is tracked only when a non-empty feed id was passed.
		if (feedId != null && feedId.length() > 0) AnalyticsTracker.trackPageWithValue("/Feed/__ABCXYZ__/Image", feedId);
        // If either the URL or the id is missing, both are taken from the first key the map
        // yields, so they stay a matching pair; the loop stops after one entry.
        if ((imageUrl == null || picId == null) && imageItems != null && imageItems.getCount() > 0) {
            for (long id : imageItems.getImageUrls().keySet()) {
                picId = String.valueOf(id);
                imageUrl = (imageItems.getImageUrls().get(id));
                break;
            }
        }

        ImageView loadingIndicator = (ImageView) findViewById(R.id.iv_viewer_loading);
        final TouchImageView ivViewer = (TouchImageView) findViewById(R.id.iv_viewer2);
        // One callback instance serves the initial load and every thumbnail's click listener.
        final ImageLoadCallback listener = new ImageLoadCallback(this, loadingIndicator);
        BON.getImageLoader().loadImage(imageUrl, ivViewer, listener);
        ivViewer.setVisibility(View.VISIBLE);

        final LinearLayout imageReelContainer = (LinearLayout) findViewById(R.id.ll_viewer_reel);

        // A reel is built only for two or more images; with one image or none it is collapsed in
        // the else branch.
        if (imageItems != null && imageItems.getCount() > 1) {

            int i = 0;
            for (long id : imageItems.getImageUrls().keySet()) {
                final String url = imageItems.getImageUrls().get(id);
                final long imageId = id;
                // Entries without a thumbnail are skipped before i advances, so pos counts only
                // frames actually added.
                if (!NewImageViewerActivity.hasThumbnail(url)) continue;

                final int viewId = MediaPickerUtils.generateViewId();

                // The overlay marks the selected thumbnail, and only the one whose id matches
                // picId starts visible. It is added to the frame after the thumbnail, so it draws
                // on top.
                final ImageView selected = new ImageView(this);
                selected.setId(viewId);
                final int pos = i++;
                selected.setTag(R.string.tag_position, pos);
                selected.setScaleType(ImageView.ScaleType.FIT_XY);
                selected.setVisibility(String.valueOf(id).equals(picId) ? View.VISIBLE : View.INVISIBLE);
                selected.setBackgroundResource(R.drawable.rect2985);

                selected.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                final ScaledImageView iv = new ScaledImageView(this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setEnforceSquare(true);
                FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(
                    ImageUrls.toPixels(93.0F), ImageUrls.toPixels(93.0F));
                ivParams.gravity = Gravity.CENTER;
                iv.setLayoutParams(ivParams);
                BON.getImageLoader().loadInto(
                    ImageUrls.imageUrlForSize(ImageSize.N, url), iv);

                final FrameLayout imageReelFrame = new FrameLayout(this);
                // The frame's tag holds the overlay's generated id, so code that walks the reel,
                // as ThumbnailClickListener does, can find each overlay.
                imageReelFrame.setTag(R.string.tag_id, viewId);
                // A 99 dp frame holds a centred 93 dp square thumbnail under an overlay that fills
                // the whole frame.
                LinearLayout.LayoutParams larams = new LinearLayout.LayoutParams(
                    ImageUrls.toPixels(99.0F), ImageUrls.toPixels(99.0F));
                imageReelFrame.setLayoutParams(larams);

                imageReelFrame.setOnClickListener(new ImageThumbClickListener(
                    this, url, imageId, ivViewer, listener, imageReelContainer, selected));
                imageReelFrame.addView(iv);
                imageReelFrame.addView(selected);

                imageReelContainer.addView(imageReelFrame);
            }

        }
        else {
            // The reel is collapsed by zeroing the size of the container's grandparent, whose
            // layout params must be RelativeLayout params: the width for a side reel in landscape,
            // the height for a bottom reel in portrait, and both for any other orientation.
            ViewGroup reelFrame = (ViewGroup) imageReelContainer.getParent().getParent();
            RelativeLayout.LayoutParams rlrams = (RelativeLayout.LayoutParams) reelFrame.getLayoutParams();
            switch (BON.getOrientation(this)) {
                case LANDSCAPE: //side reel
                    rlrams.width = 0;
                    break;
                case PORTRAIT: //bottom reel
                    rlrams.height = 0;
                    break;
                default:
                    rlrams.width = 0;
                    rlrams.height = 0;
                    break;
            }
            reelFrame.setLayoutParams(rlrams);
        }

	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This runs on every focus change, whether focus was gained or lost.
        scrollReelToCurrent();
    }

    /**
     * pos is the current picture's index among thumbnailed entries, counted in the same map order
     * and with the same hasThumbnail filter used when the frames were added. The offset is pos − 1
     * steps of 100 dp, so roughly one thumbnail before the current one stays in view; for example,
     * at pos 3 the reel scrolls by 200 dp. A vertical ScrollView scrolls on y, and any other frame
     * scrolls on x.
     */
    final void scrollReelToCurrent() {
        if (imageItems != null && imageItems.getCount() > 1) {
            final FrameLayout imageReelScrollView = (FrameLayout) findViewById(R.id.hsv_viewer_reel);
            int pos = 0;
            for (long id : imageItems.getImageUrls().keySet()) {
                // picId is non-null here, because onCreate fills it from the map whenever it was
                // missing and the map is not empty.
                if (picId.equals(String.valueOf(id))) {
                    if (imageReelScrollView instanceof ScrollView)
                        imageReelScrollView.scrollTo(0, ImageUrls.toPixels(100.0F) * (pos - 1));
                    else imageReelScrollView.scrollTo(ImageUrls.toPixels(100.0F) * (pos - 1), 0);
                    return;
                }
                if (NewImageViewerActivity.hasThumbnail(imageItems.getImageUrls().get(id))) ++pos;
            }
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_menu_image_viewer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean temp = true;
		switch (item.getItemId()) {
			case R.id.menu_report:
                // Page images are reported through showImageReport; all others go through
                // showImageReportByIds.
                if (fromPage) ReportDialogs.showImageReport(this, userId, picId);
                else ReportDialogs.showImageReportByIds(this, userId, picId);
				break;
			case R.id.menu_about:
				ReportDialogs.showAboutDialog(this);
				break;
			default: temp = super.onOptionsItemSelected(item);
		}
		return temp;
	}


    /**
     * Both file handlers follow the same steps: strip the size suffix from imageUrl, which also
     * changes the stored field for later calls; name a JPEG after the URL's digits in a tmp folder
     * on external storage; copy the cached image there; and pass its file Uri in an intent. The
     * view argument is not read.
     */
    public void doShareImage(View view) {

        imageUrl = ImageUrls.stripSizeSuffix(imageUrl);

        File path = new File(Environment.getExternalStorageDirectory() + File.separator + "tmp");
        // Only the digits of the URL are kept for the file name, so one URL always maps to the
        // same file.
        File imageFile = new File(path, imageUrl.replaceAll("[^\\d]", "") + ".jpeg");

        if (!path.exists()) {
            path.mkdirs();
        }

        BON.getImageLoader().loadFileFromCache(imageUrl, imageFile);

        Uri uri = Uri.fromFile(imageFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    public void doSetAs(View view) {

        imageUrl = ImageUrls.stripSizeSuffix(imageUrl);

        File path = new File(Environment.getExternalStorageDirectory() + File.separator + "tmp");
        File imageFile = new File(path, imageUrl.replaceAll("[^\\d]", "") + ".jpeg");

        if (!path.exists()) {
            path.mkdirs();
        }

        BON.getImageLoader().loadFileFromCache(imageUrl, imageFile);

        Uri uri = Uri.fromFile(imageFile);

        // ACTION_ATTACH_DATA offers the image to apps that can attach it somewhere; the "mimeType"
        // extra repeats the type already set with the data.
        Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        shareIntent.setDataAndType(uri, "image/jpeg");
        shareIntent.putExtra("mimeType", "image/jpeg");
        startActivity(Intent.createChooser(shareIntent, "Set As"));
    }
}
