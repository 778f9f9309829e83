package mpp.bon.android.website;

/**
 * HTML5 File Chooser Request Codes
 * <p>
 * This helps uniquely identify different varieties of the HTML5 File Chooser
 * request.
 */
@SuppressWarnings("JavaDoc")
enum FileChooserRequest {
    FILE_CHOOSER(0),
    FILE_CHOOSER_2(1);

    private int code;

    FileChooserRequest(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
