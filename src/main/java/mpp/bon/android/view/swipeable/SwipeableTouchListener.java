package mpp.bon.android.view.swipeable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import app.util.ViewAnimations;
import chat.android.BON;
import chat.android.R;

public class SwipeableTouchListener<T> implements View.OnTouchListener {		
	
	//Events are dispatched as messages through a Handler 
	private static final int _LONG_CLICK = 0;
	
	//Original and start view width
	private int originalWidth = -1;
	private int xStart;
	//Long click detector
	boolean longClicking = false;
	private Timer timer;
	private boolean click;
	//Location of view first touch
	TouchLocation firstTouchLoc;
	//Location of the current touch
	TouchLocation lastTouchLoc;
	
	//An instance of the syncrhonization adapter which wrapped the listview in startup
	SwipeableArrayAdapter<T> adapter;
	//The activity that created this touch listener
	Context context;

	//The last view scrolled
	View lastView;
	//Used to dispatch events
	Handler handler;
	
	/**
	 * Initialize a new SwipeableTouchListener
	 * @param context the activity that created this listener
	 * @param adapter the synchronized adapter to wrap
	 */
	protected SwipeableTouchListener (Context context, SwipeableArrayAdapter<T> adapter) {
		/*
		 * Set the arguments
		 */
		this.context = context;
		this.adapter = adapter;
		/*
		 * Messages listener for the events dispatched
		 */
		handler = new Handler() {
		    @Override
		    public void handleMessage (Message msg) {
		        switch (msg.what)  {
		        	//Manage long click event
		        case _LONG_CLICK:
	        		if (firstTouchLoc.nearby(lastTouchLoc)) {
        				/*
        				 * Dispatch long click via string method obtained from the
        				 * synchronization adapter 
        				 */
		        		if (!adapter.getSwipeableListView().hasScrolled) {

		        			Method m;
		        			try {
		        				m = context.getClass().getMethod(adapter.getOnLongClick(), View.class);
		        				try {
		        					m.invoke(context, lastView);
		        				} catch (Exception e) {
		        					e.printStackTrace();
		        				} 
		        			} catch (NoSuchMethodException e) {
		        				e.printStackTrace();
		        			}
		        		}
		        	}
		        	break;
		        }
		    }    		    
		};
	}
	
