/*
 * Click handler for the friends or invited tab. It shows that pane and hides the attendee and
 * photo panes.
 */
package mpp.bon.android.feed.event;

import android.view.View;

import mpp.bon.android.event.holder.EventDetailsHolder;

class InvitedTabListener implements View.OnClickListener {
    final EventFeedAdapter adapter;
    final EventDetailsHolder holder;
    InvitedTabListener(EventFeedAdapter adapter, EventDetailsHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.attendeesHolder.setVisibility(View.GONE);
        holder.friendeesHolder.setVisibility(View.VISIBLE);
        holder.photosHolder.setVisibility(View.GONE);

        // Only this tab's button is disabled and unclickable, so tapping it again does nothing
        // until another tab is chosen.
        holder.attendingButton.setEnabled(true);
        holder.friendsButton.setEnabled(false);
        holder.picsButton.setEnabled(true);

        holder.attendingButton.setClickable(true);
        holder.friendsButton.setClickable(false);
        holder.picsButton.setClickable(true);
    }
}
