/*
 * Enumerates the attachment sources, each paired with a fixed integer code read through getCode.
 */
package lanritor.android.feed;

enum AttachType {
	ATTACH_GALLERY (0),
	ATTACH_CAMERA_PHOTO (1),
	ATTACH_CAMERA_VIDEO (2),
	ATTACH_EVENT (3);
	
	private int code;

	private AttachType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	
};
