/*
 * Keeps a per-user SQLite store with three tables: outgoing message payloads, pong hashes with
 * expiry times, and a log of push registration outcomes. It also drives the resend of flagged
 * messages. A send is recorded as an unsent row with resend 0, and callers flag it through
 * setResendById or setResendByJson. processPending later prunes old rows and checks for a valid
 * pong. It then either re-sends every flagged MESSAGE row with that hash or starts a RequestPong
 * task. Rows are matched either by numeric id or by their exact stored JSON text.
 */
package chat.android;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

import app.android.json.JSONPushResultLegacy;
import mpp.bon.android.message.MessageComposeActivity;
import mpp.bon.android.message.MessageComposeActivity.RecipientsMap;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.util.TimeUtils;
import app.util.tls.Database;
import app.util.tls.DatabaseHelper;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method reaches SQLite through the Database wrapper returned by the inherited getDatabase.
 */
public class SendingDBHelper extends DatabaseHelper {
	/**
	 * Used by processPending to send messages and by RequestPong when reporting crashes.
	 */
	Context context;
	private static final String pongTable = BON
			.getResString(R.string.db_tblname_pong);
	private static final String sendingTable = BON
			.getResString(R.string.db_tblname_sending);
	private static final String gcmStatusTable = BON
			.getResString(R.string.db_tblname_gcm_status);

	/**
	 * valid is a 1/0 flag, and expires is compared against Date.getTime, so it holds epoch
	 * milliseconds.
	 */
	private static final String pongTableSql = "CREATE TABLE " + pongTable
			+ " (" + BON.getResString(R.string.db_colname_id)
			+ " INTEGER PRIMARY KEY, "
			+ BON.getResString(R.string.db_colname_hash) + " TEXT, "
			+ BON.getResString(R.string.db_colname_expires)
			+ " INTEGER, "
			+ BON.getResString(R.string.db_colname_numUses)
			+ " INTEGER, "
			+ BON.getResString(R.string.db_colname_valid) + " INTEGER);";

	/**
	 * isSent is 0 or 1. resend is 0 for a new row, positive once a row is queued for resend, and
	 * -1 once pruneSending has declared it dead.
	 */
	private static final String sendingTableSql = "CREATE TABLE "
			+ sendingTable
			+ " ("
			+ BON.getResString(R.string.db_colname_id)
			+ " INTEGER PRIMARY KEY, "
			+ BON.getResString(R.string.db_colname_json)
			+ " TEXT, "
			+ BON.getResString(R.string.db_colname_isSent)
			+ " INTEGER, "
			+ BON.getResString(R.string.db_colname_timestamp)
			+ " INTEGER, "
			+ BON.getResString(R.string.db_colname_timestamp_string)
			+ " TEXT, "
			+ BON.getResString(R.string.db_colname_type)
			+ " TEXT, "
			+ BON.getResString(R.string.db_colname_resend)
			+ " INTEGER, "
			+ BON.getResString(R.string.db_colname_regId)
			+ " TEXT, "
			+ BON.getResString(R.string.db_colname_version)
			+ " TEXT, "
			+ BON.getResString(R.string.db_colname_failureReason)
			+ " TEXT);";

	/**
	 * The log is capped near 100 rows by trimGcmStatus.
	 */
	private static final String gcmStatusTableSql = "CREATE TABLE "
			+ gcmStatusTable + " (" + BON.getResString(R.string.db_colname_id)
			+ " INTEGER PRIMARY KEY, "
			+ BON.getResString(R.string.db_colname_timestamp) + " INTEGER, "
			+ BON.getResString(R.string.db_colname_timestamp_string) + " TEXT, "
			+ BON.getResString(R.string.db_colname_deviceId)
			+ " TEXT, "
			+ BON.getResString(R.string.db_colname_regId)
			+ " TEXT, "
			+ BON.getResString(R.string.db_colname_action)
			+ " TEXT, "
			+ BON.getResString(R.string.db_colname_errId)
			+ " TEXT, "
			+ BON.getResString(R.string.db_colname_errStr)
			+ " TEXT);";

