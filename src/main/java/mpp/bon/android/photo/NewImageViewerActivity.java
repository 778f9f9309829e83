/*
 * Full-screen image viewer with an optional reel of sibling thumbnails, passed in as an
 * ImageViewerItem that maps photo id to URL. onCreate picks the starting image, falling back to an
 * entry from the map. It loads that image into a zoomable TouchImageView and builds one framed
 * thumbnail per usable URL, with an outline marking the current one. ThumbnailClickListener takes
 * over clicks on each frame. When there is at most one image, the reel container is collapsed.
 * scrollReelToPicture walks the same map and the same hasThumbnail filter as onCreate, so its slot
 * count matches the thumbnails that were built. The menu reports the photo according to its source
 * type, and share and set-as first copy the cached image into an external tmp folder.
 */
package mpp.bon.android.photo;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONContentImageItem;
import app.android.json.JSONImageDetailsItem;
import app.android.json.JSONImageDetailsListItem;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.Dialogs;
import app.bon.android.util.ImageUrls;
import app.bon.android.util.ImageSize;
import mpp.bon.android.util.model.activity.BONActivity;
import app.util.MediaPickerUtils;
import mpp.util.view.ScaledImageView;
import mpp.util.view.TouchImageView;

public class NewImageViewerActivity extends BONActivity {
    
