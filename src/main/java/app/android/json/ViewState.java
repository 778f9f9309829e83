/*
 * Three view states, each tied to a fixed code from 0 to 2 returned by getCode.
 */
package app.android.json;

public enum ViewState
{
    LOADING (0),
    EMPTY (1),
    PLACEHOLDER (2);

    private int code;

    private ViewState(int code)
    {
        this.code = code;
    }

    public int getCode() {return this.code;}
}
