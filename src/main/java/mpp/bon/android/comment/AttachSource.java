package mpp.bon.android.comment;

/**
 * Represents a source for attaching media to a comment
 */
enum AttachSource {
	/** Pick media from the gallery for attaching */
    ATTACH_GALLERY(0), 
    /** Capture media with the camera for attaching */
    ATTACH_CAMERA(1); 

	private int code;

	AttachSource(final int code) {
        this.code = code;
    }

    /**
     * Gives each source's fixed int code: 0 for gallery and 1 for camera.
     */
    public int getCode() {
    	return (this.code);
    }
}
