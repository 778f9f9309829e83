package app.bon.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import app.util.tls.Database;
import app.util.tls.DatabaseHelper;

/**
 * Records when the app was last started. The time is kept in a single row, so each start
 * replaces the one before. 0 means no start has been recorded yet.
 */
public class UsageDatabase extends DatabaseHelper {

	private static final String tableName = "usage";

	public UsageDatabase(final Context context) {
		super(context, "usage", null, 1);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		super.onCreate(db);
		db.execSQL("CREATE TABLE " + tableName + " (id INTEGER PRIMARY KEY, start INTEGER);");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}

	public void recordStart(long time) {
		final Database db = getDatabase();
		final ContentValues cv = new ContentValues();
		cv.put("start", time);
		if (db.update(tableName, cv, "id = 1", null) < 1) {
			cv.put("id", 1);
			db.insert(tableName, cv);
		}
	}

	/**
	 * The time of the last recorded start in milliseconds, or 0 when there is none.
	 */
	public long getLastSeenTime() {
		long time = 0;
		Cursor c = null;
		try {
			c = getDatabase().query(tableName, new String[]{"id", "start"});
			if (c.moveToFirst()) {
				time = c.getLong(c.getColumnIndex("start"));
			}
		} catch (Exception e) {
			// No usage recorded
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return time;
	}

	/**
	 * Milliseconds since the last recorded start, or 0 when there is none.
	 */
	public long getTimeSinceLastUsage() {
		long last = getLastSeenTime();
		return last > 0 ? new Date().getTime() - last : 0;
	}
}
