/*
 * Scroll view that records after each scroll change whether it rests at its top or bottom edge, so
 * NestableScrollViewParent can tell when a swipe should move the outer view instead.
 */
package mpp.bon.android.view.nestable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Child ScrollView of a nested ScrollView layout
 */
public class NestableScrollViewChild extends ScrollView {

    /**
     * Both flags stay false until the first scroll change, because only onScrollChanged sets them.
     */
    private boolean atTop;
    private boolean atBottom;
    
    public NestableScrollViewChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		atTop = getScrollY() == 0;
		View view = getChildAt(getChildCount() - 1);
	    // Bottom is reached when the visible height plus scroll offset equals the bottom of the
	    // last child.
	    atBottom = getHeight() + getScrollY() == view.getBottom();
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public boolean isAtTop() {
		return atTop;
	}
	
	public boolean isAtBottom() {
		return atBottom;
	}

}
