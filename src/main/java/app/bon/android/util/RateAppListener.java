/*
 * Sends the user to rate the app and sets the rated key in the rate file through saveBoolean, so
 * unlike AppRatedListener it needs no JSON object from the caller.
 */
package app.bon.android.util;

import android.content.Context;
import android.content.DialogInterface;

import chat.android.BON;
import chat.android.R;

final class RateAppListener implements DialogInterface.OnClickListener {
	final Context context;
	
	RateAppListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReportDialogs.openRateApp(context);
		DialogUtil.saveBoolean(BON.getResString(R.string.fn_rate),
				BON.getResString(R.string.json_rate_appRated), true);
	}
}
