package mpp.bon.android.message;

import android.content.DialogInterface;

import mpp.bon.android.website.SiteViewerActivity;

/**
 * Validate button of the "SMS validation required" dialog: opens the mobile site's SMS validation
 * page.
 */
class ComposeSiteViewerListener implements DialogInterface.OnClickListener {
	final MessageComposeActivity activity;

	ComposeSiteViewerListener(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SiteViewerActivity.launchSmsValidation(activity);
	}
}
