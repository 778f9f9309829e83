/*
 * Shows the user's current profile photo and lets them pick a new one from the camera or the
 * gallery, optionally crop it, and upload it. The screen toggles between two button groups.
 * selectLayout is for picking, and uploadLayout is for confirming. Whenever uploadLayout is
 * visible, a picked photo has not been saved yet, and onBackPressed checks for exactly that.
 * imageUri is the photo on screen and newImageUri is the pending pick. Both survive activity
 * recreation. The upload runs on a separate thread while loadingMask covers the screen. In signup
 * mode a skip button appears and no existing photo is loaded.
 */
package mpp.bon.android.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import chat.android.BON;
import chat.android.BONCropImage;
import chat.android.R;
import app.util.UriPathResolver;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.Dialogs;
import mpp.bon.android.util.model.activity.BONActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;
import app.util.TextLinkifier;
import app.util.MediaHelper;
import mpp.util.crop.CropReturnType;

public class ChangeProfilePhotoActivity extends BONActivity {

    /**
     * The URI currently shown in photoView. Only loadPhoto assigns it, apart from state restore.
     */
    Uri imageUri;
    
    /**
     * The pending photo. doCamera sets it before the camera starts, so the camera result, which
     * carries no path, can still find the file.
     */
    private Uri newImageUri;
    
    /**
     * Read once from the intent in onCreate. It defaults to false when the extra is missing.
     */
    boolean isSignup;
    
    TextView currentPhotoLabel;
    
    private ImageView photoView;
    
    private LinearLayout textLayout;
    
    /**
     * Shown while a new photo is pending. doCancel makes it INVISIBLE, so it still takes up layout
     * space.
     */
    TextView cropText;

    LinearLayout selectLayout;
    
    LinearLayout uploadLayout;

    private Button skipButton;
    
    Button cameraButton;

    Button galleryButton;

    Button continueButton;
    
    /**
     * Each URI is saved only when non-null. A camera result that arrives after the activity was
     * recreated can then still load newImageUri.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageUri != null) outState.putString(BON.getResString(R.string.bundle_img), imageUri.toString());
        if (newImageUri != null) outState.putString("img_new", newImageUri.toString());
        
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate. That is why onCreate hands the bundle straight to loadPhoto
        // instead of relying on these fields.
        if (savedInstanceState.getString(BON.getResString(R.string.bundle_img)) != null) imageUri = Uri.parse(savedInstanceState.getString(BON.getResString(R.string.bundle_img)));
        if (savedInstanceState.getString("img_new") != null) newImageUri = Uri.parse(savedInstanceState.getString("img_new"));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_profile_photo);
        // set up slidingmenu sideMenu
        slidingMenu = (SlidingMenu) findViewById(R.id.sm_change_profile_photo);
        
        isSignup = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_is_signup), false);

        currentPhotoLabel = (TextView) findViewById(R.id.tv_change_profile_photo_current);
        
        photoView = (ImageView) findViewById(R.id.iv_change_profile_photo);
        
        textLayout = (LinearLayout) findViewById(R.id.ll_change_profile_text);
        
        cropText = (TextView) findViewById(R.id.tv_change_profile_photo_crop);
        
        selectLayout = (LinearLayout) findViewById(R.id.ll_change_profile_photo_select);
        
        uploadLayout = (LinearLayout) findViewById(R.id.ll_change_profile_photo_upload);

        skipButton = (Button) findViewById(R.id.btn_change_profile_photo_skip);
        
        cameraButton = (Button) findViewById(R.id.btn_change_profile_photo_camera);

        galleryButton = (Button) findViewById(R.id.btn_change_profile_photo_gallery);

        continueButton = (Button) findViewById(R.id.btn_change_profile_photo_continue);

        // During signup the user may skip straight to the main screen. Outside signup the skip
        // button is removed from the layout.
        if (isSignup) {
            slidingMenu.setTitleText("Upload Profile Photo");
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(new OpenMainOnClickListener(this));
        } else {
            skipButton.setVisibility(View.GONE);
        }
        FrameLayout maskContainer = (FrameLayout)findViewById(R.id.fl_change_profile_photo_mask);
        ImageView spinner = (ImageView)findViewById(R.id.iv_change_profile_photo_mask);
        loadingMask = new SpinnerOverlay(maskContainer, spinner);
        
        photoView.setOnClickListener(new SaveProfilePhotoListener(this));
        
        // Signup shows the text placeholder in place of a photo. Otherwise loadPhoto gets a null
        // URI, so it falls back to the saved bundle or the user's stored profile image.
        if (isSignup) {
            photoView.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            
        } else {
            loadPhoto(null, savedInstanceState);
        }
    }

    /**
     * Returns true without inflating anything, so this screen has no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    /**
     * A visible uploadLayout means a new photo has not been uploaded yet, so the user must confirm
     * before leaving. When this is the task root, the home feed opens before this screen finishes,
     * so going back still leaves a screen to land on.
     */
    @Override
    public void onBackPressed() {
        if (uploadLayout.getVisibility() == View.VISIBLE) {
            final ExitProfileDialogListener exitProfileDialogListener = new ExitProfileDialogListener(this);
            Dialogs.showConfirmDialog(this, BON.getResString(R.string.dialog_change_profile_photo_unsaved), exitProfileDialogListener);
        }
        else if (isTaskRoot()) {
            NavigationHelper.openHomeFeedDefault(this);
            finish();
        } else super.onBackPressed();
    }    
    
