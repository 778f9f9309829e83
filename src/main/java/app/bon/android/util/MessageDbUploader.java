package app.bon.android.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.LogDatabase;

/**
 * Sends the usage log the user agreed to share. The rows of the local "log" database go out as
 * analytics events (category "Usage", action = screen, label = notes) on a worker thread, and
 * each row is deleted once sent.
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
		LogDatabase logDb = new LogDatabase(context);
		Cursor c = null;
		try {
			SQLiteDatabase db = logDb.getWritableDatabase();
			c = db.query("log", new String[]{"id", "activityName", "locPrimary", "locSecondary", "notes"}, null, null, null, null, "id");
			while (c.moveToNext()) {
				String screen = c.getString(1);
				String where = c.getString(2) != null ? c.getString(2) + (c.getString(3) != null ? "/" + c.getString(3) : "") : null;
				String notes = c.getString(4);
				AnalyticsTracker.trackEvent("Usage", screen, where == null ? notes : (notes == null ? where : where + " " + notes));
				db.delete("log", "id = ?", new String[]{c.getString(0)});
			}
		} catch (Exception e) {
			// The remaining rows are sent next time
		} finally {
			if (c != null) {
				c.close();
			}
			logDb.close();
		}
	}
}
