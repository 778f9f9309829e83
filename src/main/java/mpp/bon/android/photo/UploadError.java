/*
 * Upload failure kinds; BAD_IMAGE selects the invalid-image message.
 */
package mpp.bon.android.photo;

enum UploadError {
	BAD_IMAGE, OTHER
}
