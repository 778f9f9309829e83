/*
 * Row kinds of the recipient list. Each code equals the constant's position, which
 * RecipientAdapter relies on when it indexes values() with a code.
 */
package mpp.bon.android.message.adapter;

enum RecipientType {
    RECIPIENT(0), LOADING(1), RECENT(2), EMPTY(3);

    RecipientType(int inCode) {
        value = inCode;
    }

    private int value;

    public int getValue() {
        return value;
    }
}
