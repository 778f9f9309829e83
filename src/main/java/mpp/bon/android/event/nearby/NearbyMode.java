/*
 * Maps each screen mode to its pager page. Other classes turn a page index back into a mode with
 * values()[index], so declaration order must equal pageIndex.
 */
package mpp.bon.android.event.nearby;

public enum NearbyMode {

    EVENT(0),
    PLACE(1);

    private int pageIndex;

    private NearbyMode(int _pageIndex) {
        this.pageIndex = _pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

}
