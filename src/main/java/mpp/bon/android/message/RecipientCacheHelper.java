/*
 * Keeps a per-user SQLite cache of recently chosen message recipients, keyed by user id, with a
 * timestamp and the recipient's JSON. cacheUser refreshes the timestamp of a known recipient or
 * inserts a new friend, trimming the oldest row once there are more than 100 entries. loadRecent
 * and loadRecipients read rows newest first, up to one page, and put a RECENT header item at index
 * 0.
 */
package mpp.bon.android.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import chat.android.BON;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONUserItem;
import app.util.tls.Database;
import app.util.tls.DatabaseHelper;

/**
 * 用來暫存曾經選過的Recipient。
 */
public class RecipientCacheHelper extends DatabaseHelper {

	private static final String tableName =
			BON.getResString(R.string.db_tblname_recipient_cache);
	private static final String createSql = 
			"CREATE TABLE "
				+ tableName
				+ " (" 
				+ BON.getResString(R.string.db_colname_userId) 
				+ " INTEGER PRIMARY KEY, " 
				+ BON.getResString(R.string.db_colname_timestamp)
				+ " TEXT, "
				+ BON.getResString(R.string.db_colname_json) 
				+ " TEXT);";

	/**
	 * Constructs a recipient cache helper.
	 * @param context the application/activity context
	 */
	public RecipientCacheHelper(Context context)
	{
		// The database name starts with the session user id, so each signed-in user gets a
		// separate cache file; the schema version is 1.
		super(context, BON.getSessionUserId() + "_"
				+ BON.getResString(R.string.db_dbname_recipient_cache_suffix), null, 1);
	}

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    	sqLiteDatabase.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
    	// TODO: Not implemented.
    }

    /**
     * client送訊息時，點開RecipientChooseActivity，會看到可選的對象。這是手機本機cache，用來記錄最近選過的對象。
     *
     * @param recipient 被選的對象
     *
     */
	public void cacheUser(JSONUserItem recipient) 
	{
		Cursor c = null;
		Database db = getDatabase();
		try {
			// Only the id column is fetched, because this cursor is used just to test whether the
			// recipient already has a row.
			c = db.querySelection(tableName, 
					new String[]{BON.getResString(R.string.db_colname_userId)}, 
					BON.getResString(R.string.db_colname_userId) + " = " + recipient.getId());
			// A known recipient only gets a new timestamp, so its stored JSON stays as it was
			// first cached. An unknown recipient is inserted only when getIsFriend is true; anyone
			// else is not cached.
			if (c.moveToFirst()) 
			{
				ContentValues cv = new ContentValues();
				cv.put(BON.getResString(R.string.db_colname_timestamp), Long.valueOf(new Date().getTime()));
				db.update(tableName, cv, 
						BON.getResString(R.string.db_colname_userId) + " = " + recipient.getId(), null);
			} else if (recipient.getIsFriend()) 
			{
				// The lookup cursor is closed before the variable is reused, because the finally
				// block closes only the last cursor.
				c.close();
				c = db.queryOrdered(tableName, 
						new String[]{BON.getResString(R.string.db_colname_userId), 
								BON.getResString(R.string.db_colname_timestamp)}, 
						null, 
						BON.getResString(R.string.db_colname_timestamp));
				// Keep the cache small: drop the oldest entry
				if (c.getCount() > 100) {
					// Rows come in timestamp order with the smallest first, so the first row is
					// removed. With 101 rows, one is deleted and the insert below brings the count
					// back to 101.
					c.moveToFirst();
					db.deleteWhere(tableName, 
							BON.getResString(R.string.db_colname_userId) + " = "
							+ c.getInt(c.getColumnIndex(BON.getResString(R.string.db_colname_userId))));
				}
				ContentValues cv = new ContentValues();
				cv.put(BON.getResString(R.string.db_colname_userId), Long.valueOf(recipient.getId()));
				cv.put(BON.getResString(R.string.db_colname_timestamp), Long.valueOf(new Date().getTime()));
				cv.put(BON.getResString(R.string.db_colname_json), recipient.toJSONObject().toString());
				db.insert(tableName, cv);
			}
		} catch (Exception e) {
			// A failure is printed and not rethrown, so a caller never sees an error from caching.
			e.printStackTrace();
		} finally {
			try {
				c.close();
			} catch (Exception e)
			{}
		}
	}
	/**
	 * 讀取最近選過的對象。
	 * @param ids 要排除的對象
	 * @return 最近選過的對象
	 */
	public ArrayList<JSONUserItem> loadRecipients(List<String> ids) 
	{
		Database db = getDatabase();
		ArrayList<JSONUserItem> list = new ArrayList<JSONUserItem>();
		// The ids are quoted, with embedded single quotes doubled, and joined by commas for the
		// NOT IN clause; for example, 5 and o'k become '5','o''k'.
		String excludes = "";
		if(ids != null)
		{
			for (String contact : ids)
				excludes += "'" + String.valueOf(contact).replace("'", "''") + "',";
			if(excludes.endsWith(","))
				excludes = excludes.substring(0, (excludes.length() - 1));
		}
		Cursor c = db.queryOrdered(tableName, 
				new String[]{BON.getResString(R.string.db_colname_userId), 
						BON.getResString(R.string.db_colname_timestamp),
						BON.getResString(R.string.db_colname_json)}, 
				BON.getResString(R.string.db_colname_userId) + " NOT IN (" + excludes + ")",
				BON.getResString(R.string.db_colname_timestamp) + " DESC");
		try {
			if (c.moveToFirst()) 
			{
				// Rows are read until the cursor ends or the list holds def_filter_perPg items.
				do {
					list.add(new JSONUserItem(c.getString(c.getColumnIndex(BON.getResString(R.string.db_colname_json)))));
				} while (c.moveToNext() && 
						list.size() != BON.getIntegerRes(R.integer.def_filter_perPg));
			}
		} catch (Exception e) 
		{
			// Any read failure drops the partial results, so the caller gets only the header item.
			list = new ArrayList<JSONUserItem>();
		} finally {
			try {
				c.close();
			} catch (Exception e) 
			{}
		}
		// The RECENT marker goes in at index 0 after the rows are read, so the returned list
		// always has at least one item.
		list.add(0, new JSONUserItem(ItemType.RECENT));
		return list;
	}
	/**
	 * 讀取最近選過的對象。
	 *
	 * @return 最近選過的對象。
	 */
	public ArrayList<JSONUserItem> loadRecent() 
	{
		Database db = getDatabase();
		ArrayList<JSONUserItem> list = new ArrayList<JSONUserItem>();
		// This is the same newest-first, one-page read as loadRecipients, but with no exclusion
		// clause.
		Cursor c = db.queryOrdered(tableName, 
				new String[]{BON.getResString(R.string.db_colname_timestamp), 
						BON.getResString(R.string.db_colname_json)}, 
				null, 
				BON.getResString(R.string.db_colname_timestamp) + " DESC");
		try {
			if (c.moveToFirst()) 
			{
				do {
					list.add(new JSONUserItem(c.getString(c.getColumnIndex(BON.getResString(R.string.db_colname_json)))));
				} while (c.moveToNext() && 
						list.size() != BON.getIntegerRes(R.integer.def_filter_perPg));
			}
		} catch (Exception e) 
		{
			// As in loadRecipients, a failure leaves just the header item.
			list = new ArrayList<JSONUserItem>();
		} finally {
			try {
				c.close();
			} catch (Exception e) 
			{}
		}
		list.add(0, new JSONUserItem(ItemType.RECENT));
		return list;
	}
}
