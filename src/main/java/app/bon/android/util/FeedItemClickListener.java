/*
 * Click handler for a video feed item: it resolves the video's movie path through ImageUrls and
 * opens the player via NavigationHelper with the item, owner and video ids as strings. The item's
 * content, video and actor must all be non-null.
 */
package app.bon.android.util;

import android.app.Activity;
import android.view.View;

import app.android.json.JSONFeedItem;

final class FeedItemClickListener implements View.OnClickListener {
    final Activity activity;
    final JSONFeedItem item;

    FeedItemClickListener(Activity activity, JSONFeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.openVideo(activity, ImageUrls.resolveUrl(item.getContent().getVideo().getMovie()), String.valueOf(item.getId()),
                String.valueOf(item.getOwnerId()), String.valueOf(item.getContent().getVideo().getId()), item.getActor().isPage(), 0);
    }
}
