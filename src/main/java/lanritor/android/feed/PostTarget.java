package lanritor.android.feed;

/**
 * Describes what type of page (or non-page) we're posting to.
 */
enum PostTarget {
    /**
     * Codes are given explicitly, so reordering the constants does not change them.
     */
    CHECKIN(0),
    HOME(1),
    USER(2),
    PAGE(3);

    private int code;

    PostTarget(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
