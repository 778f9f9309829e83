/*
 * Features the mobile app cannot handle, each with a numeric code and an optional user message.
 * Only DEFAULT and BONBUCKS carry text; the others hold null. getCode is public, while getMessage
 * is package-private.
 */
package mpp.bon.android.main;

public enum UnsupportedFeature {
    DEFAULT(0, "This feature is not yet available in the mobile app. We recommend switching to the desktop site and trying again."),
    PREMIUM(1, null),
    BONBUCKS(2, "This feature is not yet supported in the mobile app. If you would like to view your BON bucks, try accessing them from the desktop site."),
    INVITE_PURCHASE(3, null),
    FORGOT_PASSWORD(4, null);

    int code = 0;
    String message;

    UnsupportedFeature(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    String getMessage() {
        return message;
    }
}
