package mpp.bon.android.message;

import android.view.View;

import app.android.json.JSONMessageItem;
import app.bon.android.util.NavigationHelper;

/**
 * Opens the profile feed of a read message's sender when its photo or name is tapped.
 */
class OpenSenderClickListener implements View.OnClickListener {
	final MessageComposeActivity activity;
	final JSONMessageItem message;

	OpenSenderClickListener(MessageComposeActivity activity, JSONMessageItem message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		if (message.getUser() != null) {
			NavigationHelper.openUserFeed(activity, message.getUser().getId());
		}
	}
}
