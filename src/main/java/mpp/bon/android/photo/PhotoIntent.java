/*
 * Three photo actions, each carrying a fixed integer 0, 1 or 2.
 */
package mpp.bon.android.photo;

enum PhotoIntent {
	ATTACH_GALLERY(0),
	ATTACH_CAMERA(1),
	CROP_PHOTO(2)
	;

	PhotoIntent(int i) { this.value = i; }
	private int value;
	public int getValue() { return this.value; }
}