	/**
	 * The database file name includes the session user id, so each user gets a separate store.
	 * Version 4 makes older files pass through onUpgrade.
	 */
	public SendingDBHelper(Context context) {
		super(context, BON.getSessionUserId()
				+ "_"
				+ BON
						.getResString(R.string.db_dbname_pinging_suffix),
						null, 4);
		this.context = context;
	}

	/**
	 * A fresh database gets all three tables at the latest schema, so onUpgrade never runs for it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(pongTableSql);
		db.execSQL(sendingTableSql);
		db.execSQL(gcmStatusTableSql);
	}


	// Method is called during an upgrade of the database,
	// e.g. if you increase the database version.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The cases have no break so that each upgrade falls through to every later step. For
		// example, a version 1 file adds failureReason, then version and timestamp_string, then
		// creates the status table. A version 3 file only creates the status table.
		switch (oldVersion) {
		case 1:
			db.execSQL("ALTER TABLE " + sendingTable + " ADD COLUMN "
					+ BON.getResString(R.string.db_colname_failureReason)
					+ " TEXT");
		case 2:
			db.execSQL("ALTER TABLE " + sendingTable + " ADD COLUMN "
					+ BON.getResString(R.string.db_colname_version)
					+ " TEXT");
			db.execSQL("ALTER TABLE " + sendingTable + " ADD COLUMN "
					+ BON.getResString(R.string.db_colname_timestamp_string)
					+ " TEXT");
	
		case 3:
			db.execSQL(gcmStatusTableSql);
		}


	}

	/**
	 * A new pong starts valid with zero uses. expireAndCheckPong later invalidates it by comparing
	 * expires to the current time.
	 */
	public void insertPong(String hash, long expires) {
		Database db = this.getDatabase();
		ContentValues values = new ContentValues();
		values.put(BON.getResString(R.string.db_colname_hash), hash);
		values.put(BON.getResString(R.string.db_colname_expires), expires);
		values.put(BON.getResString(R.string.db_colname_numUses), 0);
		values.put(BON.getResString(R.string.db_colname_valid), 1);
		db.insert(pongTable, values);
	}

	/**
	 * Both timestamp columns come from the same instant. The row starts with resend 0 and isSent
	 * 0, so queryUnsent and hasPendingResend ignore it until resend is set positive. Returns the
	 * id produced by the insert.
	 */
	private long insertSendingRecord(String typeName, String regId, String body) {
		Database db = this.getDatabase();
		long timeStamp = new Date().getTime();
		String timestampString = formatDateTime(timeStamp);
		ContentValues values = new ContentValues();
		values.put(BON.getResString(R.string.db_colname_type), typeName);
		values.put(BON.getResString(R.string.db_colname_regId), regId);
		values.put(BON.getResString(R.string.db_colname_json), body);

		values.put(BON.getResString(R.string.db_colname_resend), 0);
		values.put(BON.getResString(R.string.db_colname_isSent), 0);
		values.put(BON.getResString(R.string.db_colname_timestamp), timeStamp);
		values.put(BON.getResString(R.string.db_colname_timestamp_string), timestampString);
		values.put(BON.getResString(R.string.db_colname_version),
				BON.getVersionName());
		return db.insert(sendingTable, values);

	}

