/*
 * Opens the image viewer on a user's profile photo, passing its URL, the photo id and user id as
 * strings, and the USER_PHOTO source. UserFeedAdapter attaches it only when the user has a usable
 * image URL.
 */
package mpp.bon.android.feed.adapter;

import android.app.Activity;
import android.view.View;

import app.android.json.JSONUserItem;
import mpp.bon.android.photo.PhotoSourceType;
import app.bon.android.util.NavigationHelper;

class UserPhotoClickListener implements View.OnClickListener {
    final UserFeedAdapter adapter;
    final JSONUserItem user;

    UserPhotoClickListener(UserFeedAdapter adapter, JSONUserItem user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.openImageViewerForUrl(
                (Activity) adapter.getContext(),
                user.getImage().getUrl(),
                String.valueOf(user.getImage().getId()),
                String.valueOf(user.getId()),
                PhotoSourceType.USER_PHOTO
        );
    }
}
