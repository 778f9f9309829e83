/*
 * Reports true when the scroll is mostly vertical and the current point is lower than the start;
 * any exception gives false.
 */
package app.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeUpListener extends GestureDetector.SimpleOnGestureListener {
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
		boolean result = false;
		try {
			if (Math.abs(dY) > Math.abs(dX)) {
				if (e1.getY() < e2.getY()) {
					result = true;
				}
			}
		} catch (Exception e) {}
		return result;
	}
}
