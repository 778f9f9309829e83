/*
 * Wraps one SQLiteDatabase handle and forwards reads, writes and deletes to it. Each helper
 * exposes only some query arguments and passes null for the rest. DatabaseHelper creates instances
 * through wrap, wraps a new connection when isOpen turns false, and reads the db field directly to
 * get the file path.
 */
package app.util.tls;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Database {
	/**
	 * Package-private so DatabaseHelper can read it; only isOpen tolerates it being null.
	 */
	SQLiteDatabase db;
	
	Database(SQLiteDatabase db){
		this.db = db;
	}

	public static Database wrap(SQLiteDatabase db) {
		return new Database(db);
	}

	public boolean isOpen() {
		return this.db != null && this.db.isOpen();
	}

	public void close() {
		this.db.close();
	}

	public Cursor rawQuery(String query, String[] selectionArgs) {
		return this.db.rawQuery(query, selectionArgs);
	}

	/**
	 * params is the column list, and a null list selects every column; no filter, grouping or
	 * order is applied.
	 */
	public Cursor query(String tableName, String[] params) {
		return this.db.query(tableName, params, null, null, null, null, null);
	}

	public Cursor querySelection(String tableName, String[] params, String selection) {
		return this.db.query(tableName, params, selection, null, null, null, null);
	}

	public Cursor queryWithArgs(String tableName, String[] params, String selection, String[] selectionArgs) {
		return this.db.query(tableName, params, selection, selectionArgs, null, null, null);
	}
	
	/**
	 * Runs with no WHERE clause; distinct true adds SELECT DISTINCT, and groupBy and orderBy are
	 * SQL fragments without their keywords.
	 */
	public Cursor queryDistinct(boolean distinct, String tableName, String[] params, String groupBy, String orderBy) {
		return this.db.query(distinct, tableName, params, null, null, groupBy, null, orderBy, null);
	}

	public Cursor queryDistinctOrdered(boolean distinct, String tableName, String[] params, String sel, String groupBy, String orderBy) {
		return this.db.query(distinct, tableName, params, sel, null, groupBy, null, orderBy, null);
	}

	public Cursor queryOrdered(String tableName, String[] params, String sel, String orderBy) {
		return this.db.query(tableName, params, sel, null, null, null, orderBy);
	}

	public Cursor queryOrderedLimit(String tableName, String[] params, String sel, String orderBy, String limit) {
		return this.db.query(tableName, params, sel, null, null, null, orderBy, limit);
	}

	public int update(String tableName, ContentValues values, String where, String[] whereArgs) {
		return this.db.update(tableName, values, where, whereArgs);
	}

	public long insert(String tableName, ContentValues values) {
		return this.db.insert(tableName, null, values);
	}
	
	/**
	 * All rows go in one transaction: if any insert throws, setTransactionSuccessful is skipped
	 * and endTransaction in finally rolls every row back. An insert that fails by returning -1
	 * does not throw, so the other rows still commit.
	 */
	public void insertAll(String tableName, ArrayList<ContentValues> list) {
		this.db.beginTransaction();
		try{
			for(ContentValues cv : list){
				this.db.insert(tableName, null, cv);
			}
			this.db.setTransactionSuccessful();
		}
		finally{
			this.db.endTransaction();
		}
	}

	public void deleteAll(String tableName) {
		this.db.delete(tableName, null, null);
	}

	public void deleteWhere(String tableName, String where) {
		this.db.delete(tableName, where, null);
	}
}
