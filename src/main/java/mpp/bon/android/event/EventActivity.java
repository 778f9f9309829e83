/*
 * Shows the event screen: a view pager whose pages are indexed by EventRelation codes, with tab
 * buttons, a filter and per-row event actions. onCreate reads the optional user id, display name
 * and start page from the intent. It then runs a location check that may show one of two prompts,
 * and opens the start page through the matching doView method. Tab handlers set currentPage, move
 * the pager and record an analytics screen. Filter callbacks change the shared filter field and
 * force a reload through reloadPage. Row actions fetch the current page's fragment by
 * currentPage's code and start a background task for the tapped item.
 */
package mpp.bon.android.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONEventItem;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.HtmlLinks;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.util.model.activity.FBFragmentActivity;
import mpp.bon.android.event.adapter.EventPagerAdapter;
import mpp.bon.android.message.EventFilterDialog;
import mpp.bon.android.message.EventFilterListener;
import mpp.bon.android.view.UntouchableViewPager;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

public class EventActivity extends FBFragmentActivity implements EventFilterListener {
	/**
	 * When set, the next onResume finishes this activity and starts it again with the same intent.
	 */
	public boolean reloadOnResume = false;
	
    EventPagerAdapter pagerAdapter;
    /**
     * Stays null until the first doView call in onCreate. Each doView method compares against it,
     * so that first call always switches the page.
     */
    EventRelation currentPage = null;
    /**
     * Shared by all pages. Pages are expected to read it through getFilter when they load.
     */
    private EventFilter filter = EventFilter.ALL;
    private int lastPage = 0;

    private ImageView filterButton;
    private Button attendingButton, invitesButton, friendsButton, nearbyButton;
    private UntouchableViewPager viewPager; 

