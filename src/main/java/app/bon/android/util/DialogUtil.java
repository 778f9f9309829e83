package app.bon.android.util;

import chat.android.BON;
import app.util.FileStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers over FileStore that always use the application context.
 */
public class DialogUtil extends FileStore {
	public static void showDialog(String text, String fileName) {
		// Writes text into fileName; nothing is displayed.
		writeString(BON.getContext(), text, fileName);
	}

	public static JSONObject loadJson(String fileName) {
		return readJson(BON.getContext(), fileName);
	}

	public static long getLong(String fileName, String text) throws JSONException {
		return readLong(BON.getContext(), fileName, text);
	}

	public static boolean hasKey(String fileName) {
		return fileExists(BON.getContext(), fileName);
	}

	public static void showDialog(String fileName, String key, boolean value) {
		// Stores the boolean under key inside fileName.
		putBoolean(BON.getContext(), fileName, key, value);
	}

	public static void saveJson(String fileName, JSONObject json) {
		writeJson(BON.getContext(), fileName, json);
	}

	public static void showError(String fileName) {
		// Deletes fileName; nothing is displayed.
		deleteFile(BON.getContext(), fileName);
	}
}
