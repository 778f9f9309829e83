/*
 * Filter choices for the message list, each with a fixed integer code from 0 to 3.
 */
package mpp.bon.android.message;

/**
 * The different message filter types.
 */
public enum MessageFilter {

    ALL(0),
    UNREAD(1),
    READ(2),
    FROM(3);

    private int value;

    MessageFilter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