	/**
	 * Stores the enum constant's name, which processPending turns back into a MessageKind with
	 * valueOf.
	 */
	public long insertSendingByType(MessageKind k, String regId, String body) {
		return insertSendingRecord(k.name(), regId, body);


	}
	/**
	 * Trims before inserting, so the log holds at most 100 rows afterwards. Recognised error codes
	 * are copied into errStr. A null or unrecognised errId gives "UNKNOWN", while the raw errId is
	 * still stored.
	 */
	public void logGcmStatus(String action, String errId){
		Database db = this.getDatabase();
		trimGcmStatus();
	
		long timeStamp = new Date().getTime();
		String timestampString = formatDateTime(timeStamp);
		String errStr = "UNKNOWN";
		
		if(errId != null && (errId.equals("SERVICE_NOT_AVAILABLE") || errId == "SERVICE_NOT_AVAILABLE")){
			errStr = "SERVICE_NOT_AVAILABLE";
		}
		else if(errId != null && (errId.equals("ACCOUNT_MISSING")  || errId == "ACCOUNT_MISSING")){
			errStr = "ACCOUNT_MISSING";
		}
		else if(errId != null && (errId.equals("AUTHENTICATION_FAILED") || errId == "AUTHENTICATION_FAILED")){
			errStr = "AUTHENTICATION_FAILED";
		}
		else if(errId != null && (errId.equals("INVALID_SENDER") || errId == "INVALID_SENDER")){
			errStr = "INVALID_SENDER";
		}
		else if(errId != null && (errId.equals("PHONE_REGISTRATION_ERROR") || errId == "PHONE_REGISTRATION_ERROR")){
			errStr = "PHONE_REGISTRATION_ERROR";
		}
		else if(errId != null && (errId.equals("INVALID_PARAMETERS") || errId == "INVALID_PARAMETERS")){
			errStr = "INVALID_PARAMETERS";
		}
		
		ContentValues v = new ContentValues();
		v.put(BON.getResString(R.string.db_colname_timestamp), timeStamp);
		v.put(BON.getResString(R.string.db_colname_timestamp_string), timestampString);
		// The deviceId column receives BON's registration id, and the regId column receives the
		// GCM token.
		v.put(BON.getResString(R.string.db_colname_deviceId), BON.getRegistrationId());
		
		v.put(BON.getResString(R.string.db_colname_regId), BON.getGcmToken());
		v.put(BON.getResString(R.string.db_colname_action), action);
		v.put(BON.getResString(R.string.db_colname_errId), errId);
		v.put(BON.getResString(R.string.db_colname_errStr), errStr);
	
		db.insert(gcmStatusTable, v);
		
		
	}
	public void markSent(long id) {
		Database db = this.getDatabase();
		ContentValues v = new ContentValues();
		v.put(BON.getResString(R.string.db_colname_isSent), 1);
		db.update(sendingTable, v, BON.getResString(R.string.db_colname_id)
				+ " = " + id, null);
	}

	/**
	 * Updates every row whose stored JSON text is exactly equal. A payload that differs only in
	 * key order or spacing matches nothing.
	 */
	public void markSentByJson(String json) {
		Database db = this.getDatabase();
		ContentValues v = new ContentValues();
		v.put(BON.getResString(R.string.db_colname_isSent), 1);
		db.update(sendingTable, v, BON.getResString(R.string.db_colname_json)
				+ " =?", new String[] { json });
	}

	public long splitPartialRecipients(long id, ArrayList<Long> successIds) {
		/*
		 * Splits the record's recipients into two new records: the ones whose
		 * user id is in successIds go into a record that is marked sent,
		 * the others into an unsent record whose id is returned. The original
		 * record is flagged for resend with a partial failure reason. On any
		 * error the given id is returned.
		 */
		Cursor res = null;
		long retId = id;
		JSONObject undeliveredJson;
		JSONObject json;
		String type, regId;
		try {
			// queryUnsentById returns only rows with isSent 0 and resend above 0. For a row not
			// yet flagged, the cursor is empty and getString throws. The id is then returned
			// unchanged and nothing is inserted.
			res = queryUnsentById(id);
			res.moveToFirst();
			type = res.getString(res.getColumnIndex(BON
					.getResString(R.string.db_colname_type)));
			regId = res.getString(res.getColumnIndex(BON
					.getResString(R.string.db_colname_regId)));
			json = new JSONObject(res.getString(res
					.getColumnIndex(BON
							.getResString(R.string.db_colname_json))));
			JSONArray allRecips =  json.optJSONArray(BON
					.getResString(R.string.json_recipient));
			JSONArray undeliveredRecips = new JSONArray();
			JSONArray deliveredRecips = new JSONArray();
			// The loop runs backwards, so both arrays come out in reverse order. Example: userIds
			// 5, 7, 9 with successIds [7] give delivered [7] and undelivered [9, 5]. A recipient
			// without a userId reads as -1, and entries that are not objects are dropped.
			for (int i = allRecips.length() - 1; i >= 0; i--) {
				JSONObject recip =  allRecips.optJSONObject(i);
				if (recip != null && successIds.contains(recip.optLong(BON.getResString(R.string.json_userId), -1)))
					deliveredRecips.put(recip);
				else if(recip != null)
					undeliveredRecips.put(recip);
			}
			// Each split payload is rebuilt from the text, so it keeps every other key of the
			// original and shares no objects with it.
			JSONObject deliveredJson = new JSONObject(json.toString());
			deliveredJson.remove(BON
					.getResString(R.string.json_recipient));
			deliveredJson.put(BON.getResString(R.string.json_recipient),
					deliveredRecips);
			undeliveredJson = new JSONObject(json.toString());
			undeliveredJson.remove(BON
					.getResString(R.string.json_recipient));
			undeliveredJson.put(
					BON.getResString(R.string.json_recipient),
					undeliveredRecips);
			markSent(insertSendingRecord(type, regId,
					deliveredJson.toString()));
			// The new undelivered row starts with resend 0, so processPending skips it until a
			// caller flags it.
			retId = insertSendingRecord(type, regId, undeliveredJson.toString());
			setResendById(id, 1);
			setFailureReasonById(id, "PARTIAL_FAILURE");
		} catch (Exception e) {
		} finally {
			// res is null when the query itself failed; the inner catch absorbs the resulting
			// exception.
			try{
				res.close();
			}catch(Exception e){}
		}
		return retId;

	}

	
	/**
	 * A positive value queues the row for processPending. pruneSending later sets rows still at 1
	 * to -1 once they expire.
	 */
	public void setResendById(long id, int resend) {
		Database db = this.getDatabase();
		ContentValues v = new ContentValues();
		v.put(BON.getResString(R.string.db_colname_resend), resend);
		db.update(sendingTable, v, BON.getResString(R.string.db_colname_id)
				+ " = " + id, null);
	}

