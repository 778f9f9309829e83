package mpp.bon.android.message;

import android.view.View;

import app.bon.android.util.NavigationHelper;

/**
 * Opens the profile feed of a recipient when its tile is tapped.
 */
class OpenTargetClickListener implements View.OnClickListener {
	final MessageComposeActivity activity;
	final PendingItem item;

	OpenTargetClickListener(MessageComposeActivity activity, PendingItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		NavigationHelper.openUserFeed(activity, item.userId);
	}
}
