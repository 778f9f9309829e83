/*
 * Base for app databases that opens one writable connection on demand and keeps it in a Database
 * wrapper. It tracks a schema number in the meta table, which upgradeVersion moves forward while
 * running a caller's migration step.
 */
package app.util.tls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
		
	private Database database;
	
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	@Override
    public void onCreate(SQLiteDatabase db) {
		// A subclass that overrides onCreate keeps this table only by calling super, and
		// upgradeVersion queries it.
		db.execSQL("CREATE TABLE meta (id INTEGER PRIMARY KEY, version INTEGER);");
	}
        
    /**
     * Reuses the cached wrapper until it is closed, then opens a fresh connection from
     * getWritableDatabase.
     */
    protected final Database getDatabase(){
		if(this.database == null || !this.database.isOpen()){
			this.database = Database.wrap(this.getWritableDatabase());
		}
		return this.database;
    }

	@Override
	public final void close() {
		if(this.database != null && this.database.isOpen()){
			this.database.close();
		}
	}
	
	public String getDatabasePath() {
		return this.getDatabase().db.getPath();
	}
	
	/**
	 * With no meta row, the version is inserted and update is not run. Otherwise update runs first
	 * and the number is written after it, so if update throws, the old number stays and the next
	 * call runs update again. Example: stored 2 with version 3 runs update and stores 3; version 2
	 * or 1 does nothing.
	 */
	protected final void upgradeVersion(int version, Runnable update){
		Cursor c = null;
		Database db = this.getDatabase();
		try{
			c = db.query("meta", new String[]{"id", "version"});
			if(c.moveToFirst()){
				int currentVersion = c.getInt(c.getColumnIndex("version"));
				if(currentVersion < version){
					if(update != null){
						update.run();
					}
					ContentValues cv = new ContentValues();
					cv.put("version", version);
					db.update("meta", cv, "id = " + c.getInt(c.getColumnIndex("id")), null);
				}
			}
			else{
				ContentValues cv = new ContentValues();
				cv.put("version", version);
				db.insert("meta", cv);
			}
		}
		finally{
			if(c != null){
				try{c.close();}
				catch(Exception e){}
			}
		}
	}
	
	/**
	 * Formats a millisecond timestamp as a yyyy-M-dThh:mm:ss string
	 */
	
	@SuppressWarnings("nls")
	protected String formatDateTime(long time){
		// "kk" is a 24-hour clock, so 13:05:09 and 01:05:09 print differently.
		// Month and day are not padded.
		return DateFormat.format("yyyy", time) + "-" + //$NON-NLS-1$
					DateFormat.format("M", time) + "-" + //$NON-NLS-1$
					DateFormat.format("d", time) + "T" + //$NON-NLS-1$
					DateFormat.format("kk", time) + ":" + //$NON-NLS-1$
					DateFormat.format("mm", time) + ":" + //$NON-NLS-1$
					DateFormat.format("ss", time); //$NON-NLS-1$
	}
		
}
