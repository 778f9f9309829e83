/*
 * Builds the rows of an event feed. Private items become a placeholder row, ROOT items become a
 * full event details card, and all other items are built by the parent feed adapter, with their
 * name text trimmed when they point at a business. getItemViewType picks the case and getView
 * switches on it using the type as a ListItemType ordinal. The details card binds the name, dates,
 * location, contact, flyer and description, plus three tabbed thumbnail panes. It wires each tab
 * and thumbnail to the small listener classes in this package. Views are reused through holders
 * kept in view tags, and each thumbnail pane is filled only while it has no children.
 */
package mpp.bon.android.feed.event;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.ListItemType;
import chat.android.R;
import mpp.bon.android.event.EventUserCollection;
import mpp.bon.android.event.holder.EventDetailsHolder;
import mpp.bon.android.feed.adapter.FeedAdapter;
import mpp.bon.android.feed.layout.FeedItemHolder;
import app.android.json.JSONEventItem;
import app.android.json.JSONFeedEventItem;
import app.android.json.JSONFeedItem;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.ThumbSize;
import app.util.NumberFormatter;
import app.util.TimeUtils;
import app.util.tls.IsoDateTime;

public class EventFeedAdapter extends FeedAdapter {
    /**
     * Upper limit for counts shown on tab labels. A larger count is shown as "99+".
     */
    private static final int MAX_SHOWN_COUNT = 99;

    public EventFeedAdapter(Context context, int resource, ArrayList<JSONFeedItem> items) {
        super(context, resource, items);
    }

    /**
     * A private item is forced to BREAK whatever type the parent gives it, so getView always
     * renders it with the placeholder layout.
     */
    @Override
    public int getItemViewType(int position) {
        JSONFeedItem item = getItem(position);
        if (item.isPrivate()) {
            return ListItemType.BREAK.getValue();
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;

        final int type = getItemViewType(position);
        final JSONFeedItem item = getItem(position);
        // The returned type is used as an index into ListItemType.values(), so it must be a valid
        // ordinal.
        switch (ListItemType.values()[type]) {
            case ROOT:
                v = bindEventView(convertView, item);
                break;
            case BREAK:
                v = bindPrivateView(convertView);
                break;

            // Items that are not ROOT or BREAK are built by FeedAdapter first; only their name
            // text may be changed afterwards.
            default:
                v = super.getView(position, convertView, parent);
                // The name is trimmed only when the text view exists, holds a SpannableString and
                // contains " at ".
                TextView tv = (TextView)v.findViewById(R.id.tv_feed_name);

//                For events at a business, cut the text off after the first link
                if (tv != null && tv.getText().toString().contains(" at ") && tv.getText() instanceof SpannableString) {
                    // With two or more clickable spans, the text is cut at the end of the first
                    // span that getSpans returns. For example, "Ann at Cafe" with links on "Ann"
                    // and "Cafe" becomes "Ann". With zero or one link, the text is left as it is.
                    ClickableSpan[] links = ((SpannableString)(tv.getText())).getSpans(0, tv.length(), ClickableSpan.class);

//                    There's linking going on here
                    if (links.length > 1) {
                        SpannableString str = (SpannableString)tv.getText();
                        tv.setText((SpannableString)str.subSequence(0, str.getSpanEnd(str.getSpans(0, str.length(), ClickableSpan.class)[0])));
                    }
                }
        }

        return v;
    }

    /**
     * Inflates the private placeholder and tags it with a FeedItemHolder only when there is no
     * view to reuse. A reused view is returned unchanged, since nothing on the placeholder depends
     * on the item.
     */
    public View bindPrivateView(View v) {
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.feed_item_event_private, null);
            v.setTag(new FeedItemHolder(v));
        }
        else {
            FeedItemHolder holder = (FeedItemHolder)v.getTag();
        }



