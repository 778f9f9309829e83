/*
 * Shows one event, filled either from an event item passed in the starting intent or, when none
 * was passed, by handing the event id, scroll view and spinner overlay to EventDetailsLoader.
 * bindEventDetails fills the views and sets the state the other methods read: mapMode (EVENT when
 * start and end address text match, RIDE otherwise) and the hasFromAddress and hasToAddress flags.
 * loadMap and viewMap switch on mapMode, and the navigation methods check the address flags to
 * decide whether to ask before opening directions. The remaining public methods are click handlers
 * that open the browser viewer, dialer, mail chooser, maps, or a join or leave task.
 */
package mpp.bon.android.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONEventItem;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.HtmlLinks;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.ThumbSize;
import mpp.bon.android.util.model.activity.FBFragmentActivity;
import app.util.MapLinks;
import app.util.NumberFormatter;
import app.util.tls.Result;
import mpp.bon.android.view.slidingmenu.SlidingMenu;
import mpp.bon.android.website.SiteViewerActivity;

/**
 * Shows the details of a single event: dates, contact data,
 * addresses with a map, and the people attending it. Lets the
 * user join or leave the event.
 */
public class EventDetailsActivity extends FBFragmentActivity {
	/**
	 * Read by switch statements in loadMap and viewMap, so both must run only after
	 * bindEventDetails has set it, which happens only in the branch for visible events.
	 */
	private EventType mapMode;
	/**
	 * Must be non-null before bindEventDetails runs; nearly every method here dereferences it and
	 * its starting location without checks.
	 */
	JSONEventItem eventItem;

	/**
	 * None of the three collections is assigned in this class; the bind methods treat null the
	 * same as empty and hide that section.
	 */
	EventUserCollection attendees;
	EventUserCollection invitees;
	EventUserCollection friendees;
	
	/**
	 * Falls back to -1 when the intent carries no id, and that value then goes into the tracking
	 * call and every event URL built here.
	 */
	long eventId;
	
	/**
	 * When true, bindEventDetails starts a join on its own once the details are shown, unless the
	 * user is already marked as a friend of the event.
	 */
	private boolean alsoJoin;

	private ScrollView detailsScroll;
	private ListView detailsList;

