/*
 * Search tabs in pager order. Each value's number equals its ordinal.
 */
package mpp.bon.android.search.user;

public enum SearchMode {
    DISPLAY_NAME(0),
    ONLINE(1),
    ADVANCED(2);

    private int value;

    private SearchMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
