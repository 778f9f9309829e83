/*
 * Caches the views of an event details layout in public fields, so callers reach them without
 * repeated lookups. The constructor must receive the inflated root of that layout. It looks up
 * each view by id once and stores it. A field stays null when its id is absent from the given
 * view. A view of a different widget type than the field makes its cast throw ClassCastException
 * and stops construction.
 */
package mpp.bon.android.event.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.android.R;

/**
 * Holds references to the views of the event details layout
 */
public class EventDetailsHolder {
	
	/**
	 * Lookups follow the layout sections: name and creator, when, location, contact and
	 * information, then action buttons and containers. Each lookup is independent, so reordering
	 * them changes nothing.
	 */
	public EventDetailsHolder(View v) {
		nameText = (TextView) v.findViewById(R.id.tv_event_details_name);
		
		creatorLabel = (TextView) v.findViewById(R.id.tv_event_details_creator_label);
		creatorButton = (Button) v.findViewById(R.id.btn_event_details_creator);
		// Dividers, like the contact and flyer strut, are stored as plain View without a cast, so
		// any widget type under these ids is accepted.
		nameDivider = v.findViewById(R.id.hr_event_details_name);
		
		whenLabel = (TextView) v.findViewById(R.id.tv_event_details_when_label);
		whenText = (TextView) v.findViewById(R.id.tv_event_details_when);
		whenDivider = v.findViewById(R.id.hr_event_details_when);
		
		// Start and end locations each get their own label and text reference. Their enclosing
		// layouts are looked up separately further down, so each can be handled on its own.
		locationStartLabel = (TextView) v.findViewById(R.id.tv_event_details_location_start_label);
		locationStartText = (TextView) v.findViewById(R.id.tv_event_details_location_start);
		locationEndLabel = (TextView) v.findViewById(R.id.tv_event_details_location_end_label);
		locationEndText = (TextView) v.findViewById(R.id.tv_event_details_location_end);
		locationDivider = v.findViewById(R.id.hr_event_details_location);

		contactLabel = (TextView) v.findViewById(R.id.tv_event_details_contact_label);
		phoneButton = (Button) v.findViewById(R.id.btn_event_details_phone);
		emailButton = (Button) v.findViewById(R.id.btn_event_details_email);
		siteButton = (Button) v.findViewById(R.id.btn_event_details_site);
		contactDivider = v.findViewById(R.id.hr_event_details_contact);
		
		informationLabel = (TextView) v.findViewById(R.id.tv_event_details_information_label);
		// showImagesButton and informationHideButton both belong to the information section but
		// are looked up at different points. Both must exist as Button in the layout for their
		// fields to be usable.
		showImagesButton = (Button) v.findViewById(R.id.btn_event_details_information_show_images);
		informationText = (TextView) v.findViewById(R.id.tv_event_details_information);
		
		attendingButton = (Button) v.findViewById(R.id.btn_event_details_attending);
		friendsButton = (Button) v.findViewById(R.id.btn_event_details_friends);
		picsButton = (Button) v.findViewById(R.id.btn_event_details_pics);
		informationHideButton = (Button) v.findViewById(R.id.btn_event_details_information_hide);
		viewMapButton = (Button) v.findViewById(R.id.btn_event_details_location_view_map);
		
		// Every container below is cast to LinearLayout. If the layout declares another ViewGroup
		// type under one of these ids, construction fails with ClassCastException.
		flyerImage= (ImageView) v.findViewById(R.id.iv_event_details_flyer);
		contactFlyerStrut= v.findViewById(R.id.strut_event_details_contact_flyer);
		flyerHolder = (LinearLayout) v.findViewById(R.id.ll_event_details_flyer_holder);
		attendeesHolder = (LinearLayout) v.findViewById(R.id.ll_event_details_attendees_holder);
		friendeesHolder= (LinearLayout) v.findViewById(R.id.ll_event_details_friendees_holder);
		photosHolder= (LinearLayout) v.findViewById(R.id.ll_event_details_photos_holder);
		creatorLayout = (LinearLayout) v.findViewById(R.id.ll_event_details_creator);
		whenLayout = (LinearLayout) v.findViewById(R.id.ll_event_details_when);
		locationStartLayout = (LinearLayout) v.findViewById(R.id.ll_event_details_location_start);
		locationEndLayout = (LinearLayout) v.findViewById(R.id.ll_event_details_location_end);
		informationHolder= (LinearLayout) v.findViewById(R.id.ll_event_details_information_holder);
		informationLayout = (LinearLayout) v.findViewById(R.id.ll_event_details_information);
	}
	
	/**
	 * Fields are public and non-final, so any caller can overwrite a reference after construction,
	 * and the holder does not guard against it.
	 */
	public TextView nameText;
	public TextView creatorLabel;
	public Button creatorButton;
	public View nameDivider;
	public TextView whenLabel;
	public TextView whenText;
	public View whenDivider;
	public TextView locationStartLabel;
	public TextView locationStartText;
	public TextView locationEndLabel;
	public TextView locationEndText;
	public View locationDivider;
	public TextView contactLabel;
	public Button phoneButton;
	public Button emailButton;
	public Button siteButton;
	public View contactDivider;
	public TextView informationLabel;
	public Button showImagesButton;
	public TextView informationText;

	public Button attendingButton;
	public Button friendsButton;
	public Button picsButton;
	public Button informationHideButton;
	public Button viewMapButton;
	
	public ImageView flyerImage;
	public View contactFlyerStrut;
	public LinearLayout flyerHolder;

	/**
	 * Unlike the field of the same name in EventItemHolder, which is a RelativeLayout from a
	 * different id, friendeesHolder here is a LinearLayout.
	 */
	public LinearLayout attendeesHolder;
	public LinearLayout friendeesHolder;
	public LinearLayout photosHolder;

	public LinearLayout creatorLayout;
	public LinearLayout whenLayout;
	public LinearLayout locationStartLayout;
	public LinearLayout locationEndLayout;
	public LinearLayout informationHolder;
	public LinearLayout informationLayout;
}
