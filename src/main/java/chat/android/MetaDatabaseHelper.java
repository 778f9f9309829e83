/*
 * Keeps two named counters in a single name/value table of a small SQLite database, and both start
 * at zero. Each counter is read back as an int and is incremented by a read followed by an update,
 * or by an insert when its row is absent. The table and counter names come from string resources.
 */
package chat.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.util.tls.Database;
import app.util.tls.DatabaseHelper;

/** Creates and manages a database to store stuff that is needed for various reasons. */
public class MetaDatabaseHelper extends DatabaseHelper {

  private static final String tableName = BON.getResString(R.string.db_tblname_stuff);
  private static final String createStatement = "CREATE TABLE " + tableName + " (name TEXT PRIMARY KEY, value TEXT); " +
      "INSERT INTO " + tableName + " (name, value) VALUES ('" + BON.getResString(R.string.db_colname_globalMsgReadCount) + "', '0'); " +
      "INSERT INTO " + tableName + " (name, value) VALUES ('" + BON.getResString(R.string.db_colname_msgReadAdCount) + "', '0');";

  public MetaDatabaseHelper (final Context context) {
    super(context, BON.getResString(R.string.db_dbname_meta), null, 1);
  }

  @Override
  public void onCreate (final SQLiteDatabase ldb) {
    ldb.execSQL(createStatement);
    // Adds a row with value "0" for each counter once the table has been created.
    for (final int id : new int[]{R.string.db_colname_globalMsgReadCount, R.string.db_colname_msgReadAdCount}) {
      final ContentValues cv = new ContentValues();
      cv.put("name", BON.getResString(id));
      cv.put("value", "0");
      ldb.insert(tableName, null, cv);
    }
  }

  @Override
  public void onUpgrade (final SQLiteDatabase ldb, final int oldver, final int newver) {
  }

  public int getGlobalMsgReadCount () {
    return readCount(BON.getResString(R.string.db_colname_globalMsgReadCount));
  }

  public int getMsgReadAdCount () {
    return readCount(BON.getResString(R.string.db_colname_msgReadAdCount));
  }

  public void incrementGlobalMsgReadCount () {
    incrementCount(BON.getResString(R.string.db_colname_globalMsgReadCount));
  }

  public void incrementMsgReadAdCount () {
    incrementCount(BON.getResString(R.string.db_colname_msgReadAdCount));
  }

  private int readCount (final String name) {
    final String rval = readValue(name);
    // -1 marks a missing row, while a row whose value does not parse reads as 0, so "abc" gives 0
    // and no row gives -1.
    int val = -1;
    if (rval != null) {
      val = 0;
      try {
        val = Integer.parseInt(rval);
      } catch (Exception ex) {
      }
    }
    return val;
  }

  private String readValue (final String name) {
    final Database db = getDatabase();
    final Cursor c = db.queryWithArgs(tableName, new String[]{"name", "value",},
      "name =?", new String[]{name,});
    String val = null;
    try {
      // Only the first matching row is read; name is the primary key, so there is at most one.
      if (c.moveToFirst()) {
        val = c.getString(c.getColumnIndex("value"));
      }
    } finally {
      // Closed in finally so the cursor is released even if reading fails; errors from close are
      // swallowed.
      try {
        c.close();
      } catch (Exception ex) {
      }
    }
    return val;
  }

  private void incrementCount (final String name) {
    final Database db = getDatabase();
    // Stays -1 until a row is found; a value that fails to parse is treated as 0.
    int before = -1;
    final Cursor c = db.queryWithArgs(tableName, new String[]{"name", "value",}, "name=?", new String[]{name});
    try {
      if (c.moveToFirst()) {
        before = Integer.parseInt(c.getString(c.getColumnIndex("value")));
      }
    } catch (Exception ex) {
      before = 0;
    } finally {
      try {
        c.close();
      } catch (final Exception ex) {
      }
    }
    Log.d("DEBUGGING", (before + 1) + "th " + name);
    // With no row, before stays -1 and the value "1" is inserted; a stored "4" gives before 4, and
    // the value is updated to 5.
    if (before < 0) {
      final ContentValues cv = new ContentValues();
      cv.put("name", name);
      cv.put("value", "1");
      db.insert(tableName, cv);
    } else {
      final ContentValues args = new ContentValues();
      args.put("value", before + 1);
      db.update(tableName, args, "name=?", new String[]{name});
    }
  }

}
