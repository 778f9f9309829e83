/*
 * Kinds of place a photo can come from, each with an integer code and a text label.
 */
package mpp.bon.android.photo;

public enum PhotoSourceType {
    /**
     * Codes run 0 to 9 in declaration order, so each code equals ordinal().
     */
    USER_PHOTO(0, "UserPhoto"),
    PAGE_PHOTO(1, "PagePhoto"),
    EVENT_PHOTO(2, "EventPhoto"),
    USER_FEED(3, "UserFeed"),
    PAGE_FEED(4, "PageFeed"),
    EVENT_FEED(5, "EventFeed"),
    EVENT_FLYER(6, "EventFlyer"),
    USER_FEED_COMMENT(7, "UserFeedComment"),
    PAGE_FEED_COMMENT(8, "PageFeedComment"),
    EVENT_FEED_COMMENT(9, "EventFeedComment"),
    ;

    PhotoSourceType(int code, String label) { this.code = code; this.label = label; }

    int code; String label;

    public int getCode() { return this.code; }
    public String getLabel() { return this.label; }

}