        return v;
    }

    /**
     * Binds one event to the details card. When no view is given to reuse, it inflates the layout
     * and stores an EventDetailsHolder in its tag. A null item returns the card without binding.
     * Any other item must be a JSONFeedEventItem, because it is cast to reach the event.
     */
    public View bindEventView(View v, JSONFeedItem root) {
        EventDetailsHolder holder;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.event_details_item, null);
            holder = new EventDetailsHolder(v);
            v.setTag(holder);
        }
        else {
            holder = (EventDetailsHolder) v.getTag();
        }

        if (root == null) {
            return v;
        }

        final JSONEventItem event = ((JSONFeedEventItem)root).getEvent();
        holder.nameText.setText(event.getDisplayName());
        
        holder.creatorButton.setText(event.getUser().getDisplayName());
        // The start and end dates are turned into IsoDateTime from their millisecond time before
        // the range is formatted.
        holder.whenText.setText(TimeUtils.formatDateRange(new IsoDateTime(event.getStartDate().getTime()), new IsoDateTime(event.getEndDate().getTime())));

//        Set up the like button
        LikeView like = (LikeView)v.findViewById(R.id.lv_event_details_like_button);
        like.setLikeViewStyle(LikeView.Style.BUTTON);
        // The like target is the event URL string resource, then "/", then the event id, and it is
        // treated as a page.
        like.setObjectIdAndType(BON.getResString(R.string.url_bon_event) + "/" + event.getId(), LikeView.ObjectType.PAGE);
        
//        Set up the share button
        ShareButton share = (ShareButton)v.findViewById(R.id.sb_event_details_share_button);
        // The share link uses the same URL. Right after this, the context is cast to
        // EventFeedActivity to refresh its header button, so the adapter only works inside that
        // activity.
        share.setShareContent(new ShareLinkContent.Builder().setContentUrl(Uri.parse(BON.getResString(R.string.url_bon_event) + "/" + event.getId())).build());

//        Refresh the right button on the header
        ((EventFeedActivity)getContext()).setupRightButton();
        // multiLineLoc becomes true when the event has a business, or when the start or end
        // location has an address that is empty rather than null.
        boolean multiLineLoc = false;

        if (event.getBusiness() != null) {
            multiLineLoc = true;
        }
        // The starting location is read without a null check, unlike the ending location on the
        // next test.
        if (event.getStartingLocation().getAddress() != null && event.getStartingLocation().getAddress().length() < 1) {
            multiLineLoc = true;
        }
        if (event.getEndingLocation() != null && event.getEndingLocation().getAddress() != null && event.getEndingLocation().getAddress().length() < 1) {
            multiLineLoc = true;
        }

        final String addressStart = FeedViewBinder.formatEventAddress(event.getStartingLocation());
        String addressEnd = FeedViewBinder.formatEventAddress(event.getEndingLocation());
        // With no end address, the start address takes its place. The start and end then compare
        // equal below, and the end row is hidden. When present, the business and a newline are
        // placed before the start address.
        if (addressEnd == null) {
            addressEnd = addressStart;
        }

