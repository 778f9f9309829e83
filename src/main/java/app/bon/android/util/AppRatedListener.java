/*
 * Sends the user off to rate the app, then sets the rated flag in the shared rating JSON and
 * writes the whole object to the rate file.
 */
package app.bon.android.util;

import android.app.Activity;
import android.content.DialogInterface;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

final class AppRatedListener implements DialogInterface.OnClickListener {
	final JSONObject json;
	final Activity activity;
	
	AppRatedListener(Activity activity, JSONObject json) {
		this.activity = activity;
		this.json = json;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReportDialogs.openRateApp(activity);
		try {
			// The flag is added to the JSON object passed in, so other keys already in it are kept
			// when the object is saved.
			json.put(BON.getResString(R.string.json_rate_appRated), true);
			DialogUtil.saveText(json.toString(), BON.getResString(R.string.fn_rate));
		}
		catch (Exception ex) {}
	}
}
