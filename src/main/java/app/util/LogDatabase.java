/*
 * Keeps an SQLite table named log, and each call to insertLog builds one row with the current time
 * and up to four optional text fields.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.util.tls.Database;
import app.util.tls.DatabaseHelper;

import java.util.Date;

public class LogDatabase extends DatabaseHelper {

	public LogDatabase(final Context context) {
		super(context, "log", null, 1);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// id is an INTEGER PRIMARY KEY, so SQLite assigns its value on insert.
		db.execSQL("CREATE TABLE log (id INTEGER PRIMARY KEY, timestamp INTEGER, activityName TEXT, locPrimary TEXT, locSecondary TEXT, notes TEXT);");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

	}

	public void insertLog(final String activityName, final String locPrimary, final String locSecondary, final String notes) {
		final Database db = getDatabase();

		final ContentValues cv = new ContentValues();
		// A null argument is not put, so its column stays NULL in the row.
		if (activityName != null) cv.put("activityName", activityName);
		if (locPrimary != null) cv.put("locPrimary", locPrimary);
		if (locSecondary != null) cv.put("locSecondary", locSecondary);
		if (notes != null) cv.put("notes", notes);

		// Stored as milliseconds since the epoch.
		cv.put("timestamp", new Date().getTime());

		db.insert("log", cv);
	}

}
