/*
 * Click handler for an event card's attending tab. It shows the attendee thumbnails and hides the
 * friends and photos panes.
 */
package mpp.bon.android.feed.event;

import android.view.View;

import mpp.bon.android.event.holder.EventDetailsHolder;

class AttendingTabListener implements View.OnClickListener {
    final EventFeedAdapter adapter;
    final EventDetailsHolder holder;
    AttendingTabListener(EventFeedAdapter adapter, EventDetailsHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.attendeesHolder.setVisibility(View.VISIBLE);
        holder.friendeesHolder.setVisibility(View.GONE);
        holder.photosHolder.setVisibility(View.GONE);

        // Only the active tab's button is disabled and made unclickable. The other two stay
        // usable, so the tabs always have exactly one current choice.
        holder.attendingButton.setEnabled(false);
        holder.friendsButton.setEnabled(true);
        holder.picsButton.setEnabled(true);

        holder.attendingButton.setClickable(false);
        holder.friendsButton.setClickable(true);
        holder.picsButton.setClickable(true);
    }
}
