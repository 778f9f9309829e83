/*
 * Names the two animation styles that LoadingIndicator can draw: a spinner or bars.
 */
package app.util;

public enum IndicatorStyle {
    SPINNER,
    BARS
}
