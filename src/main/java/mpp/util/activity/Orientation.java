package mpp.util.activity;

/**
 * Enum that defines all the possible orientation values experienced while the activity is maintained
 */
enum Orientation{
    /**
     * Written by OrientationListener and read when rotating a captured picture.
     */
    PORTRAIT_NORMAL,
    PORTRAIT_INVERSE,
    LANDSCAPE_NORMAL,
    LANDSCAPE_INVERSE
}
