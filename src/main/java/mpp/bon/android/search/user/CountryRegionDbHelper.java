/*
 * Caches countries and regions in a local SQLite database built on DatabaseHelper, with table and
 * column names read from string resources. setCountries and setRegions write rows from parsed JSON
 * lists and skip ids already stored. The get methods read rows back into JSONCountryItem and
 * JSONRegionItem objects, or map names to ids. Countries and regions are linked only through the
 * shared countryId column, which getCountryNameForRegion joins on. Before reading, getCountries,
 * getCountry, getRegions and getRegion pass the app version code and a ClearTablesTask to the base
 * class's upgradeVersion.
 */
package mpp.bon.android.search.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.CountryList;
import app.android.json.JSONCountryItem;
import app.android.json.JSONRegionItem;
import app.android.json.JSONRegionResults;

import org.json.JSONObject;

import app.util.tls.Database;
import app.util.tls.DatabaseHelper;

public class CountryRegionDbHelper
extends DatabaseHelper
{
	
	/**
	 * One task is reused by every upgradeVersion call; running it deletes all rows from both
	 * tables.
	 */
	private Runnable clearTablesTask = new ClearTablesTask(this);
	
	/**
	 * Table and column names come from string resources during class initialization, so resources
	 * must be reachable before the helper class is first used.
	 */
	private static final String countryTable = BON.getResString(R.string.db_tblname_country);
	private static final String regionTable = BON.getResString(R.string.db_tblname_region);
	
	/**
	 * The id column is the local row key, while countryId holds the id from the JSON item.
	 * countryId is kept unique only by the lookup in setCountries, not by a constraint, and
	 * isNumericPostalCode is stored as 0 or 1.
	 */
	private static final String countryTableSql = "CREATE TABLE " + countryTable + " (" +
			BON.getResString(R.string.db_colname_id) + " INTEGER PRIMARY KEY, " + 
			BON.getResString(R.string.db_colname_countryId) + " INTEGER, " +
			BON.getResString(R.string.db_colname_isoA2) + " TEXT, " + 
			BON.getResString(R.string.db_colname_isNumericPostalCode) + " INTEGER, " +
			BON.getResString(R.string.db_colname_name) + " TEXT);";
	
	/**
	 * Each region row carries the countryId passed to setRegions. getRegions filters on it, and
	 * getCountryNameForRegion joins it against the country table.
	 */
	private static final String regionTableSql = "CREATE TABLE " + regionTable + " (" +
			BON.getResString(R.string.db_colname_id) + " INTEGER PRIMARY KEY, " + 
			BON.getResString(R.string.db_colname_regionId) + " INTEGER, " +
			BON.getResString(R.string.db_colname_countryId) + " INTEGER, " + 
			BON.getResString(R.string.db_colname_abbrev) + " TEXT, " +
			BON.getResString(R.string.db_colname_name) + " TEXT);";
	
	
	public CountryRegionDbHelper(Context context){ 
		// Opens the database named by a string resource at schema version 1.
		super(context, BON.getResString(R.string.db_dbname_region), null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		// The base class's own setup runs first, and then both tables are created in the fresh
		// database.
		super.onCreate(database);
		database.execSQL(countryTableSql);
		database.execSQL(regionTableSql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
	}
	
	
	/**
	 * Inserts each country whose id has no row yet, so calling it again with the same list adds
	 * nothing. New rows are collected and written in one insertAll call after the loop. The check
	 * queries only stored rows, so an id repeated within one list is queued twice.
	 */
	public void setCountries(CountryList list)
	{
		Database db = getDatabase();
		ArrayList<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		for(JSONCountryItem item : list.getCountryItems())
		{
			Cursor cursor = null;
			try
			{
				// The item id is concatenated into the selection as a number, and any matching row
				// means the country is already cached.
				cursor = db.querySelection(countryTable, new String[]{BON.getResString(R.string.db_colname_id), BON.getResString(R.string.db_colname_countryId)}, BON.getResString(R.string.db_colname_countryId) + " = " + item.getId());
				if(!cursor.moveToFirst())
				{
					ContentValues contentValues = new ContentValues();
					contentValues.put(BON.getResString(R.string.db_colname_countryId), item.getId());
					contentValues.put(BON.getResString(R.string.db_colname_name), item.getName());
					contentValues.put(BON.getResString(R.string.db_colname_isoA2), item.getIsoA2());
					// The boolean is stored as 1 or 0, and getCountries reads it back as true for
					// any value above 0.
					contentValues.put(BON.getResString(R.string.db_colname_isNumericPostalCode), item.isNumericPostalCode()?1:0);
					contentValuesList.add(contentValues);
				}
			}
			finally
			{
				// Closing is best effort: an exception from close is swallowed so it cannot
				// replace the result or an exception already thrown in the try block.
				if(cursor != null)
				{
					try
					{
						cursor.close();
					}catch(Exception e){}
				}
			}
		}
		db.insertAll(countryTable, contentValuesList);
	}
	
	/**
	 * Follows the same pattern as setCountries: a region is inserted only if its regionId is not
	 * stored yet. Every new row is tagged with the given countryId rather than a value from the
	 * item. For example, setRegions(5, list) with regions 10 and 11, where 10 already exists,
	 * inserts one row with regionId 11 and countryId 5.
	 */
	public void setRegions(int countryId, JSONRegionResults list)
	{
		Database db = getDatabase();
		ArrayList<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		for(JSONRegionItem item : list.getItems())
		{
			Cursor cursor = null;
			try
			{
				// Region ids are looked up across all countries, so a region id already stored
				// under another country is skipped.
				cursor = db.querySelection(regionTable, new String[]{BON.getResString(R.string.db_colname_id), BON.getResString(R.string.db_colname_regionId)}, BON.getResString(R.string.db_colname_regionId) + " = " + item.getId());
				if(!cursor.moveToFirst())
				{
					ContentValues contentValues = new ContentValues();
					contentValues.put(BON.getResString(R.string.db_colname_regionId), item.getId());
					contentValues.put(BON.getResString(R.string.db_colname_countryId), countryId);
					contentValues.put(BON.getResString(R.string.db_colname_name), item.getName());
					contentValues.put(BON.getResString(R.string.db_colname_abbrev), item.getAbbreviation());
					contentValuesList.add(contentValues);
				}
			}
			finally
			{
				if(cursor != null)
				{
					try
					{
						cursor.close();
					}catch(Exception e){}
				}
			}
		}
		db.insertAll(regionTable, contentValuesList);
	}
	
	/**
	 * Removes every row of the country table; ClearTablesTask calls it together with clearRegions.
	 */
	final void clearCountries()
	{
		Database db = getDatabase();
		db.deleteAll(countryTable);
	}
	
	final void clearRegions()
	{
		Database db = getDatabase();
		db.deleteAll(regionTable);
	}
	
	/**
	 * Returns every stored country, or an empty list (never null) when none are stored. Each row
	 * becomes a JSONCountryItem built on an empty JSONObject and filled through setters, with
	 * countryId, not the local row id, as its id.
	 */
	public ArrayList<JSONCountryItem> getCountries()
	{
		Database db = getDatabase();
		ArrayList<JSONCountryItem> countryList = new ArrayList<JSONCountryItem>();
		Cursor cursor = null;
		try
		{
			// Runs before the query, so anything upgradeVersion does with clearTablesTask takes
			// effect before rows are read.
			upgradeVersion(BON.getVersionCode(), clearTablesTask);
			cursor = db.queryDistinct(true, countryTable, new String[]{BON.getResString(R.string.db_colname_id), BON.getResString(R.string.db_colname_countryId), BON.getResString(R.string.db_colname_isoA2), BON.getResString(R.string.db_colname_isNumericPostalCode), BON.getResString(R.string.db_colname_name)}, BON.getResString(R.string.db_colname_name), BON.getResString(R.string.db_colname_id));
			// moveToFirst returns false on an empty result, which leaves the list empty instead of
			// entering the do-while.
			if(cursor.moveToFirst())
			{
				do
				{
					JSONCountryItem item = new JSONCountryItem(new JSONObject());
					item.setId(cursor.getLong(cursor.getColumnIndex(BON.getResString(R.string.db_colname_countryId))));
					item.setName(cursor.getString(cursor.getColumnIndex(BON.getResString(R.string.db_colname_name))));
					item.setIsoA2(cursor.getString(cursor.getColumnIndex(BON.getResString(R.string.db_colname_isoA2))));
					item.setNumericPostalCode(cursor.getInt(cursor.getColumnIndex(BON.getResString(R.string.db_colname_isNumericPostalCode))) > 0);
					countryList.add(item);
				}while(cursor.moveToNext());
			}
		}
		finally
		{
			if(cursor != null)
			{
				try
				{
					cursor.close();
				}catch(Exception e){}
			}
		}
		return countryList;
	}
	
	/**
	 * Looks up one country by its countryId and returns null when no row matches; if several rows
	 * match, only the first is used.
	 */
	public JSONCountryItem getCountry(int countryId)
	{
		Database db = getDatabase();
		JSONCountryItem item = null;
		Cursor cursor = null;
		try
		{
			upgradeVersion(BON.getVersionCode(), clearTablesTask);
			cursor = db.querySelection(countryTable, new String[]{BON.getResString(R.string.db_colname_id), BON.getResString(R.string.db_colname_countryId), BON.getResString(R.string.db_colname_isoA2), BON.getResString(R.string.db_colname_isNumericPostalCode), BON.getResString(R.string.db_colname_name)}, BON.getResString(R.string.db_colname_countryId) + " = " + countryId);
			if(cursor.moveToFirst())
			{
				item = new JSONCountryItem(new JSONObject());
				item.setId(cursor.getLong(cursor.getColumnIndex(BON.getResString(R.string.db_colname_countryId))));
				item.setName(cursor.getString(cursor.getColumnIndex(BON.getResString(R.string.db_colname_name))));
				item.setIsoA2(cursor.getString(cursor.getColumnIndex(BON.getResString(R.string.db_colname_isoA2))));
				item.setNumericPostalCode(cursor.getInt(cursor.getColumnIndex(BON.getResString(R.string.db_colname_isNumericPostalCode))) > 0);
			}
		}
		finally
		{
			if(cursor != null)
			{
				try
				{
					cursor.close();
				}catch(Exception e){}
			}
		}
		return item;
	}
	
	/**
	 * Returns the stored regions whose countryId equals the argument, as JSONRegionItems carrying
	 * regionId, name and abbreviation. The list is empty, not null, when nothing is cached for
	 * that country, and UserSearchAdapter2 treats that as the signal to load regions.
	 */
	public ArrayList<JSONRegionItem> getRegions(int countryId)
	{
		Database db = getDatabase();
		ArrayList<JSONRegionItem> regionList = new ArrayList<JSONRegionItem>();
		Cursor cursor = null;
		try
		{
			upgradeVersion(BON.getVersionCode(), clearTablesTask);
			cursor = db.queryDistinctOrdered(true, regionTable, new String[]{BON.getResString(R.string.db_colname_id), BON.getResString(R.string.db_colname_regionId), BON.getResString(R.string.db_colname_countryId), BON.getResString(R.string.db_colname_abbrev), BON.getResString(R.string.db_colname_name)}, BON.getResString(R.string.db_colname_countryId) + " = " + countryId, BON.getResString(R.string.db_colname_name), BON.getResString(R.string.db_colname_id));
			if(cursor.moveToFirst())
			{
				do
				{
					JSONRegionItem item = new JSONRegionItem(new JSONObject());
					item.setId(cursor.getLong(cursor.getColumnIndex(BON.getResString(R.string.db_colname_regionId))));
					item.setName(cursor.getString(cursor.getColumnIndex(BON.getResString(R.string.db_colname_name))));
					item.setAbbreviation(cursor.getString(cursor.getColumnIndex(BON.getResString(R.string.db_colname_abbrev))));
					regionList.add(item);
				}while(cursor.moveToNext());
			}
		}
		finally
		{
			if(cursor != null)
			{
				try
				{
					cursor.close();
				}catch(Exception e){}
			}
		}
		return regionList;
	}
	
	/**
	 * Finds a region by its regionId across all countries and returns null when none is stored.
	 */
	public JSONRegionItem getRegion(int regionId)
	{
		Database db = getDatabase();
		JSONRegionItem item = null;
		Cursor cursor = null;
		try
		{
			upgradeVersion(BON.getVersionCode(), clearTablesTask);
			cursor = db.querySelection(regionTable, new String[]{BON.getResString(R.string.db_colname_id), BON.getResString(R.string.db_colname_regionId), BON.getResString(R.string.db_colname_countryId), BON.getResString(R.string.db_colname_abbrev), BON.getResString(R.string.db_colname_name)}, BON.getResString(R.string.db_colname_regionId) + " = " + regionId);
			if(cursor.moveToFirst())
			{
				item = new JSONRegionItem(new JSONObject());
				item.setId(cursor.getLong(cursor.getColumnIndex(BON.getResString(R.string.db_colname_regionId))));
				item.setName(cursor.getString(cursor.getColumnIndex(BON.getResString(R.string.db_colname_name))));
				item.setAbbreviation(cursor.getString(cursor.getColumnIndex(BON.getResString(R.string.db_colname_abbrev))));
			}
		}
		finally
		{
			if(cursor != null)
			{
				try
				{
					cursor.close();
				}catch(Exception e){}
			}
		}
		return item;
	}
	
	/**
	 * Maps an exact country name to its countryId, bound as a query argument so the name needs no
	 * quoting. When no row matches it returns 221, the same country id UserSearchAdapter2 loads
	 * regions for by default.
	 */
	public int getCountryId(String countryName)
	{
		Database db = getDatabase();
		int countryId = 221;
		Cursor cursor = null;
		try
		{
			cursor = db.queryWithArgs(countryTable, new String[]{BON.getResString(R.string.db_colname_countryId), BON.getResString(R.string.db_colname_name)}, BON.getResString(R.string.db_colname_name) + " =?", new String[]{countryName});
			if(cursor.moveToFirst())
			{
				// If two countries share a name, only the first row the cursor returns counts.
				countryId = cursor.getInt(cursor.getColumnIndex(BON.getResString(R.string.db_colname_countryId)));
			}
		}
		finally
		{
			if(cursor != null)
			{
				try
				{
					cursor.close();
				}catch(Exception e){}
			}
		}
		return countryId;
	}
	
	/**
	 * Joins the region and country tables on countryId to find the name of the country that holds
	 * the region. Returns null when the region is unknown or its country has no row.
	 */
	public String getCountryNameForRegion(int regionId)
	{
		String name = null;
		Database db = getDatabase();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery("SELECT " + countryTable + "." + BON.getResString(R.string.db_colname_countryId) + ", " + countryTable + "." + BON.getResString(R.string.db_colname_name) + " FROM " + countryTable + ", " + regionTable + " WHERE " + regionTable + "." + BON.getResString(R.string.db_colname_regionId) + " = " + regionId + " AND " + regionTable + "." + BON.getResString(R.string.db_colname_countryId) + " = " + countryTable + "." + BON.getResString(R.string.db_colname_countryId), null);
			if(cursor.moveToFirst())
			{
				name = cursor.getString(cursor.getColumnIndex(BON.getResString(R.string.db_colname_name)));
			}
		}
		finally
		{
			if(cursor != null)
			{
				try
				{
					cursor.close();
				}catch(Exception e){}
			}
		}
		return name;
	}
	
	/**
	 * Works like getCountryId but for regions, returning -1 when no region has exactly that name.
	 * With duplicate names, including across countries, whichever row the cursor returns first
	 * wins.
	 */
	public int getRegionId(String regionName)
	{
		Database db = getDatabase();
		int regionId = -1;
		Cursor cursor = null;
		try
		{
			cursor = db.queryWithArgs(regionTable, new String[]{BON.getResString(R.string.db_colname_regionId), BON.getResString(R.string.db_colname_name)}, BON.getResString(R.string.db_colname_name) + " =?", new String[]{regionName});
			if(cursor.moveToFirst())
			{
				regionId = cursor.getInt(cursor.getColumnIndex(BON.getResString(R.string.db_colname_regionId)));
			}
		}
		finally
		{
			if(cursor != null)
			{
				try
				{
					cursor.close();
				}catch(Exception e){}
			}
		}
		return regionId;
	}
}
