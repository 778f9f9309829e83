package app.bon.android.util;

import android.app.Activity;
import android.view.View;

import app.android.json.JSONFeedItem;
import mpp.bon.android.photo.PhotoSourceType;

final class OpenFeedListener implements View.OnClickListener {
   final Activity activity;
   final String imgUrl;
   final JSONFeedItem item;

   OpenFeedListener(Activity activity, String imgUrl, JSONFeedItem item) {
      this.activity = activity;
      this.imgUrl = imgUrl;
      this.item = item;
   }

   @Override
   public void onClick(View view) {
      // The viewer takes the owner (actor) id, as photo reports go to the owner. The source type
      // depends on the actor too.
      String picId = String.valueOf(this.item.getPicId());
      String id = String.valueOf(this.item.getActor().getId());
      PhotoSourceType sourceType;
      // Event wins over page, and any other actor is treated as a user feed.
      if(this.item.getActor().isEvent()) {
         sourceType = PhotoSourceType.EVENT_FEED;
      } else if(this.item.getActor().isPage()) {
         sourceType = PhotoSourceType.PAGE_FEED;
      } else {
         sourceType = PhotoSourceType.USER_FEED;
      }

      NavigationHelper.openImageViewerForUrl(this.activity, this.imgUrl, picId, id, sourceType);
   }
}
