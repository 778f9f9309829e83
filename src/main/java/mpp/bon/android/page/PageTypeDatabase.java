/*
 * SQLite store of page types, keyed by a row id and holding a type id and a name. storePageTypes
 * adds only type ids that are not yet stored. getPageTypes first hands the app version code and a
 * ClearPageTypesRunnable to upgradeVersion, then reads all rows into JSONPageTypeItem objects.
 * getTypeIdByName looks up a single type id by name. Every query closes its cursor in a finally
 * block.
 */
package mpp.bon.android.page;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONPageTypeItem;
import app.android.json.JSONPageTypeResults;
import app.util.tls.Database;
import app.util.tls.DatabaseHelper;

import org.json.JSONObject;

// Local database to store and manage page types
public class PageTypeDatabase extends DatabaseHelper {

    // Global DB constants
    private static final String tableName = BON.getResString(R.string.db_tblname_type);
    /**
     * The table and column names all come from BON.getResString, so each query below must use the
     * same keys for the names to match.
     */
    private static final String createTableSql = "CREATE TABLE " + tableName + " ("
            + BON.getResString(R.string.db_colname_id) + " INTEGER PRIMARY KEY, "
            + BON.getResString(R.string.db_colname_typeId) + " INTEGER, "
            + BON.getResString(R.string.db_colname_name) + " TEXT);";

    // Access to the database
    public PageTypeDatabase(Context context) {
        // The database name comes from resources, with no cursor factory and schema version 1;
        // onUpgrade is empty, so a higher version would leave existing tables unchanged.
        super(context, BON.getResString(R.string.db_dbname_page_type),
            null, 1);
    }

    // Database creation
    @Override
    public void onCreate(SQLiteDatabase database) {
        // DatabaseHelper's own creation step runs before this table is created.
        super.onCreate(database);
        database.execSQL(createTableSql);
    }

    // Database updates are not handled.
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          int oldVersion, int newVersion) {}

    // Stores the page types that are not yet in the database
    public void storePageTypes(JSONPageTypeResults pageTypes) {
        Database db = getDatabase();
        ArrayList<ContentValues> valueList = new ArrayList<ContentValues>();
        // Each incoming type is checked against stored rows one at a time and queued only when no
        // row has its type id; the check does not look at the queue, so two items with the same id
        // in one batch are both queued.
        for(JSONPageTypeItem type : pageTypes.getItems()) {
            Cursor cursor = null;
            try {
                String[] cols = new String[] {
                        BON.getResString(R.string.db_colname_typeId),
                };
                String selection = BON.getResString(R.string.db_colname_typeId) + " = " + type.getId();
                cursor = db.querySelection(tableName, cols, selection);
                if(!cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put(BON.getResString(R.string.db_colname_typeId), type.getId());
                    values.put(BON.getResString(R.string.db_colname_name), type.getName());
                    valueList.add(values);
                }
            } finally {
                if(cursor!=null) {
                    try {
                        // A failure while closing is swallowed so it cannot replace the result or
                        // an earlier exception.
                        cursor.close();
                    } catch(Exception closeEx) {}
                }
            }
        }
        // All new rows go to one insertAll call after the loop; with empty input or nothing new,
        // an empty list is passed.
        db.insertAll(tableName, valueList);
    }

    // Empties the page type table
    final void clearPageTypes() {
        Database db = getDatabase();
        db.deleteAll(tableName);
    }

    // Return the list of page types from the database
    public ArrayList<JSONPageTypeItem> getPageTypes() {
        Database db = getDatabase();
        ArrayList<JSONPageTypeItem> typeList = new ArrayList<JSONPageTypeItem>();
        Cursor cursor = null;
        try {
            // Before reading, upgradeVersion receives the current app version code and a runnable
            // whose run calls clearPageTypes, emptying the table.
            upgradeVersion(BON.getVersionCode(), new ClearPageTypesRunnable(this));
            cursor = db.queryDistinct(true, tableName, new String[] {
                    BON.getResString(R.string.db_colname_id),
                    BON.getResString(R.string.db_colname_typeId),
                    BON.getResString(R.string.db_colname_name)
            }, BON.getResString(R.string.db_colname_name),
            BON.getResString(R.string.db_colname_id));
            if(cursor.moveToFirst()) {
                do {
                    // Each item starts from an empty JSONObject and is filled from the row;
                    // columns are found by name, so their order in the projection does not matter.
                    JSONPageTypeItem type = new JSONPageTypeItem(new JSONObject());
                    type.setId(cursor.getLong(
                            cursor.getColumnIndex(
                                    BON.getResString(R.string.db_colname_typeId)
                            )
                    ));
                    type.setName(cursor.getString(
                            cursor.getColumnIndex(
                                    BON.getResString(R.string.db_colname_name)
                            )
                    ));
                    typeList.add(type);
                } while(cursor.moveToNext());
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception closeEx) {}
            }
        }
        // An empty table gives an empty list, never null.
        return typeList;
    }

    // Return the type id of the passed type name, or -1 if it is unknown
    public int getTypeIdByName(String typeName) {
        Database db = getDatabase();
        int typeId = -1;
        Cursor cursor = null;
        try {
            // The name is bound to the ? placeholder as an argument instead of being joined into
            // the SQL text.
            cursor = db.queryWithArgs(tableName, new String[]{
                            BON.getResString(R.string.db_colname_typeId),
                            BON.getResString(R.string.db_colname_name)
                    }, BON.getResString(R.string.db_colname_name) + " =?",
                    new String[] {typeName});
                    // Only the first row is read, so if several rows share the name the cursor's
                    // first one wins; with no match typeId stays -1.
                    if (cursor.moveToFirst()) {
                        typeId = cursor.getInt(cursor.getColumnIndex(
                                BON.getResString(R.string.db_colname_typeId)
                        ));
                    }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception closeEx) {}
            }
        }
        return typeId;
    }
}
