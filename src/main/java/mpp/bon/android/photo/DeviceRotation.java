/*
 * Device orientations that decide a captured photo's rotation.
 */
package mpp.bon.android.photo;

enum DeviceRotation {
	PORTRAIT_NORMAL, PORTRAIT_INVERSE, LANDSCAPE_NORMAL, LANDSCAPE_INVERSE
}
