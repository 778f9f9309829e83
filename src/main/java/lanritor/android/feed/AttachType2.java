package lanritor.android.feed;

/**
 * Describes the type of attachment we've attached to a post
 */
enum AttachType2 {
    /**
     * These codes are passed as request codes when opening pickers for a result, so keep them
     * distinct.
     */
    ATTACH_GALLERY(0),
    ATTACH_CAMERA_PHOTO(1),
    ATTACH_CAMERA_VIDEO(2),
    ATTACH_EVENT(3);

    private int code;

    AttachType2(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