    /*
     * lets the unsaved-changes dialog fall back to the default back behaviour
     */
    void superOnBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is used as an index into PhotoIntent.values(). The codes passed to
        // startActivityForResult must therefore be valid positions in that enum.
        switch (PhotoIntent.values()[requestCode]) {
        
            case ATTACH_CAMERA: {
                // The camera wrote its image to the file chosen in doCamera, so newImageUri
                // already points at it. The UI switches to confirm mode with the new photo shown.
                if (resultCode == RESULT_OK) {
                    photoView.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.GONE);
                    cropText.setVisibility(View.VISIBLE);
                    selectLayout.setVisibility(View.GONE);
                    uploadLayout.setVisibility(View.VISIBLE);
                    currentPhotoLabel.setText(BON.getResString(R.string.change_profile_photo_new));
                    loadPhoto(newImageUri, null);
                }
                break;
            }
            case ATTACH_GALLERY: {
                if (resultCode == RESULT_OK) {
                    try {
                        // The gallery's content URI is resolved to a file path, and only paths
                        // that the link helpers see as JPEG, PNG or GIF are accepted. An
                        // unsupported type leaves the UI as it was. Any failure, such as missing
                        // result data, shows the generic alert.
                        newImageUri = Uri.parse(UriPathResolver.getPathFromUri(data.getData(), this));
                        boolean isSupported = TextLinkifier.isJpegUrl(newImageUri.toString()) || TextLinkifier.isPngUrl(newImageUri.toString()) || TextLinkifier.isGifUrl(newImageUri.toString());
                        if (!isSupported) {
                            Dialogs.showAlert(this, 
                                    BON.getResString(R.string.dialog_title_unsupported_filetype), BON.getResString(R.string.dialog_unsupported_filetype));
                        } else {
                            photoView.setVisibility(View.VISIBLE);
                            textLayout.setVisibility(View.GONE);
                            cropText.setVisibility(View.VISIBLE);
                            selectLayout.setVisibility(View.GONE);
                            uploadLayout.setVisibility(View.VISIBLE);
                            currentPhotoLabel.setText(BON.getResString(R.string.change_profile_photo_new));
                            loadPhoto(newImageUri, null);
                        }
                    } catch (Exception e) {
                        Dialogs.showAlert(this, 
                                BON.getResString(R.string.dialog_title_uncaught_exception), "Unable to select image. Please try again.");
                    }
                }
                break;
            }
            
            case CROP_PHOTO: {
                if (resultCode == RESULT_OK) {
                    // don't replace imageUri until we're sure cropping was successful
                    final Uri UNCROPPED = imageUri;
                    try {
                        // The crop screen returns a URI string in the "data" extra, matching the
                        // URI return type that startCrop requests.
                        newImageUri = Uri.parse(UriPathResolver.getPathFromUri(Uri.parse(data.getStringExtra("data")), this));
                        loadPhoto(newImageUri, null);
                    } catch (Exception e) {
                        loadPhoto(UNCROPPED, null);
                        Dialogs.showError(this, "An error occurred while editing your photo. Please try again later.");
                    }
                }
                break;
            }
            
