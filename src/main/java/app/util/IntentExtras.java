/*
 * Copies the entries of a JSON object or a map into an Intent's extras. putJsonExtras turns each
 * JSON array into a long array or a list of strings and collects every value in a map. It then
 * passes that map to putMapExtras, which chooses the Intent overload from each value's runtime
 * type.
 */
package app.util;

import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntentExtras {

	protected static void putJsonExtras(final Intent intent, final JSONObject json) {
		if (intent == null || json == null) return;
		final HashMap<String, Object> extras = new HashMap<String, Object>();
		final Iterator<String> i = json.keys();
		while (i.hasNext()) {
			final String key = i.next();
			final Object o = json.opt(key);
			if (o != null && o instanceof JSONArray) {
				final ArrayList<Long> ids = new ArrayList<Long>();
				final ArrayList<String> strings = new ArrayList<String>();
				final JSONArray arr = (JSONArray) o;
				for (int j = 0; j < arr.length(); j++) {
					// An element counts as an id only when optLong reads it as a number above
					// zero; zero, negatives and text go to the string list.
					if (arr.optLong(j, -1) > 0) {
						ids.add(arr.optLong(j));
					} else {
						strings.add(arr.optString(j));
					}
				}
				// Ids take priority over strings: [5, "a"] yields just the ids {5}. An empty array
				// yields null, which putMapExtras skips.
				extras.put(key, ids.size() > 0 ? ListUtils.toLongArray(ids) : strings.size() > 0 ? strings : null);
			} else {
				extras.put(key, json.opt(key));
			}
		}
		if (extras.size() > 0) putMapExtras(intent, extras);
	}

	protected static void putMapExtras(final Intent intent, final HashMap<String, Object> extras) {
		if (intent == null || extras == null) return;
		for (final String key : extras.keySet()) {
			final Object value = extras.get(key);
			if (value == null) {
				continue;
			} else if (value instanceof Boolean) {
				intent.putExtra(key, (Boolean) value);
			} else if (value instanceof Long) {
				intent.putExtra(key, (Long) value);
			} else if (value instanceof long[]) {
				intent.putExtra(key, (long[]) value);
			} else if (value instanceof Integer) {
				intent.putExtra(key, (Integer) value);
			} else if (value instanceof Double) {
				intent.putExtra(key, (Double) value);
			} else if (value instanceof String) {
				intent.putExtra(key, (String) value);
			} else if (value instanceof Parcelable) {
				intent.putExtra(key, (Parcelable) value);
			} else if (value instanceof ArrayList) {
				// An ArrayList matches the Serializable overload of putExtra.
				intent.putExtra(key, (ArrayList<?>) value);
			} else {
				// Any other type, such as a nested JSONObject, ends the copy with an exception;
				// extras put before it stay on the intent.
				throw new IllegalStateException("Unknown Object type : " + value.getClass());
			}
		}
	}

}
