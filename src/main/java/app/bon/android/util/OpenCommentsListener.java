/*
 * On click, opens the image viewer for a comment's picture. It passes the picture id and the
 * comment's own id, both as text, along with a source type chosen from the comment's user.
 */
package app.bon.android.util;

import android.app.Activity;
import android.view.View;

import app.android.json.JSONCommentItem;
import mpp.bon.android.photo.PhotoSourceType;

final class OpenCommentsListener implements View.OnClickListener {
   final Activity activity;
   final String imgUrl;
   final JSONCommentItem comment;

   OpenCommentsListener(Activity activity, String imgUrl, JSONCommentItem comment) {
      this.activity = activity;
      this.imgUrl = imgUrl;
      this.comment = comment;
   }

   @Override
   public void onClick(View view) {
      String picId = String.valueOf(this.comment.getPicId());
      String id = String.valueOf(this.comment.getId());
      PhotoSourceType sourceType;
      // Event is checked before page, so a user flagged as both counts as an event comment.
      if(this.comment.getUser().getIsEvent()) {
         sourceType = PhotoSourceType.EVENT_FEED_COMMENT;
      } else if(this.comment.getUser().getIsPage()) {
         sourceType = PhotoSourceType.PAGE_FEED_COMMENT;
      } else {
         sourceType = PhotoSourceType.USER_FEED_COMMENT;
      }

      NavigationHelper.openImageViewerForUrl(this.activity, this.imgUrl, picId, id, sourceType);
   }
}
