/*
 * Keeps one counter per notification type in a small SQLite table whose primary key is the type
 * id, so each type has at most one row. Creating the database also seeds zero-count rows for the
 * message and friend request types. getCount reads a type's row and returns 0 if there is none.
 * setCount updates the row, or inserts one if the update touched nothing. Table and column names
 * come from string resources through BON.getResString.
 */
package lanritor.android.gcm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import chat.android.BON;
import chat.android.R;
import app.util.tls.Database;
import app.util.tls.DatabaseHelper;

public class CurrentNotifsDbHelper extends DatabaseHelper
{
	private static final String tableName =
			BON.getResString(R.string.db_tblname_current_notifs);
	
	/**
	 * Three statements joined by semicolons, which onCreate splits apart, so none of the resource
	 * names may contain ';'. Only MESSAGE_RECEIVE and FRIEND_REQUEST get seeded rows; other types
	 * get a row on their first setCount.
	 */
	private static final String createTableSql = "CREATE TABLE " + tableName
			+ " (" + BON.getResString(R.string.db_colname_type)
			+ " INTEGER PRIMARY KEY, "
			+ BON.getResString(R.string.db_colname_count) + " INTEGER); "
			+ "INSERT INTO " + tableName
			+ " (" + BON.getResString(R.string.db_colname_type)
			+ ", " + BON.getResString(R.string.db_colname_count)
			+ ") VALUES (" + NotificationType.MESSAGE_RECEIVE.getValue() + ", 0); "
			+ "INSERT INTO " + tableName
			+ " (" + BON.getResString(R.string.db_colname_type)
			+ ", " + BON.getResString(R.string.db_colname_count)
			+ ") VALUES (" + NotificationType.FRIEND_REQUEST.getValue() + ", 0);";
	
	public CurrentNotifsDbHelper(Context context)
	{
		// Opens the database named in resources at version 1, with no cursor factory.
		super(context, BON.getResString(R.string.db_dbname_current_notifs)
				, null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// execSQL runs a single statement, so each statement of the string is run on its own.
		for (String sql : createTableSql.split(";"))
		{
			if (sql.trim().length() > 0)
			{
				db.execSQL(sql);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	/**
	 * gets the number of notifications of a given type
	 */
	public int getCount(int type)
	{
		// Stays 0 when the type has no row or any step below throws, because the catch swallows
		// the exception.
		int count = 0;
		// type is an int, so it can be put straight into the selection text without quoting.
		String select = BON.getResString(R.string.db_colname_type) + " = " + type;
		String[] cols = new String[] { BON.getResString(R.string.db_colname_type)
				, BON.getResString(R.string.db_colname_count) };
		Cursor c = getDatabase().querySelection(tableName, cols, select);
		try
		{
			if (c.moveToFirst())
			{
				count = c.getInt(c.getColumnIndex(
						BON.getResString(R.string.db_colname_count)));
			}
		}
		catch (Exception e) {}
		finally
		{
			try
			{
				c.close();
			}
			catch (Exception e) {}
		}
		return count;
	}
	
	/**
	 * sets the number of notifications of a given type
	 */
	public void setCount(int type, int count)
	{
		Database db = getDatabase();
		ContentValues values = new ContentValues();
		values.put(BON.getResString(R.string.db_colname_count), count);
		String where = BON.getResString(R.string.db_colname_type) + " = " + type;
		// Update first, insert only if nothing matched. For example, setCount(2, 5) changes the
		// seeded FRIEND_REQUEST row. setCount(4, 1) for EVENT_INVITE matches no row at first, so
		// update returns 0 and a (4, 1) row is inserted.
		int rowsUpdated = db.update(tableName, values, where, null);
		if (rowsUpdated < 1) //if there was no row that needed updating
		{
			values = new ContentValues();
			values.put(BON.getResString(R.string.db_colname_type), type);
			values.put(BON.getResString(R.string.db_colname_count), count);
			db.insert(tableName, values);
		}
	}
}
