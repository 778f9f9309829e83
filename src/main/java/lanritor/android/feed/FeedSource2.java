/*
 * Lists four feed sources: HOME, USER, PAGE and EVENT.
 */
package lanritor.android.feed;

enum FeedSource2 {
    HOME,
    USER,
    PAGE,
    EVENT
}
