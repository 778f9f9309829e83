package mpp.util.mediachooser;

/**
 * Settings of the media multi-picker (HomeFragmentActivity), made before it is started: how many
 * items may be picked, whether a camera button is offered, and which media are listed.
 */
public class MediaChooser {

	static boolean showImages = true;
	static boolean showVideos = true;
	static boolean cameraEnabled = true;

	public static void setSelectionLimit(int limit) {
		ChooserLimits.maxSelection = limit;
	}

	public static void setCameraEnabled(boolean enabled) {
		cameraEnabled = enabled;
	}

	public static void showOnlyImages() {
		showImages = true;
		showVideos = false;
	}

	public static void showOnlyVideos() {
		showImages = false;
		showVideos = true;
	}

	public static boolean isShowingImages() {
		return showImages;
	}

	public static boolean isShowingVideos() {
		return showVideos;
	}

	public static boolean isCameraEnabled() {
		return cameraEnabled;
	}

	/**
	 * Back to listing both kinds with the camera offered, once a chooser has finished.
	 */
	public static void reset() {
		showImages = true;
		showVideos = true;
		cameraEnabled = true;
		ChooserLimits.selectedCount = 0;
	}
}