	/**
	 * Hides the scroll view and shows the spinner before anything is bound; bindEventDetails
	 * reverses both at its end, whether it is called here or later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_details);
		
		// slidingMenu and loadingMask are not declared in this class, so they come from a
		// superclass.
		slidingMenu = (SlidingMenu) findViewById(R.id.sm_event_details);
		slidingMenu.setRightButtonWidth(55);
		
		// Retrieve the event id from the bundle
		eventId = getIntent().getLongExtra(BON.getResString(R.string.bundle_event_id), -1);
		// Null when the caller passed only an id, which sends control to the loader below instead
		// of binding straight away.
		eventItem = getIntent().getParcelableExtra(
				BON.getResString(R.string.bundle_eventItem));
		
		alsoJoin = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_event_alsoJoin), false);
		
		// Specifically load which layouts needed for spinner overlay
		FrameLayout maskFL = (FrameLayout) findViewById(R.id.fl_event_details_mask);
		ImageView maskIV = (ImageView) findViewById(R.id.iv_event_details_mask);
		
		detailsScroll = (ScrollView) findViewById(R.id.sv_event_details);
		
		loadingMask = new SpinnerOverlay(maskFL, maskIV);

		detailsScroll.setVisibility(ListView.INVISIBLE);
		
		loadingMask.show();
		
		detailsList = (ListView) findViewById(R.id.lv_event_details);
		// Removes dividers and the list's background and cache colour so the list draws over the
		// layout behind it.
		detailsList.setDivider(null);
		detailsList.setDividerHeight(0);
		detailsList.setBackgroundColor(Color.TRANSPARENT);
		detailsList.setCacheColorHint(Color.TRANSPARENT);

		if (eventItem != null)
			bindEventDetails();
		else {	
			// Call the event details loader
			new EventDetailsLoader(this, this, eventId, detailsScroll, loadingMask).execute();
		}
		
		// Tracked with the raw eventId, so a missing id is reported as -1.
		AnalyticsTracker.trackPageWithId("/Event/__ABCXYZ__/Details", eventId);
	}

	/**
	 * Called on every focus gain and loss, so the Like and Share buttons are reconfigured each
	 * time with the same page URL built from eventId.
	 */
	@Override
	public void onWindowFocusChanged (final boolean hasWindowFocus)	{
		super.onWindowFocusChanged(hasWindowFocus);
		
		// Init the Like button
		LikeView likeView = (LikeView) findViewById(R.id.lv_event_details_like_button);
		likeView.setLikeViewStyle(LikeView.Style.BUTTON);
		likeView.setObjectIdAndType(BON.getResString(R.string.url_bon_event) + "/" + eventId, LikeView.ObjectType.PAGE);
		
		// Same for the share button
		ShareButton shareButton = (ShareButton) findViewById(R.id.sb_event_details_share_button);
        shareButton.setShareContent(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(BON.getResString(R.string.url_bon_event) + "/" + eventId))
                .build());
	}
	
	/**
	 * While true, loadMap returns without loading anything.
	 */
	boolean mapHidden = false;
	
	/**
	 * Both flags start true in bindEventDetails and are cleared when that end has no street
	 * address; they control the map overlay and the confirmation step before navigation.
	 */
	private boolean hasFromAddress;
	private boolean hasToAddress;
	
	/**
	 * Builds the map from coordinates, not address text. The destination falls back to the origin
	 * coordinates when there is no ending location, e.g. "41.8,-87.6" for both. Callers must pass
	 * a view that has already been measured, because its size is put into the image URL.
	 */
	private void loadMap(ImageView mapView) {
		if (!mapHidden) {
			String originAddress = eventItem.getStartingLocation().getLatitude() + "," +  eventItem.getStartingLocation().getLongitude();
			String destAddress = eventItem.getEndingLocation() == null ? originAddress : eventItem.getEndingLocation().getLatitude() + "," +  eventItem.getEndingLocation().getLongitude();
			
			switch (mapMode) {
				case EVENT:
					// A 600 by 300 pixel view appends "&size=600x300" to the static map URL, so
					// the image fits the view.
					String imageUrl = 
							MapLinks.staticMapUrl(originAddress)
							+ "&size=" + mapView.getMeasuredWidth() + "x" + mapView.getMeasuredHeight();

					BON.getImageLoader().displayImage(imageUrl, mapView);
					
					// A start with no street address gets a visible overlay laid over the map
					// image.
					if (!hasFromAddress) {
						RelativeLayout mapOverlay = (RelativeLayout) findViewById(R.id.rl_event_details_map_overlay);
						mapOverlay.setVisibility(RelativeLayout.VISIBLE);
					}
					
					break;
				case RIDE:
					// Init loading of map
					MapImageLoader mapLoader = new MapImageLoader(this, originAddress, destAddress, mapView);
					
					// The route image is loaded on a plain thread that is not kept anywhere, so
					// nothing here can cancel or join it.
					Thread t = new Thread(mapLoader);
					t.start();
					
					break;
			}
		}
	}

	/**
	 * Fills every view from eventItem. Only events that are not deleted and that the user is a
	 * friend of, invited to, or can see because they are public get contact data, addresses, map
	 * and people; the rest get a short message instead. Ends by revealing the content and hiding
	 * the spinner, so it must run on the UI thread.
	 */
	final void bindEventDetails() {
		// Fill in event details
		TextView title = (TextView) findViewById(R.id.tv_event_details_name);
		Button creator = (Button) findViewById(R.id.btn_event_details_creator);

		TextView startDate = (TextView) findViewById(R.id.tv_event_details_start);
		TextView endDate = (TextView) findViewById(R.id.tv_event_details_end);

		Button phone = (Button) findViewById(R.id.btn_event_details_phone);
		Button email = (Button) findViewById(R.id.btn_event_details_email);
		Button website = (Button) findViewById(R.id.btn_event_details_site);

		LinearLayout fbContainer = (LinearLayout) findViewById(R.id.ll_event_details_fb);
		
		FrameLayout infoShadow = (FrameLayout) findViewById(R.id.fl_event_details_information_shadow);
		TextView information = (TextView) findViewById(R.id.tv_event_details_information);

		LinearLayout sponsorContainer = (LinearLayout) findViewById(R.id.ll_event_details_sponsor_holder);
		TextView sponsor = (TextView) findViewById(R.id.tv_event_details_sponsor);
		TextView business = (TextView) findViewById(R.id.tv_event_details_business);
		
		ImageView map = (ImageView) findViewById(R.id.iv_event_details_map);
		
		LinearLayout fromContainer = (LinearLayout) findViewById(R.id.ll_event_details_from_holder);
		TextView fromLabel = (TextView) findViewById(R.id.tv_event_details_from_label);
		TextView from = (TextView) findViewById(R.id.tv_event_details_from);
		
		LinearLayout toContainer = (LinearLayout) findViewById(R.id.ll_event_details_to_holder);
		TextView to = (TextView) findViewById(R.id.tv_event_details_to);
		
		title.setText(eventItem.getDisplayName());
		
		// Set the creator's name
		creator.setText(eventItem.getUser().getDisplayName());
		
		// Set the start date
		startDate.setText(DateFormat.format ("MM/dd/yyyy hh:mm a", eventItem.getStartDate()).toString().toUpperCase());
		// The pattern gives e.g. "03/14/2015 07:30 pm", upper-cased to "03/14/2015 07:30 PM".
		endDate.setText(DateFormat.format ("MM/dd/yyyy hh:mm a", eventItem.getEndDate()).toString().toUpperCase());
		
		// Being a friend, the event being public, or being invited is enough to see the details,
		// but only while the event is not deleted.
		if ((eventItem.isDeleted() != true) && (eventItem.isFriend() || eventItem.isPublic() || eventItem.isInvited())) {
			
			// Set the phone
			if (NumberFormatter.formatPhoneNumber(eventItem.getTelephone()) != null)
				phone.setText(NumberFormatter.formatPhoneNumber(eventItem.getTelephone()));
			else
				phone.setVisibility(Button.GONE);
	
			// Set the email
			if (eventItem.getEmail() != null && eventItem.getEmail().length() > 0)
				email.setText(eventItem.getEmail());
			else
				email.setVisibility(Button.GONE);
	
			// Set the website
			if (eventItem.getWebsite() != null && eventItem.getWebsite().length() > 0)
				website.setText(eventItem.getWebsite());
			else
				website.setVisibility(Button.GONE);
	
			// Join/Leave toggle
			JoinLeaveClickListener listener = new JoinLeaveClickListener(this);
			
			// isFriend decides the label here, and doJoinLeaveEvent uses the same flag to choose
			// between the leave task and the join task.
			slidingMenu.setRightButtonText(eventItem.isFriend() ? R.string.event_item_leave : R.string.event_item_join);
			slidingMenu.setRightButtonOnClick(listener);
			slidingMenu.showRightButton();

			// Set the description
			if (eventItem.getInformation() != null && eventItem.getInformation().length() > 0) {
				// The cast relies on Html.fromHtml returning a SpannableStringBuilder;
				// HtmlLinks.applyLinks then works on the same span object that the view shows.
				SpannableStringBuilder formattedInfo = (SpannableStringBuilder)Html.fromHtml(eventItem.getInformation());
				information.setText(formattedInfo);

				Button showImages = (Button) findViewById(R.id.btn_event_details_show_images);
				// The show-images button is hidden whenever a description exists; it stays visible
				// only when the description is missing or empty.
				showImages.setVisibility(Button.GONE);

				HtmlLinks.applyLinks(this, formattedInfo, information);
			} else {
				infoShadow.setVisibility(ViewGroup.GONE);
			}
	
			// Set the sponsor
			if (eventItem.getSponsor() != null) {
				sponsor.setText(eventItem.getSponsor());
			} else {				
				sponsorContainer.setVisibility(ViewGroup.GONE);
			}
	
			// Set the business
			if (eventItem.getBusiness() != null) {
				business.setText(eventItem.getBusiness());
			} else {
				business.setVisibility(ViewGroup.GONE);
			}
	
			// Set the addresses
			hasFromAddress = true;
			hasToAddress = true;
	
			if (eventItem.getStartingLocation().getAddress() == null || eventItem.getStartingLocation().getAddress().length() < 1)
				hasFromAddress = false;
			
			if (eventItem.getEndingLocation() == null || eventItem.getEndingLocation().getAddress() == null || eventItem.getEndingLocation().getAddress().length() < 1)
				hasToAddress = false;
	
			String originAddress;
			
			if (eventItem.getStartingLocation() == null) {
				originAddress = "";
			} else {
				// Joins address, city, region and country. Address "12 Main St", city
				// "Springfield", region "IL", country "US" with zip "62701" gives "12 Main
				// St\nSpringfield, IL 62701". For any other ISO code the zip is dropped and ", "
				// plus the country object's string is added, and a country with no ISO code adds
				// nothing.
				originAddress = 
					(eventItem.getStartingLocation().getAddress() != null ? eventItem.getStartingLocation().getAddress() + "\n" : "") +
					(eventItem.getStartingLocation().getCity() != null ? eventItem.getStartingLocation().getCity() + ", " : "") +
					(eventItem.getStartingLocation().getRegion() != null ? eventItem.getStartingLocation().getRegion().getAbbreviation() : "") +
					 (eventItem.getStartingLocation().getCountry() != null ? 
						 eventItem.getStartingLocation().getCountry().getIsoA2() != null ? eventItem.getStartingLocation().getCountry().getIsoA2().equals("US") ? (eventItem.getStartingLocation().getZipCode() != null ? " " + eventItem.getStartingLocation().getZipCode() : "") : ", " + eventItem.getStartingLocation().getCountry() : ""
						 : "");
			}
			
			String destAddress;
			
			// With no ending location the destination text equals the origin text, which sends the
			// check below to EVENT mode.
			if (eventItem.getEndingLocation() == null)
				destAddress = originAddress;
			else {
			
				destAddress = 
					(eventItem.getEndingLocation().getAddress() != null ? eventItem.getEndingLocation().getAddress() + "\n" : "") +
					(eventItem.getEndingLocation().getCity() != null ? eventItem.getEndingLocation().getCity() + ", " : "") +
					(eventItem.getEndingLocation().getRegion() != null ? eventItem.getEndingLocation().getRegion().getAbbreviation() : "") +
					 (eventItem.getEndingLocation().getCountry() != null ? 
						 eventItem.getEndingLocation().getCountry().getIsoA2() != null ? eventItem.getEndingLocation().getCountry().getIsoA2().equals("US") ? (eventItem.getEndingLocation().getZipCode() != null ? " " + eventItem.getEndingLocation().getZipCode() : "") : ", " + eventItem.getEndingLocation().getCountry() : ""
						 : "");
			}
	
			from.setText(originAddress);
			
			// Fewer than five characters hides the whole from block; a start that has only region
			// "IL" gives two characters and is hidden.
			if (originAddress == null | originAddress.length() < 5) {
				fromContainer.setVisibility(ViewGroup.GONE);
			}
			
			// Matching or empty destination text means a single place (EVENT), with the to block
			// and the from label hidden; different text means a route (RIDE).
			if (destAddress == null || destAddress.length() < 1 || originAddress.equals(destAddress)) {
				fromLabel.setVisibility(TextView.GONE);
				toContainer.setVisibility(LinearLayout.GONE);
				
				mapMode = EventType.EVENT;
			} else {
				to.setText(destAddress);

				mapMode = EventType.RIDE;
			}
	
			// Load the map
			if (map.getMeasuredWidth() != 0 && map.getMeasuredHeight() != 0) 
				loadMap(map);
			else {
				final ImageView pendingMap = map;
				map.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (pendingMap.getMeasuredWidth() != 0 && pendingMap.getMeasuredHeight() != 0) {
							// The listener removes itself before loading so later layout passes
							// don't load the map again.
							pendingMap.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							loadMap(pendingMap);
						}
					}
				});
			}

			bindFriendees();
			bindAttendees();
			bindInvitees();
			
			// A throwaway Button stands in for the clicked view, because doJoinLeaveEvent and its
			// tasks take a View.
			if (alsoJoin && !eventItem.isFriend()) {
				Button b = new Button(this);
				doJoinLeaveEvent(b);
			}
		} else {
			// Deleted or private event
			phone.setVisibility(Button.GONE);
			email.setVisibility(Button.GONE);
			website.setVisibility(Button.GONE);
			
			// Deleted or private events lose every interactive section; only the title, creator,
			// dates and an explanation stay visible.
			fbContainer.setVisibility(ViewGroup.GONE);
			
			TextView attendeesTitle = (TextView) findViewById(R.id.tv_event_details_attendees);
			FrameLayout attendeesShadow = (FrameLayout) findViewById(R.id.fl_event_details_attendees_shadow);
			
			TextView inviteesTitle = (TextView) findViewById(R.id.tv_event_details_invitees);
			FrameLayout inviteesShadow = (FrameLayout) findViewById(R.id.fl_event_details_invitees_shadow);
			
			TextView friendeesTitle = (TextView) findViewById(R.id.tv_event_details_friendees);
			FrameLayout friendeesShadow = (FrameLayout) findViewById(R.id.fl_event_details_friendees_shadow);
			
			inviteesShadow.setVisibility(ViewGroup.GONE);
			inviteesTitle.setVisibility(TextView.GONE);
			
			attendeesShadow.setVisibility(ViewGroup.GONE);
			attendeesTitle.setVisibility(TextView.GONE);
			
			friendeesShadow.setVisibility(ViewGroup.GONE);
			friendeesTitle.setVisibility(TextView.GONE);
	
			Button showImages = (Button) findViewById(R.id.btn_event_details_show_images);
			showImages.setVisibility(Button.GONE);

			FrameLayout mapShadow = (FrameLayout) findViewById(R.id.fl_event_details_map_shadow);
			mapShadow.setVisibility(ViewGroup.GONE);

			LinearLayout eventDetailsButtons = (LinearLayout) findViewById(R.id.ll_event_details_buttons_holder);
			eventDetailsButtons.setVisibility(ViewGroup.GONE);
			
			slidingMenu.hideRightButton();
			
			infoShadow.setVisibility(ViewGroup.VISIBLE);
			
			// Needed so the creator link in the deletion message below reacts to taps.
			information.setMovementMethod(LinkMovementMethod.getInstance());
			
			String scrubbedInfo = ""; 

			if (eventItem.isDeleted()) {
				// Links the creator's name to their profile page, built from the user id.
				scrubbedInfo = "Sorry, this event no longer exists. It was deleted by the creator, <a href=\"" + BON.getResString(R.string.url_mbon_user) + "/" + eventItem.getUser().getId()+ "\">" + eventItem.getUser().getDisplayName() + "</a>";
	
				information.setText(HtmlLinks.toPlainSpannable(this, scrubbedInfo));
			} else {
				information.setText(Html.fromHtml("<b>This event is private.</b><br /><br />You must be invited to attend."));
			}
		}
		
		// Runs for both branches, ending the loading state that onCreate started.
		detailsScroll.setVisibility(ListView.VISIBLE);
		loadingMask.hide();
	}
	
	/**
	 * Binds up the friendees of the event being viewed. The
	 * information is displayed in the form of thumbnails that
	 * the user can click on.
	 */
	private void bindFriendees() {
		// Each people section passes its own click listener class to the thumbnail binder, so a
		// tap on a thumbnail does something different in each section.
		TextView friendeesTitle = (TextView) findViewById(R.id.tv_event_details_friendees);
		FrameLayout friendeesShadow = (FrameLayout) findViewById(R.id.fl_event_details_friendees_shadow);
		LinearLayout friendeesHolder = (LinearLayout) findViewById(R.id.ll_event_details_friendees_holder);
		
		// Hide the section when there is nobody to show
		if (friendees == null || friendees.size() <= 0) { 
			friendeesTitle.setVisibility(TextView.GONE);
			friendeesShadow.setVisibility(ViewGroup.GONE);
		} else {
			FeedViewBinder.addAttendeeThumbnails(this, friendees, friendeesHolder, new EventDetailsShareClickListener(this), ThumbSize.MINI);
		}
	}

	/**
	 * Binds up the attendees of the event being viewed. The
	 * information is displayed below the sponsor information
	 * in the form of thumbnails that the user can click on.
	 */
	private void bindAttendees() {
		TextView attendeesTitle = (TextView) findViewById(R.id.tv_event_details_attendees);
		FrameLayout att_shad = (FrameLayout) findViewById(R.id.fl_event_details_attendees_shadow);
		LinearLayout attendeesHolder = (LinearLayout) findViewById(R.id.ll_event_details_attendees_holder);
		
		// Hide the section when there is nobody to show
		if (attendees == null || attendees.size() <= 0) { 
			attendeesTitle.setVisibility(TextView.GONE);
			att_shad.setVisibility(ViewGroup.GONE);
		} else {
			FeedViewBinder.addAttendeeThumbnails(this, attendees, attendeesHolder, new EventDetailsHideClickListener(this), ThumbSize.MINI);
		}
	}
	
	private void bindInvitees() {
		TextView inviteesTitle = (TextView) findViewById(R.id.tv_event_details_invitees);
		FrameLayout inviteesShad = (FrameLayout) findViewById(R.id.fl_event_details_invitees_shadow);
		LinearLayout inviteesHolder = (LinearLayout) findViewById(R.id.ll_event_details_invitees_holder);
		
		// Hide the section when there is nobody to show
		if (invitees == null || invitees.size() <= 0) { 
			inviteesTitle.setVisibility(TextView.GONE);
			inviteesShad.setVisibility(ViewGroup.GONE);
		} else {
			FeedViewBinder.addAttendeeThumbnails(this, invitees, inviteesHolder, new EventDetailsReportClickListener(this), ThumbSize.MINI);
		}
	}
	
	/*********** Page launching functions up here **************/
	public void viewComments(View v) {
		// Comments and pictures open in the in-app SiteViewerActivity at the event URL plus a
		// fixed suffix, using eventId and not the item's own id.
		String siteURL = BON.getResString(R.string.url_mbon_event) + "/" + eventId + "/Comments";
		
		SiteViewerActivity.launch(this, siteURL);
	}
	
	public void viewPictures(View v) {
		String siteURL = BON.getResString(R.string.url_mbon_event) + "/" + eventId + "/Pictures";
		
		SiteViewerActivity.launch(this, siteURL);
	}
	
	public void viewEventCreator(View v) {
		NavigationHelper.openUserFeed(this, eventItem.getUser().getId());
	}
	
	/**
	 * ACTION_DIAL only fills in the dialer; it passes the raw telephone value, not the formatted
	 * text shown on the button.
	 */
	public void callEventPhone(View v) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + eventItem.getTelephone()));
		startActivity(intent);
	}

	/**
	 * The subject becomes "RE: " plus the event name, and a chooser lets the user pick the mail
	 * app.
	 */
	public void sendEventEmail(View v) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
			"mailto", eventItem.getEmail(), null));
		intent.putExtra(Intent.EXTRA_SUBJECT, "RE: " + eventItem.getDisplayName());
		startActivity(Intent.createChooser(intent, "Send email"));
	}

	/**
	 * Any exception from parsing the URL or starting the activity, e.g. no app to handle it, is
	 * turned into an error dialog instead of a crash.
	 */
	public void viewEventWebsite(View v) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(eventItem.getWebsite()));
			startActivity(intent);
		} catch (Exception e) {
			ReportDialogs.showError(this, "There was an error viewing the website. The url provided by the creator is probably invalid.\n\nSorry for the inconvenience.");
		}
	}
	
	/**
	 * Opens up the google maps application on the user's device,
	 * passing in the event address as the intent. This allows the
	 * user to view the event on the map and navigate if need be.
	 * 
	 * @param v View that initiated the method.
	 */
	public void viewMap(View v) {
		// Adds query parameters to a base maps URL. In EVENT mode address "12 Main St", city
		// "Springfield", region "IL" and name "Picnic" give "&q=12 Main St Springfield, IL
		// (Picnic)". RIDE mode adds "&saddr=" and "&daddr=" for the start and end, and it reads
		// the ending location without a null check.
		String mapIntent = BON.getResString(R.string.url_googlemaps_nav);

		switch (mapMode) {
			case EVENT:
				mapIntent = 
						mapIntent +
						"&q=" + 
						eventItem.getStartingLocation().getAddress() + " " + eventItem.getStartingLocation().getCity() + (eventItem.getStartingLocation().getRegion() != null ? ", " + eventItem.getStartingLocation().getRegion().getAbbreviation() : "") +
						" (" + eventItem.getDisplayName() + ")";

				break;
				
			case RIDE:
				mapIntent = 
					mapIntent +
					"&saddr=" +
					eventItem.getStartingLocation().getAddress() + "," + eventItem.getStartingLocation().getCity() + (eventItem.getStartingLocation().getRegion() != null ? "," + eventItem.getStartingLocation().getRegion().getAbbreviation() : "") + 
					"&daddr=" +
					eventItem.getEndingLocation().getAddress() + " " + eventItem.getEndingLocation().getCity() + (eventItem.getEndingLocation().getRegion() != null ? "," + eventItem.getEndingLocation().getRegion().getAbbreviation() : "");
					
				break;
		}

		Intent mapActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(mapIntent));
		startActivity(mapActivity);
	}
	
	/**
	 * A null region becomes an empty state. With a street address the directions open at once;
	 * without one the user confirms first, and the listener is given the prepared intent.
	 */
	public void viewNavFrom(View v) {
		String navAddress = eventItem.getStartingLocation().getAddress();
		String navCity = eventItem.getStartingLocation().getCity();
		String navState = eventItem.getStartingLocation().getRegion() != null ? eventItem.getStartingLocation().getRegion().getAbbreviation() : "";
		
		String mapUrl = MapLinks.getDirectionsMapUrl(navAddress, navCity, navState);
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
		
		if (hasFromAddress)
			startActivity(intent);
		else {
			StartIntentOnClickListener listener = new StartIntentOnClickListener(this, intent);
			
			ReportDialogs.showConfirm(this, BON.getResString(R.string.dialog_title_warning),
					BON.getResString(R.string.dialog_event_details_nav_noaddress),
					listener);
		}
	}
	
	/**
	 * Same steps as viewNavFrom but for the ending location, using the alternate listener; it
	 * reads the ending location and its region without null checks.
	 */
	public void viewNavTo(View v) {
		String navAddress = eventItem.getEndingLocation().getAddress();
		String navCity = eventItem.getEndingLocation().getCity();
		String navState = eventItem.getEndingLocation().getRegion().getAbbreviation();
		
		String mapUrl = MapLinks.getDirectionsMapUrl(navAddress, navCity, navState);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
		
		if (hasToAddress)
			startActivity(intent);
		else {
			StartIntentOnClickListenerAlt listener = new StartIntentOnClickListenerAlt(this, intent);
			
			ReportDialogs.showConfirm(this, BON.getResString(R.string.dialog_title_warning),
					BON.getResString(R.string.dialog_event_details_nav_noaddress),
					listener);
		}
	}
	
	/**
	 * Asks the user whether images should be loaded, enabling
	 * or disabling them in the image loader depending on the
	 * choice made.
	 * 
	 * @param v View that initiated the method
	 */
	public void doShowImages(View v) {
		// The first listener handles the choice to enable images and the second the choice to
		// disable them.
		ReportDialogs.showImagesDialog(this, new EnableUserImagesListener(this),
				new DisableUserImagesListener(this));	
	}
	
	/**
	 * Picks the leave task when the user is already a friend of the event and the join task
	 * otherwise, then starts it right away; the activity fills two constructor arguments and the
	 * view is passed on to the task.
	 */
	public void doJoinLeaveEvent(View v) {
		AsyncTask <Void, Void, Result<Boolean>> task;
		
		if (eventItem.isFriend())
			task = new LeaveEventTask(this, this, v, eventItem);
		else
			task = new JoinEventTask(this, this, v, eventItem);
		
		task.execute();
	}
}
