/*
 * Holds a list in an ArrayAdapter and tracks rows that were swiped out but not yet removed, in a
 * map from position to Direction. SwipeableListView animates a swipe and then calls swipeOld to
 * drop earlier pending rows and swipeNew to record the new one. getView(view, position) then draws
 * a pending row as shifted off screen and attaches a fresh SwipeableTouchListener to each row
 * body. swipeUndo clears a mark and redraws. The view and drawable ids all come from the
 * SwipeableListView passed to the constructor.
 */
package mpp.bon.android.view.swipeable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import chat.android.BON;
import app.util.ViewAnimations;

public class SwipeableArrayAdapter<T> extends ArrayAdapter<T> {

	/**
	 * This enumeration list specifies the possible swipe directions for swipeable list items
	 */
	public static enum Direction { LEFT, RIGHT }

			private Activity activity;

	public Activity getActivity() { return activity; }

	private SwipeableListView lv;
	/**
	 * Created lazily by swipeNew. Keys are adapter positions at the time of the swipe, and they
	 * are adjusted only when swipeOld removes rows.
	 */
	private Map<Integer, Direction> clientDel;
	private SwipeableTouchListener stl;


	// Constructor
	//-----------------------------------------------------------------------
	public SwipeableArrayAdapter( final Context context, final int rid, final ArrayList<T> s, final SwipeableListView lv ) {
		super( context, rid, s );
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
		this.lv = lv;
	}

	// Swipeable Stuff
	//-----------------------------------------------------------------------
    public View getView( View view, int position ) {
		// If any id attribute was missing (-1), the row is returned as given, with no swipe
		// styling and no touch listener.
		if( !lv.getAnyIdIsNull() ) {
			View bv_body = view.findViewById( lv.getBodyViewId() );
			View bv_swipeL = view.findViewById( lv.getSwipeLViewId() );
			View bv_swipeR = view.findViewById( lv.getSwipeRViewId() );
			View bv_swipeLIco = view.findViewById( lv.getSwipeLIcoViewId() );
			View bv_swipeRIco = view.findViewById( lv.getSwipeRIcoViewId() );



			if ( bv_body.getParent() != null ){

				ViewAnimations.translateXAndFade( (View)bv_body.getParent(), 0, 0 );
			}

			// A pending row keeps its body moved a full screen width to the swiped side: negative
			// for LEFT, positive for RIGHT. That side's background is shown with its highlighted
			// icon and the other side is hidden, so the row still looks swiped out until it is
			// removed.
			if( clientDel != null && clientDel.containsKey(position) ) {
                switch( clientDel.get(position) ) {
                    case LEFT:
                        ViewAnimations.translateX( bv_body, 0 - BON.getCurrentScreenWidth(), 0 );
                        bv_swipeLIco.setBackgroundResource( lv.getSwipeLIcoHLId() );
                        bv_swipeLIco.setVisibility( View.VISIBLE );
                        bv_swipeRIco.setVisibility( View.INVISIBLE );
                        bv_swipeL.setVisibility( View.VISIBLE );
                        bv_swipeR.setVisibility( View.INVISIBLE );
                        break;
                    case RIGHT:
                        ViewAnimations.translateX( bv_body, BON.getCurrentScreenWidth(), 0 );
                        bv_swipeRIco.setBackgroundResource( lv.getSwipeRIcoHLId() );
                        bv_swipeRIco.setVisibility( View.VISIBLE );
                        bv_swipeLIco.setVisibility( View.INVISIBLE );
                        bv_swipeR.setVisibility( View.VISIBLE );
                        bv_swipeL.setVisibility( View.INVISIBLE );
                        break;
				}
            } else {
                // Rows with no pending swipe get their body back at offset zero, both normal
                // icons, and both side backgrounds hidden.
                bv_body.setVisibility( View.VISIBLE );
                ViewAnimations.translateXAndFade( bv_body, 0, 0 );
                bv_swipeRIco.setBackgroundResource( lv.getSwipeRIcoId() );
                bv_swipeLIco.setBackgroundResource( lv.getSwipeLIcoId() );
                bv_swipeRIco.setVisibility( View.VISIBLE );
                bv_swipeLIco.setVisibility( View.VISIBLE );
                bv_swipeR.setVisibility( View.INVISIBLE );
                bv_swipeL.setVisibility( View.INVISIBLE );
            }

			// Each bound row gets its own listener. The stl field keeps only the most recent one,
			// which is what getSwipeableTouchListener returns.
			stl = new SwipeableTouchListener( activity, this );
			bv_body.setOnTouchListener( stl );
		}
		return view;
	}


