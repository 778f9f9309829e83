/*
 * Reads sixteen styled attributes: row view ids, icon drawables, three flags and four action
 * strings. It then lets horizontal drags pass through to the rows while keeping vertical scrolling
 * for the list. doSwipeOutLeft and doSwipeOutRight slide a visible row off screen. After the
 * animation, the list updates the SwipeableArrayAdapter, which must be the list's adapter: it
 * removes older pending rows, records the new swipe and refreshes. The adapter reads every id it
 * needs back through the getters here.
 */
package mpp.bon.android.view.swipeable;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import chat.android.AppResources;
import chat.android.BON;

public class SwipeableListView extends ListView {

	// Private Variables
	//-----------------------------------------------------------------------
	private int bodyViewId;
	private int swipeLViewId;
	private int swipeRViewId;
	private int swipeLIcoViewId;
	private int swipeRIcoViewId;
	private int swipeLIcoId;
	private int swipeRIcoId;
	private int swipeLIcoHLId;
	private int swipeRIcoHLId;
	/**
	 * When true, a new swipe also animates the earlier pending row away and removes pending rows
	 * before recording the new one.
	 */
	private boolean clearOldSwipes;
	private boolean enableSwipeLeft;
	private boolean enableSwipeRight;
	private String onSwipeLeft;
	private String onSwipeRight;
	private String onSingleClick;
	private String onLongClick;
	private GestureDetector gest;

	// Package Private Variables
	//-----------------------------------------------------------------------
	SwipeableArrayAdapter adapter;
	/**
	 * Set by XSwipeDetector when a scroll step is not mainly horizontal. It is public so the touch
	 * code can tell a list scroll from a row swipe.
	 */
	public boolean hasScrolled = false;

