/*
 * Three event filters, each tagged with a fixed integer code.
 */
package mpp.bon.android.event;

public enum EventFilter {
    ALL(0),
    PAST(1),
    FUTURE(2);

    private int value;

    EventFilter(int value) {
        this.value = value;

    }
}
