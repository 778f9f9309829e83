/*
 * Message folders with integer codes 0 to 3, matching declaration order, which the folder pager
 * indexes by.
 */
package mpp.bon.android.message;

/**
 * The different message folder types.
 */
public enum MessageFolder {

    INBOX(0),
    SAVED(1),
    SENT(2),
    TRASH(3);

    private int value;

    MessageFolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
