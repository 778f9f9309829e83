/*
 * Four page kinds, each carrying an integer code equal to its declaration position, from YOUR at 0
 * to SEARCH at 3.
 */
package mpp.bon.android.page;

public enum PageType {

    YOUR(0), RECOMMENDED(1), TRENDING(2), SEARCH(3);

    private int code;

    private PageType(int code) {
        this.code= code;
    }

    public int getCode() {
        return this.code;
    }

}
