/*
 * Acts as an overlay that, while the linked SlidingMenu is out, takes every touch from its
 * children and closes the menu. Both touch handlers read menu with no null check, so setMenu has
 * to be called before touches arrive.
 */
package mpp.bon.android.view.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SpacerOverlay extends LinearLayout {

	private SlidingMenu menu;

	public SpacerOverlay( Context context ) { super( context ); }

	public SpacerOverlay( Context context, AttributeSet attrs ) { super( context, attrs ); }

	@Override
	public boolean onInterceptTouchEvent( MotionEvent event ) {
		// Returning true routes the rest of the gesture to onTouchEvent below instead of to the
		// child views.
		if( menu.getMenuOut() )
			return true;
		else
			return super.onInterceptTouchEvent( event );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		if( menu.getMenuOut() ) {
			// Move and up events return false, so the menu closes on the first other action of the
			// gesture, normally the down that starts it.
			switch( event.getActionMasked() ) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					return false;
				default:
					menu.doCloseMenu();
					return true;
			}
		}
		return super.onTouchEvent( event );
	}

	public void setMenu( SlidingMenu menu ) { this.menu = menu; }

}
