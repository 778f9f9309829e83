package mpp.bon.android.event.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.ListItemType;
import chat.android.R;
import app.android.json.JSONEventItem;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.PrefsNameHelper;
import mpp.bon.android.event.holder.EventEmptyHolder;
import mpp.bon.android.event.holder.EventItemHolder;

/**
 * Builds the list views for event items and the location related empty states.
 */
public class EventListAdapter2 extends FeedAdapter<JSONEventItem> {
	//<editor-fold desc="INITIALIZATION">
	/**
	 * Constructor
	 *
	 * @param context action handler for the adapted list
	 * @param textViewResourceId ID of the view this to bind to
	 * @param events result set data for the view
	 */
	public EventListAdapter2(Context context, int textViewResourceId, ArrayList<JSONEventItem> events) {
		super(context, textViewResourceId, events);
	}
	//</editor-fold>

	//<editor-fold desc="FEED INTERFACE">
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v = convertView;
		int type = getItemViewType(pos);
		JSONEventItem item = getItem(pos);
		// The view type is used as an ordinal, so getItemViewType must return values matching the
		// ListItemType order; anything outside that range throws.
		ListItemType listItemType = ListItemType.values()[type];
		
		switch (listItemType) {
		case ITEM:
			v = bindEventItem(v, item, pos);
			break;
		case EMPTY:
			// The use-location preference reads false when it has never been saved.
			boolean settingEnabled = this.getContext().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), 0).getBoolean(BON.getResString(R.string.pref_useLocation), false);
			// Checks run from device support to permission to preference, and only when all three
			// pass does the empty row fall back to the normal feed view.
			if(!BON.isLocationEnabled()){//If location is not enabled (device has no location services)
				v = getUnsupportedLocationView(v);
			} else if(!BON.isLocationPermitted()) { //If the app is not permitted to use location
				v = getLocationDisabledView(v);
			} else if ((BON.isLocationPermitted() && !settingEnabled)){ //If location is permitted, but the use location setting is off
				v = getLocationDisabledPromptView(v);
			} else //Use location is enabled so do what normally happens
				v= super.getView(pos, convertView, parent);
			break;
		default:
			// Every type other than ITEM and EMPTY is drawn by the parent feed adapter.
			v = super.getView(pos, v, parent);
		}
		
		return v;
	}
	//</editor-fold>

	//<editor-fold desc="UI BINDERS">
	public View bindEventItem(View v, JSONEventItem item, int pos) {
		//---Setup views and holder
		EventItemHolder holder = null;
		// A recycled view is expected to carry an EventItemHolder tag; a view from another layout
		// fails the cast.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.event_item, null);
			holder = new EventItemHolder(v);
			v.setTag(holder);
		} else {
			holder = (EventItemHolder) v.getTag();
		}

		//---Set padding, only the first item gets top padding
		if(pos == 0) {
			// Padding is set on every bind, not only on inflation, because recycled views move
			// between positions.
			holder.shadowLayout.setPadding(
					holder.shadowLayout.getPaddingLeft(), 
					BON.getDimensionPx(R.dimen.padding_medium), 
					holder.shadowLayout.getPaddingRight(), 
					holder.shadowLayout.getPaddingBottom());
		} else {
			// Reset to zero so a view recycled from the first row loses its extra top padding.
			holder.shadowLayout.setPadding(
					holder.shadowLayout.getPaddingLeft(), 
					0, 
					holder.shadowLayout.getPaddingRight(), 
					holder.shadowLayout.getPaddingBottom());
		}
		
		//---Bind data to buttons and then to view
		if (item != null) {
			// With a null item only the padding is updated. Listeners are built on each bind so
			// clicks use the id of the event bound now.
			final long eventId = item.getId(); //Save event id for listeners
			
			//---Setup actionListeners for the buttons
			EventAltActionListener eventAltActionListener = new EventAltActionListener(this, eventId); //alt action listener
			JoinLeaveClickListener joinLeaveActionListener = new JoinLeaveClickListener(this); //Join/leave action listener
			EventOpenAltListener eventOpenAltListener = new EventOpenAltListener(this, eventId); //Open event attendees listener
			
			//---Set action listener to name
			FeedViewBinder.bindEventTitleButton(item, holder.nameButton, eventAltActionListener); //Event name
			// Distance is shown only when location is permitted and the preference is on;
			// otherwise the field's width is set to zero.
			SharedPreferences settings = this.getContext().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), 0);
			boolean settingEnabled = settings.getBoolean(BON.getResString(R.string.pref_useLocation), false);
			if(BON.isLocationPermitted() && settingEnabled){
				FeedViewBinder.bindEventDistance(item, holder.distanceText); //event distance
			}
			else{
				holder.distanceText.setWidth(0);
			}
			FeedViewBinder.bindEventStartDate(item, holder.startText); //event start time
			FeedViewBinder.bindEventEndDate(item, holder.endText); //event end time
			FeedViewBinder.bindEventAttendeeCount(item, holder.attendeesText, eventOpenAltListener); //number of attendees
			
			//---Bind join/invite button
			FeedViewBinder.bindEventJoinOrInviteButton(item, pos, holder.joinButton, joinLeaveActionListener); //Join or invite button
		}
		
		return v;
	}
	
	/**
	 * Shown when the device has no location support; the button is hidden because there is nothing
	 * to enable.
	 */
	public View getUnsupportedLocationView(View v) {
		EventEmptyHolder holder = null;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.event_item_nearby_empty, null);
			holder = new EventEmptyHolder(v);
			v.setTag(holder);
		} else {
			holder = (EventEmptyHolder) v.getTag();
		}
		
		//---Set texts for fields
		holder.noFeedText.setText("Your device does not support location services. You will be unable to use this feature.");
		holder.nearbyButton.setVisibility(Button.GONE);
		
		return v;
	}
	
	/**
	 * Shown when location is not permitted; the button is wired to a LocationSettingsListener.
	 */
	public View getLocationDisabledView(View v) {
		EventEmptyHolder holder = null;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.event_item_nearby_empty, null);
			holder = new EventEmptyHolder(v);
			v.setTag(holder);
		} else {
			holder = (EventEmptyHolder) v.getTag();
		}
		
		//---Set texts for fields
		holder.noFeedText.setText("Location services are disabled on your device. You will be unable to use this feature without location services enabled.");
		holder.nearbyButton.setText("Enable Location Services");
		holder.nearbyButton.setVisibility(Button.VISIBLE);
		//---Add listeners to button
		LocationSettingsListener locationSettingsListener = new LocationSettingsListener(this);
		holder.nearbyButton.setOnClickListener(locationSettingsListener);
		return v;
	}
	
	/**
	 * Same text as the disabled view, but the button gets a LocationRefreshListener instead, for
	 * when permission holds and the preference is off.
	 */
	public View getLocationDisabledPromptView(View v){
		EventEmptyHolder holder = null;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.event_item_nearby_empty, null);
			holder = new EventEmptyHolder(v);
			v.setTag(holder);
		} else {
			holder = (EventEmptyHolder) v.getTag();
		}
		
		//---Set texts for fields
		holder.noFeedText.setText("Location services are disabled on your device. You will be unable to use this feature without location services enabled.");
		holder.nearbyButton.setText("Enable Location Services");
		holder.nearbyButton.setVisibility(Button.VISIBLE);
		//---Add listeners to button
		LocationRefreshListener locationRefreshListener = new LocationRefreshListener(this);
		holder.nearbyButton.setOnClickListener(locationRefreshListener);
		return v;
	}
	
	//</editor-fold>
}
