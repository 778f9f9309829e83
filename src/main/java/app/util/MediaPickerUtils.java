package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import java.util.Random;

/**
 * Utilities for selecting media files based on the most recent SDK and backwards compatible support
 *
 */
public class MediaPickerUtils {

	static final String[] imageMimeTypes = new String[] { "image/*" };
	static final String[] videoMimeTypes = new String[] { "video/*" };
	static final String[] allMimeTypes = new String[] { "image/*", "video/*" };
	
	/**
	 * Create an AlertDialog builder using a backwards compatible theme if necessary
	 * @param ctx The context to use to create the builder
	 * @param themeIfSupported The theme to use if supported (ex: android.R.style.Theme_Holo_Dialog)
	 * @return An AlertDialog builder
	 */
	public static AlertDialog.Builder createDialogBuilder(Context ctx, int themeIfSupported) {
		// The themed Builder constructor exists from API 11. A theme of 0 or less means use the
		// default.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || themeIfSupported <= 0) {
			return new AlertDialog.Builder(ctx);
		} else {
			return new AlertDialog.Builder(ctx, themeIfSupported);
		}
	}
	
	/**
	 * Invalidates and clears the menu.  If lower than Android 3, the menu is only cleared.
	 * @param a The activity instance
	 * @param menu The menu to clear
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void invalidateMenu(Activity a, Menu menu) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			a.invalidateOptionsMenu();
		}
		// The menu is cleared on every version. Invalidation is added only where the API exists.
		menu.clear();
	}
	
	/**
	 * Set a button's background to the given drawable using the most appropriate available API
	 * @param button The button to set a background on
	 * @param draw The drawable resource to set as the background
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void setButtonBackground(Button button, Drawable draw) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackground(draw);
		} else {
			button.setBackgroundDrawable(draw);
		}
	}

	/**
	 * Get a unique integer identifier depending on Android OS version
	 * @return An integer identifier
	 */
	@SuppressLint("NewApi")
	public static int generateViewId() {
		// Below API 17 the id is a random int and may be negative.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return View.generateViewId();
		} else {
			Random rand = new Random();
			return rand.nextInt();
		}
	}
	
	/**
	 * Opens either the native Android media picker or the included backwards compatible photo picker depending on the Android OS version
	 * @param activity The activity context to use for starting the intent
	 * @param requestCode The request code to be used with the activity result
	 * @param images True if image selection is allowed
	 * @param videos True if video selection is allowed
	 * @param allowMultiple True if multiple selection is allowed (if not allowed, the KitKat interface will still show for single selections)
	 * @return The mode in which selection was made
	 */
	@SuppressLint("NewApi")
	public static PickMode openMediaPicker(Activity activity, int requestCode, boolean images, boolean videos, boolean allowMultiple) {
		String[] allowedMimeTypes = null;
		if (allowMultiple) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent pickPhoto = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				pickPhoto.addCategory(Intent.CATEGORY_OPENABLE);
				pickPhoto.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				// The intent type stays wide and the allowed types go in EXTRA_MIME_TYPES, which
				// lets images and videos be offered together.
				pickPhoto.setType("*/*");
				if (images && videos) {
					allowedMimeTypes = allMimeTypes;
				} else if (images) {
					allowedMimeTypes = imageMimeTypes;
				} else if (videos) {
					allowedMimeTypes = videoMimeTypes;
				}
				pickPhoto.putExtra(Intent.EXTRA_MIME_TYPES, allowedMimeTypes);
				activity.startActivityForResult(pickPhoto, requestCode);
				return PickMode.MULTI_NATIVE;
			} else {
				// use photo picker lib for multiple on < KitKat
				mpp.util.mediachooser.MediaChooser.setSelectionLimit(8);
				mpp.util.mediachooser.MediaChooser.setCameraEnabled(false);
				// Images take precedence, so with both flags set only images are shown. With
				// neither flag, the library's own defaults apply.
				if (images) {
					mpp.util.mediachooser.MediaChooser.showOnlyImages();
				} else if (videos) {
					mpp.util.mediachooser.MediaChooser.showOnlyVideos();
				}
				// Only broadcasts with exactly this action reach the receiver, which then sets
				// this activity's result.
				activity.registerReceiver(new ActivityResultReceiver(activity), new IntentFilter("lNc_imageSelectedAction"));
				activity.startActivityForResult(new Intent(activity, mpp.util.mediachooser.activity.HomeFragmentActivity.class), requestCode);
				return PickMode.MULTI_LIB;
			}
		} else {
			Intent pickPhoto;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				pickPhoto = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			} else {
				pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
			}
			String mimeType = null;
			// Single selection takes one MIME type, preferring images. With neither flag the type
			// is null.
			if (images) {
				mimeType = imageMimeTypes[0];
			} else if (videos) {
				mimeType = videoMimeTypes[0];
			}
			pickPhoto.setType(mimeType);
			activity.startActivityForResult(pickPhoto, requestCode);
			return PickMode.SINGLE;
		}
	}

}
