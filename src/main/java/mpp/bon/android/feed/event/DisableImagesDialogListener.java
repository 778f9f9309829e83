/*
 * Turns image loading off for the event details screen when a dialog button is pressed. It stores
 * false under the loadImagesUserDetails preference key in the activity's private preferences, then
 * has the activity rebind its details.
 */
package mpp.bon.android.feed.event;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.PrefsNameHelper;

class DisableImagesDialogListener implements DialogInterface.OnClickListener
{
	final EventFeedActivity activity;

	DisableImagesDialogListener(EventFeedActivity _activity) {
		activity = _activity;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        SharedPreferences prefs = activity.getSharedPreferences(PrefsNameHelper.getPrefsName(activity), Context.MODE_PRIVATE);
        // commit() writes before it returns, so the new value is stored before bindDetails runs.
        prefs.edit().putBoolean(BON.getResString(R.string.pref_loadImagesUserDetails), false).commit();
        activity.bindDetails();
	}
}
