/*
 * Local SQLite cache of two lookup lists: relationship qualifiers (qualifier id, gender flag,
 * single flag, name) and looking-for choices (choice id, name). The store methods insert, in one
 * batch, only the items whose id has no row yet. The getters turn rows back into JSON item
 * objects, and the find methods map names plus flags to ids and back. Each full read first passes
 * the app version code and a RelationshipRefresher, which clears both tables, to the inherited
 * upgradeVersion. Table names, column names and the CREATE statements all come from string
 * resources through BON.
 */
package mpp.bon.android.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.android.json.JSONChoiceItem;
import app.android.json.JSONChoiceListItem;
import app.android.json.JSONUserSummaryItem;
import app.android.json.JSONUserSummaryListItem;
import app.util.tls.Database;
import app.util.tls.DatabaseHelper;
import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class RelationshipDatabase extends DatabaseHelper {

    /**
     * The database name comes from a string resource; the schema version passed to the parent is
     * 2.
     */
    public RelationshipDatabase(Context context) {
        super(context, BON.getResString(R.string.db_dbname_relat), null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // On a fresh database, both tables are created after the parent's own onCreate has run.
        super.onCreate(db);
        db.execSQL(createQualifierTableSql);
        db.execSQL(createLookingForTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Switches on the target version: for 1 and 2, only the looking-for table is created,
        // because case 1 falls through to case 2; any other target version runs no statement.
        switch (newVersion) {
            case 1:
            case 2:
                db.execSQL(createLookingForTableSql);
                break;
        }
    }

    /**
     * Adds each qualifier whose id has no row yet; rows that already exist are left as they are,
     * not updated. New rows are collected and written in one insertAll after the loop. Example:
     * stored ids {1,2} with incoming {2,3} insert only id 3. A duplicate id inside one incoming
     * list is inserted each time, because the lookup only sees rows written before this call.
     */
    public void storeQualifiers(JSONUserSummaryListItem items) {
        Database db = getDatabase();
        ArrayList<ContentValues> cvs = new ArrayList<>();
        for (JSONUserSummaryItem item : items.getUsers()) {
            Cursor c = null;
            try {
                // Checks for an existing row with this qualifier id; the id is appended to the
                // selection as text.
                c = db.querySelection(qualifierTableName, new String[]{
                                BON.getResString(R.string.db_colname_id),
                                BON.getResString(R.string.db_colname_relationshipQualifierId)
                        },
                        BON.getResString(R.string.db_colname_relationshipQualifierId) + " = " + item.getId());

                if (!c.moveToFirst()) {
                    ContentValues cv = new ContentValues();
                    cv.put(BON.getResString(R.string.db_colname_relationshipQualifierId), item.getId());
                    // Booleans are stored as 1 or 0; the readers below treat only 1 as true.
                    cv.put(BON.getResString(R.string.db_colname_isMale), item.getIsMale() ? 1 : 0);
                    cv.put(BON.getResString(R.string.db_colname_amSingle), item.getAmSingle() ? 1 : 0);
                    cv.put(BON.getResString(R.string.db_colname_name), item.getName());
                    cvs.add(cv);
                }
            } finally {
                // Runs even when the query or the row building throws, so the cursor is always
                // released; any error from close is ignored.
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                    }
                    ;
                }
            }
        }
        db.insertAll(qualifierTableName, cvs);
    }

    /**
     * Same insert-if-absent batch as storeQualifiers, keyed on the choice value instead of a
     * qualifier id. Example: stored values {5} with incoming {5,6} insert only 6.
     */
    public void storeLookingFor(JSONChoiceListItem items) {
        Database db = getDatabase();
        ArrayList<ContentValues> cvs = new ArrayList<>();
        for (JSONChoiceItem item : items.getChoices()) {
            Cursor c = null;
            try {
                c = db.querySelection(lookingForTableName, new String[]{
                                BON.getResString(R.string.db_colname_id),
                                BON.getResString(R.string.db_colname_lookingForId)
                        },
                        BON.getResString(R.string.db_colname_lookingForId) + " = " + item.getValue());
                if (!c.moveToFirst()) {
                    ContentValues cv = new ContentValues();
                    cv.put(BON.getResString(R.string.db_colname_lookingForId), item.getValue());
                    cv.put(BON.getResString(R.string.db_colname_name), item.getName());
                    cvs.add(cv);
                }
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                    }
                    ;
                }
            }
        }
        db.insertAll(lookingForTableName, cvs);
    }

    /**
     * Deletes every qualifier row; RelationshipRefresher calls this together with clearLookingFor.
     */
    final void clearQualifiers() {
        getDatabase().deleteAll(qualifierTableName);
    }

    /**
     * Deletes every looking-for row; called by RelationshipRefresher after clearQualifiers.
     */
    final void clearLookingFor() {
        getDatabase().deleteAll(lookingForTableName);
    }

    /**
     * Returns every qualifier as a new JSONUserSummaryItem, or an empty list when the table has no
     * rows. A flag column holding 1 becomes true, and any other value becomes false.
     */
    public ArrayList<JSONUserSummaryItem> getQualifiers() {
        Database db = getDatabase();
        ArrayList<JSONUserSummaryItem> items = new ArrayList<>();

        Cursor c = null;
        try {
            // The version check runs before the query, so any clearing that refreshRunnable does
            // lands before the rows are read.
            upgradeVersion(BON.getVersionCode(), refreshRunnable);
            c = db.queryDistinct(true,
                    qualifierTableName,
                    new String[]{
                            BON.getResString(R.string.db_colname_relationshipQualifierId),
                            BON.getResString(R.string.db_colname_isMale),
                            BON.getResString(R.string.db_colname_amSingle),
                            BON.getResString(R.string.db_colname_name),
                    }, BON.getResString(R.string.db_colname_name),
                    BON.getResString(R.string.db_colname_id));

            if (c.moveToFirst()) {
                do {
                    // Each row fills a fresh item that is built on an empty JSONObject and then
                    // populated through its setters.
                    JSONUserSummaryItem item = new JSONUserSummaryItem(new JSONObject());
                    item.setId(c.getInt(c.getColumnIndex(BON.getResString(R.string.db_colname_relationshipQualifierId))));
                    item.setIsMale(c.getInt(c.getColumnIndex(BON.getResString(R.string.db_colname_isMale))) == 1);
                    item.setAmSingle(c.getInt(c.getColumnIndex(BON.getResString(R.string.db_colname_amSingle))) == 1);
                    item.setName(c.getString(c.getColumnIndex(BON.getResString(R.string.db_colname_name))));
                    items.add(item);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
                ;
            }
        }
        return items;
    }

    /**
     * Returns every looking-for choice as a JSONChoiceItem holding a name and value, or an empty
     * list when the table is empty; it runs the same version check as getQualifiers before
     * reading.
     */
    public ArrayList<JSONChoiceItem> getLookingFor() {
        Database db = getDatabase();
        ArrayList<JSONChoiceItem> items = new ArrayList<>();

        Cursor c = null;
        try {
            upgradeVersion(BON.getVersionCode(), refreshRunnable);
            c = db.queryDistinct(true,
                    lookingForTableName,
                    new String[]{
                            BON.getResString(R.string.db_colname_id),
                            BON.getResString(R.string.db_colname_name),
                            BON.getResString(R.string.db_colname_lookingForId)
                    }, BON.getResString(R.string.db_colname_name),
                    BON.getResString(R.string.db_colname_id));

            if (c.moveToFirst()) {
                do {
                    JSONChoiceItem item = new JSONChoiceItem(new JSONObject());
                    item.setName(c.getString(c.getColumnIndex(BON.getResString(R.string.db_colname_name))));
                    // The stored looking-for id becomes the item's value, which findLookingForId
                    // returns.
                    item.setValue(c.getInt(c.getColumnIndex(BON.getResString(R.string.db_colname_lookingForId))));
                    items.add(item);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
                ;
            }
        }
        return items;
    }

    /**
     * Returns the name of the first row with the given looking-for id, or null when none matches;
     * the return inside try still runs the finally, so the cursor closes either way.
     */
    public String getLookingForName(int lookingForId) {
        Database db = getDatabase();

        Cursor c = null;
        try {
            c = db.querySelection(lookingForTableName,
                    new String[]{
                            BON.getResString(R.string.db_colname_lookingForId),
                            BON.getResString(R.string.db_colname_name)
                    },
                    BON.getResString(R.string.db_colname_lookingForId) + " = " + lookingForId);

            if (c.moveToFirst()) {
                return c.getString(c.getColumnIndex(BON.getResString(R.string.db_colname_name)));
            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Maps the chosen choice names to one looking-for id: 0 for an empty list, and -1 when nothing
     * matches. A single term must equal a choice name exactly. With several terms, each term must
     * appear as a substring of one choice name, and the first such choice in getLookingFor order
     * wins. Example: terms ["Friends","Dating"] match a choice named "Friends or Dating". A null
     * list throws NullPointerException at size().
     */
    public int findLookingForId(ArrayList<String> lookingForItems) {
        if (lookingForItems.size() == 0) {
            return 0;
        } else {
            // Reading through getLookingFor means this lookup also triggers the version check.
            ArrayList<JSONChoiceItem> lookingFor = getLookingFor();
            if (lookingForItems.size() == 1) {
                for (JSONChoiceItem choice : lookingFor) {
                    if (choice.getName().equals(lookingForItems.get(0))) {
                        return choice.getValue();
                    }
                }
                return -1;
            } else {
                // several terms: the first choice whose name contains every term
                for (JSONChoiceItem choice : lookingFor) {
                    int found = 0;
                    for (String term : lookingForItems) {
                        // Adds 1 for each term found in this name, so the total reaches the list
                        // size only when every term is present.
                        found += choice.getName().contains(term) ? 1 : 0;
                    }
                    if (found == lookingForItems.size()) {
                        return choice.getValue();
                    }
                }
                return -1;
            }
        }
    }

    /**
     * Finds the qualifier id for a name together with the gender and single flags. Returns -1 when
     * the name is null or no row matches. The name is passed as a bound argument, while the flags
     * are written into the selection as 1 or 0.
     */
    public int findQualifierId(String relationshipName, boolean isMale, boolean amSingle) {
        if (relationshipName == null) {
            return -1;
        }
        Database db = getDatabase();

        Cursor c = null;
        try {
            c = db.queryWithArgs(qualifierTableName,
                    new String[]{
                            BON.getResString(R.string.db_colname_relationshipQualifierId),
                            BON.getResString(R.string.db_colname_name),
                            BON.getResString(R.string.db_colname_amSingle),
                            BON.getResString(R.string.db_colname_isMale)
                    },
                    BON.getResString(R.string.db_colname_name) + " =? AND " +
                            BON.getResString(R.string.db_colname_isMale) + " = " + (isMale ? 1 : 0) + " AND " +
                            BON.getResString(R.string.db_colname_amSingle) + " = " + (amSingle ? 1 : 0),
                    new String[]{relationshipName});

            // The first matching row wins if several rows share the same name and flags.
            if (c.moveToFirst()) {
                return c.getInt(c.getColumnIndex(BON.getResString(R.string.db_colname_relationshipQualifierId)));
            } else if (relationshipName.contains("Widow")) {
                // retry with the other gendered spelling
                String alt = relationshipName.equals("Widow") ? "Widower" : "Widow";
                // Reached only when the name contains Widow and the first query found nothing. A
                // name that is exactly "Widow" is retried as "Widower"; any other name containing
                // Widow, such as "Widower", is retried as "Widow". The first cursor is closed here
                // because the variable is reassigned, and the finally block only closes the second
                // cursor.
                c.close();
                c = db.queryWithArgs(qualifierTableName,
                        new String[]{
                                BON.getResString(R.string.db_colname_relationshipQualifierId),
                                BON.getResString(R.string.db_colname_name),
                                BON.getResString(R.string.db_colname_amSingle),
                                BON.getResString(R.string.db_colname_isMale)
                        },
                        BON.getResString(R.string.db_colname_name) + " =? AND " +
                                BON.getResString(R.string.db_colname_isMale) + " = " + (isMale ? 1 : 0) + " AND " +
                                BON.getResString(R.string.db_colname_amSingle) + " = " + (amSingle ? 1 : 0),
                        new String[]{alt});

                if (c.moveToFirst()) {
                    return c.getInt(c.getColumnIndex(BON.getResString(R.string.db_colname_relationshipQualifierId)));
                }
            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return -1;
    }

    /**
     * Reverse of findQualifierId: returns the name for a qualifier id with the matching flags, or
     * null when no row matches. The id is given as a string and bound as a query argument.
     */
    public String findQualifierName(String relationshipId, boolean isMale, boolean amSingle) {
        Database db = getDatabase();

        Cursor c = null;
        try {
            c = db.queryWithArgs(qualifierTableName,
                    new String[]{
                            BON.getResString(R.string.db_colname_relationshipQualifierId),
                            BON.getResString(R.string.db_colname_name),
                            BON.getResString(R.string.db_colname_amSingle),
                            BON.getResString(R.string.db_colname_isMale)
                    },
                    BON.getResString(R.string.db_colname_relationshipQualifierId) + " =? AND " +
                            BON.getResString(R.string.db_colname_isMale) + " = " + (isMale ? 1 : 0) + " AND " +
                            BON.getResString(R.string.db_colname_amSingle) + " = " + (amSingle ? 1 : 0),
                    new String[]{relationshipId});

            if (c.moveToFirst()) {
                return c.getString(c.getColumnIndex(BON.getResString(R.string.db_colname_name)));
            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Passed to upgradeVersion by both full readers; when run, it empties both tables.
     */
    private Runnable refreshRunnable = new RelationshipRefresher(this);

    /**
     * The static names and SQL below are built from resources when the class loads, so BON must
     * already be able to return strings at that point.
     */
    private static final String qualifierTableName =
            BON.getResString(R.string.db_tblname_relationship_qualifier);

    /**
     * Qualifier table: an INTEGER PRIMARY KEY id, which SQLite fills when none is given, plus the
     * qualifier id, the two 0/1 flag columns and a name.
     */
    private static final String createQualifierTableSql = "CREATE TABLE " + qualifierTableName + " (" +
            BON.getResString(R.string.db_colname_id) + " INTEGER PRIMARY KEY, " +
            BON.getResString(R.string.db_colname_relationshipQualifierId) + " INTEGER, " +
            BON.getResString(R.string.db_colname_isMale) + " INTEGER, " +
            BON.getResString(R.string.db_colname_amSingle) + " INTEGER, " +
            BON.getResString(R.string.db_colname_name) + " TEXT);";

    private static final String lookingForTableName =
            BON.getResString(R.string.db_tblname_looking_for);

    /**
     * Looking-for table: an INTEGER PRIMARY KEY id, the choice id and its name.
     */
    private static final String createLookingForTableSql = "CREATE TABLE " + lookingForTableName + " (" +
            BON.getResString(R.string.db_colname_id) + " INTEGER PRIMARY KEY, " +
            BON.getResString(R.string.db_colname_lookingForId) + " INTEGER, " +
            BON.getResString(R.string.db_colname_name) + " TEXT);";
}