            default:
                break;
        }
        
    }

    /**
     * Chooses a source in this order: the explicit argument, then the saved bundle, then the
     * user's profile image URL. Any failure in that lookup leaves the URI null. Null, empty,
     * placeholder ("transpix") or path-less URIs show the text layout. URLs starting with "http"
     * go through the image loader. Anything else is read as a local file path and decoded at
     * photo_thumb_size in both dimensions. Exceptions while displaying are ignored, so the view
     * keeps whatever it showed before.
     */
    private void loadPhoto(Uri imgUri, Bundle savedInstanceState) {
        if (imgUri != null) {
            imageUri = imgUri;
        } else {
            try {
                if (savedInstanceState != null) {
                    // If the bundle has no saved image, Uri.parse receives null and throws. The
                    // catch below then leaves imageUri null.
                    imageUri = Uri.parse(savedInstanceState.getString(BON.getResString(R.string.bundle_img)));
                } else {
                    imageUri = Uri.parse(BON.getUserProfile().getUser().getImage().getUrl());
                }
            } catch (Exception e) {
                imageUri = null;
            }
        }
        try {
            if (imageUri == null || imageUri.toString() == null || imageUri.toString().length() < 1 || imageUri.toString().contains("transpix") || imageUri.getEncodedPath() == null || imageUri.getEncodedPath().length() < 1) {
                photoView.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
            } else if (imageUri.toString().startsWith("http")) {
                BON.getImageLoader().loadInto(imageUri.toString(), photoView);
            } else {
                photoView.setImageBitmap(MediaHelper.decodeSampledFile(imageUri.getEncodedPath(),
                        BON.getIntegerRes(R.integer.photo_thumb_size),
                        BON.getIntegerRes(R.integer.photo_thumb_size)));
            }
        } catch (Exception ex) { }
    }
    
    /*
     * allow user to select an image
     */
    public void doGallery(View v) {
        // Limits the picker to image MIME types. The result is handled in the ATTACH_GALLERY case.
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        startActivityForResult(gallery, PhotoIntent.ATTACH_GALLERY.getValue());
    }
    
    /*
     * Use the device camera to take a new photo
     */
    public void doCamera(View v) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra("return-data", true);
        File img = MediaHelper.getImageFile(this, BON.getResString(R.string.app_name), false, true);
        newImageUri = Uri.parse(img.getAbsolutePath());
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(img)); 
        startActivityForResult(camera, PhotoIntent.ATTACH_CAMERA.getValue());
    }
    
    /*
     * set selected (new or existing) avatar after confirmation
     */
    public void doUpload(View v) {
        // The mask is shown before the thread starts, and nothing in this method hides it again.
        // That is left to whatever ProfilePhotoUploadTask runs.
        loadingMask.show();
        Runnable saveAvatarTask = new ProfilePhotoUploadTask(this);
        Thread saveAvatar = new Thread(saveAvatarTask);
        saveAvatar.start();
    }
    
    /*
     * just go back to normal profile view
     */
    public void doCancel(View v) {
        // Passing two nulls reloads the stored profile image, dropping the pending pick from view.
        // The UI then returns to select mode.
        loadPhoto(null, null);
        currentPhotoLabel.setText(BON.getResString(R.string.change_profile_photo_current));
        cropText.setVisibility(View.INVISIBLE);
        uploadLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);
    }

    /*
     * start BONCropImage and pass image path for cropping
     */
    public void startCrop(final Uri imagePath) {

        // Sends the source path and a fresh output file URI to BONCropImage. It asks for a URI
        // result so that the CROP_PHOTO case can read "data" as a URI string.
        Intent cropIntent = new Intent(ChangeProfilePhotoActivity.this, BONCropImage.class);
        cropIntent.putExtra("image-path", imagePath.toString());
        cropIntent.putExtra("outputPath", Uri.fromFile(MediaHelper.getImageFile(this,
                BON.getResString(R.string.app_name), true, true)).toString());
        cropIntent.putExtra("return-data", true);
        cropIntent.putExtra("returnType", CropReturnType.URI.getValue());
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("restrictCropSize", true);
        cropIntent.putExtra("enableCrop", false);

        startActivityForResult(cropIntent, PhotoIntent.CROP_PHOTO.getValue());
    }
    
    /*
     * done posting? go back to previous screen
     */
    public void doContinue(View v) {
        // Goes through onBackPressed, so a photo that is still pending triggers the
        // unsaved-changes dialog instead of leaving at once.
        onBackPressed();
    }
    
}