//        Display the business name only if there is one
            holder.locationStartText.setText(((event.getBusiness() == null) ? "" : event.getBusiness() + "\n") + addressStart);
        

        // The end row appears only for a non-empty end address that differs from the start.
        // Otherwise the start label is reset to "Location: ".
        if (addressEnd != null && addressEnd.length() >= 1 && !addressStart.equals(addressEnd)) {
            holder.locationEndText.setText(addressEnd);
            holder.locationEndLabel.setVisibility(View.VISIBLE);
            holder.locationEndText.setVisibility(View.VISIBLE);
        }
        else {
            holder.locationStartLabel.setText("Location: ");
            holder.locationEndLabel.setVisibility(View.GONE);
            holder.locationEndText.setVisibility(View.GONE);
        }

        holder.viewMapButton.setOnClickListener(new EventMapClickListener(this, event));

        // A null result from the phone formatter hides the button. The formatter is called a
        // second time to get the text.
        if (NumberFormatter.formatPhoneNumber(event.getTelephone()) != null) {
            holder.phoneButton.setText(NumberFormatter.formatPhoneNumber(event.getTelephone()));
            holder.phoneButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.phoneButton.setVisibility(View.GONE);
        }

        if (event.getEmail() != null && event.getEmail().length() > 0) {
            holder.emailButton.setText(event.getEmail());
            holder.emailButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.emailButton.setVisibility(View.GONE);
        }

        if (event.getWebsite() != null && event.getWebsite().length() > 0) {
            holder.siteButton.setText(event.getWebsite());
            holder.siteButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.siteButton.setVisibility(View.GONE);
        }

        // This depends on the phone, email and site visibilities set just above. The label,
        // divider and strut are hidden only when all three buttons are gone.
        if (holder.phoneButton.getVisibility() == View.GONE && holder.emailButton.getVisibility() == View.GONE && holder.siteButton.getVisibility() == View.GONE) {
            holder.contactLabel.setVisibility(View.GONE);
            holder.contactDivider.setVisibility(View.GONE);
            holder.contactFlyerStrut.setVisibility(View.GONE);
        }
        else {
            holder.contactLabel.setVisibility(View.VISIBLE);
            holder.contactDivider.setVisibility(View.VISIBLE);
            holder.contactFlyerStrut.setVisibility(View.VISIBLE);
        }

        // The URL field is tested, but the image loads from the full flyer URL. Without a flyer,
        // the strut is also hidden, which overrides the visible state the contact block may have
        // set.
        if (event.getFlyerPicUrl() != null && event.getFlyerPicUrl().length() > 0) {
            holder.flyerHolder.setVisibility(View.VISIBLE);
            BON.getImageLoader().displayImage(event.getFlyerPicFullUrl(), holder.flyerImage);
        }
        else {
            holder.flyerHolder.setVisibility(View.GONE);
            holder.contactFlyerStrut.setVisibility(View.GONE);
        }

        // When there is information, the layout and its holder both start closed, and
        // DetailsToggleListener fills in the text when tapped. Without information, the toggle
        // button itself is hidden.
        if (event.getInformation() != null && event.getInformation().length() > 0) {
            holder.informationLayout.setVisibility(View.GONE);
            holder.informationHolder.setVisibility(View.GONE);
            holder.informationHideButton.setOnClickListener(new DetailsToggleListener(this, holder, event));
        }
        else {
//            Remove the holders
            holder.informationHolder.setVisibility(View.GONE);
            holder.informationHideButton.setVisibility(View.GONE);
        }

        // All three tab listeners share this holder, so each one switches the panes of this same
        // card.
        holder.attendingButton.setOnClickListener(new AttendingTabListener(this, holder));
        holder.friendsButton.setOnClickListener(new InvitedTabListener(this, holder));
        holder.picsButton.setOnClickListener(new PhotosTabListener(this, holder));

        // All three thumbnail panes get the same medium padding on every side before they are
        // filled.
        int paddingValue = BON.getDimensionPx(R.dimen.padding_medium);

        // A positive attending count gives the "Attending" tab, capped at 99. For example, 150
        // attendees shows "Attending (99+)". Thumbnails come from the invitees JSON, and tapping
        // one opens the attendee list.
        if (event.getAttendingCount() > 0) {
            holder.attendingButton.setText("Attending (" + ((event.getAttendingCount() > MAX_SHOWN_COUNT) ? MAX_SHOWN_COUNT + "+" : event.getAttendingCount()) + ")");

//            Make sure they haven't been added yet
            if (holder.attendeesHolder.getChildCount() <= 0) {
                holder.attendeesHolder.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                FeedViewBinder.addAttendeeThumbnails(getContext(), new EventUserCollection(event.getInviteesJson(), event.getAttendingCount()), holder.attendeesHolder, new EventShareClickListener(this, event), ThumbSize.THUMB);
            }
        }
        else {
            // With no attendees, the tab becomes "Cohosts", labelled with the uncapped size of the
            // declined-users list. Its thumbnails open the cohost screen.
            holder.attendingButton.setText("Cohosts (" + event.getDeclinedUsers().size() + ")");

//            Make sure they haven't been added yet
            if (holder.attendeesHolder.getChildCount() <= 0) {
                holder.attendeesHolder.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                FeedViewBinder.addAttendeeThumbnails(getContext(), new EventUserCollection(event.getDeclinedUsersJson(), event.getDeclinedUsers().size()), holder.attendeesHolder, new EventMembersClickListener(this, event), ThumbSize.THUMB);
            }
        }

        // With any attendees, the second tab is "Friends". Its thumbnails are built from the
        // attendees JSON, use the attending count as their size, and open the friends screen.
        if (event.getAttendees() != null && event.getAttendees().size() > 0) {
            // Above MAX_SHOWN_COUNT the label shows "99+". A count equal to def_friends_perPg
            // also gets "+", so with a page size of 20, 20 friends gives "Friends (20+)".
            holder.friendsButton.setText("Friends (" + ((event.getAttendees().size() > MAX_SHOWN_COUNT) ? MAX_SHOWN_COUNT + "+" : ((event.getAttendees().size() == BON.getIntegerRes(R.integer.def_friends_perPg)) ? BON.getIntegerRes(R.integer.def_friends_perPg) + "+" : event.getAttendees().size())) + ")");
//            Make sure they haven't been added yet
            if (holder.friendeesHolder.getChildCount() <= 0) {
                holder.friendeesHolder.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                FeedViewBinder.addAttendeeThumbnails(getContext(), new EventUserCollection(event.getAttendeesJson(), event.getAttendingCount()), holder.friendeesHolder, new EventGuestClickListener(this, event), ThumbSize.THUMB);
            }
        }
        else {
            // Otherwise the second tab is "Invited", capped at 99 like Attending. Its thumbnails
            // come from the maybe-users JSON, sized by the invited count, and open the invitees
            // screen.
            holder.friendsButton.setText("Invited (" + ((event.getInvitedCount() > MAX_SHOWN_COUNT) ? MAX_SHOWN_COUNT + "+" : event.getInvitedCount()) + ")");

//            Make sure they haven't been added yet
            if (holder.friendeesHolder.getChildCount() <= 0) {
                holder.friendeesHolder.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                FeedViewBinder.addAttendeeThumbnails(getContext(), new EventUserCollection(event.getMaybeUsersJson(), event.getInvitedCount()), holder.friendeesHolder, new EventInviteClickListener(this, event), ThumbSize.THUMB);
            }
        }

        // The photo count is not capped. Two listeners go to the thumbnail builder:
        // PhotoClickListener, which reads the tapped view's position tag, and
        // EventPhotoClickListener, which opens the whole list.
        holder.picsButton.setText("Photos (" + event.getImageDetailsList().getItems().size() + ")");
