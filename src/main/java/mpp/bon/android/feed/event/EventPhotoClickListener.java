/*
 * Opens the image viewer on an event's full photo list, passing the event id as a string and the
 * event-photo source type. The adapter's context is cast to Activity, so the adapter must be built
 * with an activity context or the click throws.
 */
package mpp.bon.android.feed.event;

import android.app.Activity;
import android.view.View;

import app.android.json.JSONEventItem;
import mpp.bon.android.photo.PhotoSourceType;
import app.bon.android.util.NavigationHelper;

class EventPhotoClickListener implements View.OnClickListener {
    final EventFeedAdapter adapter;
    final JSONEventItem event;
    EventPhotoClickListener(EventFeedAdapter adapter, JSONEventItem event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.openImageViewerFromList(
                (Activity)adapter.getContext(),
                event.getImageDetailsList(),
                String.valueOf(event.getId()), PhotoSourceType.EVENT_PHOTO);
    }
}
