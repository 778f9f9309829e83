/*
 * Opens the user details screen for the stored user id through the adapter's context.
 * UserFeedAdapter attaches it to the profile name, and sometimes to the photo.
 */
package mpp.bon.android.feed.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class UserProfileClickListener implements View.OnClickListener {
    final UserFeedAdapter adapter;
    final long userId;

    UserProfileClickListener(UserFeedAdapter adapter, long userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.openUserDetails(adapter.getContext(), userId);
    }
}
