package mpp.bon.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes: the pages change only through setCurrentItem, driven by the
 * screen's tab buttons. Touches still reach the pages' own views.
 */
public class UntouchableViewPager extends ViewPager {

	public UntouchableViewPager(Context context) {
		super(context);
	}

	public UntouchableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