	public void setResendByJson(String json, int resend) {

		Database db = this.getDatabase();
		ContentValues v = new ContentValues();
		v.put(BON.getResString(R.string.db_colname_resend), resend);
		db.update(sendingTable, v, BON.getResString(R.string.db_colname_json)
				+ " =?", new String[] { json });
	}

	/**
	 * Returns -1 when no row has this id; -1 is also the value pruneSending stores for dead rows.
	 * Query exceptions propagate after the cursor is closed.
	 */
	public int getResendById(long id) {
		Cursor res=null;
		Database db = this.getDatabase();
		try{
		res = db.querySelection(sendingTable, new String[] {
				BON.getResString(R.string.db_colname_id),
				BON.getResString(R.string.db_colname_resend) }, BON
				.getResString(R.string.db_colname_id) + " = " + id);
		if (res.moveToFirst()) {
			return res.getInt(res.getColumnIndex(BON
					.getResString(R.string.db_colname_resend)));
		}
		}
		finally{
			try{
				res.close();
			}catch(Exception e){}
		}
		return -1;
	}

	/**
	 * Matches on the exact JSON text; if several rows match, the first row the cursor returns
	 * decides the result.
	 */
	public int getResendByJson(String json) {
		Cursor res=null;
		Database db = this.getDatabase();
		try {
		res = db.queryWithArgs(sendingTable, new String[] {
				BON.getResString(R.string.db_colname_json),
				BON.getResString(R.string.db_colname_resend) }, BON
				.getResString(R.string.db_colname_json) + " =?",
				new String[] { json });
		if (res.moveToFirst()) {
			return res.getInt(res.getColumnIndex(BON
					.getResString(R.string.db_colname_resend)));
		}}
		finally{
			try{
				res.close();
			}catch(Exception e){}
		}
		return -1;
	}
	/**
	 * Keeps the 99 ids with the newest timestamps and deletes the rest. Because logGcmStatus calls
	 * this before inserting, the table never exceeds 100 rows afterwards. On an empty table it
	 * deletes nothing.
	 */
	public void trimGcmStatus(){
		Database db = this.getDatabase();
		String statement = BON.getResString(R.string.db_colname_id)
				+ " NOT IN (SELECT "
				+ BON.getResString(R.string.db_colname_id) + " FROM "
				+ gcmStatusTable + " ORDER BY "
				+ BON.getResString(R.string.db_colname_timestamp) + " DESC LIMIT "
				+ 99 + ")";

		db.deleteWhere(gcmStatusTable, statement);
		
		
	}

