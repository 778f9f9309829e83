package mpp.bon.android.message;

/**
 * The different message activity mode types.
 */
public enum MessageMode {

    /**
     * Each code equals the value's position in the declaration, 0 and 1.
     */
    COMPOSE(0),
    FILTER(1);

    private int value;

    MessageMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