	/**
	 * Manage touch events. 
	 * 
	 * @param v the current view on which the touch event has occurred
	 * @param event the event that has occurred
	 */
	public boolean onTouch(View v, MotionEvent event) {

		/*
		 * Obtain the view container (row) that has been touched by the user
		 * and store the touched view
		 */
		if (v.findViewById(adapter.getBodyViewId()) != null) {
			v = v.findViewById(adapter.getBodyViewId());
		}
		lastView = v;
				
		int xCut = (int)event.getRawX();

		int position = (Integer)v.getTag(R.string.tag_position);

		lastTouchLoc = new TouchLocation(event.getRawX(), event.getRawY(), event.getEventTime());
				
		/*
		 * Ignore actions on cell marked for deletion
		 */
		if (adapter.isClientDeleted(position)) {
			return false;
		}
				
		switch (event.getActionMasked()) {
		
		case MotionEvent.ACTION_DOWN:
			cancelTimer();
			adapter.getSwipeableListView().hasScrolled = false;
			
			/*
			 * Fire the long click event after a fixed time from the FIRST touch
			 */
			longClicking = false;
			timer = new Timer();
		    timer.schedule(new TimerTask() {
		        public void run() {  
		        	longClicking = true;
		        	handler.sendEmptyMessage(_LONG_CLICK);
		        }	        
		    }, BON.getIntegerRes(R.integer.def_long_click_delay));
		    
		    click = true;
			/*
			 * Catch width on the first down action (so it's unmodified by animations)'
			 */
			originalWidth = originalWidth < 0?v.getWidth():originalWidth;
			/*
			 * Catch the x coordinate of the first touch
			 */
			xStart = xCut;
			
			/*
			 * Cature the first touch
			 */
			firstTouchLoc = new TouchLocation(event.getRawX(), event.getRawY(), event.getEventTime());
			break;		

		
		case MotionEvent.ACTION_MOVE:

			if (longClicking) {
				break;
			}
			
			/*
			 * If scrolling, move the view
			 */
			int diff = Math.abs(xStart - xCut);
			if (diff > originalWidth / BON.getIntegerRes(R.integer.swipeable_sensitivity_quotient)) {			
				
				click = false;
				/*
				 * Scrolling start: cancel the long click listener
				 */
				cancelTimer();
				
				float dx = xCut - xStart;
				/*
				 * Obtain swipe icon and background views according on the current scroll
				 * direction 
				 */
				
				View swipeLView = ((View)v.getParent()).findViewById(adapter.getSwipeLViewId());
				View swipeRView = ((View)v.getParent()).findViewById(adapter.getSwipeRViewId());
				
				View swipeLIco = (v.findViewById(adapter.getSwipeLIcoViewId()) != null?
						v.findViewById(adapter.getSwipeLIcoViewId()):
							(((View)v.getParent()).findViewById(adapter.getSwipeLIcoViewId()) != null ?
									((View)v.getParent()).findViewById(adapter.getSwipeLIcoViewId()) :
										(((View)v.getParent().getParent()).findViewById(adapter.getSwipeLIcoViewId()) != null ?
												((View)v.getParent().getParent()).findViewById(adapter.getSwipeLIcoViewId()) : null)));				

				View swipeRIco = (v.findViewById(adapter.getSwipeRIcoViewId()) != null?
						v.findViewById(adapter.getSwipeRIcoViewId()):
							(((View)v.getParent()).findViewById(adapter.getSwipeRIcoViewId()) != null ?
									((View)v.getParent()).findViewById(adapter.getSwipeRIcoViewId()) :
										(((View)v.getParent().getParent()).findViewById(adapter.getSwipeRIcoViewId()) != null ?
												((View)v.getParent().getParent()).findViewById(adapter.getSwipeRIcoViewId()) : null)));				
				
				if (dx < 0) {
				
					swipeLView.setVisibility(View.VISIBLE);
					swipeRView.setVisibility(View.INVISIBLE);
					swipeLIco.setVisibility(View.VISIBLE);
					swipeRIco.setVisibility(View.INVISIBLE);
					
				} else {
				
					swipeLView.setVisibility(View.INVISIBLE);
					swipeRView.setVisibility(View.VISIBLE);
					swipeLIco.setVisibility(View.INVISIBLE);
					swipeRIco.setVisibility(View.VISIBLE);
					
				}
				
				/*
				 * Set background icons
				 */
				if (dx > originalWidth / 3) {
					swipeRIco.setBackgroundResource(adapter.getSwipeRIcoHLId());
				} else if (dx > 0) {
					swipeRIco.setBackgroundResource(adapter.getSwipeRIcoId());
				} else if (dx < -originalWidth / 3) {
					swipeLIco.setBackgroundResource(adapter.getSwipeLIcoHLId());
				} else {
					swipeLIco.setBackgroundResource(adapter.getSwipeLIcoId());
				}
				
				ViewAnimations.translateX(v, dx, 0);
			}
			
			break;
			
		case MotionEvent.ACTION_UP:
			
			/*
			 * If long click, ignore this gesture
			 */
			if (longClicking) {
				break;
			}
			
			/*
			 * Cencel pending events
			 */
			cancelTimer();
			
			/*
			 * Single click? 
			 */
			if (click) {
        		Method m;
        		try {
        			m = context.getClass().getMethod(adapter.getOnSingleClick(), View.class);
        			try {
        				m.invoke(context, v);
        			} catch (Exception e) {
        				e.printStackTrace();
        			} 
        		} catch (NoSuchMethodException e) {
        			e.printStackTrace();
        		}
			} else {
			
				if (ViewHelper.getTranslationX(v) > originalWidth / 3 || (firstTouchLoc.swipeXGesture(lastTouchLoc) && ViewHelper.getTranslationX(v) > 0)) {
					
					/*
	        		 * Dispatch right swipe event
	        		 */
	        		Method m;
	        		try {
	        			m = context.getClass().getMethod(adapter.getOnSwipeRight(), View.class);
	        			try {
	        				m.invoke(context, v);
	        			} catch (Exception e) {
	        				e.printStackTrace();
	        			} 
	        		} catch (NoSuchMethodException e) {
	        			e.printStackTrace();
	        		}
					
					/*
					 * Call the adapter utility object to reinstate the view to
					 * the original position and do the on right swipe work
					 */
					adapter.doSwipeOutRight(position);
			
				} else if (ViewHelper.getTranslationX(v) < -originalWidth / 3 || (firstTouchLoc.swipeXGesture(lastTouchLoc) && ViewHelper.getTranslationX(v) < 0)) {
					/*
	        		 * Dispatch left swipe event
	        		 */
	        		Method m;
	        		try {
	        			m = context.getClass().getMethod(adapter.getOnSwipeLeft(), View.class);
	        			try {
	        				m.invoke(context, v);
	        			} catch (Exception e) {
	        				e.printStackTrace();
	        			} 
	        		} catch (NoSuchMethodException e) {
	        			e.printStackTrace();
	        		}
					/*
					 * Call the adapter utility object to reinstate the view to
					 * the original position and do the on left swipe work
					 */
					adapter.doSwipeOutLeft(position);
				} else { //Dragged but not swiped out, revert view
					ViewAnimations.translateXAndFade(v, 0, 50);
				}			
			}
			
			break;
			
		default:
			
			/*
			 * Reposition the view
			 */
			cancelTimer();
			ViewAnimations.translateXAndFade(v, 0, 50);
			return v.onTouchEvent(event);

		}
		return true;
	}

	protected void cancelTimer() {
		adapter.getSwipeableListView().hasScrolled = true;
		if (timer != null) {
			timer.cancel();			
			timer = null;
		}
	}

	protected boolean getLongClicking() {
		return longClicking;
	}

	protected void setLongClicking(boolean longClicking) {
		this.longClicking = longClicking;
	}
	
	class TouchLocation {
		float posX, posY;
		long timestamp;
		
		public TouchLocation (float posX, float posY, long timestamp) {
			this.posX = posX;
			this.posY = posY;
			this.timestamp = timestamp;
		}
		
		public boolean nearby (TouchLocation loc) {
			float xTolerance = BON.getCurrentScreenWidth() * 0.02f;
			float yTolerance = BON.getCurrentScreenHeight() * 0.02f;
			return (Math.abs(posY - loc.posY) <= yTolerance && Math.abs(posX - loc.posX) <= xTolerance);
		}
		
		public boolean swipeXGesture (TouchLocation loc) {
			float yTolerance = BON.getCurrentScreenHeight() * 0.02f;
			if (Math.abs(posY - loc.posY) <= yTolerance) {
				long elapsedTime = loc.timestamp - timestamp;
				float quotient = Math.abs(posX - loc.posX) / elapsedTime;
				float tQuotient = BON.getCurrentScreenWidth() * 0.00035f;
				if (quotient >= tQuotient) {
					return true;
				}
			} 
			return false;
		}
	}
}