//        Make sure the images haven't been added yet
        if (holder.photosHolder.getChildCount() <= 0) {
            holder.photosHolder.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
//            Start loading the images
            FeedViewBinder.addImageThumbnails(getContext(), event.getImageDetailsList(), holder.photosHolder, new PhotoClickListener(this, event), new EventPhotoClickListener(this, event), ThumbSize.THUMB);
        }

//        Default view should be attending, since this covers having neither invitees or photos
        if (holder.friendeesHolder.getVisibility() != View.GONE) {
            // The pane chosen is the one already visible: friends first, then photos. The
            // attending pane is shown only when both are gone. Tab button enabled states are not
            // set here; only the tab listeners change them.
            holder.attendeesHolder.setVisibility(View.GONE);
            holder.friendeesHolder.setVisibility(View.VISIBLE);
            holder.photosHolder.setVisibility(View.GONE);
        }
        else if (holder.photosHolder.getVisibility() != View.GONE) {
            holder.attendeesHolder.setVisibility(View.GONE);
            holder.friendeesHolder.setVisibility(View.GONE);
            holder.photosHolder.setVisibility(View.VISIBLE);
        }
        else {
            holder.attendeesHolder.setVisibility(View.VISIBLE);
            holder.friendeesHolder.setVisibility(View.GONE);
            holder.photosHolder.setVisibility(View.GONE);
        }
        
        return v;
    }

}
