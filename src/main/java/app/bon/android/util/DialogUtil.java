/*
 * Static helpers over FileStore that supply the application context from BON, so callers can read
 * and write named files and JSON values without holding a Context.
 */
package app.bon.android.util;

import chat.android.BON;
import app.util.FileStore;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtil extends FileStore {
	public static void saveText(String text, String fileName) {
		writeString(BON.getContext(), text, fileName);
	}

	public static JSONObject loadJson(String fileName) {
		return readJson(BON.getContext(), fileName);
	}

	/**
	 * Any JSONException from readLong reaches the caller, who must handle it.
	 */
	public static long getLong(String fileName, String key) throws JSONException {
		return readLong(BON.getContext(), fileName, key);
	}

	/**
	 * The two-argument call matches FileStore's Context overload, not this method, so it does not
	 * recurse.
	 */
	public static boolean fileExists(String fileName) {
		return fileExists(BON.getContext(), fileName);
	}

	public static void saveBoolean(String fileName, String key, boolean value) {
		putBoolean(BON.getContext(), fileName, key, value);
	}

	public static void saveJson(String fileName, JSONObject json) {
		writeJson(BON.getContext(), fileName, json);
	}

	/**
	 * As with fileExists, the (Context, String) call goes to the inherited overload.
	 */
	public static void deleteFile(String fileName) {
		deleteFile(BON.getContext(), fileName);
	}
}
