package app.bon.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import chat.android.BON;
import chat.android.R;

/**
 * Sends the message database's log the user agreed to share: the GCM status rows that
 * SendingDBHelper records go out as analytics events (category "Usage", action = event, label =
 * time and error) on a worker thread. The id of the last row sent is kept, so each upload sends
 * only the rows recorded since.
 */
public class MessageDbUploader {

	public static void uploadMessageDb(Activity activity) {
		final Context context = activity.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(context);
			}
		}).start();
	}

	static void upload(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PrefsNameHelper.getPrefsName(context), Context.MODE_PRIVATE);
		String lastKey = BON.getResString(R.string.pref_extra_usage_logging_last_id);
		String id = BON.getResString(R.string.db_colname_id);
		Cursor c = null;
		try {
			c = BON.getSendingDbHelper().getReadableDatabase().query(BON.getResString(R.string.db_tblname_gcm_status),
					new String[]{id, BON.getResString(R.string.db_colname_action), BON.getResString(R.string.db_colname_timestamp_string), BON.getResString(R.string.db_colname_errId)},
					id + " > ?", new String[]{String.valueOf(prefs.getLong(lastKey, 0))}, null, null, id);
			while (c.moveToNext()) {
				String error = c.getString(3);
				AnalyticsTracker.trackEvent("Usage", c.getString(1), error == null ? c.getString(2) : c.getString(2) + " " + error);
				prefs.edit().putLong(lastKey, c.getLong(0)).apply();
			}
		} catch (Exception e) {
			// The remaining rows are sent next time
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
