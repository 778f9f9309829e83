/*
 * Click handler that opens the image viewer on a feed item's images, starting at the image whose
 * URL and id are stored in the clicked view's tags.
 */
package app.bon.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import chat.android.R;
import app.android.json.JSONFeedItem;
import mpp.bon.android.photo.PhotoSourceType;

final class PhotoClickListener implements View.OnClickListener {
    final JSONFeedItem item;
    final Context context;

    PhotoClickListener(Context context, JSONFeedItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        String imgUrl = (String) v.getTag(R.string.tag_imgUrl);
        // tag_picId must hold a Long; a missing tag fails when it is unboxed.
        long picId = (Long) v.getTag(R.string.tag_picId);
        // context must be an Activity. An event actor takes precedence over a page actor, and
        // anything else is treated as a user feed.
        NavigationHelper.openImageViewerItems((Activity) context, item.getContent().getImages(), imgUrl, String.valueOf(picId),
                String.valueOf(item.getActor().getId()), item.getActor().isEvent() ? PhotoSourceType.EVENT_FEED : item.getActor().isPage() ? PhotoSourceType.PAGE_FEED
                        : PhotoSourceType.USER_FEED);
    }
}