	@SuppressLint("UseSparseArrays")
	protected void swipeNew( int position, Direction direction ) {
		if( clientDel == null ) clientDel = new HashMap<Integer, Direction>();
		clientDel.put( position, direction );
	}

	/**
	 * Removes each pending row whose position is still below getCount and returns currentPos moved
	 * down by the number of removed rows that stood before it. For pending {2} and currentPos 5,
	 * item 2 is removed and 4 is returned. For pending {7} and currentPos 5, the result is 5.
	 * Entries at or past getCount stay in the map.
	 */
	protected int swipeOld( int currentPos ) {
		int removedBefore = 0;
		if( clientDel != null && clientDel.size() > 0 ) {
			final List<Integer> temp = new ArrayList<Integer>();
			for( Integer i: clientDel.keySet() ) if( i < getCount() ) temp.add(i);
			for( int i=temp.size()-1 ; i>=0 ; i-- ) {
				int position = temp.get(i);
				T obj = getItem(position);
				remove(obj);
				clientDel.remove(position);
				if( currentPos > position ) removedBefore++;
			}
		}
		return currentPos - removedBefore;
	}

	/**
	 * Acts only when the row is on screen. For an off-screen row the mark stays in the map.
	 */
	public void swipeUndo( int position ) {
		final View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
		if (v != null) {
			final View bv_body = v.findViewById( SwipeableArrayAdapter.this.getBodyViewId() );
			clientDel.remove(position);
			bv_body.setVisibility( View.VISIBLE );
			ViewAnimations.translateXAndFade( bv_body, 0, 200 );
			// The refresh is posted for 225 ms, just after the 200 ms return animation ends, so
			// rebinding does not cut the animation short.
			new Handler().postDelayed( new Runnable() {
				public void run() {
					notifyDataSetChanged();
				}
			}, 200 + 25 );
		}
	}

	/**
	 * Gives the key of the first entry in HashMap iteration order, or -1 if no swipe was ever
	 * recorded. It names "the" pending row only when the map holds one entry.
	 */
	protected int getClientDelPosition() {
		return clientDel == null? -1 : clientDel.entrySet().iterator().next().getKey();
	}

	public Direction getClientDelDirection() {
		return clientDel == null? null : clientDel.entrySet().iterator().next().getValue();
	}

	protected boolean hasOldDelete() { return clientDel != null && clientDel.size() > 0; }

	/**
	 * swipeNew never stores a null direction, so a non-null get means the position is marked.
	 */
	protected boolean isClientDeleted( int position ) { return clientDel != null && clientDel.get(position) != null; }

	// Getters/Setters
	//-----------------------------------------------------------------------
	protected int getBodyViewId() { return lv.getBodyViewId(); }

	protected int getSwipeLViewId() { return lv.getSwipeLViewId(); }

	protected int getSwipeRViewId() { return lv.getSwipeRViewId(); }

	protected int getSwipeLIcoViewId() { return lv.getSwipeLIcoViewId(); }

	protected int getSwipeRIcoViewId() { return lv.getSwipeRIcoViewId(); }

	protected int getSwipeLIcoHLId() { return lv.getSwipeLIcoHLId(); }

	protected int getSwipeRIcoHLId() { return lv.getSwipeRIcoHLId(); }

	protected int getSwipeLIcoId() { return lv.getSwipeLIcoId(); }

	protected int getSwipeRIcoId() { return lv.getSwipeRIcoId(); }

	/**
	 * These action strings are passed through unparsed from the list view's attributes and are
	 * null when the attribute is not set.
	 */
	protected String getOnSingleClick() { return lv.getOnSingleClick(); }

	protected String getOnSwipeLeft() { return lv.getOnSwipeLeft(); }

	protected String getOnSwipeRight() { return lv.getOnSwipeRight(); }

	protected String getOnLongClick() { return lv.getOnLongClick(); }

	/**
	 * Null until getView has attached a listener at least once.
	 */
	protected SwipeableTouchListener getSwipeableTouchListener() { return stl; }

	protected SwipeableListView getSwipeableListView() { return lv; }

	// Action Methods
	//-----------------------------------------------------------------------

    protected void doSwipeOutLeft( int position ) { lv.doSwipeOutLeft(position); }

    /**
     * The list view runs the animation and then calls back into swipeOld and swipeNew on this
     * adapter.
     */
    protected void doSwipeOutRight( int position ) { lv.doSwipeOutRight(position); }

}
