/*
 * Defines fourteen item kinds, each bound to a fixed integer code from 0 to 13 that getCode
 * returns.
 */
package app.android.json;

public enum ItemType
{
    USER(0),
    PROFILE(1),
    FEED(2),
    LOADING(3),
    EMPTY(4),
    AD(5),
    PLACEHOLDER(6),
    RECENT(7),
    EVENT(8),
    BREAK(9),
    NULL(10),
    PAGE(11),
    EVENT_DETAILS(12),
    PRIVATE(13);

    private int code;

    private ItemType(int code)
    {
        this.code = code;
    }

    public int getCode() {return this.code;}
}
