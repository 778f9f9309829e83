package app.util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Boxes and unboxes the id and file arrays that travel as intent extras. A null input (a missing
 * extra) gives an empty result.
 */
public class ListUtils {

	public static ArrayList<Long> toList(long[] values) {
		ArrayList<Long> list = new ArrayList<Long>();
		if (values != null) {
			for (long v : values) {
				list.add(v);
			}
		}
		return list;
	}

	public static ArrayList<Long> toLongList(long[] values) {
		return toList(values);
	}

	public static long[] toLongArray(List<Long> values) {
		if (values == null) {
			return new long[0];
		}
		long[] array = new long[values.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = values.get(i);
		}
		return array;
	}

	public static ArrayList<String> toStringList(String[] values) {
		ArrayList<String> list = new ArrayList<String>();
		if (values != null) {
			for (String v : values) {
				list.add(v);
			}
		}
		return list;
	}

	public static String[] toStringArray(List<String> values) {
		return values == null ? new String[0] : values.toArray(new String[values.size()]);
	}

	public static Uri[] toUriArray(List<Uri> values) {
		return values == null ? new Uri[0] : values.toArray(new Uri[values.size()]);
	}

	/** The uris as strings, read back with getStringArrayExtra. */
	public static String[] toUriStrings(List<Uri> uris) {
		if (uris == null) {
			return new String[0];
		}
		String[] strs = new String[uris.size()];
		for (int i = 0; i < strs.length; i++) {
			strs[i] = String.valueOf(uris.get(i));
		}
		return strs;
	}
}