	/**
	 * A row survives if it is among the 99 newest or is still unsent, so unsent rows are never
	 * deleted here. Example: with 150 rows, 30 of them unsent, the 99 newest stay along with every
	 * unsent row among the older 51.
	 */
	public void pruneSending() {
		
		Database db = this.getDatabase();
		String statement = BON.getResString(R.string.db_colname_id)
				+ " NOT IN (SELECT "
				+ BON.getResString(R.string.db_colname_id) + " FROM "
				+ sendingTable + " WHERE "
				+ BON.getResString(R.string.db_colname_id) + " IN "
				+ "(SELECT " + BON.getResString(R.string.db_colname_id)
				+ " FROM " + sendingTable + " ORDER BY "
				+ BON.getResString(R.string.db_colname_timestamp) + " DESC LIMIT "
				+ 99 + ")" + " OR "
				+ BON.getResString(R.string.db_colname_isSent) + " < 1)";

		db.deleteWhere(sendingTable, statement);
		
		// mark the stale, outstanding messages as "dead"
		ContentValues v = new ContentValues();
		v.put(BON.getResString(R.string.db_colname_resend),
				-1);
		// Only rows flagged exactly 1 whose timestamp is at least def_sending_expire_ms old
		// change. At -1 they drop out of hasPendingResend and queryUnsent.
		db.update(
				sendingTable,
				v,
				BON.getResString(R.string.db_colname_timestamp)
						+ " <= "
						+ (new Date().getTime() - BON
								.getIntegerRes(R.integer.def_sending_expire_ms))
						+ " AND "
						+ BON.getResString(R.string.db_colname_resend)
						+ " = 1", null);
	}

	/**
	 * Rows with resend 0 (not flagged) or -1 (dead) do not count.
	 */
	public boolean hasPendingResend() {
		Cursor res=null;
		Database db = this.getDatabase();
		
		try {
		    res = db.querySelection(sendingTable, new String[] {
				BON.getResString(R.string.db_colname_isSent),
				BON.getResString(R.string.db_colname_resend) },
				BON.getResString(R.string.db_colname_isSent)
						+ " = 0 AND "
						+ BON.getResString(R.string.db_colname_resend)
						+ " > 0");
		if (res.moveToFirst()) {
			return true;
		}
		}
		finally{
			try{
				res.close();
			}catch(Exception e){}
		}
		return false;
	}

	/**
	 * The first pass invalidates rows whose expiry is already past or more than one hour ahead.
	 * Example: at now = 1,000,000, expiries 999,000 and 4,600,001 are invalidated, while 2,000,000
	 * stays valid. An empty table returns false before the second query, and any exception returns
	 * false.
	 */
	public boolean expireAndCheckPong() {
		// returns true if there are any valid (unexpired pongs)
		boolean ret = false;
		Cursor res=null;
		Database db = this.getDatabase();
		try{
		res = db.query(
				pongTable,
				new String[] {
						BON.getResString(R.string.db_colname_expires),
						BON.getResString(R.string.db_colname_valid),
						BON.getResString(R.string.db_colname_id) });
		if (res.moveToFirst()) {
			do {
				// Recomputed for each row, so a long scan measures against the current time.
				Date oneHourFromNow = TimeUtils.addHours(new Date(), 1);
				long expires = res.getLong(res.getColumnIndex(BON
						.getResString(R.string.db_colname_expires)));

				if (expires <= (new Date().getTime())
						|| expires > oneHourFromNow.getTime()) {
					if (res.getInt(res.getColumnIndex(BON
							.getResString(R.string.db_colname_valid))) > 0) {
						ContentValues v = new ContentValues();
						v.put(BON.getResString(R.string.db_colname_valid),
								0);
						db.update(
								pongTable,
								v,
								BON
										.getResString(R.string.db_colname_id)
										+ " = "
										+ res.getInt(res.getColumnIndex(BON
												.getResString(R.string.db_colname_id))),
								null);
					}
				}
			} while (res.moveToNext());
		} else {
			return ret;
		}
		// Closes the first cursor before the variable is reused; the finally block closes the
		// second one.
		res.close();
		res = db.querySelection(pongTable, new String[] { BON
				.getResString(R.string.db_colname_valid) }, BON
				.getResString(R.string.db_colname_valid) + " = 1");
		if (res.moveToFirst()) {
			ret = true;
		}
		}
		catch(Exception e){
		}
		finally{
			try{
				res.close();
			}catch(Exception e){}
		}
		return ret;
	}
	/**
	 * True when any unsent row is newer than def_pinging_ms, whatever its resend value.
	 */
	public boolean hasRecentUnsent(){
		
		Cursor res=null;
		Database db = this.getDatabase();
		try{
		res = db.querySelection(sendingTable, new String[] {
				BON.getResString(R.string.db_colname_timestamp),
				BON.getResString(R.string.db_colname_isSent) },
				BON.getResString(R.string.db_colname_timestamp)+" >= "+(new Date().getTime()-BON.getIntegerRes(R.integer.def_pinging_ms))+" AND "
						+ BON.getResString(R.string.db_colname_isSent)
				+ " = 0");
		return res.moveToFirst();
		}
		finally{
			try{
				res.close();
			}catch(Exception e){}
		}
	}