    /**
     * The URL of the main image. doShareImage and doSetAs overwrite it with the size suffix
     * removed.
     */
    String imageUrl;
    /**
     * May be null when the intent has no image list.
     */
    ImageViewerItem items;
    String picId;
    String contentId;
    /**
     * The extra int is used as an index into PhotoSourceType.values(), so each code must equal its
     * constant's ordinal. The default is USER_FEED's code.
     */
    PhotoSourceType type;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageviewer);
        imageUrl = getIntent().getStringExtra(BON.getResString(R.string.bundle_img));
        type = PhotoSourceType.values()[getIntent().getIntExtra(BON.getResString(R.string.bundle_type_id), PhotoSourceType.USER_FEED.getCode())];
        // this is the event, page or user id, not the photo id
        contentId = getIntent().getStringExtra(BON.getResString(R.string.bundle_id));
        // this is the photo id
        picId = getIntent().getStringExtra(BON.getResString(R.string.bundle_pic_id));
        items = getIntent().getParcelableExtra(BON.getResString(R.string.bundle_imgs));

        AnalyticsTracker.trackScreen("/ImageViewer");

        // When the URL or the id is missing, both are replaced together by the first map entry, so
        // they always match each other. HashMap order means "first" is not the lowest id.
        if ((imageUrl == null || picId == null) && items != null && items.getCount() > 0) {
            Iterator<Long> keysIterator = items.getImages().keySet().iterator();
            if (keysIterator.hasNext()) {
                long key = keysIterator.next();
                picId = String.valueOf(key);
                imageUrl = items.getImages().get(key);
            }
        }
        ImageView loadingView = (ImageView) findViewById(R.id.iv_viewer_loading);
        final TouchImageView mainImage = (TouchImageView) findViewById(R.id.iv_viewer2);
        // One callback is shared by the main load and every thumbnail listener.
        ImageLoadCallback2 callback = new ImageLoadCallback2(NewImageViewerActivity.this, loadingView);
        BON.getImageLoader().loadImage(imageUrl, mainImage, callback);
            
        mainImage.setVisibility(View.VISIBLE);

        final LinearLayout thumbContainer = (LinearLayout) findViewById(R.id.ll_viewer_reel);
        // The reel is built only when more than one image exists.
        if (items != null && items.getCount() > 1) {
            int i = 0;
            for (Long key : items.getImages().keySet()) {
                final String imageUrl = items.getImages().get(key);
                // A skipped URL does not advance i, so tag_position counts only the thumbnails
                // actually shown.
                if (!hasThumbnail(imageUrl)) continue;
                // The generated id is set on the outline and stored as the frame's tag_id, linking
                // each frame to its outline.
                final int thumbId = MediaPickerUtils.generateViewId();
                
                ImageView outline = new ImageView(this);
                outline.setId(thumbId);
                outline.setTag(R.string.tag_position, i++);
                outline.setScaleType(ImageView.ScaleType.FIT_XY);
                // Only the current picture's outline is visible. The others are INVISIBLE, so
                // every frame keeps the same layout.
                outline.setVisibility(String.valueOf(key).equals(picId) ? View.VISIBLE : View.INVISIBLE);
                outline.setBackgroundResource(R.drawable.rect2985);
                outline.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                
                ScaledImageView thumbImage = new ScaledImageView(this);
                thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbImage.setEnforceSquare(true);
                // A 93-unit square thumbnail centred in a 99-unit frame leaves (99 - 93) / 2 = 3
                // units on each side for the outline.
                FrameLayout.LayoutParams thumbLayoutParams = new FrameLayout.LayoutParams(ImageUrls.toPixels(93f), ImageUrls.toPixels(93f));
                thumbLayoutParams.gravity = Gravity.CENTER;
                thumbImage.setLayoutParams(thumbLayoutParams);
                BON.getImageLoader().loadInto(ImageUrls.imageUrlForSize(ImageSize.N, imageUrl), thumbImage);
                
                FrameLayout thumbView = new FrameLayout(this);
                thumbView.setTag(R.string.tag_id, thumbId);
                thumbView.setLayoutParams(new LinearLayout.LayoutParams(ImageUrls.toPixels(99f), ImageUrls.toPixels(99f)));
                thumbView.setOnClickListener(new ThumbnailClickListener(NewImageViewerActivity.this, imageUrl, key, mainImage, callback, thumbContainer, outline));
                thumbView.addView(thumbImage);
                thumbView.addView(outline);
                thumbContainer.addView(thumbView);
            }
                
        } else {
            // no reel layout? remove it
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)((ViewGroup)thumbContainer.getParent().getParent()).getLayoutParams();
            switch (BON.getOrientation(this)) {
                case LANDSCAPE: {
                    params.width = 0;
                    break;
                } case PORTRAIT: {
                    params.height = 0;
                    break;
                } default: {
                    params.height = 0;
                    params.width = 0;
                    break;
                }
            }
            ((ViewGroup)thumbContainer.getParent().getParent()).setLayoutParams(params);
            
        }
        
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        scrollReelToPicture();
    }

    /**
     * Finds the current picture's slot among the shown thumbnails and scrolls to the slot before
     * it, in 100-unit steps. For example, the third shown thumbnail is slot 2, which scrolls to
     * 100. picId is non-null here because onCreate fills it whenever the map is non-empty.
     */
    final void scrollReelToPicture() {
        if (items != null && items.getCount() > 1) {
            FrameLayout outerContainer = (FrameLayout)findViewById(R.id.hsv_viewer_reel);
            int position = 0;
            for (long key : items.getImages().keySet()) {
                if (picId.equals(String.valueOf(key))) {
                    // A vertical ScrollView container scrolls on y. Any other container scrolls on
                    // x.
                    if (outerContainer instanceof ScrollView) {
                        outerContainer.scrollTo(0, ((position - 1) * ImageUrls.toPixels(100f)));
                    } else {
                        outerContainer.scrollTo((position - 1) * ImageUrls.toPixels(100f), 0);
                    }
                    break;
                }
                // Only shown thumbnails take a slot, as in onCreate.
                if (hasThumbnail(items.getImages().get(key))) position++;
            }
        }
        
    }

    /** Whether the reel shows a thumbnail for this URL: empty and placeholder URLs get none. */
    static boolean hasThumbnail(String url) {
        return url != null && url.length() > 0 && !url.equals(BON.getResString(R.string.url_img_transpix));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_menu_image_viewer, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_about: {
                Dialogs.showAbout(this);
                return true;
            }
            case R.id.menu_report: {
                // contentId is the user, page or event id, and picId is the photo. Source types
                // not listed are accepted without any report.
                switch (type) {
                    case USER_FEED:
                    case USER_PHOTO: {
                        Dialogs.reportUserPhoto(this, contentId, picId);
                        break;
                    }
                    case PAGE_FEED:
                    case PAGE_PHOTO: {
                        Dialogs.reportPagePhoto(this, contentId, picId);
                        break;
                    }
                    case EVENT_FEED:
                    case EVENT_PHOTO:
                    case EVENT_FLYER: {
                        Dialogs.reportEventPhoto(this, contentId, picId);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return true;
            }
            default: {
            return super.onOptionsItemSelected(item);
            }
        }
    }
    
    public void doShareImage(View v) {
        // Stripping the suffix changes the field itself. The file name keeps only the URL's
        // digits, so "img/12/345.jpg" becomes "12345.jpeg", and URLs that differ only in
        // non-digits share one file.
        imageUrl = ImageUrls.stripSizeSuffix(imageUrl);
        File tmpDir = new File (Environment.getExternalStorageDirectory() + File.separator + "tmp");
        File tmpFile = new File(tmpDir, imageUrl.replaceAll("[^\\d]", "") + ".jpeg");
        
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        
        // The image loader is asked to fill tmpFile from its cache, and the chooser is started
        // straight after this call returns.
        BON.getImageLoader().loadFileFromCache(imageUrl, tmpFile);
        Uri u = Uri.fromFile(tmpFile);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/jpeg");
        i.putExtra(Intent.EXTRA_STREAM, u);
        startActivity(Intent.createChooser(i, "Share Image"));
    }

    public void doSetAs(View v) {
        // Builds the file the same way as doShareImage, then offers it through ACTION_ATTACH_DATA
        // with both a data type and a "mimeType" extra.
        imageUrl = ImageUrls.stripSizeSuffix(imageUrl);
        File tmpDir = new File (Environment.getExternalStorageDirectory() + File.separator + "tmp");
        File tmpFile = new File(tmpDir, imageUrl.replaceAll("[^\\d]", "") + ".jpeg");
        
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        
        BON.getImageLoader().loadFileFromCache(imageUrl, tmpFile);
        Uri u = Uri.fromFile(tmpFile);
        Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
        i.setDataAndType(u, "image/jpeg");
        i.putExtra("mimeType", "image/jpeg");
        startActivity(Intent.createChooser(i, "Set As"));
    }
    
    /**
     * A parcelable map from photo id to URL. Both list constructors drop ids of zero or below,
     * null URLs and the placeholder URL. A repeated id keeps the URL seen last.
     */
    public static class ImageViewerItem implements Parcelable {
        
        HashMap<Long, String> imagesById = new HashMap<Long, String>();
        
        public ImageViewerItem() {
            
        }
        
        public ImageViewerItem(ArrayList<JSONContentImageItem> images) {
            for (JSONContentImageItem next : images) {
                if (next.getId() > 0 && next.getUrl() != null && 
                        !next.getUrl().equals(BON.getResString(R.string.url_img_transpix))) 
                    imagesById.put(next.getId(), next.getUrl());
            }
            
        }
        
        public ImageViewerItem(JSONImageDetailsListItem images) {
            for (JSONImageDetailsItem next : images.getItems()) {
                if (next.getPicId() > 0 && next.getImage() != null && next.getImage().getUrl() != null && 
                        !next.getImage().getUrl().equals(BON.getResString(R.string.url_img_transpix))) 
                    imagesById.put(next.getPicId(), next.getImage().getUrl());
            }
            
        }
        
        public Map<Long, String> getImages() {
            return imagesById;
        }
        
        public int getCount() {
            return imagesById.size();
        }
        
        @Override
        public int describeContents() {
            return 0;
        }
    
        public static final Parcelable.Creator<ImageViewerItem> CREATOR
                = new ImageViewerItemCreator2();

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The layout is a count followed by (long id, string URL) pairs. The Parcel
            // constructor below must read them in exactly this order.
            dest.writeInt(imagesById.size());
            for (Long next : imagesById.keySet()) {
                dest.writeLong(next);
                dest.writeString(imagesById.get(next));
            }
        }
        
        /**
         * Reads the count, then that many id and URL pairs, re-inserting each into imagesById.
         */
        protected ImageViewerItem(Parcel in) {
            int size = in.readInt();
            for(int i = 0; i < size; i++) {
                imagesById.put(in.readLong(), in.readString());
            }
        }
    
    }
    
}
