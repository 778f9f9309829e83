/*
 * Wraps Google Analytics so callers can send screen views, timing and event hits and can read or
 * set a user id without handling the library's failures. Trackers are created per tracker id and
 * cached in a map, and every hit or user id method finds its tracker through getTracker, where a
 * null id means the first cached tracker. Each of those methods catches and discards any
 * exception, so a missing tracker or bad input silently drops the hit.
 */
package app.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {
	
	/**
	 * Keyed by tracker id; filled by the constructor and then lazily by getTracker for ids first
	 * seen later.
	 */
	private Map<String, com.google.android.gms.analytics.Tracker> trackers = new HashMap<String, com.google.android.gms.analytics.Tracker>();
	
	public AnalyticsTracker(Context ctx, String trackerId, boolean isDebug) {
		com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(ctx);
		if (isDebug) {
			// Dry run keeps hits local instead of sending them, and level 0 is the library's most
			// verbose logging.
			analytics.setDryRun(true);
			analytics.getLogger().setLogLevel(0);
		}
		// With a null id the map starts empty, so every later call that relies on the default
		// tracker finds nothing and is silently skipped.
		if (trackerId != null) {
			trackers.put(trackerId, analytics.newTracker(trackerId));
		}
	}
	
	protected void trackScreen(Context ctx, String name, Map<Integer, String> dims) { trackScreen(ctx, null, name, dims); }
	protected void trackScreen(Context ctx, String trackerId, String name, Map<Integer, String> dims) {
		try {
			com.google.android.gms.analytics.Tracker tracker = getTracker(ctx, trackerId);
			com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder b = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder();
			// A null dims map throws here and the hit is dropped by the catch below.
			for (int p : dims.keySet()) {
				b.setCustomDimension(p, dims.get(p));
			}
			
			// The screen name is set on the tracker only around this one send and cleared
			// afterwards, so later event or timing hits do not inherit it.
			tracker.setScreenName(name);
			tracker.send(b.build());
			tracker.setScreenName(null);
		} catch (Exception ex) {
			
		}
	}
	
	protected void dispatch(Context ctx) {
		com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(ctx);
		analytics.dispatchLocalHits();
	}

	protected void sendTiming(Context ctx, long val, String cat, String name, String label) { sendTiming(ctx, null, val, cat, name, label); }
	protected void sendTiming(Context ctx, String trackerId, long val, String cat, String name, String label) {
		try {
			com.google.android.gms.analytics.Tracker tracker = getTracker(ctx, trackerId);
			com.google.android.gms.analytics.HitBuilders.TimingBuilder b = new com.google.android.gms.analytics.HitBuilders.TimingBuilder();
			b.setCategory(cat);
			b.setVariable(name);
			b.setLabel(label);
			b.setValue(val);
			tracker.send(b.build());
		} catch (Exception ex) {
			
		}
	}
	
	protected void sendEvent(Context ctx, String category, String action, String label) { sendEvent(ctx, null, category, action, label); }
	/**
	 * Supplies an empty dimension map so the loop in the full overload runs zero times.
	 */
	protected void sendEvent(Context ctx, String trackerId, String category, String action, String label) { sendEvent(ctx, trackerId, category, action, label, new HashMap<Integer, String>()); }
	protected void sendEvent(Context ctx, String trackerId, String category, String action, String label, Map<Integer, String> dims) {
		try {
			com.google.android.gms.analytics.Tracker tracker = getTracker(ctx, trackerId);
			com.google.android.gms.analytics.HitBuilders.EventBuilder b = new com.google.android.gms.analytics.HitBuilders.EventBuilder();
			for (int p : dims.keySet()) {
				b.setCustomDimension(p, dims.get(p));
			}
			b.setCategory(category);
			b.setAction(action);
			b.setLabel(label);
			tracker.send(b.build());
		} catch (Exception ex) {
			
		}
	}
	
	protected void setUserId(Context ctx, String userId) { setUserId(ctx, null, userId); }
	protected void setUserId(Context ctx, String trackerId, String userId) {
		try {
			com.google.android.gms.analytics.Tracker tracker = getTracker(ctx, trackerId);
			// "&uid" is the user id field; setting it on the tracker attaches it to every later
			// hit from that tracker until it is changed.
			tracker.set("&uid", userId);
		} catch (Exception ex) {
			
		}
	}

	protected String getUserId(Context ctx) { return getUserId(ctx, null); }
	protected String getUserId(Context ctx, String trackerId) {
		String ret = null;
		try {
			com.google.android.gms.analytics.Tracker tracker = getTracker(ctx, trackerId);
			ret = tracker.get("&uid");
		} catch (Exception ex) {
			
		}
		// Null when no tracker resolves or no user id has been set.
		return ret;
	}
	
	private com.google.android.gms.analytics.Tracker getTracker(Context ctx, String trackerId) {
		if (trackerId == null) {
			// Returning null makes the caller's tracker calls throw, and their catch blocks
			// swallow it.
			if (trackers.size() == 0) return null;
			// HashMap order is unspecified, so with several trackers the default is arbitrary;
			// with one, it is that tracker.
			Object[] keys = trackers.keySet().toArray();
			trackerId = (String)keys[0];
		}
		if (!trackers.containsKey(trackerId)) {
			trackers.put(trackerId, com.google.android.gms.analytics.GoogleAnalytics.getInstance(ctx).newTracker(trackerId));
		}
		com.google.android.gms.analytics.Tracker tracker = trackers.get(trackerId);
		// Enabled on each lookup, so every tracker used through this class collects the
		// advertising id.
		tracker.enableAdvertisingIdCollection(true);
		return tracker;
	}

}
