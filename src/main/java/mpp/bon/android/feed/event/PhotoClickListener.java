/*
 * Opens the image viewer at the tapped photo. The clicked view's tag under R.string.tag_position
 * indexes the event's image list, so each thumbnail must carry an Integer tag within that list's
 * range. The context is cast to EventFeedActivity.
 */
package mpp.bon.android.feed.event;

import android.view.View;

import chat.android.R;
import app.android.json.JSONEventItem;
import mpp.bon.android.photo.PhotoSourceType;
import app.bon.android.util.NavigationHelper;

class PhotoClickListener implements View.OnClickListener {
    final EventFeedAdapter adapter;
    final JSONEventItem event;
    PhotoClickListener(EventFeedAdapter adapter, JSONEventItem event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        //      Switch to the image viewer
        NavigationHelper.openImageViewerFromDetails(
                (EventFeedActivity)adapter.getContext(),
                event.getImageDetailsList(),
                event.getImageDetailsList().getItems().get((int)v.getTag(R.string.tag_position)),
                String.valueOf(event.getId()), PhotoSourceType.EVENT_PHOTO);
    }
}