	/**
	 * Returns the hash of the first valid row the cursor yields, with no ordering, or null if none
	 * exists or reading fails.
	 */
	public String getValidHash() {
		String ret = null;
		Database db = this.getDatabase();
		Cursor res = db.querySelection(pongTable, new String[] {
				BON.getResString(R.string.db_colname_valid),
				BON.getResString(R.string.db_colname_hash) }, BON
				.getResString(R.string.db_colname_valid) + " = 1");
		try{
		if (res.moveToFirst()) {
			ret = res.getString(res.getColumnIndex(BON
					.getResString(R.string.db_colname_hash)));
		}
		}
		catch(Exception e){
		}
		finally{
			try{
				res.close();
			}catch(Exception e){}
		}
		return ret;
	}

	/*
	 * type, json, isSent, id, resend, regId
	 */
	private Cursor queryUnsent(long id, boolean includeDead) {

		// Always filters isSent = 0. An id of -1 means any id. includeDead false adds resend > 0,
		// which excludes new rows (0) and dead rows (-1). Returns null if the query throws.
		Database db = this.getDatabase();
		Cursor res = null;
		
		
			try {
				res = db.querySelection(
					sendingTable,
					new String[] {
							BON.getResString(R.string.db_colname_type),
							BON.getResString(R.string.db_colname_json),
							BON.getResString(R.string.db_colname_isSent),
							BON.getResString(R.string.db_colname_id),
							BON.getResString(R.string.db_colname_resend),
							BON.getResString(R.string.db_colname_regId) },
					BON.getResString(R.string.db_colname_isSent)
							+ " = 0 "
							+ ((id != -1) ? (" AND "
									+ BON
											.getResString(R.string.db_colname_id)
									+ " = " + id) : "")
							+ (includeDead ? "" : (" AND "
									+ BON
											.getResString(R.string.db_colname_resend) + " > 0")));
			} catch (Exception e) {
			}
	
		return res;
	}

	/**
	 * Passes -1, so every unsent row with resend above 0 is returned.
	 */
	public Cursor queryAllUnsent() {
		return queryUnsentById(-1);
	}

	public Cursor queryUnsentById(long id) {
		return queryUnsent(id, false);
	}

	public void setFailureReasonById(long id, String reason) {

		Database db = this.getDatabase();
		ContentValues v = new ContentValues();
		v.put(BON.getResString(R.string.db_colname_failureReason), reason);
		db.update(sendingTable, v, BON.getResString(R.string.db_colname_id)
				+ " = " + id, null);
	}

	public void setFailureReasonByJson(String json, String reason) {
		Database db = this.getDatabase();
		ContentValues v = new ContentValues();
		v.put(BON.getResString(R.string.db_colname_failureReason), reason);
		db.update(sendingTable, v, BON.getResString(R.string.db_colname_json)
				+ " =?", new String[] { json });
	}

