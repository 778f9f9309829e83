/*
 * Outer scroll view that, once enabled through interceptForChild, leaves touches inside a
 * designated NestableScrollViewChild to that child. The parent takes a touch back only when the
 * child is at its top or bottom edge and the matching swipe detector does not report the event.
 * Outside the child's bounds, when disabled, or without a configured child id, it behaves like a
 * plain ScrollView.
 */
package mpp.bon.android.view.nestable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import chat.android.AppResources;
import app.util.SwipeUpListener;
import app.util.SwipeDownListener;

/**
 * Parent ScrollView of a nested ScrollView layout
 */
public class NestableScrollViewParent extends ScrollView {

	private int childScrollViewId;
	private boolean interceptForChild;
	private GestureDetector gestUp;
	private GestureDetector gestDown;

    public NestableScrollViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestUp = new GestureDetector(context, new SwipeUpListener());
        gestDown = new GestureDetector(context, new SwipeDownListener());

    	TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.NestableScrollViewParent);
    	if (ta != null) {
    		// The child id comes from styleable index 0, with -1 when the attribute is absent;
    		// getAnyIdIsNull checks for that value.
    		childScrollViewId = ta.getResourceId(0, -1);
    		ta.recycle();
    	}
    }

    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if (interceptForChild && !getAnyIdIsNull()) {
			// Looked up in this view's subtree on every intercept call.
			final NestableScrollViewChild scrollViewChild = (NestableScrollViewChild)this.findViewById(childScrollViewId);
			
			if (scrollViewChild != null) {
				Rect bounds = new Rect();
				scrollViewChild.getHitRect(bounds);
				// The hit rect is in the child's parent's coordinates and is compared with the
				// event's coordinates relative to this view.
				boolean isPointInChildBounds = bounds.contains((int) ev.getX(), (int) ev.getY());

		    	boolean swipeForParent = false;
				// Because of the else-if, the down-swipe detector only sees events while the child
				// is not at its top.
				if (scrollViewChild.isAtTop() && !gestUp.onTouchEvent(ev)) {
		    		swipeForParent = true;
				} else if (scrollViewChild.isAtBottom() && !gestDown.onTouchEvent(ev)) {
					swipeForParent = true;
				}

				// leave the touch to the child unless the parent should scroll
				if (isPointInChildBounds && !swipeForParent) {
					return false;
				}
			}
		}
		// When the child is at an edge, or the touch falls outside it, normal ScrollView
		// interception applies.
		return super.onInterceptTouchEvent(ev);
	}
	
	// true when no child scroll view id was set
	protected boolean getAnyIdIsNull() {
		return childScrollViewId == -1;
	}
	
	public void interceptForChild(boolean intercept) {
		interceptForChild = intercept;
	}
}
