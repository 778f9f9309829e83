/*
 * Two kinds, RIDE and EVENT; ordinals follow this declaration order.
 */
package mpp.bon.android.event;

enum EventType {
    RIDE,
    EVENT
}
