/*
 * Click handler that opens the user feed for the id of the stored EventUserImage, using the stored
 * context.
 */
package app.bon.android.util;

import android.content.Context;
import android.view.View;

import mpp.bon.android.event.EventUserImage;

final class ItemClickListener implements View.OnClickListener {
    final EventUserImage image;
    final Context context;

    ItemClickListener(Context context, EventUserImage image) {
        this.context = context;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.openUserFeed(context, image.getId());
    }
}
