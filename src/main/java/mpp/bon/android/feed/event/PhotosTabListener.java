/*
 * Click handler for the photos tab. It shows the photo thumbnails and hides the attendee and
 * friends panes.
 */
package mpp.bon.android.feed.event;

import android.view.View;

import mpp.bon.android.event.holder.EventDetailsHolder;

class PhotosTabListener implements View.OnClickListener {
    final EventFeedAdapter adapter;
    final EventDetailsHolder holder;
    PhotosTabListener(EventFeedAdapter adapter, EventDetailsHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.attendeesHolder.setVisibility(View.GONE);
        holder.friendeesHolder.setVisibility(View.GONE);
        holder.photosHolder.setVisibility(View.VISIBLE);

        // Only the photos button is disabled and unclickable, so exactly one of the three tabs is
        // inactive at a time.
        holder.attendingButton.setEnabled(true);
        holder.friendsButton.setEnabled(true);
        holder.picsButton.setEnabled(false);

        holder.attendingButton.setClickable(true);
        holder.friendsButton.setClickable(true);
        holder.picsButton.setClickable(false);
    }
}
