/*
 * Stand-in for Google Analytics v4: a tracker. It keeps the values set on it and adds them to
 * each hit, which it writes to the log instead of sending.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> values = new HashMap<String, String>();

	Tracker(String trackingId) {
		values.put("&tid", trackingId);
	}

	public void set(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	/** No advertising id is read by the stand-in. */
	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(values);
		hit.putAll(params);
		Log.v("GAv4", "hit " + hit);
	}
}
