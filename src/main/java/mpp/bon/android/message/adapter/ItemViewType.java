/*
 * Row kinds for the message list; the codes must equal declaration order, because the adapter
 * indexes values() by code.
 */
package mpp.bon.android.message.adapter;

enum ItemViewType {

    MESSAGE(0),
    LOADING(1),
    EMPTY(2);

    private int value;

    ItemViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
