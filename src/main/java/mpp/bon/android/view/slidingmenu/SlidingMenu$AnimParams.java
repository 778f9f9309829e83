/*
 * Holds the left, top, right and bottom pixel bounds that the sliding menu applies to its moving
 * frame. init stores the four values, and the two orientation setters work them out from the
 * current screen size. When the menu is out, the frame is moved right by three quarters of the
 * screen width: at a width of 800, left becomes 600 and right becomes 1400.
 */
package mpp.bon.android.view.slidingmenu;

import chat.android.BON;

/** Layout bounds of the moving frame while the menu is out. */
public class SlidingMenu$AnimParams {
    public int t = 0;
    public int r = 0;
    public int l = 0;
    public int b = 0;
    
    final void init(int r, int t, int l, int b) {
        this.r = r;
        this.t = t;
        this.l = l;
        this.b = b;
    }
    
    public void setLandscapeParams(boolean menuOut) {
        int width = Math.max(BON.getCurrentScreenHeight(), BON.getCurrentScreenWidth());
        // The subtraction reads b from the previous init call, so the result depends on which
        // bounds were stored last.
        int height = Math.min(BON.getCurrentScreenHeight(), BON.getCurrentScreenWidth()) - (width - b);
        if (menuOut)
            init((int)(width*1.75), 0, (int)(width*0.75), height);
        else
            init(width, 0, 0, height);
    }
    
    public void setPortraitParams(boolean menuOut) {
        int width = Math.min(BON.getCurrentScreenHeight(), BON.getCurrentScreenWidth());
        int height = Math.max(BON.getCurrentScreenHeight(), BON.getCurrentScreenWidth()) - (width - b);
        if (menuOut)
            init((int)(width*1.75), 0, (int)(width*0.75), height);
        else
            init(width, 0, 0, height);
    }
}