	// Constructors
	//-----------------------------------------------------------------------
	public SwipeableListView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		this.gest = new GestureDetector( context, new XSwipeDetector() );
		// Indices 0 to 15 follow the order of the AppResources.SwipeableListView array. A missing
		// id yields -1, which getAnyIdIsNull checks. Missing flags default to true and missing
		// strings come back null.
		TypedArray values = context.obtainStyledAttributes( attrs, AppResources.SwipeableListView );
		if( values != null ) {
			bodyViewId = values.getResourceId( 0, -1 );
			swipeLViewId = values.getResourceId( 1, -1 );
			swipeRViewId = values.getResourceId( 2, -1 );
			swipeLIcoViewId = values.getResourceId( 3, -1 );
			swipeRIcoViewId = values.getResourceId( 4, -1 );
			swipeLIcoId = values.getResourceId( 5, -1 );
			swipeRIcoId = values.getResourceId( 6, -1 );
			swipeLIcoHLId = values.getResourceId( 7, -1 );
			swipeRIcoHLId = values.getResourceId( 8, -1 );
			clearOldSwipes = values.getBoolean( 9, true );
			enableSwipeLeft = values.getBoolean( 10, true );
			enableSwipeRight = values.getBoolean( 11, true );
			onSwipeLeft = values.getString( 12 );
			onSwipeRight = values.getString( 13 );
			onSingleClick = values.getString( 14 );
			onLongClick = values.getString( 15 );
			values.recycle();
		}
	}

	// Overridden Listview Methods
	//-----------------------------------------------------------------------
	@Override
	public boolean onInterceptTouchEvent( MotionEvent event ) {
		// The non-short-circuit & makes the gesture detector see every event. The list intercepts
		// only when ListView would and the detector did not report a horizontal scroll.
		return super.onInterceptTouchEvent(event) & !gest.onTouchEvent(event);
	}

	// Swipe out Methods
	//-----------------------------------------------------------------------
	private void doSwipeOut( final int position, final int endPos ) {
		// The adapter is re-read on each swipe. Any adapter other than SwipeableArrayAdapter
		// throws ClassCastException here.
		adapter = (SwipeableArrayAdapter) getAdapter();
		AnimatorSet setAnimIn = new AnimatorSet();
		// The child index is relative to the first visible row. For an off-screen position v is
		// null and the swipe is ignored.
		final View v = this.getChildAt(position - getFirstVisiblePosition());
		if (v != null) {
			final View bv_body = v.findViewById(getBodyViewId());
			final boolean hasOld = ( clearOldSwipes && adapter.hasOldDelete() );
			// The earlier pending row is animated along only if it is currently on screen. Its
			// removal in swipeOld happens either way.
			final View inner_v = hasOld?
					this.getChildAt(adapter.getClientDelPosition() - getFirstVisiblePosition()):
					null;
			if (inner_v != null) {
				setAnimIn.playTogether(ObjectAnimator.ofFloat(bv_body, "translationX", new float[]{ endPos }),
							ObjectAnimator.ofFloat(bv_body, "alpha", new float[]{ 0 }),
							ObjectAnimator.ofFloat(inner_v, "translationX", new float[]{ endPos }),
							ObjectAnimator.ofFloat(inner_v, "alpha", new float[]{ 0 }));
			} else {
				setAnimIn.playTogether(ObjectAnimator.ofFloat(bv_body, "translationX", new float[]{ endPos }),
							ObjectAnimator.ofFloat(bv_body, "alpha", new float[]{ 0 }));
			}
			setAnimIn.setDuration(200).start();
			// This runs 25 ms after the 200 ms animation. For example, with row 2 pending and a
			// left swipe on row 5, row 2 is removed, newPos becomes 4 and the map ends as {4:
			// LEFT}. The direction comes from the sign of endPos.
			new Handler().postDelayed( new Runnable() {
				public void run() {
					int newPos = hasOld? adapter.swipeOld(position) : position;
					adapter.swipeNew( newPos, endPos < 0? SwipeableArrayAdapter.Direction.LEFT : SwipeableArrayAdapter.Direction.RIGHT );
					adapter.notifyDataSetChanged();				}
			}, 200 + 25 );
		}
	}

	/**
	 * A negative end position, minus the screen width, moves the row off the left edge.
	 */
	public void doSwipeOutLeft( final int position ) { doSwipeOut( position, 0 - BON.getCurrentScreenWidth() ); }

	public void doSwipeOutRight( final int position ) { doSwipeOut( position, BON.getCurrentScreenWidth() ); }

	// Getters/Setters
	//-----------------------------------------------------------------------
	protected int getBodyViewId() { return bodyViewId; }

	protected int getSwipeLViewId() { return swipeLViewId; }

	protected int getSwipeRViewId() { return swipeRViewId; }

	protected int getSwipeLIcoViewId() { return swipeLIcoViewId; }

	protected int getSwipeRIcoViewId() { return swipeRIcoViewId; }

	protected int getSwipeLIcoId() { return swipeLIcoId; }

	protected int getSwipeRIcoId() { return swipeRIcoId; }

	protected int getSwipeLIcoHLId() { return swipeLIcoHLId; }

	protected int getSwipeRIcoHLId() { return swipeRIcoHLId; }

	protected String getOnSwipeLeft() { return onSwipeLeft; }

	protected String getOnSwipeRight() { return onSwipeRight; }

	protected String getOnLongClick() { return onLongClick; }

	protected String getOnSingleClick() { return onSingleClick; }

	/**
	 * Each of these ids defaults to -1 in the constructor. If any is still -1, the adapter skips
	 * all swipe handling in getView.
	 */
	protected boolean getAnyIdIsNull() {
		return  bodyViewId == -1 ||
				swipeLViewId == -1 ||
				swipeRViewId == -1 ||
				swipeLIcoViewId == -1 ||
				swipeRIcoViewId == -1 ||
				swipeLIcoId == -1 ||
				swipeRIcoId == -1 ||
				swipeLIcoHLId == -1 ||
				swipeRIcoHLId == -1;
	}

	// Horizontal swipe detection
	//-----------------------------------------------------------------------
	class XSwipeDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
			// With distanceX 12 and distanceY 5 this returns true, so onInterceptTouchEvent yields
			// false and the row's touch listener keeps the drag. Mostly vertical steps instead
			// mark hasScrolled and return false.
			if (Math.abs(distanceX) > Math.abs(distanceY)) return true;
			hasScrolled = true;
			return false;
		}
	}

}
