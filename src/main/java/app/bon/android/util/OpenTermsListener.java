/*
 * Logs a screen view of /Info/Terms to analytics, then opens TermsActivity from the stored
 * context.
 */
package app.bon.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import mpp.bon.android.website.TermsActivity;

final class OpenTermsListener implements DialogInterface.OnClickListener {
	final Context context;

	OpenTermsListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AnalyticsTracker.trackScreen("/Info/Terms");
		final Intent terms = new Intent(context, TermsActivity.class);
		context.startActivity(terms);
	}
}