	/**
	 * Pruning first ensures that expired rows are already marked dead before hasPendingResend
	 * checks for work. The hash is read once and used for every row in this pass.
	 */
	public void processPending() {
		pruneSending();
		if (this.hasPendingResend()) {
			if (this.expireAndCheckPong()) {
				String hash = getValidHash();

				Cursor res = this.queryAllUnsent();
				if (res.moveToFirst()) {
					do {
						// Only MESSAGE rows are handled; other kinds fall through the switch
						// unchanged.
						switch (MessageKind.valueOf(res.getString(res
								.getColumnIndex(BON
										.getResString(R.string.db_colname_type))))) {
						case MESSAGE:
							// send msg
							JSONObject msg;
							try {
								msg = new JSONObject(res.getString(res
										.getColumnIndex(BON
												.getResString(R.string.db_colname_json))));
								RecipientsMap recips = MessageComposeActivity.parseRecipients(msg);
								String text = MessageComposeActivity.getMessageText(msg);
								String regId = res
										.getString(res
												.getColumnIndex(BON
														.getResString(R.string.db_colname_regId)));
								long id = res.getInt(res
										.getColumnIndex(BON
												.getResString(R.string.db_colname_id)));
							
									MessageComposeActivity.doSendMessage(this.context, recips, text, hash, regId, id);
								
							} catch (Exception e) {
								// A failure on one row is reported, and the loop moves on to the
								// next row.
								BONErrorHandler.reportError(
										Thread.currentThread(), e);

							}

							break;

						}
					} while (res.moveToNext());
				}
				res.close();
			} else {
				// The pong request runs with the current activity: a task without one is cancelled.
				new RequestPong(BON.getCurrentActivity()).execute();
		
			}
		}
	}

	/**
	 * Retries go through createClone, which builds a fresh task with the copy constructor, because
	 * a finished task is not re-run.
	 */
	public class RequestPong extends RetryableTask<Integer, Result<BONResponse>> {

		@Override
		protected Result<BONResponse> doInBackground(Void... params) {
			return fetchPong(params);
		}

		@Override
		protected void onPostExecute(Result<BONResponse> res) {
			handleResult(res);
		}

		/**
		 * An exception from pingPush is wrapped in the Result instead of thrown, so handleResult
		 * sees both outcomes.
		 */
		protected Result<BONResponse> fetchPong(Void... params) {

			Result<BONResponse> res;
			try {
				
				res = new Result<BONResponse>(ApiRequests
						.pingPush());
			} catch (Exception error) {
				res = new Result<BONResponse>(error);
			}
			return res;
		}

		protected void handleResult(Result<BONResponse> res) {
			// A cancelled task ignores its result entirely.
			if (!isCancelled()) {
				if (res.hasException()) {
					BONErrorHandler.reportCrash(context,
							Thread.currentThread(), res.getException(),
							getTaskDetailsForErr(res.getValue(), "PostExec$0"));
				} else {
					BONResponse resp = res.getValue();
					if (resp.hasErrors()) {
						// Retries when the last error is retryable and the task still allows it.
						// If every error is retryable but no retry is allowed, it reports "Can't
						// retry". Any other mix of errors produces no report.
						if (resp.isLastErrorRetryable() && isTaskRetryable())
							retryTask(true);
						else if (resp.hasOnlyRetryableErrors())
							BONErrorHandler
							.reportCrash(
									context,
									Thread.currentThread(),
									new IllegalStateException(
											"Can't retry"),
											getTaskDetailsForErr(res.getValue(),
													"PostExec$1"));
					} else {
					
						try {
							JSONPushResultLegacy pushResult = new JSONPushResultLegacy(
									resp.getBody());
							// handle the canonical id change
							if(pushResult.getCanonicalDeviceId() != null && pushResult.getCanonicalDeviceId().length()>0){
								BON.setRegistrationId(pushResult.getCanonicalDeviceId());
							}
							BON.setGcmToken(String.valueOf(pushResult .getRegId()));
							
						} catch (JSONException e) {
							BONErrorHandler.reportCrash(context, Thread.currentThread(), e, getTaskDetailsForErr(res.getValue(), "PostExec$2"));
						}

					}
				}
			}
		}

		public RequestPong(Activity activity) {
			super(activity);
		}

		public RequestPong(RequestPong copy) {
			super(copy);
		}

		@Override
		protected RetryableTask<Integer, Result<BONResponse>> createClone() {
			return new RequestPong(this);
		}

		@Override
		protected JSONObject getTaskDetailsForErr(RequestState resp,
				String suffix) {
			// The prefix makes reports read, for example, "RequestPong.PostExec$1", identifying
			// the branch that failed.
			return super.getTaskDetailsForErr(resp, "RequestPong." + suffix);
		}

	

	
	}

}
