package mpp.bon.android.website;

/**
 * Modes the site viewer can be opened in.
 */
enum SiteViewerMode {
    NORMAL(0), REGISTER(1), NEARBY_USERS(2), FANPAGE(3), TERMS(4);

    private int code;

    SiteViewerMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