    protected String displayName;
    public long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event);
        
        // slidingMenu is not declared in this class. It is assigned here and disabled later on the
        // inviting page.
        slidingMenu = (SlidingMenu)findViewById(R.id.sm_event);
        
        // grab the profile display name, so we can identify that we're dealing with a specific user here
        displayName = getIntent().getStringExtra(BON.getResString(R.string.bundle_displayName));
        // Defaults to -1 when the extra is missing. Only a value above zero turns on the
        // foreign-user header and analytics.
        userId = getIntent().getLongExtra(BON.getResString(R.string.bundle_userId), -1);
        // the logged in user's own id counts as no specific user
        if (userId == BON.getSessionUserId())
        	userId = -1;
       
        filterButton = (ImageView)findViewById(R.id.btn_event_filter);
        
        attendingButton = (Button)findViewById(R.id.btn_event_attending);
        invitesButton = (Button)findViewById(R.id.btn_event_invites);
        friendsButton = (Button)findViewById(R.id.btn_event_friends);
        nearbyButton = (Button)findViewById(R.id.btn_event_nearby);
        
        viewPager = (UntouchableViewPager)findViewById(R.id.vp_event);
        pagerAdapter = new EventPagerAdapter(getSupportFragmentManager());
        
        // Only one page on each side of the current one is kept alive. This is why reloadPage can
        // force a reload by switching pages.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);                        
        viewPager.setOnPageChangeListener(new EventPageChangeListener(this));
        
        // Play nice with the user's preferred location sharing setting...
        SharedPreferences sysPrefs = getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE);
        Editor editor = sysPrefs.edit();
        boolean useLocation = sysPrefs.getBoolean(BON.getResString(R.string.pref_useLocation), false);
        	
        // At most one of these three branches runs. No prompt is shown when location is permitted
        // and the stored preference already allows it.
        if (!BON.isLocationEnabled()) {
    		ReportDialogs.showLocationWarning(this, "Your device does not seem to support location services. You will not be able to experience this page's full range of features.");
    	} else if (!BON.isLocationPermitted()){
        	EventDismissListener cancelLocTracking = new EventDismissListener(this);
        	LocationSettingsClickListener locationSettingsListener = new LocationSettingsClickListener(this, editor); 
        	ReportDialogs.showLocationPrompt(this, BON.getResString(R.string.dialog_title_location_services_disabled), BON.getResString(R.string.dialog_location_services_disabled_feature_hard), BON.getResString(R.string.dialog_ignore), BON.getResString(R.string.dialog_location_services_enable), cancelLocTracking, locationSettingsListener, false);
	    } else if (BON.isLocationPermitted() && !useLocation) {
	    	// pop up will ask the user whether location may be used again
	    	DismissClickListener cancelLocTracking = new DismissClickListener(this);
	        LocationEnableClickListener enableLocPrefs = new LocationEnableClickListener(this, editor);
	    	ReportDialogs.showLocationPrompt(this, BON.getResString(R.string.dialog_title_location_services_disabled), BON.getResString(R.string.dialog_location_services_disabled_feature_soft), BON.getResString(R.string.dialog_ignore), BON.getResString(R.string.dialog_location_services_enable), cancelLocTracking, enableLocPrefs, false);
	    }

        // The stored int is used directly as an index into values(), so it must be an ordinal. The
        // default is ATTENDING's code. Without any extras, the activity starts on ATTENDING.
        EventRelation initPage = getIntent() != null && getIntent().getExtras() != null ? EventRelation.values()[getIntent().getExtras().getInt(BON.getResString(R.string.bundle_page), EventRelation.ATTENDING.getCode())] : EventRelation.ATTENDING;

        LinearLayout headerBar1 = (LinearLayout) findViewById(R.id.ll_event_top_bar);
        LinearLayout headerBar2 = (LinearLayout) findViewById(R.id.ll_event_top_bar_text);
        TextView headerText = (TextView) findViewById(R.id.tv_event_top_bar_text);

        // go to the page, and overriding the page segment control, if we're coming from some other profile
        switch (initPage) {
        case ATTENDING:
            // The custom header replaces the tab bar only when both a foreign user id and a name
            // were passed. The name "Your" gets no possessive suffix, so the header reads "Your
            // Events/Rides" rather than "Your's Events/Rides".
            if (userId > 0 && displayName != null) {
            	headerBar1.setVisibility(View.GONE);

            	headerText.setText(HtmlLinks.toPlainSpannable(this, "<a href=\"" + BON.getResString(R.string.url_mbon_user) + "/" + userId + "\">" + displayName + "</a>" + (displayName.equals("Your") ? "" : "\'s") +  " Events/Rides"));
            	headerBar2.setVisibility(View.VISIBLE);
            } 
        	doViewEventAttending(null);
        	break;
        case INVITED:
        	doViewEventInvited(null);
        	break;
        case FRIENDS:
        	doViewEventFriends(null);
        	break;
        case NEARBY:
        	doViewEventNearby(null);
        	break;

        // The inviting page hides the tabs and the side menu, so the user can only choose an event
        // here.
        case INVITING:
            headerBar1.setVisibility(View.GONE);
            headerText.setText("Select an Event/Ride");
            headerBar2.setVisibility(View.VISIBLE);

            // disable side menu, as well
        	slidingMenu.disableNav();
        	
        	doViewEventInviting(null);
        	break;
        }
    }


    @Override
	protected void onResume() {
		super.onResume();
		// Restarting relies on the intent kept by this activity, so the same user and start page
		// are restored.
		if (reloadOnResume) {
			// restart the activity with the same intent
			this.finish();
			this.startActivity(this.getIntent());
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu){
    	MenuInflater menuInflater = getMenuInflater();
    	menuInflater.inflate(R.menu.activity_menu_feed, menu);
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean retVal = true;    	
    	switch(item.getItemId()){
    	case R.id.menu_refresh:
    		refresh();
    		break;
    	default:
    		retVal = super.onOptionsItemSelected(item);
    		break;
    	}    	    	
    	return retVal;
    }  
    
    public EventRelation getCurrentPage(){
    	return this.currentPage;
    }
    
    public EventFilter getFilter(){
    	return this.filter;
    }
    
    public ImageView getFilterButton(){
    	return this.filterButton;
    }
    
    /**
     * Only the four tab pages are styled. For INVITING, no case matches and the buttons are left
     * as they are.
     */
    final void refreshTabButtons(){
    	switch (currentPage){
    	case ATTENDING:
    		FeedViewBinder.styleButtonSelected(attendingButton);
    		FeedViewBinder.styleButtonPlain(invitesButton);
    		FeedViewBinder.styleButtonPlain(friendsButton);
    		FeedViewBinder.styleButtonPlain(nearbyButton);
    		break;
    	case INVITED:
    		FeedViewBinder.styleButtonPlain(attendingButton);
    		FeedViewBinder.styleButtonSelected(invitesButton);
    		FeedViewBinder.styleButtonPlain(friendsButton);
    		FeedViewBinder.styleButtonPlain(nearbyButton);
    		break;
    	case FRIENDS:
            FeedViewBinder.styleButtonPlain(attendingButton);
            FeedViewBinder.styleButtonPlain(invitesButton);
            FeedViewBinder.styleButtonSelected(friendsButton);
            FeedViewBinder.styleButtonPlain(nearbyButton);
            break;
    	case NEARBY:
            FeedViewBinder.styleButtonPlain(attendingButton);
            FeedViewBinder.styleButtonPlain(invitesButton);
            FeedViewBinder.styleButtonPlain(friendsButton);
            FeedViewBinder.styleButtonSelected(nearbyButton);
            break;
    	}
    }
    
    // switches to the next page and back so the current page gets reloaded
    public void reloadPage(){
    	int curPage = currentPage.getCode();
    	int nPages = EventRelation.values().length;
    	// The modulo wraps the last page back to the first. With n pages and the current code n-1,
    	// nextPage is (n-1+1) % n = 0.
    	int nextPage = (curPage + 1) % nPages;
    	
    	this.viewPager.setCurrentItem(nextPage);
    	this.viewPager.setCurrentItem(curPage);
    }
    
    private void refresh(){    	
    	// The switch has only a default branch, so every refresh reloads the current page.
    	switch(currentPage){
    	default:
    		reloadPage();
    		break;
    	}
    }
    
    // reloads the nearby page, or switches to it from any other page
    public void doNoEventsSearch(View view){
    	if (currentPage == EventRelation.NEARBY) {
    		reloadPage();
    	} else {
    		doViewEventNearby(view);
    	}
    }
    
    public void doFilter(View view) {
    	// The filter dialog opens only on the attending and invited pages. On the other pages, a
    	// tap does nothing.
    	if (currentPage == EventRelation.ATTENDING || currentPage == EventRelation.INVITED)
    		EventFilterDialog.show(getSupportFragmentManager(), view);
    }

    public void doViewEventAttending(View view) {
    	if (currentPage != EventRelation.ATTENDING){
        	currentPage = EventRelation.ATTENDING;
        	this.viewPager.setCurrentItem(currentPage.getCode());
        			
       		if (userId > 0)
       			// foreign user, custom page key
       			AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Events", userId);
       		else
       			AnalyticsTracker.trackScreen("/Event/Attending/All");
        	
        } else {
        	// Tapping the tab that is already selected clears an active filter and reloads the
        	// page. Without a filter, the tap is ignored.
        	if (this.filter != EventFilter.ALL){
                this.filter = EventFilter.ALL;
                filterButton.setImageResource(R.drawable.ico_filter);
                reloadPage();
            }
        }
    }

    public void doViewEventInvited(View view) {
        if (currentPage != EventRelation.INVITED){
        	currentPage = EventRelation.INVITED;
        	this.viewPager.setCurrentItem(currentPage.getCode());
        	AnalyticsTracker.trackScreen("/Event/Invites/All");
        }
        else {
        	if (this.filter != EventFilter.ALL){
                this.filter = EventFilter.ALL;
                filterButton.setImageResource(R.drawable.ico_filter);
                reloadPage();
            }
        }
    }

    /**
     * Unlike the attending and invited tabs, tapping this tab again does not reset the filter.
     */
    public void doViewEventFriends(View view) {        
    	if (currentPage != EventRelation.FRIENDS){    
    		currentPage = EventRelation.FRIENDS;
        	this.viewPager.setCurrentItem(currentPage.getCode());
        	AnalyticsTracker.trackScreen("/Event/Friends/All");
        }
    }

    public void doViewEventNearby(View view) {
    	if (currentPage != EventRelation.NEARBY){          	
    		currentPage = EventRelation.NEARBY;
    		this.viewPager.setCurrentItem(currentPage.getCode());
    		AnalyticsTracker.trackScreen("/Event/Nearby/All");
    	}
    }

    public void doViewEventInviting(View view) {
        if (currentPage != EventRelation.INVITING){
        	currentPage = EventRelation.INVITING;
        	this.viewPager.setCurrentItem(currentPage.getCode());
       		AnalyticsTracker.trackScreen("/Event/Inviting");
       	}
    }

    public void doJoinEvent(View view) {     	
    	try {
            // The fragment for the current page must implement EventListProvider. A missing
            // position tag gives -1, which makes getItem throw. The catch block below logs the
            // error and no task starts.
            final ArrayAdapter<JSONEventItem> adapter = ((EventListProvider)pagerAdapter.getFragment(currentPage.getCode())).getAdapter();
            final SpinnerOverlay mask = ((EventListProvider)pagerAdapter.getFragment(currentPage.getCode())).getMaskHelper();
            final int position = view.getTag(R.string.tag_position) == null ? -1 : (Integer)view.getTag(R.string.tag_position);
            final JSONEventItem event = adapter.getItem(position);
            Log.d("DEBUGGING - fb", "joining event : " + event.getDisplayName());
            
            JoinEventTask2 task = new JoinEventTask2(this, this, view, mask, adapter, event);
            
            task.execute(event.getId());        
    	} catch (Exception e) {
    		Log.e("EventActivity", "could not join event", e);
    	}
    }

    public void doIgnoreEvent(View view) {
        try {
            final ArrayAdapter<JSONEventItem> adapter = ((EventListProvider)pagerAdapter.getFragment(currentPage.getCode())).getAdapter();
            final SpinnerOverlay mask = ((EventListProvider)pagerAdapter.getFragment(currentPage.getCode())).getMaskHelper();
            final int position = view.getTag(R.string.tag_position) == null ? -1 : (Integer)view.getTag(R.string.tag_position);
            final JSONEventItem event = adapter.getItem(position);
            
            LeaveEventTask2 task = new LeaveEventTask2(this, this, mask, adapter, event);
		    // Besides the event id, the task also receives the id of the event's user.
		    task.execute(event.getId(), event.getUser().getId());
		
		} catch (Exception e) {
			Log.e("EventActivity", "could not ignore event", e);
		}
    }
    
    public void doLeaveEvent(View view) {
    	try {
    		final ArrayAdapter<JSONEventItem> adapter = ((EventListProvider)pagerAdapter.getFragment(currentPage.getCode())).getAdapter();
    		final SpinnerOverlay mask = ((EventListProvider)pagerAdapter.getFragment(currentPage.getCode())).getMaskHelper();
    		final int position = view.getTag(R.string.tag_position) == null ? -1 : (Integer)view.getTag(R.string.tag_position);
    		final JSONEventItem event = adapter.getItem(position);

    		// This runs EventJoinTask, the same task doJoinLeaveEvent picks when isFriend is true.
    		EventJoinTask task = new EventJoinTask(this, this, view, mask, adapter, event);
    		task.execute(event.getId());
    	
    	} catch (Exception e) {
    		Log.e("EventActivity", "could not leave event", e);
    	}
    }

    public void doJoinLeaveEvent(View view) {
    	try {
    		final ArrayAdapter<JSONEventItem> adapter = ((EventListProvider)pagerAdapter.getFragment(currentPage.getCode())).getAdapter();
    		final SpinnerOverlay mask = ((EventListProvider)pagerAdapter.getFragment(currentPage.getCode())).getMaskHelper();
    		final int position = view.getTag(R.string.tag_position) == null ? -1 : (Integer)view.getTag(R.string.tag_position);
    		final JSONEventItem event = adapter.getItem(position);

    		// pick the task by the event's state before running it
    		(event.isFriend()
    				? new EventJoinTask(this, this, view, mask, adapter, event)
    				: new JoinEventTask2(this, this, view, mask, adapter, event))
    				.execute(event.getId());
    	
    	} catch (Exception e) {
    		Log.e("EventActivity", "could not join or leave event", e);
		}    	
    }
    
    public void doInviteEvent(View view) {
        // Unlike the other row actions, there is no try block here. The current page's fragment
        // must be an EventListFragment, and an invalid position is passed on unchecked.
        final int position = view.getTag(R.string.tag_position) == null ? -1 : (Integer)view.getTag(R.string.tag_position);
    	EventListFragment fragment = (EventListFragment) this.pagerAdapter.getFragment(currentPage.getCode());
    	// userId is -1 unless a foreign user was passed in the intent.
    	fragment.inviteToEvent(position, userId);
    }

    public void doSearchAgain(View view) {
        reloadPage();
    }
    
	@Override
	public void onAllEvents(View view) {
		// Each filter callback does nothing if that filter is already active. Otherwise it sets
		// the icon, which is highlighted for every filter except ALL, records the screen for the
		// current page and reloads. INVITING has no analytics case.
		if (this.filter != EventFilter.ALL){
			filterButton.setImageResource(R.drawable.ico_filter);
			this.filter = EventFilter.ALL;
			
			switch (currentPage){
			case ATTENDING:
				AnalyticsTracker.trackScreen("/Event/Attending/All");
				break;
			case INVITED:
				AnalyticsTracker.trackScreen("/Event/Invites/All");
				break;
			case FRIENDS:
				AnalyticsTracker.trackScreen("/Event/Friends/All");
				break;
			case NEARBY:
				AnalyticsTracker.trackScreen("/Event/Nearby/All");
				break;
			}
						
			reloadPage();
		}
	}

	@Override
	public void onPastEvents(View view) {
		// Same steps as onAllEvents, with the highlighted icon and the Past screen names.
		if (this.filter != EventFilter.PAST){
			filterButton.setImageResource(R.drawable.ico_filter_hl);
			this.filter = EventFilter.PAST;
			
			switch (currentPage){
			case ATTENDING:
				AnalyticsTracker.trackScreen("/Event/Attending/Past");
				break;
			case INVITED:
				AnalyticsTracker.trackScreen("/Event/Invites/Past");
				break;
			case FRIENDS:
				AnalyticsTracker.trackScreen("/Event/Friends/Past");
				break;
			case NEARBY:
				AnalyticsTracker.trackScreen("/Event/Nearby/Past");
				break;
			}
						
			reloadPage();
		}
	}

	@Override
	public void onFutureEvents(View view) {
		// Same steps as onPastEvents, with the Future screen names.
		if (this.filter != EventFilter.FUTURE){
			filterButton.setImageResource(R.drawable.ico_filter_hl);
			this.filter = EventFilter.FUTURE;
			
			switch (currentPage){
			case ATTENDING:
				AnalyticsTracker.trackScreen("/Event/Attending/Future");
				break;
			case INVITED:
				AnalyticsTracker.trackScreen("/Event/Invites/Future");
				break;
			case FRIENDS:
				AnalyticsTracker.trackScreen("/Event/Friends/Future");
				break;
			case NEARBY:
				AnalyticsTracker.trackScreen("/Event/Nearby/Future");
				break;
			}
						
			reloadPage();
		}		
	}	
}
