/*
 * Two thumbnail size choices, MINI and THUMB, with no data attached.
 */
package app.bon.android.util;

public enum ThumbSize {
    MINI, THUMB
}
