/*
 * Screen for a single event's feed. onCreate reads the event id and the autoJoin flag from the
 * intent and starts GetEventDetails, which fills event and then starts the feed load. loadFeeds,
 * loadMore and the refresh path pass the shared event and the oldestFeedId cursor to the task
 * classes, which write them back. The click handlers start dial, email, browser, flyer and join or
 * leave actions from the loaded event's fields. Most of them need event to be non-null, so they
 * work only after the details have loaded.
 */
package mpp.bon.android.feed.event;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.android.BON;
import chat.android.R;
import lanritor.android.feed.BaseFeedActivity;
import lanritor.android.feed.FeedType2;
import app.android.json.JSONEventItem;
import mpp.bon.android.photo.PhotoSourceType;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.HtmlLinks;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import app.util.NumberFormatter;

public class EventFeedActivity
  extends BaseFeedActivity
{
  /**
   * Read from the intent in onCreate. GetEventDetails clears it after sending the join request,
   * and bindDetails clears it too.
   */
  boolean autoJoin;
  /**
   * Null until GetEventDetails succeeds and stores it. Every method here that reads it needs the
   * details to have loaded first.
   */
  JSONEventItem event;
  private long eventId;
  /**
   * Set by bindDetails to RIDE when the start and end addresses differ, and to EVENT otherwise.
   */
  private FeedItemType detailType;
  
  @Override
  public long getContextId()
  {
    // Before the details arrive, the id from the intent is used instead. That id is -1 when the
    // extra was missing.
    if (this.event == null) {
      return this.eventId;
    }
    return this.event.getId();
  }
  
  @Override
  protected FeedType2 getFeedType()
  {
    return FeedType2.EVENT;
  }
  
  @Override
  public void loadMore()
  {
    // oldestFeedId is the paging cursor: the id of the last feed item shown so far.
    new EventFeedActivity$GetMoreEventFeeds(this, this, getFeedHelper(), getListView(), this.event, this.oldestFeedId).execute(new Void[0]);
  }
  
  @Override
  public void loadFeeds(boolean fullReload)
  {
    if (fullReload)
    {
      // A full reload swaps the swipe indicator for the overlay and resets the cursor to
      // Integer.MAX_VALUE. GetEventDetails then fetches the event again and starts the first page
      // from that cursor.
      getRefreshLayout().setRefreshing(false);
      getFeedHelper().setBackgroundEnabled(false);
      getFeedHelper().show();
      this.oldestFeedId = Integer.MAX_VALUE;
      new EventFeedActivity$GetEventDetails(this, this, getListView(), getFeedHelper(), this.eventId).execute(new Void[0]);
    }
    else
    {
      // A partial reload runs only RefreshEventFeeds from the newest cursor and needs event to be
      // loaded.
      new EventFeedActivity$RefreshEventFeeds(this, this, getRefreshLayout(), getListView(), this.event, 
        Integer.MAX_VALUE).execute(new Void[0]);
    }
  }
  
  @Override
  public void doShowStatus(View v)
  {
    // True only when the hosted-events list exists and contains this event's id.
    boolean statusesLoaded = (BON.getHostedEvents() != null) && (BON.getHostedEvents().getEventIds().contains(Long.valueOf(this.eventId)));
    
    NavigationHelper.openEventStatus(this, this.eventId, this.event.getEventUserId(), statusesLoaded);
  }
  
  @Override
  public void doShowCheckin(View v) {}
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    this.slidingMenu.setRightButtonWidth(55);
    
    // -1 is used when the intent carries no event id, and that value is then sent in every
    // request.
    this.eventId = getIntent().getLongExtra(BON.getResString(R.string.bundle_event_id), -1L);
    this.autoJoin = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_event_alsoJoin), false);
    
    AnalyticsTracker.trackPageWithId("/Event/__ABCXYZ__/Feed", this.eventId);
    
    // The details task starts the feed load itself once it succeeds, so onCreate makes no other
    // request.
    new EventFeedActivity$GetEventDetails(this, this, getListView(), getFeedHelper(), this.eventId)
      .execute(new Void[0]);
  }
  
  public void viewEventCreator(View v)
  {
    NavigationHelper.openUserFeed(this, this.event.getUser().getId());
  }
  
  public void callEventPhone(View v)
  {
    Intent intent = new Intent(Intent.ACTION_DIAL);
    // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
    intent.setData(Uri.parse("tel:" + this.event.getTelephone()));
    startActivity(intent);
  }
  
  public void sendEventEmail(View v)
  {
    // The mailto URI is built with fromParts, so the address is encoded into the URI as given. The
    // subject starts with "RE: " followed by the event name.
    Intent intent = new Intent(Intent.ACTION_SENDTO, 
      Uri.fromParts("mailto", this.event.getEmail(), null));
    intent.putExtra(Intent.EXTRA_SUBJECT, "RE: " + this.event.getDisplayName());
    startActivity(Intent.createChooser(intent, "Send email"));
  }
  
  public void viewEventWebsite(View v)
  {
    // Any exception here, such as no app being able to handle the URI, is caught and shown as a
    // message instead.
    try
    {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW);
      browserIntent.setData(Uri.parse(this.event.getWebsite()));
      startActivity(browserIntent);
    }
    catch (Exception ex)
    {
      ReportDialogs.showMessage(this, "There was an error viewing the website. The url provided by the creator is probably invalid.\n\nSorry for the inconvenience.");
    }
  }
  
  public void viewEventFlyer(View v)
  {
    // The context id passed on is the loaded event's id, or the intent id if the event has not
    // loaded.
    NavigationHelper.openImageViewerForUrl(this, this.event.getFlyerPicFullUrl(), String.valueOf(this.event.getFlyerPicId()), String.valueOf(getContextId()), PhotoSourceType.EVENT_FLYER);
  }
  
  @Deprecated
  final void bindDetails()
  {
    TextView name = (TextView)findViewById(R.id.tv_event_details_name);
    Button creator = (Button)findViewById(R.id.btn_event_details_creator);
    TextView start = (TextView)findViewById(R.id.tv_event_details_start);
    TextView end = (TextView)findViewById(R.id.tv_event_details_end);
    
    Button phone = (Button)findViewById(R.id.btn_event_details_phone);
    Button email = (Button)findViewById(R.id.btn_event_details_email);
    Button site = (Button)findViewById(R.id.btn_event_details_site);
    LinearLayout fb = (LinearLayout)findViewById(R.id.ll_event_details_fb);
    
    FrameLayout shadow = (FrameLayout)findViewById(R.id.fl_event_details_information_shadow);
    TextView info = (TextView)findViewById(R.id.tv_event_details_information);
    LinearLayout sponsorHolder = (LinearLayout)findViewById(R.id.ll_event_details_sponsor_holder);
    TextView sponsor = (TextView)findViewById(R.id.tv_event_details_sponsor);
    TextView business = (TextView)findViewById(R.id.tv_event_details_business);
    ImageView map = (ImageView)findViewById(R.id.iv_event_details_map);
    LinearLayout fromHolder = (LinearLayout)findViewById(R.id.ll_event_details_from_holder);
    TextView fromLabel = (TextView)findViewById(R.id.tv_event_details_from_label);
    TextView from = (TextView)findViewById(R.id.tv_event_details_from);
    LinearLayout toHolder = (LinearLayout)findViewById(R.id.ll_event_details_to_holder);
    TextView to = (TextView)findViewById(R.id.tv_event_details_to);
    
    name.setText(this.event.getDisplayName());
    creator.setText(this.event.getUser().getDisplayName());
    start.setText(DateFormat.format("MM/dd/yyyy hh:mm a", this.event.getStartDate())
      .toString().toUpperCase());
    end.setText(DateFormat.format("MM/dd/yyyy hh:mm a", this.event.getEndDate())
      .toString().toUpperCase());
    
    // A deleted event, or one that is not public and where neither isFriend nor isInvited is true,
    // hides the contact, member, image, map and button views and keeps only the information box.
    if ((this.event.isDeleted()) || ((!this.event.isFriend()) && (!this.event.isPublic()) && (!this.event.isInvited())))
    {
      phone.setVisibility(View.GONE);
      email.setVisibility(View.GONE);
      site.setVisibility(View.GONE);
      fb.setVisibility(View.GONE);
      
      TextView attendees = (TextView)findViewById(R.id.tv_event_details_attendees);
      FrameLayout attendeesShadow = (FrameLayout)findViewById(R.id.fl_event_details_attendees_shadow);
      TextView invitees = (TextView)findViewById(R.id.tv_event_details_invitees);
      FrameLayout inviteesShadow = 
        (FrameLayout)findViewById(R.id.fl_event_details_invitees_shadow);
      TextView friendees = (TextView)findViewById(R.id.tv_event_details_friendees);
      FrameLayout friendeesShadow = 
        (FrameLayout)findViewById(R.id.fl_event_details_friendees_shadow);
      inviteesShadow.setVisibility(View.GONE);
      invitees.setVisibility(View.GONE);
      attendeesShadow.setVisibility(View.GONE);
      attendees.setVisibility(View.GONE);
      friendeesShadow.setVisibility(View.GONE);
      friendees.setVisibility(View.GONE);
      
      Button images = (Button)findViewById(R.id.btn_event_details_show_images);
      images.setVisibility(View.GONE);
      FrameLayout frameLayout = (FrameLayout)findViewById(R.id.fl_event_details_map_shadow);
      frameLayout.setVisibility(View.GONE);
      LinearLayout buttonHolder = (LinearLayout)findViewById(
        R.id.ll_event_details_buttons_holder);
      buttonHolder.setVisibility(View.GONE);
      this.slidingMenu.hideRightButton();
      shadow.setVisibility(View.VISIBLE);
      info.setMovementMethod(LinkMovementMethod.getInstance());
      if (this.event.isDeleted())
      {
        // The deleted message links to the creator's profile page, and the creator's name is
        // HTML-encoded before it goes into the link text.
        info.setText(HtmlLinks.toPlainSpannable(this, 
          "Sorry, this event no longer exists. It was deleted by the creator, <a href=\"" + 
          BON.getResString(R.string.url_mbon_user) + "/" + this.event.getUser().getId() + 
          "\">" + TextUtils.htmlEncode(this.event.getUser().getDisplayName()) + "</a>"));
      }
      else
      {
        info.setText(Html.fromHtml("<b>This event is private.</b><br /><br />You must be invited to attend."));
      }
    }
    else
    {
      // The phone button is shown only when the formatter returns a value for the number.
      if (NumberFormatter.formatPhoneNumber(this.event.getTelephone()) != null) {
        phone.setText(NumberFormatter.formatPhoneNumber(this.event.getTelephone()));
      } else {
        phone.setVisibility(View.GONE);
      }
      if ((this.event.getEmail() != null) && (this.event.getEmail().length() > 0)) {
        email.setText(this.event.getEmail());
      } else {
        email.setVisibility(View.GONE);
      }
      if ((this.event.getWebsite() != null) && (this.event.getWebsite().length() > 0)) {
        site.setText(this.event.getWebsite());
      } else {
        site.setVisibility(View.GONE);
      }
      // The right button reads Leave when isFriend is true and Join otherwise. Its click listener
      // receives this activity.
      this.slidingMenu.setRightButtonText(this.event.isFriend() ? R.string.event_item_leave : R.string.event_item_join);
      
      JoinLeaveClickListener joinListener = new JoinLeaveClickListener(this);
      this.slidingMenu.setRightButtonOnClick(joinListener);
      this.slidingMenu.showRightButton();
      if ((this.event.getInformation() != null) && (this.event.getInformation().length() > 0))
      {
        // The cast assumes Html.fromHtml returns a SpannableStringBuilder. loadImageSpans then
        // fills in images inside that text.
        SpannableStringBuilder infoText = 
          (SpannableStringBuilder)Html.fromHtml(this.event
          .getInformation());
        info.setText(infoText);
        Button showImages = (Button)findViewById(R.id.btn_event_details_show_images);
        showImages.setVisibility(View.GONE);
        
        HtmlLinks.loadImageSpans(this, infoText, info);
      }
      else
      {
        shadow.setVisibility(View.GONE);
      }
      if (this.event.getSponsor() != null) {
        sponsor.setText(this.event.getSponsor());
      } else {
        sponsorHolder.setVisibility(View.GONE);
      }
      if (this.event.getBusiness() != null) {
        business.setText(this.event.getBusiness());
      } else {
        business.setVisibility(View.GONE);
      }
      String fromAddress = "";
      if (this.event.getStartingLocation() != null)
      {
        // Built as address plus newline, then city plus ", ", then state name. If the country code
        // is "US", a space and the postal code follow when one exists. For another coded country,
        // ", " and the country's string form follow. A null country or code adds nothing.
        fromAddress = (this.event.getStartingLocation().getAddress() != null ? this.event
          .getStartingLocation().getAddress() + "\n" : "") + (this.event.getStartingLocation().getCity() != null ? this.event
          .getStartingLocation().getCity() + ", " : "") + (this.event.getStartingLocation().getState() != null ? this.event
          .getStartingLocation().getState().getName() : "") + (this.event.getStartingLocation()
          .getCountry() != null ? this.event.getStartingLocation()
          .getCountry().getCode() != null ? this.event.getStartingLocation()
          .getCountry().getCode().equals("US") ? this.event.getStartingLocation()
          .getPostalCode() != null ? " " + this.event.getStartingLocation()
          .getPostalCode() : "" : ", " + this.event.getStartingLocation()
          .getCountry() : "" : "");
      }
      // Defaults to the start address, so an event with no ending location counts as a plain EVENT
      // below.
      String toAddress = fromAddress;
      if (this.event.getEndingLocation() != null)
      {
        toAddress = (this.event.getEndingLocation().getAddress() != null ? this.event
          .getEndingLocation().getAddress() + "\n" : "") + (this.event.getEndingLocation().getCity() != null ? this.event
          .getEndingLocation().getCity() + ", " : "") + (this.event.getEndingLocation().getState() != null ? this.event
          .getEndingLocation().getState().getName() : "") + (this.event.getEndingLocation()
          .getCountry() != null ? this.event.getEndingLocation()
          .getCountry().getCode() != null ? this.event.getEndingLocation()
          .getCountry().getCode().equals("US") ? this.event.getEndingLocation()
          .getPostalCode() != null ? " " + this.event.getEndingLocation()
          .getPostalCode() : "" : ", " + this.event.getEndingLocation()
          .getCountry() : "" : "");
      }
      // The start row is hidden when the text is shorter than 5 characters, which includes the
      // empty default.
      if ((fromAddress == null) || (fromAddress.length() < 5)) {
        fromHolder.setVisibility(View.GONE);
      }
      from.setText(fromAddress);
      // The end row and start label are hidden when the end matches the start or is empty. Only
      // distinct start and end addresses make the event a RIDE.
      if ((toAddress == null) || (toAddress.length() < 1) || 
        (fromAddress.equals(toAddress)))
      {
        fromLabel.setVisibility(View.GONE);
        toHolder.setVisibility(View.GONE);
        this.detailType = FeedItemType.EVENT;
      }
      else
      {
        to.setText(toAddress);
        this.detailType = FeedItemType.RIDE;
      }
      // The flag is cleared before the join, and the join runs only when isFriend is false. A
      // throwaway Button serves as the view argument.
      if (this.autoJoin) {
        this.autoJoin = false;
        if (!this.event.isFriend()) {
          doJoinLeaveEvent(new Button(this));
        }
      }
    }
    this.loadingMask.hide();
  }
  
  @Deprecated
  public void doShowImages(View v)
  {
    // The two listeners are created with this activity.
    ReportDialogs.showImagesWarning(this, 
      new EnableImagesDialogListener(this), 
      new DisableImagesDialogListener(this));
  }
  
  public void setupRightButton()
  {
    // Same label rule as in bindDetails, but with JoinLeaveButtonListener as the click handler.
    this.slidingMenu.setRightButtonText(this.event.isFriend() ? R.string.event_item_leave : R.string.event_item_join);
    
    JoinLeaveButtonListener listener = new JoinLeaveButtonListener(this);
    this.slidingMenu.setRightButtonOnClick(listener);
    this.slidingMenu.showRightButton();
  }
  
  public void doJoinLeaveEvent(View v)
  {
    (this.event.isFriend() ? new LeaveEventTask(this, this, v, this.event) : new JoinEventTask(this, this, v, this.event)).execute(new Void[0]);
  }
}
