/*
 * Lists four feed kinds: HOME, USER, PAGE and EVENT.
 */
package lanritor.android.feed;

public enum FeedType2 {
    HOME,
    USER,
    PAGE,
    EVENT
}
