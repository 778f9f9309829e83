package mpp.bon.android.message;

import android.view.View;

import java.util.ArrayList;

import app.bon.android.util.NavigationHelper;

/**
 * The "add recipient" tile: opens the recipient chooser without the users already added. The
 * chosen user comes back through MessageComposeActivity.onActivityResult.
 */
class ShowIdsClickListener implements View.OnClickListener {
	final MessageComposeActivity activity;

	ShowIdsClickListener(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> exclude = new ArrayList<String>();
		for (Long id : activity.recipients.getRecipientIds()) {
			exclude.add(String.valueOf(id));
		}
		NavigationHelper.openRecipientChooser(activity, exclude, MessageMode.COMPOSE.getValue());
	}
}
